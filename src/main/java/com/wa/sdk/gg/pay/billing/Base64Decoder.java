package com.wa.sdk.gg.pay.billing;

import android.util.Base64;

/**
 * Standard Base64 decoding of public keys and purchase signatures.
 */
public class Base64Decoder {

    public static byte[] decode(String s) throws PayException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed input surfaces as the checked PayException instead of an unchecked
            // IllegalArgumentException.
            throw new PayException("Bad Base64 input: " + e.getMessage());
        }
    }
}
