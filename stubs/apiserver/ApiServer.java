// Stand-in for the app's account and device service as a whole: starts the center server and the
// HTTP APIs on loopback over one shared state, with the room server and the far device (FarDevice,
// and FarFiles, its file side) that connect answers name, and the payment side (PayServer). The app is pointed
// at it through its own server setting (BaseConfig.serverAddress = address()): one port takes both the center
// connection (plain or TLS, see TlsIdentity) and the HTTP requests; the payment host is pointed at pay's port
// as the network's HTTPS proxy.
package apiserver;

import java.io.IOException;

public class ApiServer {
    public final ApiState state = new ApiState();
    public final CenterServer center;
    public final HttpApiServer http = new HttpApiServer(state);
    public final SignalServer signal = new SignalServer();
    public final FarDevice far = new FarDevice(state);
    public final FarFiles files = new FarFiles(state);
    public final PayServer pay = new PayServer(state);
    private int centerPort;
    private int httpPort;

    public ApiServer(boolean replyWithReservedWord) {
        center = new CenterServer(state, replyWithReservedWord);
    }

    public ApiServer start() throws Exception {
        httpPort = http.start(0);
        center.tls = tls().serverContext();
        signal.start();
        center.signalAddress = signal.address();
        far.signalAddress = signal.address();
        center.relayPort = far.start();
        center.filesPort = files.start();
        pay.start();
        centerPort = center.start(0, httpPort);
        http.center = center;
        return this;
    }

    /** The TLS identity of the center port; tls().trustInThisJvm() lets the app's client trust it. */
    public TlsIdentity tls() {
        return TlsIdentity.shared();
    }

    public int centerPort() {
        return centerPort;
    }

    public int httpPort() {
        return httpPort;
    }

    /** host:port of the service: the center, and the HTTP APIs relayed from the same port. */
    public String address() {
        return "127.0.0.1:" + centerPort;
    }

    public void stop() {
        center.stop();
        http.stop();
        signal.stop();
        far.stop();
        files.stop();
        pay.stop();
    }

    /** Runs the service until killed: prints its address and the room server's. */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 && "reserved".equals(args[0])).start();
        System.out.println(server.address() + " " + server.signal.address());
        Thread.currentThread().join();
    }
}
