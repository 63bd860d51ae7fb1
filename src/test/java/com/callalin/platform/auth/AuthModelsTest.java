/*
 * Checks PlayNow local credentials and the OTP identifier strings against a freshly started SDK
 * environment. A credential built with generate() and saved can be read back with load() until it
 * is deleted, and load() returns null for a credential without an identifier. The OTP strings are
 * colon-separated and checked against the common preferences and the current clock.
 */
package com.callalin.platform.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.auth.playnow.NXPLocalCredential;
import com.callalin.platform.auth.util.NXPIdentifierUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthModelsTest {
    private Application application;

    @Before
    public void setUp() {
        // Each test restarts the environment, so the preferences the credentials and identifiers
        // read are initialized.
        application = PlatformTestEnvironment.start();
    }

    /** A PlayNow credential is kept across loads until it is deleted. */
    @Test
    public void localCredentialSurvivesLoadUntilDeleted() {
        // generate() hands the new credential to the lambda to fill in, and saveLocalCredential()
        // stores it where load() will find it.
        NXPLocalCredential.generate(application, credential -> {
            credential.serviceID = "1234";
            credential.identifier = "id-1";
            credential.playNowUserID = "pn-1";
        }).saveLocalCredential();

        NXPLocalCredential loaded = NXPLocalCredential.load(application);
        assertEquals("1234", loaded.serviceID);
        assertEquals("id-1", loaded.identifier);
        assertEquals("pn-1", loaded.playNowUserID);

        loaded.deleteLocalCredential();
        // After deletion nothing is stored, so load() returns null.
        assertNull(NXPLocalCredential.load(application));
    }

    /** A credential without an identifier does not count as one. */
    @Test
    public void credentialWithoutIdentifierIsNone() {
        // Only serviceID is set; the saved credential lacks an identifier and so loads as null.
        NXPLocalCredential.generate(application, credential -> credential.serviceID = "1234").saveLocalCredential();

        assertNull(NXPLocalCredential.load(application));
    }

    /** The OTP identifiers: package, service key, device id and model; a random id with the time. */
    @Test
    public void otpIdentifiers() {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        // The limit of -1 keeps trailing empty fields, so the count is four even if the model is
        // empty; the second field is not checked.
        String[] device = NXPIdentifierUtil.getOtpDeviceIdentifier(application).split(":", -1);
        assertEquals(4, device.length);
        assertEquals(application.getPackageName(), device[0]);
        assertEquals(preferences.getUUID2(), device[2]);
        assertEquals(preferences.getDeviceModel(), device[3]);

        String[] auth = NXPIdentifierUtil.generateOtpAuthIdentifier().split(":");
        // The first part is 36 characters long, the length of a hyphenated UUID string, and the
        // second is epoch seconds within a minute of now.
        assertEquals(36, auth[0].length());
        long seconds = Long.parseLong(auth[1]);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000L - seconds) < 60);
    }
}
