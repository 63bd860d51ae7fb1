/*
 * Tests how NXPBanUserHandler treats sign-in results. With the ban dialog preference on, a banned
 * result shows a notice and reaches the callback only after confirm. With the preference off, or
 * for other errors, the result passes on unhandled. For identity verification the handler opens a
 * view intent carrying the release token and reports once the activity resumes; each handle call
 * builds a fresh handler and drains the main looper.
 */
package com.callalin.platform.ui.auth.ban;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ban notice shown for a sign-in result, and what reaches the caller afterwards. */
@RunWith(RobolectricTestRunner.class)
public class NXPBanUserHandlerTest {
    /**
     * Kept so the identity test can pause and resume the activity.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Each entry is {isHandled, result}, as passed to the callback.
     */
    private final List<Object[]> handled = new ArrayList<>();

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    private void handle(NXToyResult result) {
        new NXPBanUserHandler(activity, (isHandled, r) -> handled.add(new Object[]{isHandled, r})).onResult(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannedUserSeesTheNoticeAndTheResultFollowsItsConfirm() {
        NXToyCommonPreferenceController.getInstance().setUseBanDialog(true);
        ToyLoginResult result = new ToyLoginResult(AuthErrorCode.AuthBannedUser.value, "You are banned");

        handle(result);
        // Nothing is reported while the notice is still open.
        assertTrue(handled.isEmpty());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getWindow().getDecorView().findViewById(R.id.alert_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handled.size());
        // isHandled is true, and the very same result object is passed on.
        assertEquals(true, handled.get(0)[0]);
        assertSame(result, handled.get(0)[1]);
    }

    @Test
    public void banWithoutTheNoticeSettingAndOtherErrorsPassStraightOn() {
        NXToyCommonPreferenceController.getInstance().setUseBanDialog(false);

        // Both results pass straight through with isHandled false, and no dialog is ever created.
        handle(new ToyLoginResult(AuthErrorCode.AuthBannedUser.value, "banned"));
        handle(new ToyLoginResult(AuthErrorCode.UserCancel.value, "cancel"));

        assertEquals(2, handled.size());
        assertEquals(false, handled.get(0)[0]);
        assertEquals(false, handled.get(1)[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void identityVerificationOpensThePageWithTheReleaseTokenAndReportsOnReturn() {
        ToyLoginResult result = new ToyLoginResult(AuthErrorCode.NsrrsBlockIdentityVerification.value, "verify");
        result.result.nsrrsPenaltyInfo = new NsrrsPenaltyInfo();
        // A token with + and = checks the URL encoding: the data string holds a%2Bb%3Dc, and
        // getQueryParameter decodes it back to a+b=c.
        result.result.nsrrsPenaltyInfo.releaseToken = "a+b=c";

        handle(result);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.alert_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("a+b=c", browser.getData().getQueryParameter("token"));
        assertTrue(browser.getDataString().contains("token=a%2Bb%3Dc"));
        assertTrue(handled.isEmpty());

        // Pausing and resuming acts as the return from the browser; the resume triggers the single
        // report, with isHandled true.
        controller.pause().resume();
        assertEquals(1, handled.size());
        assertEquals(true, handled.get(0)[0]);
    }
}
