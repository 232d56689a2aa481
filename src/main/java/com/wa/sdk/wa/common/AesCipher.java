package com.wa.sdk.wa.common;

import android.util.Base64;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts values the server encrypts for one user, e.g. the initial password returned by
 * /v2/game/create_winga_account.do. Scheme: AES/ECB/PKCS5Padding; the 128-bit key is the MD5
 * digest of the user id (UTF-8); the cipher text is Base64 of the encrypted UTF-8 bytes.
 */
public final class AesCipher {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AesCipher() {
    }

    /**
     * Checks that the cipher is available on this device; only logs, never throws.
     */
    public static void runTest() {
        try {
            // Only checks that the transformation can be created; no key is tried.
            Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            LogUtil.e(SdkConstants.TAG, "AesCipher--AES not available: " + e);
        }
    }

    public static String decrypt(String userId, String cipherText) throws GeneralSecurityException {
        // userId must not be null. MD5 always yields 16 bytes, so the key is AES-128 whatever the
        // length of the id.
        byte[] key = MessageDigest.getInstance("MD5").digest(userId.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Malformed Base64 throws IllegalArgumentException, not GeneralSecurityException. A wrong
        // key usually fails the padding check with BadPaddingException.
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
