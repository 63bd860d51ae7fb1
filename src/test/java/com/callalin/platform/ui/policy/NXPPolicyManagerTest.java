/*
 * Exercises NXPPolicyManager's e-mail and phone number subscriptions and its funds settlement
 * screens against PolicyRoutes and CoreRoutes. Every callback feeds one shared queue, and each
 * await takes the next result, so results must be read in the order the calls were made. Screen
 * flows are driven by click, which waits for a view id to appear in a showing dialog and clicks
 * it. The order of ids in each test follows the screens the server's answers lead to, so changing
 * a route's answer changes which clicks can succeed.
 */
package com.callalin.platform.ui.policy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.PolicyRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The e-mail and phone number policies and the funds settlement screens, against the toy server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NXPPolicyManagerTest {
    private Activity activity;
    private CoreRoutes core;
    private PolicyRoutes routes;
    /**
     * Shared by every callback in a test. It is unbounded, so nothing blocks when a callback adds,
     * and await takes results strictly first-in, first-out.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        core = CoreKtxTestSupport.start().core;
        routes = PolicyRoutes.install(core);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Adapts the four-argument subscription callback. It queues isSubscription on error code 0 and
     * otherwise queues the NUIError itself, so a failure shows up as a failed assertEquals rather
     * than a wrong number. The toast arguments are ignored.
     */
    private Unit subscription(NUIError error, Integer isSubscription, Integer agreeToast, Integer disagreeToast) {
        results.add(error.getCode() == 0 ? isSubscription : error);
        return Unit.INSTANCE;
    }

    /** Clicks the view of the newest showing dialog that has it, once one has. */
    private static Dialog click(int id) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds, before the AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches newest first, so a dialog stacked on another is clicked before one beneath
            // it that may carry the same id, such as alert_btn_positive.
            for (int d = shown.size() - 1; d >= 0; d--) {
                if (shown.get(d).isShowing() && shown.get(d).findViewById(id) != null) {
                    shown.get(d).findViewById(id).performClick();
                    // Idling after the click runs its follow-up work before the caller's next step
                    // looks for a dialog.
                    shadowOf(Looper.getMainLooper()).idle();
                    return shown.get(d);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private void confirmBirthMonthOfANewBuyer() throws Exception {
        // With the policy set to disagree, the flow starts at the birth month entry rather than at
        // the item confirmation.
        routes.policy(NXPPolicy.CODE_POLICY_TYPE_FUNDS_SETTLEMENT, NXPPolicy.POLICY_DISAGREE);
        // results::add receives only the final NXToyResult of the whole flow.
        NXPPolicyManager.getInstance().showFundsSettlement(activity, "Gems", Arrays.asList("Gems x 10"), "gems10", results::add);
        // Opens the month picker, confirms the picked value, submits the form, then accepts the
        // alert that follows.
        click(R.id.etBirthDay);
        click(R.id.number_picker_ok_btn);
        click(R.id.btnConfirm);
        click(R.id.alert_btn_positive);
    }

    @Test
    public void emailAndPhoneNumberPoliciesAreSubscribedAndCancelledAtTheServer() throws Exception {
        routes.policy(NXPPolicy.CODE_POLICY_TYPE_EMAIL, NXPPolicy.POLICY_AGREE);
        NXPPolicyManager manager = NXPPolicyManager.getInstance();

        manager.putEmailPolicy("player@example.com", this::subscription);
        assertEquals(1, await(results));
        manager.getEmailPolicy(activity, results::add);
        NXToyEmailPolicyResult read = (NXToyEmailPolicyResult) await(results);
        assertEquals(1, read.result.isSubscription);
        assertEquals(NXPPolicy.CODE_POLICY_TYPE_EMAIL, read.result.policy.getType());
        manager.deleteEmailPolicy("player@example.com", this::subscription);
        assertEquals(0, await(results));

        manager.putPhoneNumberPolicy("01012345678", this::subscription);
        assertEquals(1, await(results));
        manager.deletePhoneNumberPolicy("01012345678", this::subscription);
        assertEquals(0, await(results));
    }

    @Test
    public void fundsSettlementAsksTheBirthMonthThenConfirmsTheItem() throws Exception {
        confirmBirthMonthOfANewBuyer();
        // The server answers the birth month with the item confirmation (isSubscription 1).
        click(R.id.button_confirm);
        click(R.id.alert_btn_positive);

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), ((NXToyResult) await(results)).errorCode);
        // Exactly one put call shows the birth month was sent once and the item confirmation sent
        // nothing further.
        assertEquals(1, CoreKtxTestSupport.calls("/sdk/putFundsSettlementPolicy.nx").size());
    }

    @Test
    public void minorNeedsAParentsConsentAndTheirRefusalIsReported() throws Exception {
        // The server answers a minor's birth month with the parent consent (isSubscription 0).
        core.bolt("/sdk/putFundsSettlementPolicy.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("isSubscription", 0)), true);
        // The override must be registered before the flow runs so the birth month answer reports
        // isSubscription 0.
        confirmBirthMonthOfANewBuyer();

        // Refusing the parent consent ends the flow with SETTLEMENT_FUND_DISAGREE.
        click(R.id.btnNo);

        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(), ((NXToyResult) await(results)).errorCode);
    }

    @Test
    public void agreedUserOnlyConfirmsTheItemAndMayCancel() throws Exception {
        // An agreed user skips the birth month and lands on the item confirmation.
        routes.policy(NXPPolicy.CODE_POLICY_TYPE_FUNDS_SETTLEMENT, NXPPolicy.POLICY_AGREE);
        NXPPolicyManager.getInstance().showFundsSettlement(activity, "Gems", Arrays.asList("Gems x 10"), "gems10", results::add);

        click(R.id.closeBtn);

        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), ((NXToyResult) await(results)).errorCode);
        // Closing the item screen reports the cancel code and sends no put call at all.
        assertEquals(0, CoreKtxTestSupport.calls("/sdk/putFundsSettlementPolicy.nx").size());
    }

    @Test
    public void fundsSettlementNeedsASignedInUserAndSkipsScreensWithoutThePolicy() throws Exception {
        // No policy route is set in this test, so the game does not list funds settlement and the
        // call reports SUCCESS without any screen.
        NXPPolicyManager.getInstance().showFundsSettlement(activity, "Gems", Arrays.asList("Gems x 10"), "gems10", results::add);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), ((NXToyResult) await(results)).errorCode);

        // With the user cleared, the call fails the sign-in check. assertNull shows that no dialog
        // was shown at any point in this test.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NXPPolicyManager.getInstance().showFundsSettlement(activity, "Gems", Arrays.asList("Gems x 10"), "gems10", results::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(results)).errorCode);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
