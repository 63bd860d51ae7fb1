/*
 * Drives NXPSNSManager against the routes that AuthUiRoutes installs on the core started by
 * CoreKtxTestSupport, with the session user set directly through NXToySessionManager. Every
 * manager call reports into the shared results queue, and each assertion takes the next entry with
 * await, so results must be awaited in the same order the calls were made. The first test checks
 * refusals that never reach the link route. The second makes one share target look installed
 * through the shadow package manager, then completes each share by feeding a result to
 * NPActivityResultManager under the Share request tag.
 */
package com.callalin.platform.ui.auth.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.stubserver.AuthUiRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SNS connect and disconnect with LINE (the SNS that signs in on this host), their rules, friends and share. */
@RunWith(RobolectricTestRunner.class)
public class NXPSNSManagerTest {
    /**
     * Integer value of the LINE login type, passed as the provider argument to connect and
     * disconnect.
     */
    private static final int LINE = NXToyLoginType.LoginTypeLine.getValue();
    private Activity activity;
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty queue.
     */
    private final LinkedBlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        AuthUiRoutes.install(CoreKtxTestSupport.start().core);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        // Draining the main looper lets any work posted by initialize finish before a test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the user in with the login type, as a sign-in answer does. */
    public static void signInAs(NXToyLoginType loginType) {
        // Replaces the session user with one carrying the test GUID, a fixed token and the given
        // login type; a test can switch login type midway by calling this again.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId(CoreKtxTestSupport.GUID)
                .setNpToken("token-1").setLoginType(loginType.getValue()).build());
    }

    @Test
    public void connectionsAreRefusedToGuestsToTheSignedInSnsAndToOtherProviders() throws Exception {
        NXPSNSManager manager = NXPSNSManager.getInstance();
        signInAs(NXToyLoginType.LoginTypeGuest);
        // A guest may not connect an SNS, and getFriends also fails while the user is a guest.
        manager.connectToNpsn(activity, LINE, results::add);
        assertEquals(NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode(), await(results).errorCode);
        manager.getFriends(activity, NXPSNSManager.FRIEND_FILTER_TYPE_FRIENDS, results::add);
        assertEquals(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), await(results).errorCode);

        // Once LINE is the signed-in login type, connecting it again reports SNS_ALREADY_LOGIN and
        // disconnecting it is refused.
        signInAs(NXToyLoginType.LoginTypeLine);
        manager.connectToNpsn(activity, LINE, results::add);
        assertEquals(NXToyErrorCode.SNS_ALREADY_LOGIN.getCode(), await(results).errorCode);
        manager.disconnectFromNpsn(activity, LINE, results::add);
        assertEquals(NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode(), await(results).errorCode);
        // Any provider other than LINE is answered UNSUPPORTED.
        manager.connectToNpsn(activity, NXToyLoginType.LoginTypeGoogle.getValue(), results::add);
        assertEquals(NXToyErrorCode.UNSUPPORTED.getCode(), await(results).errorCode);
        // None of the refusals above sent a request to the link route, so every check runs before
        // any network call.
        assertTrue(CoreKtxTestSupport.calls(AuthUiRoutes.LINK_MEM_ID).isEmpty());
    }

    @Test
    public void shareSendsTheMessageToTheInstalledAppOrOpensItsStorePage() throws Exception {
        // Registering a ResolveInfo for this exact intent (ACTION_SEND, plain text, LINE's
        // package) is what makes that app resolve as installed.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(NXToyShareType.LINE.getPackageName());
        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new android.content.pm.ActivityInfo();
        line.activityInfo.packageName = NXToyShareType.LINE.getPackageName();
        line.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, line);

        NXPSNSManager.getInstance().share(activity, NXToyShareType.LINE.getType(), "Title", "Come play", "https://example.com/game", results::add);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The message text is the title in brackets, then the message, then the link, each on its
        // own line.
        assertEquals("[Title]\nCome play\nhttps://example.com/game", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share completes only when an activity result arrives under the Share tag; RESULT_OK
        // yields SUCCESS, with shareAppNo equal to the share type.
        NPActivityResultManager.getInstance().onActivityResult(NXToyRequestTag.Share.getValue(), Activity.RESULT_OK, null);
        NXToyShareResult shared = (NXToyShareResult) await(results);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), shared.errorCode);
        assertEquals(NXToyShareType.LINE.getType(), shared.result.shareAppNo);

        // BAND has no resolve info registered, so it counts as not installed and the store details
        // URI for its package is opened instead.
        NXPSNSManager.getInstance().share(activity, NXToyShareType.BAND.getType(), "Title", "Come play", "https://example.com/game", results::add);
        assertEquals("market://details?id=" + NXToyShareType.BAND.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // On the not-installed path the result is SHARE_NOT_INSTALLED, here with a canceled
        // activity result.
        NPActivityResultManager.getInstance().onActivityResult(NXToyRequestTag.Share.getValue(), Activity.RESULT_CANCELED, null);
        assertEquals(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), await(results).errorCode);
    }
}
