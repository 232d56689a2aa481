/*
 * Checks that WACallbackManager sends an activity result only to the callback registered for that
 * request code. It also checks that the request code of every RequestCodeOffset value is unique
 * and fits in 16 bits.
 */
package com.wa.sdk.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WACallbackManagerTest {

    @Test
    public void resultGoesToTheCallbackOfItsRequestCode() {
        final List<Integer> results = new ArrayList<Integer>();
        int code = WACallbackManagerImpl.RequestCodeOffset.GoogleLogin.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(code, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                results.add(resultCode);
                return true;
            }
        });

        // True means a callback was found for the code and that callback returned true.
        assertTrue(WACallbackManager.getInstance().onActivityResult(code, Activity.RESULT_OK, new Intent()));
        // The callback stays registered after it fired.
        assertTrue(WACallbackManager.getInstance().onActivityResult(code, Activity.RESULT_CANCELED, null));
        assertEquals(2, results.size());
        assertEquals(Activity.RESULT_OK, (int) results.get(0));

        int other = WACallbackManagerImpl.RequestCodeOffset.DisplayAchievement.toRequestCode();
        // No callback is registered for this code in this test, so the manager returns false. The
        // list stays at its 2 entries.
        assertFalse(WACallbackManager.getInstance().onActivityResult(other, Activity.RESULT_OK, null));
        assertEquals(2, results.size());
    }

    @Test
    public void requestCodesAreDistinctAndFitSixteenBits() {
        Set<Integer> codes = new HashSet<Integer>();
        for (WACallbackManagerImpl.RequestCodeOffset offset : WACallbackManagerImpl.RequestCodeOffset.values()) {
            int code = offset.toRequestCode();
            // Results routed through support-library fragment activities keep only the lower 16
            // bits of a request code. A larger value could not be matched back to its callback.
            assertTrue(code >= 0 && code <= 0xFFFF);
            codes.add(code);
        }
        // The set drops duplicates, so equal sizes prove each offset gives its own code.
        assertEquals(WACallbackManagerImpl.RequestCodeOffset.values().length, codes.size());
    }
}
