/*
 * Tests the sign-in of NUINaver through NidOAuth with and without Naver client settings. setUp
 * installs a config carrying a client id, secret and name, logs NidOAuth out with callbacks that
 * ignore the outcome, and builds the activity. A test may swap in a plain config afterwards.
 * signIn idles the main looper once, requires the listener to have reported, and returns the
 * NXPProviderAuthenticationInfo or NXPAuthError for the test to cast.
 */
package com.callalin.platform.ui.auth.provider.naver;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.navercorp.nid.NidOAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUINaverTest {
    /** The game's settings with a Naver client registered. */
    public static class NaverConfig extends PlatformTestEnvironment.StubServerConfig {
        @Override
        public String getNaverOAuthClientId() {
            // The id, secret and name are set together; the not-connected test drops all three by
            // using the base config.
            return "naver-client";
        }

        @Override
        public String getNaverOAuthClientSecret() {
            return "naver-secret";
        }

        @Override
        public String getNaverOAuthClientName() {
            return "game";
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new NaverConfig());
        // Logs out before each test so a sign-in from an earlier test does not leak into the next
        // one.
        NidOAuth.INSTANCE.logout(new com.navercorp.nid.oauth.util.NidOAuthCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object signIn() {
        AtomicReference<Object> result = new AtomicReference<>();
        new NUINaver(activity.getApplicationContext()).signIn(activity, new NXPProviderAuthenticationListener() {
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
        // The listener must have been called within that one idle, whether with success or
        // failure.
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void cancelledNaverLoginIsAUserCancel() {
        // No user is signed in to NidOAuth, so the sign-in must end with
        // NAVERCHN_LOGIN_USER_CANCELED.
        NXPAuthError error = (NXPAuthError) signIn();

        assertEquals(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(), error.errorCode);
    }

    @Test
    public void signedInNaverUserGivesItsIdAndBearerToken() {
        NidOAuth.standInSignIn("naver-42", "user@example.com");

        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) signIn();

        assertEquals(NXToyLoginType.LoginTypeNaver.getValue(), info.getLoginType());
        assertEquals("naver-42", info.getId());
        // The password chars hold the access token prefixed with "Bearer ", and the id is the
        // Naver user id.
        assertEquals("Bearer " + NidOAuth.INSTANCE.getAccessToken(), new String(info.getPasswordChars()));
    }

    @Test
    public void naverWithoutClientSettingsIsNotConnected() {
        // Swapping the config before signIn leaves NUINaver with no client id, secret or name.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new PlatformTestEnvironment.StubServerConfig());

        NXPAuthError error = (NXPAuthError) signIn();

        assertEquals(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(), error.errorCode);
        // No access token exists after this failure, since setUp logged out and nothing signed in.
        assertNull(NidOAuth.INSTANCE.getAccessToken());
    }
}
