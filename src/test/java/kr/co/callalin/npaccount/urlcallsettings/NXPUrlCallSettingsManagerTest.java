/*
 * Checks NXPUrlCallSettingsManager's two steps. getPLCCInfo fetches settings for placement ids
 * from the URL call settings route, and showPLCC later opens a placement that was fetched
 * according to its link type: a web dialog, an external browser or an error code. The manager is a
 * singleton, so each test fetches before it shows. setUp signs in a Google user so the requests
 * pass the session check. Both calls report into one shared queue, and each await takes the next
 * callback in order.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.stubserver.NpToyRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placement links: fetched from the URL call settings server, then opened the way each says. */
@RunWith(RobolectricTestRunner.class)
public class NXPUrlCallSettingsManagerTest {
    private Activity activity;
    private NpToyRoutes routes;
    /**
     * JUnit builds a new instance for each test, so the queue starts empty every time.
     */
    private final BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        // start returns the support object; its core is where the routes are installed, and
        // putUrlCallSetting adds settings there.
        routes = NpToyRoutes.install(CoreKtxTestSupport.start().core);
        // A Google sign-in: e-mail sign-ins do not count as a valid login type here.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(CoreKtxTestSupport.GUID)
                .setNpToken("token-1")
                .setLoginType(NXToyLoginType.LoginTypeGoogle.getValue())
                .build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        // showPLCC adds the web dialog through a fragment transaction, which must be committed
        // before findFragmentByTag can see it.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NXToyResult fetch(List<String> placementIds) throws InterruptedException {
        // await returns the first callback result, so each fetch consumes exactly one result from
        // the queue.
        NXPUrlCallSettingsManager.getInstance().getPLCCInfo(activity, placementIds, results::add);
        return CoreKtxTestSupport.await(results);
    }

    @Test
    public void aFetchedWebViewPlacementOpensInTheWebDialogAndReportsWhenClosed() throws Exception {
        routes.putUrlCallSetting("web-1", "https://plcc.example/card", "TYPE_WEB_VIEW");

        // "web-missing" has no setting; the fetch still succeeds and returns only the one entry.
        NXPGetUrlCallSettingsResult fetched = (NXPGetUrlCallSettingsResult) fetch(List.of("web-1", "web-missing"));
        assertEquals(fetched.errorText, NXToyErrorCode.SUCCESS.getCode(), fetched.errorCode);
        assertEquals(1, fetched.result.urlCallSettings.size());

        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, "web-1", results::add);
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG);
        ViewGroup container = dialog.getDialog().findViewById(R.id.webViewContainer);
        assertEquals("https://plcc.example/card", shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
        // No result arrives while the dialog is open; success is reported only when it is
        // dismissed.
        assertTrue(results.isEmpty());

        dialog.dismiss();
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), CoreKtxTestSupport.await(results).errorCode);
    }

    @Test
    public void aBrowserPlacementOpensTheBrowserOrSaysNoneIsThere() throws Exception {
        routes.putUrlCallSetting("browser-1", "https://plcc.example/browser", "TYPE_BROWSER");
        fetch(List.of("browser-1"));

        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, "browser-1", results::add);
        // With no activity that can take the VIEW intent, the call reports BROWSER_NOT_FOUND and
        // starts nothing.
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(), CoreKtxTestSupport.await(results).errorCode);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://plcc.example/browser"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a ResolveInfo for a matching VIEW intent makes a browser resolvable for the
        // second attempt.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);

        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, "browser-1", results::add);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), CoreKtxTestSupport.await(results).errorCode);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("https://plcc.example/browser", started.getDataString());
    }

    @Test
    public void badPlacementsAreRefusedBeforeAnyRequest() throws Exception {
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), fetch(List.of()).errorCode);
        // A list that holds one blank id is refused as a whole, like an empty list.
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), fetch(List.of("ok", " ")).errorCode);
        assertTrue(CoreKtxTestSupport.calls(NpToyRoutes.URL_CALL_SETTINGS).isEmpty());

        // Clearing the session user makes the fetch fail the auth check instead of the parameter
        // check.
        NXToySessionManager.getInstance().onUpdateUser(null);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), fetch(List.of("ok")).errorCode);
    }

    @Test
    public void placementsWithoutSettingsGiveEmptyDataAndCannotBeShown() throws Exception {
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), fetch(List.of("none-1")).errorCode);

        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, "none-1", results::add);
        // Because the fetch found nothing for none-1, showPLCC also reports EMPTY_DATA.
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), CoreKtxTestSupport.await(results).errorCode);
    }

    @Test
    public void anUnknownLinkTypeIsReportedAsInvalidLinkType() throws Exception {
        routes.putUrlCallSetting("unknown-1", "https://plcc.example/x", "UNKNOWN");
        fetch(List.of("unknown-1"));

        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, "unknown-1", results::add);
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_LINK_TYPE.getCode(), CoreKtxTestSupport.await(results).errorCode);
    }

    @Test
    public void aLinkTypeThisVersionDoesNotKnowIsReportedAsInvalidLinkType() throws Exception {
        // TYPE_APP is stored and fetched like any other setting, but showPLCC treats it the same
        // as "UNKNOWN".
        routes.putUrlCallSetting("newer-1", "https://plcc.example/y", "TYPE_APP");
        fetch(List.of("newer-1"));

        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, "newer-1", results::add);
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_LINK_TYPE.getCode(), CoreKtxTestSupport.await(results).errorCode);
    }
}
