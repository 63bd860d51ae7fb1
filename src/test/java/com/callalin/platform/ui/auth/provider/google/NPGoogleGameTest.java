/*
 * Checks the login result of NPGoogleGame under three Play Games setups: no application id in the
 * config, PlayGames signed out, and PlayGames signed in as a given player. The config is set
 * through NXPApplicationConfigManager before the game object is built. login() captures the
 * callback's code and bundle after one idle of the main looper.
 */
package com.callalin.platform.ui.auth.provider.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.PlatformTestEnvironment;
import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NPGoogleGameTest {
    /** The game's settings with a Play Games application id. */
    public static class GamesConfig extends PlatformTestEnvironment.StubServerConfig {
        @Override
        public String getGoogleGameAppId() {
            // Having this id is what separates this config from the plain StubServerConfig used in
            // the unsupported test.
            return "123456789";
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new GamesConfig());
        // Resets PlayGames to signed out so a sign-in from one test does not carry into the next.
        PlayGames.standInSignOut();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object[] login(NPGoogleGame game) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The callback must fire by the time the main looper is idle, or assertNotNull fails.
        // Element 0 is the code and element 1 the bundle.
        game.login(activity, (code, text, bundle) -> result.set(new Object[]{code, bundle}));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void gameWithoutPlayGamesAppIdIsNotSupported() {
        // Replaces GamesConfig with a config lacking the Play Games id, before the game is built.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new PlatformTestEnvironment.StubServerConfig());

        // 90200 is the code expected when no Play Games id is configured.
        assertEquals(90200, login(new NPGoogleGame(activity))[0]);
    }

    @Test
    public void cancelledPlayGamesSignInFails() {
        NPGoogleGame game = new NPGoogleGame(activity);
        // Idles after construction so anything the constructor posts to the main looper has run
        // before login.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), login(game)[0]);
    }

    @Test
    public void signedInPlayerIsReportedAndCached() {
        NPGoogleGame game = new NPGoogleGame(activity);
        shadowOf(Looper.getMainLooper()).idle();
        PlayGames.standInSignIn("g-77", "Player Seven");

        Object[] result = login(game);

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result[0]);
        assertEquals("g-77", ((Bundle) result[1]).getString("KEY_ID"));
        assertEquals("Player Seven", ((Bundle) result[1]).getString("KEY_PERSON_NAME"));
        // After a successful login, getGcId returns the same player id the bundle reported.
        assertEquals("g-77", game.getGcId());
    }
}
