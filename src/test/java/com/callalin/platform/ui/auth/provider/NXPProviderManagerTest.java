package com.callalin.platform.ui.auth.provider;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.ui.auth.provider.guest.NXPGuest;
import com.callalin.platform.ui.auth.provider.playnow.NXPPlayNow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The providers a sign-in can choose from, registered under their login types. */
@RunWith(RobolectricTestRunner.class)
public class NXPProviderManagerTest {
    @Test
    public void initializeRegistersEveryProviderUnderItsLoginType() {
        PlatformTestEnvironment.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NXPProviderManager.getInstance().initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();

        NXPProviderManager manager = NXPProviderManager.getInstance();
        assertTrue(manager.getProvider(NXToyLoginType.LoginTypeGuest.getValue()) instanceof NXPGuest);
        assertTrue(manager.getProvider(NXToyLoginType.LoginTypePlayNow.getValue()) instanceof NXPPlayNow);
        for (NXToyLoginType type : new NXToyLoginType[]{
                NXToyLoginType.LoginTypeFaceBook, NXToyLoginType.LoginTypeTwitter, NXToyLoginType.LoginTypeGoogle,
                NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel, NXToyLoginType.LoginTypeNXArena,
                NXToyLoginType.LoginTypeApple, NXToyLoginType.LoginTypeNXJapan, NXToyLoginType.LoginTypeBeanfun,
                NXToyLoginType.LoginTypeLine, NXToyLoginType.LoginTypeNexonPlay}) {
            assertNotNull(type.name(), manager.getProvider(type.getValue()));
            assertEquals(type.name(), type.getValue(), manager.getProvider(type.getValue()).getProviderCode());
        }
        assertEquals(2, manager.getAllSNSList().size());
        assertNull(manager.getProvider(NXToyLoginType.LoginTypeNotLogined.getValue()));
    }
}
