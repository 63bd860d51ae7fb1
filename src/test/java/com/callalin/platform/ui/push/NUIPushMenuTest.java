/*
 * Tests NUIPushMenuImplV2's menu. It must be refused when no user is signed in. With a user, it
 * must list the ad push row as the push server holds it, and flipping the row's switch must reach
 * the server. NoPolicies and noTerms answer the menu's policy and terms queries with success and
 * an empty policy list. Push policy writes go through NUIPush to PushObdRoutes. The second test
 * registers a token and sets both policies off before opening the menu, then polls the server
 * after the click.
 */
package com.callalin.platform.ui.push;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.stubserver.PushObdRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push menu: the ad push setting the user keeps on the push server, shown as a switch. */
@RunWith(RobolectricTestRunner.class)
public class NUIPushMenuTest {
    /**
     * Bounded at 8. add throws IllegalStateException if more than 8 answers pile up without being
     * awaited.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(8);

    /** The policy manager's part the menu uses, with no policies listed for the game. */
    private static class NoPolicies implements PolicyManagerDelegate {
        @Override public void getPolicyListV2(Context context, Function2<? super NUIError, ? super List<NXPPolicy>, Unit> listener) {
            // Succeeds with no policies, so the menu has no game policy rows to show.
            listener.invoke(new NUIError(0, ""), Collections.emptyList());
        }
        /**
         * Reports status 1 for any policy.
         */
        @Override public int getPolicyStatus(List<NXToyTerm> signUpTermsList, NXPPolicy policy) { return 1; }
        @Override public List<NXToyTerm> getPolicyTermsListFromLoginTermsList(List<NXToyTerm> signUpTermsList, NXPPolicy policy) { return Collections.emptyList(); }
        @Override public void setPushPolicy(Context context, NUIPushPolicies policies, Function1<? super NUIError, Unit> function) {
            // The only delegate method that reaches a server. The menu's switch changes are
            // forwarded here into NUIPush.setPolicy.
            NUIPush.Companion.getInstance().setPolicy(context, policies, function::invoke);
        }
        /**
         * The phone and e-mail methods do nothing and never call their callbacks.
         */
        @Override public void deletePhoneNumberPolicy(String phoneNumber, Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {}
        @Override public void putPhoneNumberPolicy(String phoneNumber, Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {}
        @Override public void getPhoneNumberAfterGrantPermission(Activity activity, Function2<? super NUIError, ? super String, Unit> listener) {}
        @Override public void showPermissionNoticeDialog(Activity activity, Function1<? super NUIError, Unit> listener) {}
        @Override public void deleteEmailPolicy(String emailId, Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {}
        @Override public void putEmailPolicy(String emailId, Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {}
    }

    /**
     * The terms check always succeeds with code 0.
     */
    private final TermsManagerDelegate noTerms = (activity, terms, loginTerms, function) -> function.invoke(new NUIError(0, ""));

    private Unit answer(Object value) {
        answers.add(value);
        return Unit.INSTANCE;
    }

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        PushObdRoutes.install(StubServer.get());
    }

    @Test
    public void menuIsRefusedWithoutASignedInUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user is cleared after the activity is built, so only the menu's own sign-in check is
        // tested.
        NXToySessionManager.getInstance().onUpdateUser(null);
        new NUIPushMenuImplV2().showMenu(activity, new NUIPushSettingImplV2(), new NoPolicies(), noTerms,
                NXPAuthenticationEnvironment.values()[0], null, this::answer);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NUIError) await(answers)).getCode());
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree, or null if there is
     * none.
     */
    private static RecyclerView listIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = listIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuShowsTheAdPushSettingAndTurnsItOnAtThePushServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NUIPush push = NUIPush.Companion.getInstance();
        // Registering a token first gives setPolicy and getPolicy a device token to send. The
        // await drains the registration's answer from the queue.
        push.registerPush(activity, "push-token-menu", this::answer);
        await(answers);
        NUIPushPolicies off = new NUIPushPolicies();
        off.setEnableAdPolicy(false);
        // Night is set off too, because night on with ad off is rejected with
        // PushSettingNightPushViolation.
        off.setEnableNightPolicy(false);
        push.setPolicy(activity, off, this::answer);
        await(answers);

        new NUIPushMenuImplV2().showMenu(activity, new NUIPushSettingImplV2(), new NoPolicies(), noTerms,
                NXPAuthenticationEnvironment.KRPC, null, this::answer);
        RecyclerView list = null;
        // Polls up to 500 times 10 ms apart until the latest dialog holds a list with items. If
        // none appears in time, list stays null and measure throws.
        for (int i = 0; i < 500 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = ShadowDialog.getLatestDialog() == null ? null : listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            Thread.sleep(10);
        }
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows, so
        // getChildAt(0) returns the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The ad push row shows the push server's setting: off.
        View row = list.getChildAt(0);
        assertEquals("Advertisement notifications", ((TextView) row.findViewById(R.id.title)).getText().toString());
        Switch adPush = row.findViewById(R.id.on_off_switch);
        assertFalse(adPush.isChecked());

        // The menu sends the change asynchronously, so the loop reads the policy back from the
        // server until ad push is on.
        adPush.performClick();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each round sends one read and awaits it, so the queue never holds more than one
            // answer.
            push.getPolicy(activity, (error, read) -> answer(read));
            NUIPushPolicies read = (NUIPushPolicies) await(answers);
            if (read.getAdPolicy().getEnable()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the ad push setting never reached the push server");
    }
}
