/*
 * Checks the auth manager's sign-in, guest data restore and provider login against stub auth
 * routes. Setup clears the recorded calls, installs the core and auth routes on the stub server,
 * applies the stub app config and starts an activity. Each call reports to a queue. The local
 * await idles the main looper while polling it, because results come back on the main thread. The
 * tests then compare the result with the session the manager stores.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerApplicationConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NXToyAuthManagerTest {

    /**
     * Lets a test add a restore code and use the route constants.
     */
    private NpAuthRoutes routes;
    private Activity activity;
    /**
     * Bounded at 10, more than any test produces.
     */
    private final BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() {
        // Clears the calls first, so the check on sign-in requests sees only this test's calls.
        StubServer.get().clearCalls();
        routes = NpAuthRoutes.install(CoreRoutes.install(StubServer.get()));
        StubServerApplicationConfig.use();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signInGivesTheSessionTheServersUser() throws Exception {
        // A guest sign-in made directly with a device id and a secret, without a provider.
        NXToyAuthManager.getInstance().postSignInRequest(new NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeGuest.getValue(), "guest-device-1", "secret".toCharArray()), activity, results::add);

        ToyLoginResult result = (ToyLoginResult) await();
        assertEquals(AuthErrorCode.Success.value, result.errorCode);
        // The request tag is derived from the login type.
        assertEquals(NXToyRequestTag.getCodeFromLoginType(NXToyLoginType.LoginTypeGuest.getValue()), result.requestTag);
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        assertNotNull(session);
        // The stored session takes the result's guid, token and login type.
        assertEquals(result.result.guid, session.getUserId());
        assertEquals(result.result.npToken, session.getNptoken());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), session.getType());
    }

    @Test
    public void guestDataRestoreMovesTheSessionOnlyWithAKnownCode() throws Exception {
        // The code CODE-1 maps to user 3000000001.
        routes.addRestoreCode("CODE-1", 3000000001L);
        NXToyAuthManager.getInstance().postSignInRequest(new NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeGuest.getValue(), "guest-device-2", "secret".toCharArray()), activity, results::add);
        String guestGuid = ((ToyLoginResult) await()).result.guid;

        // An unknown code is refused with INVALID_MG_TOKEN, still as a migration result, and the
        // session keeps the guest's guid.
        NXToyAuthManager.getInstance().restoreGuestData("WRONG", results::add);
        NXToyResult refused = await();
        assertEquals(NpAuthRoutes.INVALID_MG_TOKEN, refused.errorCode);
        assertTrue(refused instanceof NXToyMigrationResult);
        assertEquals(guestGuid, NXToySessionManager.getInstance().getValidSession().getUserId());

        // The known code moves the session to user 3000000001, tagged as a migration and still of
        // guest type.
        NXToyAuthManager.getInstance().restoreGuestData("CODE-1", results::add);
        NXToyMigrationResult restored = (NXToyMigrationResult) await();
        assertEquals(AuthErrorCode.Success.value, restored.errorCode);
        assertEquals(NXToyRequestTag.Migration.getValue(), restored.requestTag);
        assertEquals("3000000001", NXToySessionManager.getInstance().getValidSession().getUserId());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), NXToySessionManager.getInstance().getValidSession().getType());
    }

    @Test
    public void guestLoginSignsInThroughTheGuestProvider() throws Exception {
        // Idling lets the provider manager's main-thread setup finish before loginWithType needs
        // the guest provider.
        NXPProviderManager.getInstance().initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();

        NXToyAuthManager.getInstance().loginWithType(activity, NXToyLoginType.LoginTypeGuest.getValue(), results::add);

        ToyLoginResult result = (ToyLoginResult) await();
        assertEquals(AuthErrorCode.Success.value, result.errorCode);
        assertEquals(result.result.guid, NXToySessionManager.getInstance().getValidSession().getUserId());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), NXToySessionManager.getInstance().getValidSession().getType());
    }

    @Test
    public void loginWithAProviderThatIsNotThereIsUnsupported() throws Exception {
        // No provider has been initialized here, so the e-mail type gets Unsupported.
        NXToyAuthManager.getInstance().loginWithType(activity, NXToyLoginType.LoginTypeEmail.getValue(), results::add);

        NXToyResult result = await();
        assertEquals(AuthErrorCode.Unsupported.value, result.errorCode);
        assertEquals(NXToyRequestTag.getCodeFromLoginType(NXToyLoginType.LoginTypeEmail.getValue()), result.requestTag);
        // No sign-in request reaches the server.
        assertTrue(StubServer.get().calls().stream().noneMatch(call -> call.path.startsWith(NpAuthRoutes.SIGN_IN)));
    }

    /**
     * Makes up to 1000 rounds: each idles the main looper, then waits 10 ms for a result, so it
     * gives up after about 10 seconds. It fails if nothing arrived.
     */
    private NXToyResult await() throws InterruptedException {
        NXToyResult result = null;
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(result);
        return result;
    }
}
