/*
 * Calls GoogleIab's private buildPayload by reflection and parses the returned JSON string. It
 * checks which order, product, price and virtual-currency fields the payload carries, and how the
 * product title is shortened into pN.
 */
package com.wa.sdk.gg.pay;

import static org.junit.Assert.assertEquals;

import com.wa.sdk.pay.model.WASkuDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PayloadTest {

    @Test
    public void payloadCarriesTheOrderAndACleanedProductName() throws Exception {
        WASkuDetails details = new WASkuDetails();
        details.setSku("coins_60");
        details.setTitle("  Gold Coins, a whole sack of them");
        details.setOrderId("WA00000007");
        details.setPriceAmountMicros("990000");
        details.setDefaultAmountMicro(990000);
        details.setDefaultCurrency("USD");
        details.setVirtualCoinAmount(60);
        details.setVirtualCurrency("coin");

        // Trace for pN: "  Gold Coins, a whole sack of them" loses its leading blanks, becomes
        // "Gold-Coins,-a-whole-sack-of-them", and is cut to its first 20 characters,
        // "Gold-Coins,-a-whole-".
        JSONObject payload = new JSONObject(buildPayload("100001", "s1", details));
        assertEquals("100001", payload.getString("userId"));
        assertEquals("s1", payload.getString("serverId"));
        assertEquals("WA00000007", payload.getString("orderId"));
        assertEquals("coins_60", payload.getString("productId"));
        // Leading blanks dropped, blanks made '-', cut to 20 characters.
        assertEquals("Gold-Coins,-a-whole-", payload.getString("pN"));
        assertEquals(990000, payload.getLong("priceAmountMicros"));
        assertEquals("USD", payload.getString("pC"));
        assertEquals(60, payload.getLong("vA"));
        assertEquals("coin", payload.getString("vC"));
        // pA and priceAmountMicros are both 990000 here, as the default amount and the price
        // micros were set to the same value.
        assertEquals(990000, payload.getLong("pA"));

        // A name with nothing left after cleaning keeps the title.
        details.setTitle("金币");
        // The two-character title comes back unchanged in pN.
        assertEquals("金币", new JSONObject(buildPayload("100001", "s1", details)).getString("pN"));
    }

    private static String buildPayload(String userId, String serverId, WASkuDetails details) throws Exception {
        // The parameter types must match the private method's signature exactly, or
        // NoSuchMethodException is thrown.
        Method method = GoogleIab.class.getDeclaredMethod("buildPayload", String.class, String.class, WASkuDetails.class);
        // Needed because buildPayload is private; without it, invoke throws
        // IllegalAccessException.
        method.setAccessible(true);
        // Invoked on the GoogleIab singleton, so it uses whatever state that instance holds.
        return (String) method.invoke(GoogleIab.getInstance(), userId, serverId, details);
    }
}
