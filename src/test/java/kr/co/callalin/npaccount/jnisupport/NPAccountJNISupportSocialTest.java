/*
 * Drives NPAccountJNISupport's social calls on a Robolectric MainActivity against the routes that
 * installServers puts up. Every callback feeds one blocking queue, and each test awaits the
 * answers in the same order it made the calls. setUp signs out of Play Games and the Kakao session
 * before building the activity and a fresh account, so no sign-in carries over from an earlier
 * test. Tests that need a provider sign in themselves. The success tests check error code zero
 * plus a trace on the server or in the session. The refusal tests check the exact error code of
 * each path.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.mod.MainActivity;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.GameServers;
import com.callalin.stubserver.NpToyRoutes;
import com.callalin.stubserver.PolicyRoutes;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;

import static com.callalin.platform.ui.auth.sns.NXPSNSManagerTest.signInAs;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade's social jobs as the engine calls them: SNS, share, Kakao, the game platform, trusted
 * device and the open API agreement, each through NPAccountJNISupport with the account from
 * NPAccount.getInstance and the host activity, against the server and sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportSocialTest {
    /**
     * The facade takes the SNS type as an int, as the engine passes it, so the enum's numeric
     * value is kept once here.
     */
    private static final int LINE = NXToyLoginType.LoginTypeLine.getValue();

    /** The facade's settings, with the game's Play Games application. */
    public static class SocialConfig extends ExampleAppConfig {
        /**
         * Only the Play Games application id differs from ExampleAppConfig; every other setting
         * the servers and facade read comes from the base config.
         */
        @Override
        public String getGoogleGameAppId() {
            return "123456789";
        }
    }

    /**
     * Every call hands its result to answers::add, and await takes results out in arrival order.
     * Each test therefore awaits exactly once per call before the next one; a missing or extra
     * answer would shift every later assertion.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private NPAccount account;
    private NpToyRoutes toyRoutes;
    private PolicyRoutes policyRoutes;

    @Before
    public void setUp() throws Exception {
        // The toy and policy routes are kept so that tests can seed a Kakao link or a policy
        // before calling the facade.
        GameServers servers = NPAccountJNISupportTest.installServers(new SocialConfig());
        toyRoutes = servers.npToy;
        policyRoutes = servers.policy;
        // Both sign-outs run before the activity exists, because the sign-in state lives in static
        // calls rather than in this test instance. The Kakao logout result is ignored.
        PlayGames.standInSignOut();
        KGSessionForCustomUI.logout(null, result -> { });
        // setup() takes the activity through create, start and resume, so the facade has a live
        // host for the dialogs and intents it opens.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = NPAccountJNISupportTest.freshAccount(activity);
        // Drains the main-looper tasks posted while the account was made, so each test starts with
        // no pending work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // NUIStore is held by a companion object, so it is disposed here to keep one test's store
        // from reaching the next.
        NUIStore.Companion.dispose();
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null. The loop re-checks
     * instanceof ViewGroup, so a leaf view ends the search at once.
     */
    private static WebView webIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void lineConnectsThroughItsWebSignInAndDisconnects() throws Exception {
        // A Google sign-in comes first because a guest is refused SNS connection, as the guest
        // test below shows.
        signInAs(NXToyLoginType.LoginTypeGoogle);
        NPAccountJNISupport.snsConnect(account, activity, LINE, answers::add);
        WebView web = null;
        // The sign-in dialog opens asynchronously, so this idles the main looper up to 500 times
        // until the latest dialog holds a WebView. If none appears, web stays null and the next
        // line fails.
        for (int i = 0; i < 500 && web == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            web = ShadowDialog.getLatestDialog() == null ? null : webIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        // Feeds the client the redirect to the package's own scheme with a token and user id. This
        // is how the web sign-in finishes and hands control back to the facade.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "nexonlineauth://" + activity.getPackageName() + "/complete?token=line-token&userId=line-user");

        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        // Exactly one LINK_MEM_ID request shows that the connection reached the server once and
        // was not retried.
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.LINK_MEM_ID).size());
        assertTrue(NXToySessionManager.getInstance().getSnsEnable(LINE));

        // Disconnecting right after proves the round trip: getSnsEnable goes from true back to
        // false.
        NPAccountJNISupport.snsDisconnect(account, activity, LINE, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        assertFalse(NXToySessionManager.getInstance().getSnsEnable(LINE));
    }

    @Test
    public void shareHandsTheMessageToTheInstalledAppAndAnswersOnItsReturn() throws Exception {
        // Registers an ACTION_SEND text/plain activity in the LINE share package, so the intent
        // the facade builds resolves to an app.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(NXToyShareType.LINE.getPackageName());
        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.packageName = NXToyShareType.LINE.getPackageName();
        line.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, line);

        NPAccountJNISupport.share(account, activity, NXToyShareType.LINE.getType(), "https://example.com/game", "Come play",
                "https://img.example/icon.png", answers::add);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Come play\nhttps://example.com/game"));
        // The facade answers only after this RESULT_OK comes back, which is why the await follows
        // receiveResult. shareAppNo echoes the share type the engine passed.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);

        NXToyShareResult shared = (NXToyShareResult) await(answers);
        assertEquals(0, shared.errorCode);
        assertEquals(NXToyShareType.LINE.getType(), shared.result.shareAppNo);
    }

    @Test
    public void kakaoPlayerLinkedToTheAccountIsConnected() throws Exception {
        // The provider is initialized and logged in while KGSession is signed in as player-7.
        // Idling runs the posted login work, and linkKakao then ties player-7 to NPSN on the toy
        // server, so the status call finds a link.
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        kakao.initialize(activity, null);
        KGSession.standInSignIn("player-7", "member-player-7", "Seven");
        kakao.login(activity, (code, text, bundle) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        toyRoutes.linkKakao(CoreKtxTestSupport.NPSN, "player-7");

        NPAccountJNISupport.getKakaoConnectionStatus(account, activity, answers::add);

        NXPKakaoConnectionStatusResult result = (NXPKakaoConnectionStatusResult) await(answers);
        // errorText serves as the assertion message, so a failing code shows the facade's reason.
        assertEquals(result.errorText, 0, result.errorCode);
        assertTrue(result.result.isConnected);
    }

    @Test
    public void playGamesConnectsThenTakesAchievementsAndScores() throws Exception {
        // The Play Games sign-in must exist before connectGamePlatform. The connect result and
        // isEnableGamePlatform are both checked, since one could pass without the other.
        PlayGames.standInSignIn("g-7", "Player Seven");
        NPAccountJNISupport.connectGamePlatform(account, activity, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        assertTrue(NPAccountJNISupport.isEnableGamePlatform(account));

        NPAccountJNISupport.unlockAchievementImmediate(account, activity, "ach-first-win", answers::add);
        NXToyResult unlocked = (NXToyResult) await(answers);
        assertEquals(0, unlocked.errorCode);
        // requestTag tells which call produced the queued result, so an answer from another call
        // would fail here.
        assertEquals(NXToyRequestTag.UnlockAchievementImmediate.getValue(), unlocked.requestTag);
        NPAccountJNISupport.loadAchievementData(account, activity, true, answers::add);
        NXToyAchievementsResult achievements = (NXToyAchievementsResult) await(answers);
        assertEquals(0, achievements.errorCode);
        // Loading the achievements back and finding ach-first-win in STATE_UNLOCKED proves the
        // unlock reached the same Play Games state the load reads.
        assertTrue(achievements.result.achievements.stream()
                .anyMatch(a -> "ach-first-win".equals(a.achievementID) && a.state == Achievement.STATE_UNLOCKED));

        NPAccountJNISupport.submitScoreImmediate(account, activity, "board-1", 1200L, answers::add);
        NXToyResult submitted = (NXToyResult) await(answers);
        assertEquals(0, submitted.errorCode);
        assertEquals(NXToyRequestTag.SubmitScoreImmediate.getValue(), submitted.requestTag);
    }

    @Test
    public void trustedDeviceStatusComesFromTheServer() throws Exception {
        // No route is seeded, so REGISTERED comes from the server's default answer for the user
        // freshAccount leaves signed in.
        NPAccountJNISupport.getTrustedDeviceStatus(account, answers::add);

        NXPTrustedDeviceStatusResult result = (NXPTrustedDeviceStatusResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(NXPTrustedDeviceStatus.REGISTERED, result.result.status);
    }

    @Test
    public void openApiAgreementIsStoredAtTheServerAndReadBack() throws Exception {
        // The policy route is seeded as agreed for the open API type. Setting true and then
        // reading back enable checks both directions.
        policyRoutes.policy(NXPPolicy.CODE_POLICY_TYPE_NEXON_OPEN_API, NXPPolicy.POLICY_AGREE);

        NPAccountJNISupport.setNexonOpenApiPolicy(account, activity, true, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        NPAccountJNISupport.getNexonOpenApiPolicy(account, activity, answers::add);

        NPNexonOpenApiPolicyResult result = (NPNexonOpenApiPolicyResult) await(answers);
        assertEquals(0, result.errorCode);
        assertTrue(result.getResult().getEnable());
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void guestsCanNeitherConnectAnSnsNorListFriendsNorAskForATrustedDevice() throws Exception {
        // Each guest call is refused with its own code. The trusted-device result still carries a
        // result object, with status UNKNOWN. An empty LINK_MEM_ID list shows that the SNS refusal
        // happens before any server request.
        signInAs(NXToyLoginType.LoginTypeGuest);

        NPAccountJNISupport.snsConnect(account, activity, LINE, answers::add);
        assertEquals(NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode(), ((NXToyResult) await(answers)).errorCode);
        // 0 and GUID are passed as the engine would pass them; friends are refused for a guest
        // with GET_FRIENDS_FAILED.
        NPAccountJNISupport.getFriends(account, 0, CoreKtxTestSupport.GUID, answers::add);
        assertEquals(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), ((NXToyResult) await(answers)).errorCode);
        NPAccountJNISupport.getTrustedDeviceStatus(account, answers::add);
        NXPTrustedDeviceStatusResult device = (NXPTrustedDeviceStatusResult) await(answers);
        assertTrue(device.errorCode != 0);
        assertEquals(NXPTrustedDeviceStatus.UNKNOWN, device.result.status);
        assertTrue(CoreKtxTestSupport.calls(AuthUiRoutes.LINK_MEM_ID).isEmpty());
    }

    @Test
    public void withoutAKakaoOrPlayGamesSignInNothingIsConnected() throws Exception {
        NPAccountJNISupport.getKakaoConnectionStatus(account, activity, answers::add);
        // setUp logged out of Kakao, so the status call is refused as unsupported.
        assertEquals(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), ((NXToyResult) await(answers)).errorCode);

        // Unlocking before any connect gives GOOGLE_NOT_CONNECTED. Connecting without a Play Games
        // sign-in then fails, and isEnableGamePlatform stays false.
        NPAccountJNISupport.unlockAchievementImmediate(account, activity, "ach-first-win", answers::add);
        assertEquals(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), ((NXToyResult) await(answers)).errorCode);
        NPAccountJNISupport.connectGamePlatform(account, activity, answers::add);
        assertEquals(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), ((NXToyResult) await(answers)).errorCode);
        assertFalse(NPAccountJNISupport.isEnableGamePlatform(account));
    }

    @Test
    public void openApiAgreementOfAGameWithoutThePolicyIsRefused() throws Exception {
        // The policy route is not seeded in this test, so setting the agreement is refused as not
        // eligible.
        NPAccountJNISupport.setNexonOpenApiPolicy(account, activity, true, answers::add);
        assertEquals(NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.getCode(), ((NXToyResult) await(answers)).errorCode);

        // Clearing the session user makes the read fail on auth before any policy lookup, with a
        // null result.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NPAccountJNISupport.getNexonOpenApiPolicy(account, activity, answers::add);
        NPNexonOpenApiPolicyResult result = (NPNexonOpenApiPolicyResult) await(answers);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        assertNull(result.getResult());
    }
}
