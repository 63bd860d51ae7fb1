/*
 * Tests the trusted-device entry points when no user or only a guest is signed in. Each test first
 * sets the session user through the session manager, then calls the shared singleton and records
 * what its callback receives. The settings flow shows its answer in a dialog, so the test idles
 * the fragment manager and main looper before reading or clicking it. The status request needs no
 * idling, because the guest refusal reaches the callback during the call itself.
 */
package com.callalin.platform.ui.security;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.security.device.NUITrustedDevice;
import com.callalin.platform.ui.security.device.internal.TrustedDeviceError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUITrustedDeviceTest {
    private Activity activity;

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs pending fragment transactions and then drains the main looper, so a dialog shown by a
     * dialog fragment exists before the test looks it up and so click handlers finish.
     */
    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsWithoutLoginExplainWhyAndReportItOnConfirm() {
        // A null user leaves the session signed out, which sends showSettings down its
        // log-in-first path.
        NXToySessionManager.getInstance().onUpdateUser(null);
        List<String> results = new ArrayList<>();
        // Each result is stored as "type:code", so a null type turns up as the text "null".
        NUITrustedDevice.getInstance().showSettings(activity, (type, error) -> results.add(type + ":" + error.getCode()));
        idle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_contents);
        assertEquals("Please log in first.", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();
        idle();
        // The single entry shows that confirming the dialog reported a null type with the
        // need-to-login code, and that it reported it only once.
        assertEquals(List.of("null:" + TrustedDeviceError.NEED_TO_LOGIN.getCode()), results);

        // The flow is over, so the settings can be asked for again.
        NUITrustedDevice.getInstance().showSettings(activity, (type, error) -> results.add("again"));
        idle();
        // Cancelling the second dialog must also answer the callback: the size of 2 is the first
        // "null:..." entry plus "again".
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(2, results.size());
    }

    @Test
    public void guestsCannotAskForTheirStatus() {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1000000003").setNpToken("token-g")
                .setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        List<NUIError> errors = new ArrayList<>();
        // The guest check answers at once, since errors is read right after the call with no
        // idling in between.
        NUITrustedDevice.getInstance().requestStatus(activity, (type, error) -> {
            assertNull(type);
            errors.add(error);
        });
        assertEquals(1, errors.size());
        assertEquals(TrustedDeviceError.GUEST_UNSUPPORTED.getCode(), errors.get(0).getCode());
        assertEquals("Guest accounts cannot register a trusted device.", errors.get(0).getMessage());
    }
}
