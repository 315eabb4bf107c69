/*
 * Seals byte arrays with libsodium's XChaCha20-Poly1305 IETF AEAD under a key that MyMbedtlsUtil
 * derives per message from a fresh random salt and a secret. Both encrypt methods output the salt
 * followed by the ciphertext and its 16-byte tag. encrypt takes the secret from ControlConnector's
 * controlled id, while encryptWithKey and decrypt take it from the caller. decrypt splits the same
 * layout and derives the key again from the leading 32 bytes. loadSodiumLibrary loads the native
 * sodiumjni library that the Sodium calls need.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import org.libsodium.jni.Sodium;

public class MySodiumUtil {

    /**
     * Only its length is used: newSalt sizes each salt by it, and the text is 32 bytes long,
     * matching the 32-byte salt that decrypt reads.
     */
    public static byte [] sodiumPrefix = "PLACEHOLDER_SALT_32_BYTES_LONG__".getBytes();
    private static final SecureRandom SALT_RANDOM = new SecureRandom();

    /**
     * Each call draws from one shared SecureRandom, so every encryption gets a new salt and
     * therefore a new derived key.
     */
    private static byte [] newSalt()
    {
        byte [] salt = new byte[sodiumPrefix.length];
        SALT_RANDOM.nextBytes(salt);
        return salt;
    }
    public static byte [] decrypt(byte [] encryptedKey, String secretKey)
    {
        ByteBuffer bb = ByteBuffer.wrap(encryptedKey);
        byte [] salt = new byte[32];
        bb.get(salt);

        // A 100-byte message encrypts to 148 bytes; decrypting leaves 116 bytes of ciphertext plus
        // tag and a 100-byte outData. Input shorter than 32 bytes fails in bb.get, and input
        // shorter than 48 bytes fails when outData is allocated.
        byte [] codeToDecode = new byte[encryptedKey.length - 32];
        bb.get(codeToDecode);
        byte [] outData = new byte[encryptedKey.length - 32 - 16];
        int [] outLen = new int[1];
        byte [] noncepublic = new byte[24];
        byte [] sessionPublicKey = MyMbedtlsUtil.deriveSessionKey(salt, secretKey);
        Sodium.crypto_aead_xchacha20poly1305_ietf_decrypt(outData, outLen, new byte[]{}, codeToDecode, codeToDecode.length, new byte[0], 0, noncepublic, sessionPublicKey);
        return outData;

    }

    public static byte [] encrypt(byte [] data)
    {
        // The AEAD appends a 16-byte tag, so the cipher buffer is 16 bytes longer than the data.
        byte[] cipher = new byte[data.length + 16];
        int[] encLen = new int[1];
        byte [] salt = newSalt();
        byte [] sessionPublicKey = MyMbedtlsUtil.deriveSessionKeyFromSecret(salt, ControlConnector.getInstance().getControlledId());
        byte[] nonce = new byte[24];
        Sodium.crypto_aead_xchacha20poly1305_ietf_encrypt(cipher,encLen, data, data.length, new byte[]{}, 0, new byte[]{}, nonce, sessionPublicKey);

        // flip only rewinds the wrapper; the returned backing array already holds salt then
        // cipher.
        byte [] otherData = new byte[salt.length + (data.length + 16)];
        ByteBuffer byteBuffer = ByteBuffer.wrap(otherData);
        byteBuffer.put(salt);
        byteBuffer.put(cipher);
        byteBuffer.flip();
        return otherData;
    }

    public static byte [] encryptWithKey(byte[] data, String secretKey)
    {
        byte[] cipher = new byte[data.length + 16];
        int[] encLen = new int[1];
        byte [] salt = newSalt();
        byte [] sessionPublicKey = MyMbedtlsUtil.deriveSessionKey(salt, secretKey);
        byte[] nonce = new byte[24];
        Sodium.crypto_aead_xchacha20poly1305_ietf_encrypt(cipher,encLen, data, data.length, new byte[]{}, 0, new byte[]{}, nonce, sessionPublicKey);

        byte [] otherData = new byte[salt.length + (data.length + 16)];
        ByteBuffer byteBuffer = ByteBuffer.wrap(otherData);
        byteBuffer.put(salt);
        byteBuffer.put(cipher);
        byteBuffer.flip();
        return otherData;
    }

    /**
     * 加载 libsodiumjni 库
     */
    public static void loadSodiumLibrary(Context context) {
        // A null context skips ReLinker and goes straight to System.loadLibrary. A synchronous
        // ReLinker exception also falls back to it, while failures reported to the listener are
        // only logged.
        if (context != null) {
            try {
                ReLinker.recursively().loadLibrary(context, "sodiumjni", new ReLinker.LoadListener() {
                    @Override
                    public void success() {
                        Log.i("ReLinker", "MySodiumUtil loadLibrary success");
                    }

                    @Override
                    public void failure(Throwable t) {

                        Log.e("ReLinker", "MySodiumUtil loadLibrary error=" + t.toString());
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ReLinker", "MySodiumUtil loadLibrary exception=" + e + " use System to loadLibrary");
                System.loadLibrary("sodiumjni");
            }
        } else {
            System.loadLibrary("sodiumjni");
        }
    }
}
