/*
 * Checks what NXPCrashlytics passes on to FirebaseCrashlytics. Each test compares the boolean a
 * call returns with what the Crashlytics instance records afterwards. Every test builds a fresh
 * instance through its non-public constructor, because an instance keeps the settings of the
 * moment it was made. A config set before fresh() therefore decides whether anything is passed on
 * at all.
 */
package kr.co.callalin.npaccount.crashlytics;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the SDK hands to Crashlytics: with Firebase on in the game's settings (the example app's
 * manifest turns it on) and the FirebaseApp that firebase-common's start-up provider starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPCrashlyticsTest {
    /** The game's settings with Firebase switched off. */
    public static class FirebaseOffConfig extends CoreKtxTestSupport.StubServerConfig {
        @Override
        public boolean getFirebaseEnabled() {
            // Both Firebase and Crashlytics report off, so this config shows what happens when
            // everything is disabled.
            return false;
        }

        @Override
        public boolean getCrashlyticsEnabled() {
            return false;
        }
    }

    private FirebaseCrashlytics crashlytics;

    @Before
    public void setUp() throws Exception {
        CoreKtxTestSupport.start();
        // Starts the manifest providers so that FirebaseApp exists before the Crashlytics instance
        // is fetched.
        CoreKtxTestSupport.startManifestProviders();
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /** A new instance, as the first use in a fresh process makes it with the settings of that moment. */
    private static NXPCrashlytics fresh() throws Exception {
        Constructor<NXPCrashlytics> constructor = NXPCrashlytics.class.getDeclaredConstructor();
        // Needed because the constructor is not public; without it newInstance throws
        // IllegalAccessException.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void aForcedUserIdHoldsUntilTheNextForcedOneAndEmptyValuesAreDropped() throws Exception {
        NXPCrashlytics sdk = fresh();

        assertTrue(sdk.setUserID("forced", true));
        // A plain id after a forced one returns false and leaves "forced" as the recorded user id.
        assertFalse(sdk.setUserID("plain", false));
        assertEquals("forced", crashlytics.userId());
        assertTrue(sdk.setUserID("forced-again", true));
        assertEquals("forced-again", crashlytics.userId());

        // An empty log line and an empty custom key value both return false and leave nothing
        // recorded.
        assertFalse(sdk.log(""));
        assertFalse(sdk.setCustomKey("empty", ""));
        assertFalse(crashlytics.customKeys().containsKey("empty"));
    }

    @Test
    public void nothingIsHandedOnWhileFirebaseIsOffInTheSettings() throws Exception {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new FirebaseOffConfig());
        NXPCrashlytics sdk = fresh();

        assertFalse(sdk.log("not sent"));
        // Even a forced user id is refused while Firebase is off.
        assertFalse(sdk.setUserID("1000000001", true));
        assertFalse(crashlytics.logs().contains("not sent"));
    }
}
