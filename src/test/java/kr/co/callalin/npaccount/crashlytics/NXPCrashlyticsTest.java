package kr.co.callalin.npaccount.crashlytics;

import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the SDK hands to Crashlytics: only with Firebase on in the game's settings and an app set up. */
@RunWith(RobolectricTestRunner.class)
public class NXPCrashlyticsTest {
    /** The game's settings with Firebase switched on. */
    public static class FirebaseConfig extends CoreKtxTestSupport.StubServerConfig {
        @Override
        public boolean getFirebaseEnabled() {
            return true;
        }
    }

    private FirebaseCrashlytics crashlytics;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1234:android:0001").setApiKey("key").setProjectId("game").build());
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /** Other tests run without a Firebase app, as the game does unless it sets one up. */
    @After
    public void tearDown() {
        FirebaseApp.getInstance().delete();
    }

    /** A new instance, as the first use in a fresh process makes it with the settings of that moment. */
    private static NXPCrashlytics fresh() throws Exception {
        Constructor<NXPCrashlytics> constructor = NXPCrashlytics.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void logsUserAndKeysReachCrashlyticsWhenFirebaseIsOn() throws Exception {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new FirebaseConfig());
        NXPCrashlytics sdk = fresh();

        assertTrue(sdk.log("entered the boss room"));
        assertTrue(sdk.setUserID("1000000001", false));
        assertTrue(sdk.setCustomKey("stage", 3));
        assertTrue(sdk.recordException(new IllegalStateException("lost sync")));

        assertEquals(Collections.singletonList("entered the boss room"), crashlytics.logs());
        assertEquals("1000000001", crashlytics.userId());
        assertEquals("3", crashlytics.customKeys().get("stage"));
        assertEquals("lost sync", crashlytics.exceptions().get(0).getMessage());
    }

    @Test
    public void aForcedUserIdHoldsUntilTheNextForcedOneAndEmptyValuesAreDropped() throws Exception {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new FirebaseConfig());
        NXPCrashlytics sdk = fresh();

        assertTrue(sdk.setUserID("forced", true));
        assertFalse(sdk.setUserID("plain", false));
        assertEquals("forced", crashlytics.userId());
        assertTrue(sdk.setUserID("forced-again", true));
        assertEquals("forced-again", crashlytics.userId());

        assertFalse(sdk.log(""));
        assertFalse(sdk.setCustomKey("empty", ""));
        assertFalse(crashlytics.customKeys().containsKey("empty"));
    }

    @Test
    public void nothingIsHandedOnWhileFirebaseIsOffInTheSettings() throws Exception {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new CoreKtxTestSupport.StubServerConfig());
        NXPCrashlytics sdk = fresh();

        assertFalse(sdk.log("not sent"));
        assertFalse(sdk.setUserID("1000000001", true));
        assertTrue(crashlytics.logs().isEmpty());
    }
}
