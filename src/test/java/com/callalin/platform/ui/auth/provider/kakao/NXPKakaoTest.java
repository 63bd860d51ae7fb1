/*
 * Tests NXPKakao against the KGSession classes. It covers login before initialize, login while
 * signed out, and a signed-in player that is reused until logout. setUp logs the Kakao session out
 * so each test starts signed out. login() checks the result without idling the looper, so its
 * callback must fire synchronously.
 */
package com.callalin.platform.ui.auth.provider.kakao;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPKakaoTest {
    private Activity activity;
    private NXPKakao kakao;

    /**
     * Holds the code and bundle of one callback so a test can read both.
     */
    private static final class Result {
        final int code;
        final Bundle bundle;

        Result(int code, Bundle bundle) {
            this.code = code;
            this.bundle = bundle;
        }
    }

    @Before
    public void setUp() {
        // The empty callback ignores the logout outcome; only the signed-out starting state
        // matters.
        KGSessionForCustomUI.logout(null, result -> { });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        kakao = new NXPKakao(activity.getApplicationContext());
    }

    private Result login() {
        AtomicReference<Result> result = new AtomicReference<>();
        kakao.login(activity, (code, text, bundle) -> result.set(new Result(code, bundle)));
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void loginBeforeInitializeFails() {
        // No initialize call precedes this login, and KAKAO_LOGIN_FAILED is the code expected
        // then.
        assertEquals(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), login().code);
    }

    @Test
    public void cancelledKakaoLoginIsReportedAsCanceled() {
        // initialize is called with a null second argument, and the login afterwards gets past the
        // failure seen without it.
        kakao.initialize(activity, null);

        Result result = login();

        assertEquals(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), result.code);
        assertNull(result.bundle);
        // A cancelled login leaves no player id cached and no bundle.
        assertEquals(null, kakao.getCurrentPlayerId());
    }

    @Test
    public void signedInPlayerIsReturnedAndReusedUntilLogout() throws InterruptedException {
        kakao.initialize(activity, null);
        KGSession.standInSignIn("player-7", "member-7", "Seven");

        Result first = login();
        assertEquals(AuthErrorCode.Success.value, first.code);
        assertEquals("player-7", first.bundle.getString("KEY_ID"));
        // The bundle carries the session's current access token under KEY_ACCESSTOKEN.
        assertEquals(KGSession.getAccessToken(), first.bundle.getString("KEY_ACCESSTOKEN"));

        // A second login reuses the session without another interactive sign-in.
        Result second = login();
        assertEquals(AuthErrorCode.Success.value, second.code);
        assertEquals("player-7", second.bundle.getString("KEY_ID"));

        AtomicReference<Integer> logout = new AtomicReference<>();
        kakao.logout(activity, (code, text, bundle) -> logout.set(code));
        // Without a tracked running activity the logout runs on a background thread and reports
        // on the main thread.
        for (int i = 0; i < 100 && logout.get() == null; i++) {
            // idleFor advances the main looper clock by 20 ms each round, for up to 100 rounds, so
            // the delayed report from the background logout can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(AuthErrorCode.Success.value), logout.get());
        // After logout the cached player id is cleared and the next login cancels again, as in the
        // signed-out test.
        assertNull(kakao.getCurrentPlayerId());
        assertEquals(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), login().code);
    }
}
