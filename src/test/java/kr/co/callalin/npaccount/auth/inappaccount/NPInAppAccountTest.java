/*
 * Robolectric tests drive the in-app account singleton against a stub server and its dialog inside
 * a built activity. setUp registers two users with the stub routes and signs each in. It saves
 * each to the cache, so every test starts with the current account first and the other second. The
 * helpers show the dialog, lay out its list so rows can be reached, click the latest alert's
 * button and poll the stub server's recorded calls. Dialog results land in one shared queue that
 * tests block on.
 */
package kr.co.callalin.npaccount.auth.inappaccount;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.auth.inappaccount.NXPInAppAccount;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.InAppRoutes;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app account through NPInAppAccount, as NPAccount calls it: the dialog with the cached
 * accounts, switching, removing and signing out an account, and the display name.
 */
@RunWith(RobolectricTestRunner.class)
public class NPInAppAccountTest {
    /**
     * The second account's guid and npsn have the same digits. The stub routes and logout checks
     * use the npsn, while the session and cache use the guid.
     */
    private static final String OTHER_GUID = "1000000002";
    private static final long OTHER_NPSN = 1000000002L;

    /** The game's setting with at most two cached accounts. */
    public static class MaxTwoConfig extends CoreKtxTestSupport.StubServerConfig {
        /**
         * A cap of 2 means the two accounts from setUp already fill the cache. checkCacheable then
         * returns false and a third account is not added.
         */
        @Override
        public int getInAppLoginMaxCacheCount() {
            return 2;
        }
    }

    private CoreKtxTestSupport support;
    private InAppRoutes routes;
    private Activity activity;
    /**
     * Every dialog and change callback in these tests is results::add. CoreKtxTestSupport.await
     * takes results from it in the order they arrived.
     */
    private final LinkedBlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
    /**
     * The singleton is shared across tests, so the cache and observers it holds outlive one test
     * unless a test undoes its changes.
     */
    private final NPInAppAccount inAppAccount = NPInAppAccount.getInstance();

    @Before
    public void setUp() {
        support = CoreKtxTestSupport.start();
        AuthUiRoutes.install(support.core);
        NpAuthRoutes.install(support.core);
        routes = InAppRoutes.install(support.core);
        // Each user is registered with the in-app routes under its npsn and token, so server calls
        // made for either account reach the stub.
        routes.addUser(support.core, CoreKtxTestSupport.NPSN, "token-1");
        routes.addUser(support.core, OTHER_NPSN, "token-2");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The UI reads its context from this static field, so it is set before any dialog is
        // shown.
        NUIAuth.applicationContext = activity.getApplicationContext();

        // Two accounts signed in on this device, the first one signed in now.
        signIn(OTHER_GUID, "token-2");
        // The other account is saved first and the current one last, which leaves the cache as
        // [GUID, OTHER_GUID], newest first.
        inAppAccount.saveValidSessionForInAppAccountCache();
        signIn(CoreKtxTestSupport.GUID, "token-1");
        inAppAccount.saveValidSessionForInAppAccountCache();
    }

