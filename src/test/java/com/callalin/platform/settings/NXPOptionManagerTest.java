/*
 * Checks that NXPOptionManager stores options in the common preferences, drops invalid login types
 * and notifies listeners only when the options change, and that NXPOptions compares as a value.
 * setUp starts the environment and registers the listener; tearDown removes it, because the
 * manager is a singleton shared by all tests.
 */
package com.callalin.platform.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.platform.PlatformTestEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXPOptionManagerTest {
    private final List<NXPOptions> updates = new ArrayList<>();
    /**
     * Each options object the manager reports is appended to updates.
     */
    private final NXPOptionManager.OptionChangeListener listener = updates::add;

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        NXPOptionManager.getInstance().addOptionChangeListener(listener);
    }

    @After
    public void tearDown() {
        NXPOptionManager.getInstance().removeOptionChangeListener(listener);
    }

    /** Set options are stored in the common preferences and reported once to the listeners. */
    @Test
    public void setOptionsStoresAndReports() {
        NXPOptionManager manager = NXPOptionManager.getInstance();
        NXPOptions options = new NXPOptions(Arrays.asList(103, 104, 103), NXPOptions.OptionValue.Enabled,
                NXPOptions.OptionValue.Enabled, null, null);

        manager.setOptions(options);
        // The second call carries equal options, so listeners hear of the change only once.
        manager.setOptions(options);

        assertEquals(1, updates.size());
        NXPOptions current = manager.getOptions();
        // The duplicate 103 collapses; the lists are compared as sets because the stored order is
        // not checked.
        assertEquals(new HashSet<>(Arrays.asList(103, 104)), new HashSet<>(current.getLoginTypeList()));
        // With both option values Enabled, the preferences hold 1 for both the Google sign-in and
        // the NGSM settings.
        assertTrue(current.isGoogleSignInInsteadOfGcidLogin());
        assertEquals(1, NXToyCommonPreferenceController.getInstance().getGoogleSignInInsteadOfGcidLogin());
        assertEquals(1, NXToyCommonPreferenceController.getInstance().getUseNgsm());
    }

    /** Invalid login types are dropped; a list with none valid leaves the stored list alone. */
    @Test
    public void invalidLoginTypesAreNotStored() {
        NXPOptionManager manager = NXPOptionManager.getInstance();
        manager.setOptions(new NXPOptions(Arrays.asList(1, 103), null, null, null, null));
        List<Integer> before = manager.getOptions().getLoginTypeList();

        // Both -1 and 99999 are invalid, so nothing valid remains and the stored list from the
        // previous call stays unchanged.
        manager.setOptions(new NXPOptions(Arrays.asList(-1, 99999), null, null, null, null));

        assertEquals(new HashSet<>(before), new HashSet<>(manager.getOptions().getLoginTypeList()));
        // Here -1 is dropped and 104 is kept, so the stored list becomes exactly [104].
        manager.setOptions(new NXPOptions(Arrays.asList(-1, 104), null, null, null, null));
        assertEquals(Arrays.asList(104), manager.getOptions().getLoginTypeList());
    }

    /** Options compare their login types as a set, and a null list equals an empty one. */
    @Test
    public void optionsCompareLoginTypesAsSet() {
        // Order and duplicates do not matter, a null list equals an empty one, and differing
        // option values make the objects unequal.
        assertEquals(new NXPOptions(Arrays.asList(1, 2, 2), null, null, null, null),
                new NXPOptions(Arrays.asList(2, 1), null, null, null, null));
        assertEquals(new NXPOptions(null, null, null, null, null),
                new NXPOptions(new ArrayList<>(), null, null, null, null));
        assertNotEquals(new NXPOptions(null, NXPOptions.OptionValue.Enabled, null, null, null),
                new NXPOptions(null, NXPOptions.OptionValue.Disabled, null, null, null));
    }
}
