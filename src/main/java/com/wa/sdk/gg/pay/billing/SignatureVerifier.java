package com.wa.sdk.gg.pay.billing;

import android.text.TextUtils;
import android.util.Log;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GGConstants;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Purchase signature verification helpers.
 */
public class SignatureVerifier {
    private static final String logTag = GGConstants.GoogleLogTags + "/Security";

    /**
     * Verifies that the data was signed with the given signature.
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed string
     * @param signature the base64-encoded signature for the data
     * @return true if all inputs are present and the signature matches
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any null or empty input fails here with a log line, before the key or signature is
        // parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            Log.e(logTag, "Purchase verification failed: missing data.");
            return false;
        }

        // A malformed key is not caught here: the IllegalArgumentException from parsePublicKey
        // reaches the caller instead of becoming a false result.
        PublicKey key = parsePublicKey(base64PublicKey);
        return verifySignature(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey parsePublicKey(String encodedPublicKey) {
        try {
            // The key must be the Base64 form of an X.509 SubjectPublicKeyInfo encoding of an RSA
            // key.
            byte[] decodedKey = Base64Decoder.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(logTag, LogUtil.getStackTrace(e));
            // A missing RSA provider is a platform fault, not bad input, so it is rethrown
            // unchecked rather than as IllegalArgumentException.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(logTag, "Invalid key specification.\n" + LogUtil.getStackTrace(e));
            throw new IllegalArgumentException(e);
        } catch (PayException e) {
            Log.e(logTag, "Base64 decoding failed.\n" + LogUtil.getStackTrace(e));
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies the SHA1withRSA signature of the data.
     *
     * @param publicKey public key to verify with
     * @param signedData signed data
     * @param signature base64-encoded signature
     * @return true if the data and signature match
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        Signature sig;
        try {
            // The signature must be RSA over a SHA-1 digest of the signed data bytes.
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            // The signature string is Base64-decoded here, so bad Base64 is logged and ends as
            // false rather than thrown.
            if (!sig.verify(Base64Decoder.decode(signature))) {
                Log.e(logTag, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "NoSuchAlgorithmException.\n" + LogUtil.getStackTrace(e));
        } catch (InvalidKeyException e) {
            Log.e(logTag, "Invalid key specification.\n" + LogUtil.getStackTrace(e));
        } catch (SignatureException e) {
            Log.e(logTag, "Signature exception.\n" + LogUtil.getStackTrace(e));
        } catch (PayException e) {
            Log.e(logTag, "Base64 decoding failed.\n" + LogUtil.getStackTrace(e));
        }
        // Every caught failure falls through to false; only a successful verify returns true.
        return false;
    }
}
