/*
 * Checks how NUIThemeUtils reads a context's theme to choose a colour system and user interface
 * style, and how NUILocaleManager builds localized contexts and strings. Each test gets a fresh
 * Activity after PlatformTestEnvironment.start(), and contexts are then built from that Activity
 * with a chosen theme. Fixed dark or light themes decide the colour system on their own. A
 * day-night resource follows the night qualifier until a style is set through the API. That choice
 * is stored as a preference and pushed to UiModeManager, and initNUIUserInterfaceStyle applies it
 * again at the next start.
 */
package com.callalin.platform.ui.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUIThemeUtilsTest {
    /**
     * Rebuilt before every test, so theme styles applied in one test do not reach another.
     */
    private Activity activity;

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fixedThemesGiveTheirColourSystemAndDarkPagesGetTheDarkParameter() {
        // A wrapper with the fixed dark style is enough to make the colour system DARK. The URL
        // helper then adds theme=dark after the existing query using '&'.
        Context dark = new ContextThemeWrapper(activity, R.style.ToyTheme_DeviceDefault_Dark);
        assertEquals(NUIColorSystem.DARK, NUIThemeUtils.getCurrentColorSystem(dark));
        assertEquals("https://page.test/notice?a=1&theme=dark",
                NUIThemeUtils.toCurrentColorSystemUrl("https://page.test/notice?a=1", dark));

        // The default Activity theme reads as LIGHT, and for LIGHT the URI comes back equal to the
        // input, with no theme parameter added.
        Activity light = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(NUIColorSystem.LIGHT, NUIThemeUtils.getCurrentColorSystem(light));
        Uri page = Uri.parse("https://page.test/notice");
        assertEquals(page, NUIThemeUtils.toCurrentColorSystemUri(page, light));
        // A fixed theme cannot be switched.
        NUIThemeUtils.setCurrentNUIUserInterfaceStyle(light, NUIUserInterfaceStyle.DARK);
        assertEquals(NUIUserInterfaceStyle.LIGHT, NUIThemeUtils.getCurrentNUIUserInterfaceStyle(light));
    }

    @Test
    @Config(qualifiers = "night")
    public void dayNightResourceFollowsTheSystemAndTakesTheChosenStyle() {
        // Passing true as force lets the day-night attributes replace any the Activity theme
        // already sets.
        activity.getTheme().applyStyle(R.style.ToyResource_DayNight, true);
        assertEquals(NUIColorSystem.DARK, NUIThemeUtils.getCurrentColorSystem(activity));

        // Setting a style has three effects, all asserted below: the getter returns it, the
        // preference records that the API changed it, and the application night mode becomes
        // MODE_NIGHT_NO.
        NUIThemeUtils.setCurrentNUIUserInterfaceStyle(activity, NUIUserInterfaceStyle.LIGHT);
        assertEquals(NUIUserInterfaceStyle.LIGHT, NUIThemeUtils.getCurrentNUIUserInterfaceStyle(activity));
        assertTrue(NXToyCommonPreferenceController.getInstance().isUserInterfaceStyleChangedByAPI());
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        assertEquals(UiModeManager.MODE_NIGHT_NO, shadowOf(uiModeManager).getApplicationNightMode());

        // At the next start the style chosen through the API wins over the manifest.
        NUIThemeUtils.setCurrentNUIUserInterfaceStyle(activity, NUIUserInterfaceStyle.DARK);
        // Resetting the manager to NO means that only initNUIUserInterfaceStyle reading the stored
        // DARK choice can turn it to YES.
        uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
        NUIThemeUtils.initNUIUserInterfaceStyle(activity);
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(uiModeManager).getApplicationNightMode());
    }

    @Test
    public void aThemeWithoutTheSdkAttributesIsRejected() {
        // A context whose theme is the platform's alone, without the app's theme under it.
        Resources.Theme platformTheme = activity.getResources().newTheme();
        // Passing true as force makes the platform style the only source of attributes in this
        // theme.
        platformTheme.applyStyle(android.R.style.Theme_DeviceDefault, true);
        Context plain = new ContextThemeWrapper(activity, platformTheme);
        // The SDK attributes the colour system is read from are absent in this theme, and the
        // lookup fails with IllegalArgumentException instead of returning a default.
        assertThrows(IllegalArgumentException.class, () -> NUIThemeUtils.getCurrentColorSystem(plain));
    }

    @Test
    public void localizedContextAndStringsFollowTheAskedLocale() {
        // The first locale in the returned context's configuration is the one asked for, so
        // resources resolved through it use Japanese.
        Context japanese = NUILocaleManager.localizedContext(activity, NXPLocale.LOCALE.JA_JP);
        Configuration configuration = japanese.getResources().getConfiguration();
        assertEquals(Locale.JAPAN, configuration.getLocales().get(0));
        // The locale can also be given as a string such as "en_US", and the text is then looked up
        // under that locale.
        assertEquals("OK", NUILocaleManager.Companion.getString(activity, R.string.confirm, "en_US"));
        // No resource id gives an empty text instead of a lookup.
        assertEquals("", NUILocaleManager.Companion.getString(activity, 0, "en_US"));
    }
}
