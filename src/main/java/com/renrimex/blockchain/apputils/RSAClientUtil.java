/*
 * Seals request text for the backend with RSA and PKCS#1 v1.5 padding: it cuts the bytes into
 * chunks small enough for one RSA operation each, and concatenates the ciphertexts before Base64.
 */
package com.renrimex.blockchain.apputils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAClientUtil {
    
    /**
     * The backend's RSA public key (X.509, Base64).
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCO4XPTF3vCNSCFRULMHQEWCgEGhkExQRpxtAM/iQNaWHCgvcpf5Jua6BqkI71HbldojAy5er33JRRjyOoKD560HPi14dFPrfQsLUuAmUXkDinVM39kqjbuVOQr7TLxfqfkFlwvEemb/sy6HQibm/j9iE02R5paP9yJUrXbrtEwrQIDAQAB";
    
    /**
     * Encrypts the UTF-8 bytes with the public key, block by block (key length less 11 bytes
     * each), and returns the joined blocks in Base64.
     */
    public static String encryptByPublicKey(String data) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // PKCS#1 v1.5 padding takes 11 bytes of each block, so a 1024-bit modulus gives (1024 + 7)
        // / 8 - 11 = 117 plaintext bytes per chunk and a 128-byte block out; the receiver splits
        // by key length.
        int blockSize = (key.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input runs no round and gives an empty result; 145 bytes give chunks of 117 and
        // 28.
        for (int offset = 0; offset < bytes.length; offset += blockSize) {
            out.write(cipher.doFinal(bytes, offset, Math.min(blockSize, bytes.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
