// Part of the stand-in service (see ApiServer): the TLS identity of the center port, since the
// app's center client speaks TLS, and of each host name that the host's part points at a stand-in
// (forHost: the payment side, PayServer). A self-signed certificate for 127.0.0.1/localhost (or the
// host) is made by the JDK's keytool into a temporary PKCS12 store; trustStore() is a store holding
// the certificates made in this JVM, for the JVM that runs the app to trust (javax.net.ssl.trustStore).
package apiserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

public class TlsIdentity {
    static final String ALIAS = "apiserver";
    private static TlsIdentity shared;
    private static final Map<String, TlsIdentity> hosts = new HashMap<>();
    private static final char[] password = "apiserver".toCharArray();
    /** The certificates of every identity made in this JVM, as trusted entries. */
    private static File trustStore;
    private static KeyStore trusted;
    private final SslContext serverContext;

    public TlsIdentity() throws Exception {
        this("localhost", "ip:127.0.0.1,dns:localhost");
    }

    private TlsIdentity(String name, String altNames) throws Exception {
        File keyStore = File.createTempFile("apiserver-key", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=" + name, "-ext", "SAN=" + altNames, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        Certificate cert = keys.getCertificate(ALIAS);
        synchronized (TlsIdentity.class) {
            if (trusted == null) {
                trustStore = File.createTempFile("apiserver-trust", ".p12");
                trustStore.deleteOnExit();
                trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
            }
            trusted.setCertificateEntry(name, cert);
            try (OutputStream o = new FileOutputStream(trustStore)) {
                trusted.store(o, password);
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        serverContext = SslContextBuilder.forServer(kmf).build();
    }

    /** One identity per JVM, made on first use. */
    public static synchronized TlsIdentity shared() {
        if (shared == null) {
            try {
                shared = new TlsIdentity();
            } catch (Exception e) {
                throw new IllegalStateException("no TLS identity for the stand-in", e);
            }
        }
        return shared;
    }

    /** The identity of a host name of the app's that the host's part points at a stand-in, made on first use. */
    public static synchronized TlsIdentity forHost(String host) {
        try {
            if (!hosts.containsKey(host)) hosts.put(host, new TlsIdentity(host, "dns:" + host));
        } catch (Exception e) {
            throw new IllegalStateException("no TLS identity for " + host, e);
        }
        return hosts.get(host);
    }

    public SslContext serverContext() {
        return serverContext;
    }

    /** Path of a PKCS12 store (password "apiserver") holding the certificates made in this JVM as trusted entries. */
    public String trustStore() {
        return trustStore.getPath();
    }

    /** Makes this JVM trust the certificate (the default trust managers read these properties). */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", trustStore());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
    }
}
