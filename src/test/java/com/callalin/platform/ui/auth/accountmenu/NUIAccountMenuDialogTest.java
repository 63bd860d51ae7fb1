/*
 * Checks which account menu NUIAccountMenuDialog opens for the login type and the bound service or
 * preferences, and how it moves between views. show updates the session user, builds the dialog
 * with Guest and NXArena as the offered login types and shows it under its tag. It then drains the
 * main looper and returns the latest dialog. tearDown rebinds NUIService and turns GB Arena off,
 * because both settings are process-wide and later tests would otherwise inherit a test's changes.
 */
package com.callalin.platform.ui.auth.accountmenu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.service.NUIService;
import com.callalin.stubserver.AuthUiRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account menu's states: the one it opens in for the session and environment, and their moves. */
@RunWith(RobolectricTestRunner.class)
public class NUIAccountMenuDialogTest {
    private Activity activity;
    /**
     * Receives the NXToyResult values the menu reports; most tests expect it to stay empty.
     */
    private final LinkedBlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        AuthUiRoutes.install(CoreKtxTestSupport.start().core);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static context is reset for each test to the new activity's application.
        NUIAuth.applicationContext = activity.getApplicationContext();
    }

    @After
    public void tearDown() {
        NXPService.INSTANCE.bindService(NUIService.getInstance());
        NXToyCommonPreferenceController.getInstance().setUseGbArena(false);
    }

    private Dialog show(int loginType) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId(CoreKtxTestSupport.GUID)
                .setNpToken("token-1").setLoginType(loginType).build());
        NUIAccountMenuDialog.Companion.newInstance(activity, Arrays.asList(NXToyLoginType.LoginTypeGuest.getValue(),
                        NXToyLoginType.LoginTypeNXArena.getValue()), 0, true, new NXPLoginViewDelegateImpl(), results::add)
                .showDialog(activity, NUIAccountMenuDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The view is looked up in the dialog's current content; if the id is absent, findViewById
     * returns null and the click throws.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playNowSessionOpensThePlayNowMenuAndTheChangeMenuGoesBackToIt() {
        Dialog menu = show(NXToyLoginType.LoginTypePlayNow.getValue());

        // The change-account button swaps in a view with midContainer, and backBtn returns to the
        // PlayNow menu; neither step reports a result.
        click(menu, R.id.account_menu_playnow_change_account);
        assertNotNull(menu.findViewById(R.id.midContainer));
        click(menu, R.id.backBtn);

        assertNotNull(menu.findViewById(R.id.account_menu_playnow_change_account));
        assertTrue(results.isEmpty());
    }

    @Test
    public void gamaniaEnvironmentOpensTheGamaniaMenu() {
        // Binds a service for the environment under test with every option off; tearDown restores
        // NUIService afterwards.
        NXPService.INSTANCE.bindService(new INXPService() {
            @Override public NXPAuthenticationEnvironment getAuthenticationEnvironment() { return NXPAuthenticationEnvironment.GAMANIA; }
            @Override public String getAppAppAuthLoginIconUrl() { return ""; }
            @Override public boolean useNexonOTP() { return false; }
            @Override public boolean useArenaSimpleSignUp() { return false; }
            @Override public boolean useKrpcSimpleSignUp() { return false; }
            @Override public boolean useArena2FA() { return false; }
            @Override public boolean canDeleteKRPCAccount() { return false; }
            @Override public boolean canDeleteGlobalAccount() { return false; }
        });

        Dialog menu = show(NXToyLoginType.LoginTypeGuest.getValue());

        // This environment shows its own link button and no etc link button, even for a guest
        // session.
        assertNotNull(menu.findViewById(R.id.account_menu_link_beanfun_account_btn));
        assertNull(menu.findViewById(R.id.account_menu_etc_link_account_btn));
    }

    @Test
    public void arenaEnvironmentWithoutReadableMembershipsOpensTheMenu() {
        // Empty membership strings leave nothing to read, yet the menu must still open with the
        // etc link button.
        NXToyCommonPreferenceController.getInstance().setUseGbArena(true);
        NXToyCommonPreferenceController.getInstance().setOptionUseMemberships("");
        NXToyCommonPreferenceController.getInstance().setUseMemberships("");
        Dialog menu = show(NXToyLoginType.LoginTypeNXArena.getValue());

        assertNotNull(menu.findViewById(R.id.account_menu_etc_link_account_btn));
    }

    @Test
    public void arenaUserSignsOutFromTheMenuOnTheServer() throws Exception {
        NXToyCommonPreferenceController.getInstance().setUseGbArena(true);
        // The option memberships are a bracketed list holding the NXArena login type value, built
        // here as "[" + value + "]".
        NXToyCommonPreferenceController.getInstance().setOptionUseMemberships("[" + NXToyLoginType.LoginTypeNXArena.getValue() + "]");
        Dialog menu = show(NXToyLoginType.LoginTypeNXArena.getValue());

        click(menu, R.id.account_menu_sign_out_btn);

        // Sign-out from the menu reports Success tagged Logout, makes exactly one LOGOUT call and
        // leaves no valid session.
        NXToyResult result = CoreKtxTestSupport.await(results);
        assertEquals(AuthErrorCode.Success.value, result.errorCode);
        assertEquals(NXToyRequestTag.Logout.getValue(), result.requestTag);
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).size());
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }
}
