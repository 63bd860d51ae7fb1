/*
 * Checks NPOptions, the option object the engine sets as JSON. The tests cover how its integer
 * values become the platform's NXPOptions and convert back unchanged, what it holds by default,
 * and how its equality treats the login list.
 */
package kr.co.callalin.npaccount.setting;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.settings.NXPOptions;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The options the engine sets (as JSON), as the platform's option manager takes them. */
public class NPOptionsTest {

    @Test
    public void theEnginesOptionsBecomeThePlatformsAndComeBackUnchanged() {
        // As NPAccountJNISupport.setOptions reads the engine's text.
        NPOptions options = NXJsonUtil.fromObject(
                "{\"defaultLoginTypeList\":[9999,1],\"googleSignInInsteadOfGcidLogin\":0,\"useNgsm\":1,\"useNgsx\":-1,\"useNexonCI\":-1}",
                NPOptions.class);

        // 1 becomes Enabled, 0 becomes Disabled and -1 becomes null, while the login list is
        // passed through as is, 9999 included.
        NXPOptions platform = options.toNXPOptions();
        assertEquals(Arrays.asList(9999, 1), platform.getLoginTypeList());
        assertEquals(NXPOptions.OptionValue.Disabled, platform.getGoogleSignInInsteadOfGcidLoginOption());
        assertEquals(NXPOptions.OptionValue.Enabled, platform.getNgsmOption());
        // Not set stays not set, so the manager keeps what it had.
        assertNull(platform.getNgsxOption());
        assertNull(platform.getNexonCIOption());

        // Converting back gives an object equal to the parsed one, so -1 survives the round trip
        // as not set.
        assertTrue(options.equals(NPOptions.fromNXPOption(platform)));
    }

    @Test
    public void nexonCiIsOnUnlessSwitchedOffAndLoginListsCompareAsSets() {
        // A fresh object has useNexonCI true and isNgsmEnabled false.
        NPOptions options = new NPOptions(Arrays.asList(1, 2));
        assertTrue(options.useNexonCI());
        assertFalse(options.isNgsmEnabled());
        options.setUseNexonCI(false);
        assertFalse(options.useNexonCI());

        // Equality ignores order and duplicates in the login list: [2, 1, 1] equals [1, 2] once
        // useNexonCI is set the same on both.
        NPOptions same = new NPOptions(Arrays.asList(2, 1, 1));
        same.setUseNexonCI(false);
        assertTrue(options.equals(same));
        // A null list equals an empty one but not [1].
        assertFalse(new NPOptions(null).equals(new NPOptions(Arrays.asList(1))));
        assertTrue(new NPOptions(null).equals(new NPOptions(Arrays.asList())));
    }
}
