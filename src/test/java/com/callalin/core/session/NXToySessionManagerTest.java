/*
 * Tests the SDK's session singleton and its two preference stores under Robolectric. The session
 * test drives NXToySessionManager through sign-in, a token refresh, re-initialisation from storage
 * and sign-out, while an observer records every notification in order. The preference tests write
 * values, open a fresh reader over the same store and compare. The manager and the preference
 * controller are process singletons, so the tests undo in finally blocks what they register or
 * sign in, leaving later tests signed out with no stray observers.
 */
package com.callalin.core.session;

import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXPEncryptedSharedPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NXToySessionManagerTest {

    /**
     * Notifications in arrival order, as "change:<userId>" or "update:<token>". JUnit builds a new
     * instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final NXPToySessionObserver observer = new NXPToySessionObserver() {
        @Override
        public void onChange(@Nullable NXToySession session) {
            // A sign-out reaches onChange with null, which is recorded as "change:null".
            events.add("change:" + (session == null ? null : session.getUserId()));
        }

        @Override
        public void onUpdate(NXToySession session) {
            events.add("update:" + session.getNptoken());
        }
    };

    @Test
    public void sessionIsSavedRestoredAndClearedWithObserversTold() {
        Context context = RuntimeEnvironment.getApplication();
        NXToySessionManager manager = NXToySessionManager.getInstance();
        manager.addToySessionObserver(observer);
        try {
            // The first sign-in carries a user id, so it is reported as a change rather than an
            // update, giving "change:2000000002".
            manager.onUpdateUser(new NXPUpdatedUser.Builder().setUserId("2000000002").setNpToken("token-a")
                    .setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
            // Carries only a token. The assertions below show that the stored user id survives and
            // that the observer sees "update:token-b".
            manager.onUpdateUser(new NXPUpdatedUser.Builder().setNpToken("token-b").build());

            // A new start reads the saved session back.
            manager.initialize(context);
            assertEquals("2000000002", manager.getValidSession().getUserId());
            assertEquals("token-b", manager.getSession().getNptoken());

            // The first null signs out and reports "change:null". The second finds no session and,
            // per the assertion below, reports nothing.
            manager.onUpdateUser(null);
            manager.onUpdateUser(null);
            // Re-reading storage after sign-out must find no session, which shows that the
            // sign-out also cleared the saved copy.
            manager.initialize(context);
            assertNull(manager.getValidSession());
            // A second sign-out tells nobody.
            assertEquals(List.of("change:2000000002", "update:token-b", "change:null"), events);
        } finally {
            // The manager is a singleton, so an observer left behind would keep recording during
            // later tests.
            manager.removeToySessionObserver(observer);
        }
    }

    @Test
    public void beanfunBoundUserStaysBoundInACopyOfTheSession() {
        NXToySessionManager manager = NXToySessionManager.getInstance();
        // The user info map marks the binding with the number 1, not a boolean.
        manager.onUpdateUser(new NXPUpdatedUser.Builder().setUserId("2000000003").setNpToken("token-c")
                .setGamaniaUserInfo(Map.<String, Object>of("isBindBeanfun", 1)).build());
        try {
            assertTrue(manager.getSession().copy().isBindBeanfun());
        } finally {
            // Signs out even when the assertion fails, so the bound session does not carry over
            // into the next test.
            manager.onUpdateUser(null);
        }
    }

    @Test
    public void encryptedPreferencesKeepValuesOnlyInCipherText() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a string, an int and a string set, so each value type is checked on the round
        // trip.
        NXPEncryptedSharedPreferences preferences = new NXPEncryptedSharedPreferences(context, "core-test-pref");
        preferences.edit()
                .putString("name", "plain-value")
                .putInt("count", 7)
                .putStringSet("set", new HashSet<>(List.of("x", "y")))
                .commit();

        // A second instance over the same file name must decrypt what the first one wrote.
        NXPEncryptedSharedPreferences reopened = new NXPEncryptedSharedPreferences(context, "core-test-pref");
        assertEquals("plain-value", reopened.getString("name", null));
        assertEquals(7, reopened.getInt("count", 0));
        assertEquals(new HashSet<>(List.of("x", "y")), reopened.getStringSet("set", null));
        // A key that was never written falls back to the given default.
        assertEquals("default", reopened.getString("missing", "default"));

        // The backing file holds neither the keys nor the values in plain text.
        Map<String, ?> raw = context.getSharedPreferences("core-test-pref", Context.MODE_PRIVATE).getAll();
        // Guards the loop below, because an empty file would pass it without checking anything.
        assertFalse(raw.isEmpty());
        for (Map.Entry<String, ?> entry : raw.entrySet()) {
            assertFalse(entry.getKey().contains("name"));
            assertFalse(String.valueOf(entry.getValue()).contains("plain-value"));
        }
    }

    @Test
    public void commonPreferencesPersistAcrossStarts() {
        Context context = RuntimeEnvironment.getApplication();
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        // Taken before initialize, so the check below shows that a reload keeps the id rather than
        // generating a new one.
        String uuid = controller.getUUID();
        controller.setCountry("KR");
        controller.setLocale("ko_KR");

        // Re-reads the stored values as a fresh start would.
        controller.initialize(context);
        assertEquals("KR", controller.getCountry());
        assertEquals("ko_KR", controller.getLocale());
        assertEquals(uuid, controller.getUUID());
        assertFalse(uuid.isEmpty());
    }
}
