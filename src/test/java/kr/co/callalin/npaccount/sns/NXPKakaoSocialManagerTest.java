/*
 * Checks NXPKakaoSocialManager.getConnectionStatus, which reports whether the Kakao player signed
 * in on the device is linked to the signed-in account. setUp signs in a user and logs out of
 * Kakao, then places an initialized NXPKakao into NXPProviderManager's private kakaoProvider field
 * by reflection. Each test signs a player in to Kakao, links a player on the stub routes and reads
 * the status through a callback queue.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.stubserver.NpToyRoutes;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Whether the signed-in account has its Kakao player linked, as the plate asks before showing Kakao. */
@RunWith(RobolectricTestRunner.class)
public class NXPKakaoSocialManagerTest {
    private Activity activity;
    private NpToyRoutes routes;
    private NXPKakao kakao;
    private final BlockingQueue<NXPKakaoConnectionStatusResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        routes = NpToyRoutes.install(CoreKtxTestSupport.start().core);
        // A Google-type login for the GUID user. A link made under CoreKtxTestSupport.NPSN is
        // reported connected and one under 42 is not, so the check is tied to this account.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(CoreKtxTestSupport.GUID)
                .setNpToken("token-1")
                .setLoginType(NXToyLoginType.LoginTypeGoogle.getValue())
                .build());
        // Ends any Kakao session left by an earlier test, so each test starts signed out of Kakao.
        KGSessionForCustomUI.logout(null, result -> { });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Kakao provider as NXPProviderManager.initialize registers it (that start also probes
        // the Google sign-in SDK, whose classes are not all on this class path).
        kakao = new NXPKakao(activity);
        // setAccessible lets the test write the private field with the provider built here.
        Field provider = NXPProviderManager.class.getDeclaredField("kakaoProvider");
        provider.setAccessible(true);
        provider.set(NXPProviderManager.getInstance(), kakao);
        kakao.initialize(activity, null);
    }

    /** The player signs in to Kakao on this device. */
    private void kakaoSignIn(String playerId) {
        // The member ID is "member-" followed by the player ID. kakao.login picks up that session,
        // and idling the main looper lets its callback finish.
        KGSession.standInSignIn(playerId, "member-" + playerId, "Seven");
        kakao.login(activity, (code, text, bundle) -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NXPKakaoConnectionStatusResult status() throws InterruptedException {
        NXPKakaoSocialManager.getInstance().getConnectionStatus(activity, results::add);
        return CoreKtxTestSupport.await(results);
    }

    @Test
    public void aLinkedKakaoPlayerIsReportedConnected() throws Exception {
        kakaoSignIn("player-7");
        routes.linkKakao(CoreKtxTestSupport.NPSN, "player-7");

        NXPKakaoConnectionStatusResult result = status();
        // errorText is the assertion's message, so a wrong code shows the reason that came back.
        assertEquals(result.errorText, NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.GetKakaoConnectionStatus.getValue(), result.requestTag);
        assertTrue(result.result.isConnected);
    }

    @Test
    public void aPlayerLinkedToAnotherAccountIsNotConnected() throws Exception {
        kakaoSignIn("player-8");
        // Account 42 is not the signed-in one, so the call succeeds but reports not connected,
        // after one call to the link-validation route.
        routes.linkKakao(42L, "player-8");

        NXPKakaoConnectionStatusResult result = status();
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertFalse(result.result.isConnected);
        assertEquals(1, CoreKtxTestSupport.calls(NpToyRoutes.VALIDATE_NPSN_TO_LINK_MEM_ID).size());
    }

    @Test
    public void withoutAKakaoSessionKakaoIsOfferedOnlyInKoreaAndIsNotConnected() throws Exception {
        // With no Kakao session and the default locale, the status is refused as
        // KAKAO_CONNECTION_NOT_SUPPORTED.
        assertEquals(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), status().errorCode);

        Locale before = Locale.getDefault();
        // Under the Korea locale the same call succeeds with not connected and makes no validation
        // call. The old locale is restored in finally so later tests keep it.
        Locale.setDefault(Locale.KOREA);
        NXPKakaoConnectionStatusResult result;
        try {
            result = status();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertFalse(result.result.isConnected);
        assertTrue(CoreKtxTestSupport.calls(NpToyRoutes.VALIDATE_NPSN_TO_LINK_MEM_ID).isEmpty());
    }
}
