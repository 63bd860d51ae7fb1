/*
 * Tests open the board's web dialogs through NXBoardManager on a built activity and find each
 * dialog by its tag. Shadows read the web view's last loaded URL and JavaScript interfaces. Closes
 * go into a list, so a test can check the screen name and request tag. setUp starts the core
 * support with a signed-in user and sets the client id that customer center addresses carry.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The board's web screens: web pages, surveys and the customer centers, opened and closed. */
@RunWith(RobolectricTestRunner.class)
public class NXBoardManagerTest {
    private Activity activity;
    private final List<NXToyCloseResult> closes = new ArrayList<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        NXToyCommonPreferenceController.getInstance().setServiceClientId("client-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment shown(String tag) {
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static WebView webView(DialogFragment dialog) {
        ViewGroup container = dialog.getDialog().findViewById(R.id.webViewContainer);
        // The dialog's web view is the last child of its container.
        return (WebView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void showWebLoadsThePageWithItsTitleAndReportsTheClose() {
        NXPWebInfo webInfo = new NXPWebInfo("https://page.example/notice");
        webInfo.setTitle("Notice");
        NXBoardManager.getInstance().showWeb(activity, webInfo, closes::add);

        DialogFragment dialog = shown(NXPWebDialog.TAG);
        assertEquals("https://page.example/notice", shadowOf(webView(dialog)).getLastLoadedUrl());
        // Robolectric loads no page, so onPageFinished is called by hand. The title is only
        // checked after it.
        shadowOf(webView(dialog)).getWebViewClient().onPageFinished(webView(dialog), "https://page.example/notice");
        assertEquals("Notice", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());

        // Closing removes the dialog and reports one close with screen name "webview" and the
        // CloseWeb request tag.
        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG));
        assertEquals(1, closes.size());
        assertEquals("webview", closes.get(0).screenName);
        assertEquals(NXToyRequestTag.CloseWeb.getValue(), closes.get(0).requestTag);
    }

    @Test
    public void showSurveyLoadsTheSurveyAndReportsItsClose() {
        NXBoardManager.getInstance().showSurvey(activity, new NXPWebInfo("https://survey.example/s/1"), closes::add);

        DialogFragment dialog = shown(NXPSurveyDialog.TAG);
        assertEquals("https://survey.example/s/1", shadowOf(webView(dialog)).getLastLoadedUrl());
        // The survey registers a JavaScript interface named "NXLiveApp".
        assertNotNull(shadowOf(webView(dialog)).getJavascriptInterface("NXLiveApp"));

        ((NXPSurveyDialog) dialog).onBackPressed();
        idle();
        assertEquals("survey", closes.get(0).screenName);
    }

    @Test
    public void nexonCustomerCenterOpensTheInGamePageForTheSignedInUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("questionInfos", new ArrayList<>());
        NXBoardManager.getInstance().showNexonCustomerCenter(activity, params, "Help", closes::add);

        DialogFragment dialog = shown(NPNCSDialog.TAG);
        Uri loaded = Uri.parse(shadowOf(webView(dialog)).getLastLoadedUrl());
        // The loaded address is the stub server's "/ingame" page. Its query carries the client id,
        // the signed-in GUID as npsn and the user's token.
        assertTrue(loaded.toString(), loaded.toString().startsWith(StubServer.get().url() + "/ingame?"));
        assertEquals("client-1", loaded.getQueryParameter("client_id"));
        assertEquals(CoreKtxTestSupport.GUID, loaded.getQueryParameter("npsn"));
        assertEquals("token-1", loaded.getQueryParameter("np_token"));
        assertNotNull(shadowOf(webView(dialog)).getJavascriptInterface("CustomerCenter"));
    }

    @Test
    public void customerCenterAddressOfASignedOutUserCarriesOnlyTheClient() {
        // With the user set to null, the address has the "/ingame" path and only client_id, with
        // no npsn or np_token.
        NXToySessionManager.getInstance().onUpdateUser(null);

        Uri ncs = Uri.parse(NXBoardManager.getNcsUrl(NXToySessionManager.getInstance().getSession()));
        assertEquals("/ingame", ncs.getPath());
        assertEquals("client-1", ncs.getQueryParameter("client_id"));
        assertNull(ncs.getQueryParameter("npsn"));
        assertNull(ncs.getQueryParameter("np_token"));
    }

    @Test
    public void customerCenterAsksForANewTokenByOpeningTheCustomerCenterInTheBrowser() throws Exception {
        NPCSDialog.newInstance(activity, new NXPWebInfo("https://cs.example/cc"), "{\"server\":\"s1\"}")
                .showDialog(activity, NPCSDialog.TAG);
        DialogFragment dialog = shown(NPCSDialog.TAG);
        assertEquals("https://cs.example/cc", shadowOf(webView(dialog)).getLastLoadedUrl());

        Object bridge = shadowOf(webView(dialog)).getJavascriptInterface("CustomerCenter");
        // The bridge method is found and called by reflection. This opens a view intent whose data
        // equals the customer center address for the current session.
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invokeNativeFunction");
        invoke.setAccessible(true);
        invoke.invoke(bridge);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(NXBoardManager.getNcsUrl(NXToySessionManager.getInstance().getSession()), browser.getDataString());
    }
}
