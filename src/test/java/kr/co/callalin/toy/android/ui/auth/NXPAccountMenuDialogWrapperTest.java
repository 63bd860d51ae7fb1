/*
 * Tests the account menu wrapper under Robolectric against the stub server. setUp signs a Google
 * user into the session, shows the menu offering guest and Google, and idles the main looper so
 * the dialog exists before a test looks it up. Every result the wrapper reports goes into a queue
 * that await reads. One test changes to guest through the change button and the provider list; the
 * other closes the menu.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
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
import java.util.concurrent.LinkedBlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The account menu as the SDK shows it: changing to another account, and closing it. */
@RunWith(RobolectricTestRunner.class)
public class NXPAccountMenuDialogWrapperTest {
    /**
     * The guest login type's int value. Provider rows are found by it, so their tags must be
     * Integers equal to it.
     */
    private static final int GUEST = NXToyLoginType.LoginTypeGuest.getValue();
    private Activity activity;
    /**
     * Filled by the wrapper's result listener. It starts empty in each test because JUnit builds a
     * new test instance for every test method.
     */
    private final LinkedBlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        // StubServer.get() is used again in every test, so its recorded calls are cleared here;
        // the count of exactly one sign-in below then counts only this test's calls.
        StubServer.get().clearCalls();
        NpAuthRoutes.install(CoreRoutes.install(StubServer.get()));
        StubServerApplicationConfig.use();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        // The changing test must replace this signed-in user, and the closing test expects it to
        // stay.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("1000000001")
                .setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeGoogle.getValue()).build());
        NXPAccountMenuDialogWrapper wrapper = new NXPAccountMenuDialogWrapper();
        wrapper.setResultListener(results::add);
        wrapper.showAccountMenuDialog(activity, Arrays.asList(GUEST, NXToyLoginType.LoginTypeGoogle.getValue()), 0);
        // Runs what showing the menu posted to the main looper, so ShadowDialog.getLatestDialog()
        // finds the menu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changingToAGuestAccountSignsInAsTheGuest() throws Exception {
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView change = menu.findViewById(R.id.account_menu_etc_link_account_btn);
        assertEquals(activity.getString(R.string.npres_account_menu_change_account_btn), change.getText().toString());
        change.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView providers = menu.findViewById(R.id.midContainer);
        // The RecyclerView makes its rows only when it is measured and laid out, so the test does
        // both at 1080x1920; without this, findViewWithTag finds no guest row.
        providers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        providers.layout(0, 0, 1080, 1920);
        providers.findViewWithTag(GUEST).performClick();

        NXToyResult result = await(results);
        assertEquals(AuthErrorCode.Success.value, result.errorCode);
        assertEquals(GUEST, NXToySessionManager.getInstance().getValidSession().getType());
        // Changing accounts sends exactly one request to the sign-in route.
        assertEquals(1, StubServer.get().calls().stream().filter(c -> c.path.equals(NpAuthRoutes.SIGN_IN)).count());
        assertFalse(menu.isShowing());
    }

    @Test
    public void closingTheMenuIsReportedAsCancelled() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).performClick();

        // The menu reports USER_CANCEL, not the LOGIN_USER_CANCELED of the login selector, and
        // closing leaves the earlier user as the valid session.
        assertEquals(NXToyErrorCode.USER_CANCEL.getCode(), await(results).errorCode);
        assertEquals("1000000001", NXToySessionManager.getInstance().getValidSession().getUserId());
    }
}
