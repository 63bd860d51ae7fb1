/*
 * Tests which event key providers are picked from marketing tool settings, NXLog purchase tracking
 * with a null currency, and the key loader's lookups. NUIEventKeysKeyLoader is a singleton whose
 * state persists between calls, so setEventKeys replaces whatever an earlier call stored. A
 * response without a result set clears the stored keys and token.
 */
package com.callalin.platform.ui.analytics;

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse;
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader;
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider;
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProviders;
import com.callalin.platform.ui.analytics.eventkeys.providers.adjust.NUIEventKeysAdjust;
import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics;
import com.callalin.platform.ui.analytics.eventkeys.providers.nxlog.NUIEventKeysNXLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NUIEventKeysProvidersTest {

    /**
     * Builds a response with two titles: AppLaunch with nxLogKey and adjustKey, and PURCHASE with
     * only fAKey, plus the given tool settings.
     */
    private static NXPGetEventKeysResponse response(NXPMarketingToolInfo tools) {
        return new NXPGetEventKeysResponse(new NXPGetEventKeysResponse.ResultSet("project",
                List.of(new NXPEventKeysInfo("AppLaunch", Map.of("nxLogKey", "app_launch", "adjustKey", "a1b2c3")),
                        new NXPEventKeysInfo("PURCHASE", Map.of("fAKey", "purchase"))),
                tools));
    }

    @Test
    public void theMarketingToolSettingsPickTheProvidersInTheirOrder() {
        // With all three flags true, the providers come back in the order NXLog, Firebase
        // Analytics, Adjust.
        List<NUIEventKeysProvider> all = NUIEventKeysProviders.Companion.getProviders(new NXPMarketingToolInfo(true, true, true, "token"));
        assertEquals(List.of(NUIEventKeysNXLog.INSTANCE, NUIEventKeysFirebaseAnalytics.INSTANCE, NUIEventKeysAdjust.INSTANCE), all);
        // Only the third flag true yields just the Adjust provider, and null settings yield an
        // empty list.
        assertEquals(List.of(NUIEventKeysAdjust.INSTANCE),
                NUIEventKeysProviders.Companion.getProviders(new NXPMarketingToolInfo(false, false, true, "token")));
        assertTrue(NUIEventKeysProviders.Companion.getProviders(null).isEmpty());
    }

    @Test
    public void nxLogTakesAPurchaseWithoutACurrencyValue() {
        // HashMap is used because Map.of rejects the null currency value.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("value", 9.99);
        parameters.put("currency", null);

        NUIEventKeysNXLog.INSTANCE.trackingPurchase(RuntimeEnvironment.getApplication(), "purchase", parameters);

        // The value entry must still read 9.99 after tracking, and no exception may escape because
        // of the null currency.
        assertEquals(9.99, parameters.get("value"));
    }

    @Test
    public void eventKeysAreLookedUpByTitleAndVendor() {
        NUIEventKeysKeyLoader.INSTANCE.setEventKeys(response(new NXPMarketingToolInfo(false, true, true, "adjust-token")));
        // Lookups take the title first, then the vendor key name inside that title's map.
        assertEquals("app_launch", NUIEventKeysKeyLoader.INSTANCE.getEventKey("AppLaunch", "nxLogKey"));
        assertEquals("purchase", NUIEventKeysKeyLoader.INSTANCE.getEventKey("PURCHASE", "fAKey"));
        // PURCHASE has no adjustKey, so the lookup returns null rather than using the key stored
        // under another title.
        assertNull(NUIEventKeysKeyLoader.INSTANCE.getEventKey("PURCHASE", "adjustKey"));
        assertEquals("adjust-token", NUIEventKeysKeyLoader.INSTANCE.getAdjustAppToken());

        // A response without a result forgets the earlier keys.
        NUIEventKeysKeyLoader.INSTANCE.setEventKeys(new NXPGetEventKeysResponse(null));
        assertNull(NUIEventKeysKeyLoader.INSTANCE.getEventKey("AppLaunch", "nxLogKey"));
        assertNull(NUIEventKeysKeyLoader.INSTANCE.getAdjustAppToken());
    }
}
