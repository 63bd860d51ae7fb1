/*
 * Tests how NPNgsFactory picks a game security module from the NGSM and NGS-X options held in
 * NXPOptionManager, and how the NGSM module gives out its token. chosen writes the options and
 * builds the module, so each test gets its module through it. token collects the callback's result
 * into a list and reads it at once. The tests show the token refused before run has passed,
 * refused without a signed-in user, and not offered by the NGS-X module.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.settings.NXPOptionManager;
import com.callalin.platform.settings.NXPOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game security module the options choose, and the NGSM token it gives for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class NPNexonGameSecurityTest {
    private Activity activity;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** NGS-X's native library can't load here: leave neither module chosen for later tests. */
    @After
    public void tearDown() {
        chosen(NXPOptions.OptionValue.Disabled, NXPOptions.OptionValue.Disabled);
    }

    private static NPNexonGameSecurity chosen(NXPOptions.OptionValue ngsm, NXPOptions.OptionValue ngsx) {
        // Only the NGSM and NGS-X slots are set; the other three are null.
        NXPOptionManager.getInstance().setOptions(new NXPOptions(null, null, ngsm, ngsx, null));
        return NPNgsFactory.INSTANCE.createNexonGameSecurity();
    }

    private NXPGetNgsmTokenResult token(NPNexonGameSecurity security) {
        List<NXPGetNgsmTokenResult> results = new ArrayList<>();
        // The result is read straight from the list, so getNgsToken has to call back before it
        // returns, or get(0) throws.
        security.getNgsToken(RuntimeEnvironment.getApplication(), results::add);
        return results.get(0);
    }

    @Test
    public void ngsmGivesItsTokenOnceTheSecurityRunPassed() {
        NPNexonGameSecurity security = chosen(NXPOptions.OptionValue.Enabled, NXPOptions.OptionValue.Disabled);
        assertTrue(security instanceof NXPNgsm);
        List<Object> answers = new ArrayList<>();
        // Both callbacks record only the success flag, and the test expects true from initialize
        // and then from run.
        security.initialize(activity, 1234, (ok, code, message) -> {
            answers.add(ok);
            return Unit.INSTANCE;
        });
        // Between initialize and run, a token request is refused with
        // NGSM_TOKEN_VERIFY_NOT_COMPLETED.
        assertEquals(NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode(), token(security).errorCode);

        // run takes the code and the test user's GUID; once it has passed, the token is non-empty.
        security.run("npa-code", CoreKtxTestSupport.GUID, (ok, code, message) -> {
            answers.add(ok);
            return Unit.INSTANCE;
        });
        NXPGetNgsmTokenResult result = token(security);
        assertEquals(0, result.errorCode);
        assertFalse(result.result.ngsmToken.isEmpty());
        assertEquals(java.util.Arrays.asList(true, true), answers);
    }

    @Test
    public void noTokenIsAskedForWithoutASignedInUser() {
        NPNexonGameSecurity security = chosen(NXPOptions.OptionValue.Enabled, NXPOptions.OptionValue.Disabled);
        // With the user cleared, the request fails with TOYSERVER_AUTH_NOT_VALID but still hands
        // back a result object, whose token is null.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NXPGetNgsmTokenResult result = token(security);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        assertNull(result.result.ngsmToken);
    }

    @Test
    public void ngsxComesFirstHasNoTokenAndNoneIsChosenWhenBothAreOff() {
        // With both options enabled the factory picks NPNgsx, which refuses the token as
        // NGSM_FEATURE_NOT_SUPPORTED.
        NPNexonGameSecurity security = chosen(NXPOptions.OptionValue.Enabled, NXPOptions.OptionValue.Enabled);
        assertTrue(security instanceof NPNgsx);
        assertEquals(NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode(), token(security).errorCode);

        // With both options disabled the factory gives null, so callers have to check for it.
        assertNull(chosen(NXPOptions.OptionValue.Disabled, NXPOptions.OptionValue.Disabled));
    }
}
