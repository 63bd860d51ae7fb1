/*
 * Tests NXPDevice's country and locale, its App Set ID lookup and caching, and NXPEngine's
 * detection of the Unity player activity, with the SDK started through CoreKtxTestSupport. The App
 * Set ID test resets the cache, asks twice and expects the same answer both times. It then checks
 * that a new request configuration picks up the cached id.
 */
package com.callalin.core_ktx.core.android;

import android.app.Activity;

import com.callalin.core.android.NXPDeviceListener;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration;
import com.callalin.core_ktx.localization.NXPLocale;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device: its country and locale, the App Set ID and the engine the game runs on. */
@RunWith(RobolectricTestRunner.class)
public class NXPDeviceTest {
    /**
     * Answers arrive as "scope:id" on success or "error code message" on failure.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
    private final NXPDeviceListener listener = new NXPDeviceListener() {
        @Override
        public void onSuccessGetAppSetId(int scope, String id) {
            answers.add(scope + ":" + id);
        }

        @Override
        public void onFailureGetAppSetId(int errorCode, String errorMessage) {
            answers.add("error " + errorCode + " " + errorMessage);
        }
    };

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
    }

    @Test
    public void countryAndLocaleAreKeptInThePreferences() {
        // Static setters; the getters below must read the same values back.
        NXPDevice.setCountry(NXPLocale.COUNTRY.Japan);
        NXPDevice.setLocale(NXPLocale.LOCALE.JA_JP);

        assertEquals(NXPLocale.COUNTRY.Japan, NXPDevice.getCountry());
        assertEquals(NXPLocale.LOCALE.JA_JP, NXPDevice.getLocale());
    }

    @Test
    public void appSetIdIsQueriedOnceThenAnsweredFromTheCache() throws Exception {
        // Resets the cached id before the first query.
        NXPDevice.INSTANCE.setAppSetIdInfo(-1, "");
        NXPDevice.queryAppSetId(RuntimeEnvironment.getApplication(), listener);
        String first = await(answers);
        // The second query's answer is expected to match the first.
        NXPDevice.queryAppSetId(RuntimeEnvironment.getApplication(), listener);

        // A single-digit scope, a colon, then a non-empty id.
        assertTrue(first.matches("\\d:.+"));
        assertEquals(first, await(answers));
        // Requests carry the cached id.
        assertEquals(first.substring(2), new NXPRequestConfiguration("gid", "client").getAppSetID());
    }

    @Test
    public void unityActivityIsRecognised() {
        // Built without create(), so no lifecycle callbacks run; only the activity's class matters
        // to the check.
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).get();
        Activity plain = Robolectric.buildActivity(Activity.class).get();

        assertTrue(NXPEngine.INSTANCE.isEngine());
        assertTrue(NXPEngine.INSTANCE.isUnityActivity(unity));
        assertFalse(NXPEngine.INSTANCE.isUnityActivity(plain));
    }
}
