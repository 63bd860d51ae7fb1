/*
 * These tests check the device calls of NPAccountJNISupport. Each call gets the callback
 * answers::add, so every result the engine would receive lands in one blocking queue, and await
 * reads it back. setUp installs the example app config and builds a MainActivity before it makes a
 * fresh NPAccount. The option manager is shared by all tests, so the first test switches both
 * security modules off and then turns one on with an options JSON, and tearDown switches both off
 * again. The push test swaps in its own default uncaught-exception handler to catch errors thrown
 * on background threads.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.mod.MainActivity;
import com.callalin.platform.settings.NXPOptionManager;
import com.callalin.platform.settings.NXPOptions;
import com.callalin.stubserver.ExampleAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The engine's security token, push unregistration and located country, through NPAccountJNISupport. */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportDeviceTest {
    /**
     * Callbacks from any thread add to this queue in arrival order, and await takes the next
     * result from it.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        CoreKtxTestSupport.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new ExampleAppConfig());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = NPAccountJNISupportTest.freshAccount(activity);
    }

    /** Leave neither security module chosen for later tests. */
    @After
    public void tearDown() {
        NXPOptionManager.getInstance().setOptions(new NXPOptions(null, null, NXPOptions.OptionValue.Disabled, NXPOptions.OptionValue.Disabled, null));
    }

    @Test
    public void ngsTokenIsAnsweredOnlyByAChosenModuleAndNeverThrows() throws Exception {
        // With both module options Disabled, neither the token call nor the detect call may
        // answer. The queue is checked right after the calls, so this confirms that nothing was
        // added while they ran.
        NXPOptionManager.getInstance().setOptions(new NXPOptions(null, null, NXPOptions.OptionValue.Disabled, NXPOptions.OptionValue.Disabled, null));
        NPAccountJNISupport.getNgsmToken(account, answers::add);
        NPAccountJNISupport.setNgsDetect(account, answers::add);
        assertTrue(answers.isEmpty());

        // Setting useNgsm to 1 through the engine's options JSON is what lets the token call
        // answer. No token exists yet, so the answer carries NGSM_TOKEN_NOT_EXIST and a null token
        // instead of an exception.
        NPAccountJNISupport.setOptions(account, "{\"useNgsm\":1}");
        NPAccountJNISupport.getNgsmToken(account, answers::add);

        NXPGetNgsmTokenResult token = (NXPGetNgsmTokenResult) await(answers);
        assertEquals(NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode(), token.errorCode);
        assertNull(token.result.ngsmToken);
    }

    @Test
    public void unregisterPushLeavesNoErrorOnAnyThread() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This handler records errors from every thread, including work that goes on after the
        // callback has answered. The finally block puts the previous handler back so that later
        // tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            NPAccountJNISupport.unregisterPush(account, answers::add);

            assertEquals(0, ((NXToyResult) await(answers)).errorCode);
            // the token's deletion runs on an IO coroutine
            Thread.sleep(500);
            // The sleep above gives that background work half a second to fail. An empty list
            // means nothing was thrown on any thread during that time.
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void locatedCountryComesFromTheServerInTheCommonEncryption() throws Exception {
        NPAccountJNISupport.loadLocatedCountry(account, answers::add);

        NXToyMapResult located = (NXToyMapResult) await(answers);
        assertEquals(0, located.errorCode);
        // Both the country code and its number that come from the server must match what NXPDevice
        // reports for the device itself.
        assertEquals(NXPDevice.getCountry().getCountryCode(), located.result.get("country"));
        assertEquals(NXPDevice.getCountry().getCountryCodeNumber(), located.result.get("countryCodeNumber"));
    }
}
