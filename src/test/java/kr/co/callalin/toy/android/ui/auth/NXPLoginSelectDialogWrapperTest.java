/*
 * Tests the login selector wrapper under Robolectric against the stub server. Each test first
 * shows the selector with its own provider list through show. Results from the wrapper's listener
 * go into a queue read with await, and the stub server's recorded calls show whether a sign-in was
 * sent. The tests cover a tapped guest row, the close button, and a lone provider that signs in by
 * itself and fails behind an alert.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerApplicationConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login selector as the SDK shows it: a provider chosen signs in, closing it cancels. */
@RunWith(RobolectricTestRunner.class)
public class NXPLoginSelectDialogWrapperTest {
    private static final int GUEST = NXToyLoginType.LoginTypeGuest.getValue();
    private Activity activity;
    private final LinkedBlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        StubServer.get().clearCalls();
        NpAuthRoutes.install(CoreRoutes.install(StubServer.get()));
        StubServerApplicationConfig.use();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the selector with the given provider values and idles the main looper so work posted
     * by the show runs, then returns the newest dialog. Every test passes 0 as the third argument.
     */
    private Dialog show(List<Integer> providers) {
        NXPLoginSelectDialogWrapper wrapper = new NXPLoginSelectDialogWrapper();
        wrapper.setResultListener(results::add);
        wrapper.showLoginSelectDialog(activity, providers, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void choosingGuestSignsInAndHandsOnTheResult() throws Exception {
        Dialog selector = show(Arrays.asList(NXToyLoginType.LoginTypeGoogle.getValue(), GUEST));
        RecyclerView buttons = selector.findViewById(R.id.midContainer);
        buttons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        buttons.layout(0, 0, 1080, 1920);
        // One row for each provider passed to show, here Google and guest.
        assertEquals(2, buttons.getChildCount());

        buttons.findViewWithTag(GUEST).performClick();

        NXToyResult result = await(results);
        assertEquals(AuthErrorCode.Success.value, result.errorCode);
        assertEquals(GUEST, NXToySessionManager.getInstance().getValidSession().getType());
        // Exactly one sign-in call. clearCalls in setUp keeps calls from earlier tests out of this
        // count.
        assertEquals(1, StubServer.get().calls().stream().filter(c -> c.path.equals(NpAuthRoutes.SIGN_IN)).count());
        assertFalse(selector.isShowing());
    }

    @Test
    public void closingTheSelectorCancelsTheSignIn() throws Exception {
        Dialog selector = show(Arrays.asList(GUEST, NXToyLoginType.LoginTypeGoogle.getValue()));

        selector.findViewById(R.id.closeBtn).performClick();

        // Cancelling the selector gives LOGIN_USER_CANCELED and sends nothing to the sign-in
        // route.
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), await(results).errorCode);
        assertTrue(StubServer.get().calls().stream().noneMatch(c -> c.path.equals(NpAuthRoutes.SIGN_IN)));
    }

    @Test
    public void aSingleProviderSignsInWithoutATapAndItsFailureIsReportedAfterTheAlert() throws Exception {
        // No Steam provider is there on this device.
        show(Arrays.asList(NXToyLoginType.LoginTypeSteam.getValue()));
        // With one provider no tap is made, because showing alone starts its sign-in. The loop
        // polls up to 500 times, idling the main looper and sleeping 10 ms each time (about five
        // seconds at most), until the newest dialog holds alert_btn_positive. The sleep lets work
        // off the main thread go on between idles. If the alert never shows, the loop just ends
        // and the click below fails.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        // Nothing is reported while the alert is up; the result waits for its button.
        assertTrue(results.isEmpty());

        alert.findViewById(R.id.alert_btn_positive).performClick();

        // The Steam provider, which this device lacks, comes back as Unsupported.
        assertEquals(AuthErrorCode.Unsupported.value, await(results).errorCode);
    }
}