    /** Signs the user in with the token and the terms list, as a sign-in answer does. */
    private static void signIn(String guid, String npToken) {
        // The login type is email. The guest test builds its own user with the guest type, and the
        // dialog treats that user differently.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(guid)
                .setNpToken(npToken)
                .setLoginType(NXToyLoginType.LoginTypeEmail.getValue())
                .setLoginTermsList(new ArrayList<>())
                .build());
    }

    private void idle() {
        // Pending fragment transactions are committed before the looper idles, so
        // findFragmentByTag sees fragments just added or removed.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment showDialog() {
        // The dialog's result callback is results::add. The tag looked up after it is the one the
        // dialog is added under.
        inAppAccount.showInAppAccountDialog(activity, results::add);
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("NUIInAppAccountDialog");
    }

    private static RecyclerView list(DialogFragment dialog) {
        RecyclerView list = dialog.getDialog().findViewById(R.id.rvAccountList);
        // RecyclerView makes no view holders until it is measured and laid out. Here it is 1080
        // wide exactly and up to 1920 tall, then laid out at its measured height; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static View row(DialogFragment dialog, int position) {
        // list is called on every lookup, so the rows are laid out again after the adapter
        // changes.
        return list(dialog).findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickAlert(int buttonId) {
        // The latest dialog is the confirmation alert opened by the previous click, not the
        // account dialog.
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.getWindow().getDecorView().findViewById(buttonId).performClick();
        idle();
    }

    private static List<StubServer.Call> awaitCalls(String path, int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper so callbacks
        // posted from network threads run. It returns the calls even when fewer arrived, so the
        // caller's size assertion reports the shortfall.
        for (int i = 0; i < 500 && CoreKtxTestSupport.calls(path).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return CoreKtxTestSupport.calls(path);
    }

    @Test
    public void dialogListsTheCachedAccountsWithTheCurrentOneFirst() {
        DialogFragment dialog = showDialog();

        assertTrue(dialog.getDialog().isShowing());
        // Three rows are the two cached accounts plus the add row at position 2. The title is
        // formatted with the cached count, 2.
        assertEquals(3, list(dialog).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(dialog, 0).findViewById(R.id.llCurrentUserHeader).getVisibility());
        assertEquals(View.VISIBLE, row(dialog, 0).findViewById(R.id.flLogout).getVisibility());
        assertEquals(View.GONE, row(dialog, 1).findViewById(R.id.llCurrentUserHeader).getVisibility());
        assertEquals(View.VISIBLE, row(dialog, 1).findViewById(R.id.ivDelete).getVisibility());
        String title = ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString();
        assertEquals(activity.getString(R.string.npres_inapp_account_cache_count, 2), title);
    }

    @Test
    public void choosingAnotherAccountSignsInWithIt() throws Exception {
        routes.agree(OTHER_NPSN);
        DialogFragment dialog = showDialog();

        row(dialog, 1).performClick();

        // The switch answers with a login result whose guid is the chosen account. The session
        // then holds that account's guid and token, one terms call was made and the dialog is
        // gone.
        ToyLoginResult result = (ToyLoginResult) CoreKtxTestSupport.await(results);
        assertEquals(0, result.errorCode);
        assertEquals(OTHER_GUID, result.result.guid);
        assertEquals(OTHER_GUID, NXToySessionManager.getInstance().getSession().getUserId());
        assertEquals("token-2", NXToySessionManager.getInstance().getSession().getNptoken());
        assertEquals(1, CoreKtxTestSupport.calls(InAppRoutes.TERMS_BY_GAME_TOKEN).size());
        assertNull(activity.getFragmentManager().findFragmentByTag("NUIInAppAccountDialog"));
    }

    @Test
    public void anAccountWhoseSignInRanOutIsOfferedForRemoval() throws Exception {
        // With the other account's token expired on the stub, choosing it opens an alert instead
        // of signing in. The loop waits until the latest dialog is no longer the account dialog.
        support.core.expireToken(OTHER_NPSN);
        DialogFragment dialog = showDialog();

        row(dialog, 1).performClick();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == dialog.getDialog(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        clickAlert(R.id.alert_btn_positive);

        // Confirming removes the account from the cache without a server logout and without a
        // result. Two rows remain: the current account and the add row.
        assertEquals(2, list(dialog).getAdapter().getItemCount());
        assertEquals(CoreKtxTestSupport.GUID, NXToySessionManager.getInstance().getSession().getUserId());
        assertFalse(inAppAccount.getInAppAccountInfoList().stream().anyMatch(info -> info.getGuid().equals(OTHER_GUID)));
        assertTrue(CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).isEmpty());
        assertTrue(results.isEmpty());
    }

    @Test
    public void deletingAnotherAccountLogsItOutOnTheServer() throws Exception {
        DialogFragment dialog = showDialog();

        row(dialog, 1).findViewById(R.id.ivDelete).performClick();
        idle();
        clickAlert(R.id.alert_btn_positive);

        // Deleting a non-current account asks for confirmation, then sends one logout carrying
        // that account's npsn.
        List<StubServer.Call> logouts = awaitCalls(AuthUiRoutes.LOGOUT, 1);
        assertEquals(1, logouts.size());
        assertEquals(OTHER_NPSN, CoreRoutes.npsn(logouts.get(0)));
        // The list is refreshed once the server's answer to the logout is in.
        for (int i = 0; i < 500 && list(dialog).getAdapter().getItemCount() != 2; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(2, list(dialog).getAdapter().getItemCount());
        assertEquals(1, inAppAccount.getInAppAccountInfoList().size());
        assertEquals(CoreKtxTestSupport.GUID, NXToySessionManager.getInstance().getSession().getUserId());
    }

    @Test
    public void signingOutTheCurrentAccountEndsTheDialogWithSuccess() throws Exception {
        DialogFragment dialog = showDialog();

        // The current account's sign-out row, once confirmed, ends the dialog with error code 0.
        // It sends one logout and clears the valid session, while the other account stays cached.
        row(dialog, 0).findViewById(R.id.flLogout).performClick();
        idle();
        clickAlert(R.id.alert_btn_positive);

        NXToyResult result = CoreKtxTestSupport.await(results);
        assertEquals(0, result.errorCode);
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).size());
        assertNull(NXToySessionManager.getInstance().getValidSession());
        assertEquals(List.of(OTHER_GUID), guids());
    }

    private List<String> guids() {
        List<String> guids = new ArrayList<>();
        for (NPInAppAccountInfo info : inAppAccount.getInAppAccountInfoList()) {
            guids.add(info.getGuid());
        }
        return guids;
    }

    @Test
    public void removingAllAccountsLogsEachOutOnTheServer() throws Exception {
        // The cache is emptied at once, as the next assertion checks right away, while the logouts
        // arrive later. Their order is not fixed, so the npsns are compared as a set.
        inAppAccount.removeAllInAppAccountInfo();

        assertTrue(inAppAccount.getInAppAccountInfoList().isEmpty());
        List<StubServer.Call> logouts = awaitCalls(AuthUiRoutes.LOGOUT, 2);
        assertEquals(2, logouts.size());
        assertEquals(Set.of(CoreKtxTestSupport.NPSN, OTHER_NPSN),
                Set.of(CoreRoutes.npsn(logouts.get(0)), CoreRoutes.npsn(logouts.get(1))));
    }

    @Test
    public void clearingTheCurrentUserSignsOutButKeepsTheAccount() {
        // Unlike a removal, this drops only the session: both accounts stay cached and no logout
        // is sent.
        inAppAccount.clearCurrentUser();

        assertNull(NXToySessionManager.getInstance().getValidSession());
        assertEquals(List.of(CoreKtxTestSupport.GUID, OTHER_GUID), guids());
        assertTrue(CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).isEmpty());
    }

    @Test
    public void theFirstDialogTakesInTheSignedInAccountOnce() {
        // The signed-in account is not cached yet, and showing the dialog the first time adds it
        // at the front. A second showing after another sign-in leaves the cache as it was.
        signIn("1000000003", "token-3");
        showDialog().dismiss();
        idle();
        assertEquals(List.of("1000000003", CoreKtxTestSupport.GUID, OTHER_GUID), guids());

        signIn("1000000004", "token-4");
        showDialog();
        assertEquals(List.of("1000000003", CoreKtxTestSupport.GUID, OTHER_GUID), guids());
    }

    @Test
    public void theCurrentAccountCannotBeRemovedFromTheCache() {
        // The signed-in account is refused with false and the cache is unchanged.
        assertFalse(inAppAccount.removeInAppAccountInfo(CoreKtxTestSupport.GUID));
        assertEquals(List.of(CoreKtxTestSupport.GUID, OTHER_GUID), guids());
    }

    @Test
    public void theCacheHoldsAtMostTheGamesCountAndKeepsTheLatestFirst() {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new MaxTwoConfig());
        // initialize is called again so the in-app account reads the two-account cap just set.
        NXPInAppAccount.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        assertFalse(inAppAccount.checkCacheable());

        // With the cache full, saving a new account is ignored. Saving an account already cached
        // moves it to the front, giving [OTHER_GUID, GUID].
        signIn("1000000003", "token-3");
        inAppAccount.saveValidSessionForInAppAccountCache();
        assertEquals(List.of(CoreKtxTestSupport.GUID, OTHER_GUID), guids());

        signIn(OTHER_GUID, "token-2");
        inAppAccount.saveValidSessionForInAppAccountCache();
        assertEquals(List.of(OTHER_GUID, CoreKtxTestSupport.GUID), guids());
    }

    @Test
    public void theAddRowOpensTheSignInSelectorUnlessTheCacheIsFull() {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new MaxTwoConfig());
        NXPInAppAccount.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        // With the cap at 2, the add row at position 2 is disabled and clicking it opens no
        // sign-in selector. After the other account is deleted, the add row moves to position 1
        // and opens the selector.
        DialogFragment dialog = showDialog();
        row(dialog, 2).performClick();
        idle();
        assertFalse(row(dialog, 2).isEnabled());
        assertNull(activity.getFragmentManager().findFragmentByTag("NUILoginSelectDialog"));

        row(dialog, 1).findViewById(R.id.ivDelete).performClick();
        idle();
        clickAlert(R.id.alert_btn_positive);
        row(dialog, 1).performClick();
        idle();
        assertTrue(((DialogFragment) activity.getFragmentManager().findFragmentByTag("NUILoginSelectDialog")).getDialog().isShowing());
    }

    @Test
    public void closingTheDialogReportsTheUserCancelled() throws Exception {
        DialogFragment dialog = showDialog();

        // Closing reports InAppAccountUserCanceled and leaves the signed-in account as it was.
        dialog.getDialog().findViewById(R.id.closeBtn).performClick();

        NXToyResult result = CoreKtxTestSupport.await(results);
        assertEquals(AuthErrorCode.InAppAccountUserCanceled.value, result.errorCode);
        assertEquals(CoreKtxTestSupport.GUID, NXToySessionManager.getInstance().getSession().getUserId());
    }

    @Test
    public void guestIsOfferedLinkingInsteadAndClosingCancels() throws Exception {
        // A guest user gets an alert rather than the account list. Its negative button ends with
        // InAppAccountUserCanceled, and no account dialog is left.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1000000003").setNpToken("token-3").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());

        inAppAccount.showInAppAccountDialog(activity, results::add);
        idle();
        clickAlert(R.id.alert_btn_negative);

        NXToyResult result = CoreKtxTestSupport.await(results);
        assertEquals(AuthErrorCode.InAppAccountUserCanceled.value, result.errorCode);
        assertNull(activity.getFragmentManager().findFragmentByTag("NUIInAppAccountDialog"));
    }

    @Test
    public void displayNameNamesTheCurrentAccountInTheList() {
        // The name is stored trimmed, "  Main account  " becoming "Main account", and shows on the
        // current account's row.
        assertTrue(inAppAccount.setInAppAccountDisplayName("  Main account  "));

        DialogFragment dialog = showDialog();
        assertEquals("Main account", ((TextView) row(dialog, 0).findViewById(R.id.tvDisplayName)).getText().toString());
    }

    @Test
    public void displayNameNeedsANameAndASignedInUser() {
        // A blank name is refused. After the session's user is set to null, a real name is refused
        // too, and no name is stored for the guid.
        assertFalse(inAppAccount.setInAppAccountDisplayName("   "));
        NXToySessionManager.getInstance().onUpdateUser(null);
        assertFalse(inAppAccount.setInAppAccountDisplayName("Main account"));
        assertNull(NXPInAppAccount.INSTANCE.getCachedAccountDisplayName(CoreKtxTestSupport.GUID));
    }

    @Test
    public void changingToAnUnknownOrTheCurrentAccountIsRefused() throws Exception {
        // The callbacks are Kotlin function types, so the lambdas return Unit. The unknown guid
        // answers INVALID_NPSN and the current guid ALREADY_LOGIN, in call order, and neither
        // reaches the terms route.
        inAppAccount.changeInAppAccount(activity, "1000000099", result -> {
            results.add(result);
            return kotlin.Unit.INSTANCE;
        });
        inAppAccount.changeInAppAccount(activity, CoreKtxTestSupport.GUID, result -> {
            results.add(result);
            return kotlin.Unit.INSTANCE;
        });

        assertEquals(NXToyErrorCode.INVALID_NPSN.getCode(), CoreKtxTestSupport.await(results).errorCode);
        assertEquals(NXToyErrorCode.ALREADY_LOGIN.getCode(), CoreKtxTestSupport.await(results).errorCode);
        assertTrue(CoreKtxTestSupport.calls(InAppRoutes.TERMS_BY_GAME_TOKEN).isEmpty());
    }

    @Test
    public void observersHearOfEachCacheChange() throws Exception {
        LinkedBlockingQueue<List<NPInAppAccountInfo>> changes = new LinkedBlockingQueue<>();
        NPInAppAccountObserver observer = changes::add;
        // Adding the same observer twice returns false the second time.
        assertTrue(inAppAccount.addInAppAccountChangeObserver(observer));
        assertFalse(inAppAccount.addInAppAccountChangeObserver(observer));
        try {
            // Removing an account tells observers the remaining list, here only the current
            // account with its token, and logs the removed account out on the server. A second
            // removal of it returns false.
            assertTrue(inAppAccount.removeInAppAccountInfo(OTHER_GUID));

            List<NPInAppAccountInfo> infos = CoreKtxTestSupport.await(changes);
            assertEquals(1, infos.size());
            assertEquals(CoreKtxTestSupport.GUID, infos.get(0).getGuid());
            assertEquals("token-1", infos.get(0).getNpToken());
            assertEquals(1, awaitCalls(AuthUiRoutes.LOGOUT, 1).size());
            assertFalse(inAppAccount.removeInAppAccountInfo(OTHER_GUID));
        } finally {
            // The observer is removed in finally because the singleton keeps it across tests.
            inAppAccount.removeInAppAccountChangeObserver(observer);
        }
    }
}
