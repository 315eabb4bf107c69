package org.libsodium.jni;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.XChaCha20Poly1305;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stand-in for libsodium's native side (libsodiumjni.so, device-only), done in Java with Bouncy Castle:
 * the XChaCha20-Poly1305 (IETF) AEAD that MySodiumUtil uses; the cipher text is followed by its 16-byte tag.
 */
@Implements(className = "org.libsodium.jni.SodiumJNI", isInAndroidSdk = false)
public class ShadowSodiumJNI {

    private static int run(boolean encrypt, byte[] out, int[] outLen, byte[] in, int inLen, byte[] ad, int adLen, byte[] npub, byte[] k) {
        XChaCha20Poly1305 aead = new XChaCha20Poly1305();
        aead.init(encrypt, new AEADParameters(new KeyParameter(k, 0, 32), 128, Arrays.copyOf(npub, 24), Arrays.copyOf(ad, adLen)));
        try {
            int n = aead.processBytes(in, 0, inLen, out, 0);
            n += aead.doFinal(out, n);
            if (outLen != null && outLen.length > 0) {
                outLen[0] = n;
            }
            return 0;
        } catch (InvalidCipherTextException e) {
            Arrays.fill(out, 0, Math.max(inLen - 16, 0), (byte) 0); // as libsodium: the unchecked bytes written before the tag check are cleared
            return -1;
        }
    }

    @Implementation
    protected static int crypto_aead_xchacha20poly1305_ietf_encrypt(byte[] c, int[] clen, byte[] m, int mlen, byte[] ad, int adlen, byte[] nsec, byte[] npub, byte[] k) {
        return run(true, c, clen, m, mlen, ad, adlen, npub, k);
    }

    @Implementation
    protected static int crypto_aead_xchacha20poly1305_ietf_decrypt(byte[] m, int[] mlen, byte[] nsec, byte[] c, int clen, byte[] ad, int adlen, byte[] npub, byte[] k) {
        return run(false, m, mlen, c, clen, ad, adlen, npub, k);
    }
}
