/*
 * Tests the sign-in of NXPGuest in the Arena and Gamania authentication environments and with the
 * guest login alert enabled. useEnvironment binds an INXPService to NXPService whose only varying
 * answer is the environment. setUp picks ARENA, and a test may bind again before signing in.
 * signIn calls NXPGuest.signIn and idles the main looper once. It returns the holder that the
 * listener fills with an NXPProviderAuthenticationInfo or an NXPAuthError, or leaves empty while a
 * dialog is waiting.
 */
package com.callalin.platform.ui.auth.provider.guest;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NXPGuestTest {
    /** The game's settings with the guest login alert turned on. */
    public static class AlertConfig extends PlatformTestEnvironment.StubServerConfig {
        @Override
        public boolean getGuestLoginAlertEnabled() {
            // Turns on the alert, so sign-in shows a dialog before it reports anything.
            return true;
        }
    }

    private Activity activity;

    /** The service settings the SDK's start binds into NXPService, here only the environment. */
    private static void useEnvironment(NXPAuthenticationEnvironment environment) {
        // Every other setting is fixed: an empty icon URL and every feature flag false.
        NXPService.INSTANCE.bindService(new INXPService() {
            @Override
            public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
                return environment;
            }

            @Override
            public String getAppAppAuthLoginIconUrl() {
                return "";
            }

            @Override
            public boolean useNexonOTP() {
                return false;
            }

            @Override
            public boolean useArenaSimpleSignUp() {
                return false;
            }

            @Override
            public boolean useKrpcSimpleSignUp() {
                return false;
            }

            @Override
            public boolean useArena2FA() {
                return false;
            }

            @Override
            public boolean canDeleteKRPCAccount() {
                return false;
            }

            @Override
            public boolean canDeleteGlobalAccount() {
                return false;
            }
        });
    }

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        useEnvironment(NXPAuthenticationEnvironment.ARENA);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The returned reference may still hold null, because a showing alert delays the listener call
     * until the alert is dismissed.
     */
    private AtomicReference<Object> signIn() {
        AtomicReference<Object> result = new AtomicReference<>();
        // Each call builds a new NXPGuest, so the Gamania test's repeated id is kept outside any
        // single instance.
        new NXPGuest(activity.getApplicationContext()).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                result.set(info);
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                result.set(authError);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void guestSignInWithoutAlertGivesAGuestCredential() {
        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) signIn().get();

        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), info.getLoginType());
        // In the Arena environment the guest credential carries an empty id.
        assertEquals("", info.getId());
    }

    @Test
    public void gamaniaGuestKeepsOneGeneratedId() {
        useEnvironment(NXPAuthenticationEnvironment.GAMANIA);

        String id = ((NXPProviderAuthenticationInfo) signIn().get()).getId();
        // The id must be one or more characters, a hyphen, then digits; the second sign-in must
        // return the identical string.
        assertTrue(id.matches(".+-[0-9]+"));
        assertEquals(id, ((NXPProviderAuthenticationInfo) signIn().get()).getId());
    }

    @Test
    public void cancellingTheGuestAlertIsAUserCancel() {
        // The alert config must be set before signIn so the dialog is shown.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new AlertConfig());

        AtomicReference<Object> result = signIn();
        // Nothing is reported while the alert is up.
        assertNull(result.get());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());

        // Cancelling the dialog, rather than pressing one of its buttons, must still report a
        // failure once the looper runs.
        alert.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        NXPAuthError error = (NXPAuthError) result.get();
        assertEquals(AuthErrorCode.UserCancel.value, error.errorCode);
        // The error text is the npres_logincancel string resource.
        assertEquals(activity.getString(R.string.npres_logincancel), error.errorText);
    }
}
