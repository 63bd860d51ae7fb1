/*
 * Checks the web screens under Robolectric: the titled web dialog, a dialog without a title bar,
 * the web view client's link routing, the in-app web fragment, custom tabs and the file chooser.
 * Screens open through NUIWeb, NUIWebDialog or NUIInAppWeb, which add a fragment to the Activity's
 * FragmentManager. A test must run pending transactions and idle the main looper before it looks
 * for views. Web views are reached through the dialog's webViewContainer or the fragment's root
 * view, and their loads, headers, clients and JavaScript interfaces are checked through
 * ShadowWebView. Close listeners and scheme actions record their calls in lists, and the tests
 * compare those lists.
 */
package com.callalin.platform.ui.web;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIInAppWeb;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUIWebDialogTest {
    private Activity activity;

    /**
     * A JavaScript interface the dialog registers on its web view under the name getName returns,
     * "bridge".
     */
    public static class Bridge implements NUIWebJavascriptInterface {
        @NotNull
        @Override
        public String getName() {
            return "bridge";
        }

        @JavascriptInterface
        public String hello() {
            return "hi";
        }
    }

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Commits pending fragment transactions before idling, so a dialog shown by commit exists
     * before the posted work that creates its views runs.
     */
    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the NUIWebView is the first child of webViewContainer; a change to that layout
     * breaks every test using this helper.
     */
    private NUIWebView webViewOf(NUIWebDialog dialog) {
        return (NUIWebView) ((android.view.ViewGroup) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void webDialogLoadsThePageUnderItsTitleAndReportsItsClose() {
        NUIWebInfo info = new NUIWebInfo("https://example.test/notice");
        info.setTitle("Notice");
        List<String> closes = new ArrayList<>();
        // The close listener receives the screen name and a code, recorded as "screen:code".
        NUIWebDialog dialog = NUIWeb.showWeb(activity, info, false, (screen, code) -> {
            closes.add(screen + ":" + code);
            return Unit.INSTANCE;
        });
        idle();

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Notice", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        NUIWebView webView = webViewOf(dialog);
        // The page is loaded as given, and the title set on the info is shown in the toolbar's
        // title view.
        assertEquals("https://example.test/notice", shadowOf(webView.getWebView()).getLastLoadedUrl());
        assertTrue(webView.getWebView().getSettings().getJavaScriptEnabled());
        // The web view's user agent keeps its own value, with the SDK's marker appended after a
        // space.
        assertTrue(webView.getWebView().getSettings().getUserAgentString().endsWith(" GSSDK-Android/1.6.28"));

        // Closing by Activity finds the dialog under NUIWeb.TAG. The listener fires once with code
        // 0, and the fragment is gone after idling.
        NUIWeb.closeWeb(activity);
        idle();
        assertEquals(List.of("NUIWebDialog:0"), closes);
        assertNull(activity.getFragmentManager().findFragmentByTag(NUIWeb.TAG));
    }

    @Test
    public void legacyDialogWithoutTitleBarRunsSchemeActionsAndJavascriptInterfaces() {
        NUIWebInfo info = new NUIWebInfo("https://example.test/otp");
        // Without a title bar the toolbar is still in the layout, but with visibility GONE.
        info.setHasTitleBar(false);
        List<String> actions = new ArrayList<>();
        // The action is registered under a lowercase scheme and receives the scheme together with
        // the query string.
        info.addSchemeAction("toyotp://done", (scheme, data) -> actions.add(scheme + "|" + data));
        // Built directly rather than through NUIWeb, so the interface can be added before
        // showDialog puts it on screen under the tag "otp".
        NUIWebDialog dialog = NUIWebDialog.newInstance(activity, info, true);
        dialog.addJavascriptInterface(new Bridge());
        dialog.showDialog(activity, "otp");
        idle();

        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.toolbar).getVisibility());
        NUIWebView webView = webViewOf(dialog);
        ShadowWebView shadow = shadowOf(webView.getWebView());
        assertNotNull(shadow.getJavascriptInterface("bridge"));

        // The page sends the web view to the registered scheme: the action runs and the web view
        // does not load it.
        boolean handled = shadow.getWebViewClient().shouldOverrideUrlLoading(webView.getWebView(), "TOYOTP://done?memberSN=42");
        // The uppercase URL still matches the lowercase registration, so scheme matching ignores
        // case. The action gets the query without its '?', and true keeps the web view from
        // loading it.
        assertTrue(handled);
        assertEquals(List.of("toyotp://done|memberSN=42"), actions);
        // An ordinary page stays in the web view.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView.getWebView(), "https://example.test/next"));
    }

    @Test
    public void inAppLinkListSendsOtherPagesToTheBrowser() {
        // A client used on its own. Its request lists the link prefixes that stay in the app, and
        // any other URL is handed to the browser.
        NUIWebViewClient client = new NUIWebViewClient(activity);
        NUIWebURLRequest request = new NUIWebURLRequest("https://shop.test/");
        request.addInAppWebLinkURL("https://shop.test/");
        client.setUrlRequest(request);
        WebView webView = new WebView(activity);

        // A URL starting with the listed prefix returns false, so the web view loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shop.test/item/1"));
        // A URL outside the list returns true and starts an ACTION_VIEW intent carrying that URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.test/"));
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.test/", browser.getDataString());

        // The SDK's own scheme opens the page named by its url parameter.
        assertTrue(client.shouldOverrideUrlLoading(webView, "toy://webview/openurl?url=https%3A%2F%2Fhelp.test%2Fa"));
        // The url parameter arrives percent-encoded, and the browser intent carries it decoded.
        assertEquals("https://help.test/a", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void inAppWebShowsItsPageInAFragmentAndClosesIt() {
        // The close listener is set before show, so it is in place when close is called.
        NUIInAppWeb inAppWeb = new NUIInAppWeb();
        List<String> closes = new ArrayList<>();
        inAppWeb.setCloseListener(() -> {
            closes.add("closed");
            return Unit.INSTANCE;
        });
        inAppWeb.show(activity, "https://example.test/inapp");
        // Idling twice lets work queued during the first round also run before the fragment is
        // looked up.
        idle();
        idle();

        // The in-app web adds its fragment under the tag "DefaultWeb", with the NUIWebView as the
        // first child of the fragment's root view.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("DefaultWeb");
        assertNotNull(fragment);
        NUIWebView webView = (NUIWebView) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("https://example.test/inapp", shadowOf(webView.getWebView()).getLastLoadedUrl());

        // Closing removes the fragment and calls the close listener exactly once.
        inAppWeb.close();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("DefaultWeb"));
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void inAppWebLoadsANewUrlWithTheHeadersOfItsRequest() {
        NUIInAppWeb inAppWeb = new NUIInAppWeb();
        NUIWebURLRequest request = new NUIWebURLRequest("https://example.test/inapp");
        // The header map is set on the request, and the request is passed to show in place of a
        // plain URL.
        request.setRequestHeader(Map.of("X-Game", "mod"));
        inAppWeb.show(activity, request);
        idle();
        idle();

        // the second page has not finished loading when the third is asked for
        inAppWeb.load("https://example.test/second");
        idle();
        inAppWeb.load("https://example.test/third");
        idle();

        Fragment fragment = activity.getFragmentManager().findFragmentByTag("DefaultWeb");
        NUIWebView webView = (NUIWebView) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("https://example.test/third", shadowOf(webView.getWebView()).getLastLoadedUrl());
        // A later load by URL still sends the headers of the request the screen was opened with,
        // and the last URL asked for wins.
        assertEquals(Map.of("X-Game", "mod"), shadowOf(webView.getWebView()).getLastAdditionalHttpHeaders());
    }

    @Test
    public void inAppWebPageRestoredWithoutItsWebResumesEmpty() {
        // Adds the fragment directly, without NUIInAppWeb, as the system does when it restores a
        // fragment on its own.
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new NUIInAppWebFragment(), "Restored")
                .commit();
        idle();

        Fragment fragment = activity.getFragmentManager().findFragmentByTag("Restored");
        // The fragment still reaches the resumed state without a page, and its root view is left
        // with no children.
        assertTrue(fragment.isResumed());
        assertEquals(0, ((android.view.ViewGroup) fragment.getView()).getChildCount());
    }

    @Test
    public void customTabWithoutABrowserShowsAnAlertAndReportsTheError() {
        List<Integer> codes = new ArrayList<>();
        // No browser can be resolved in the test environment, so the error callback fires once
        // with a non-zero code.
        NUICustomTabs.INSTANCE.showCustomTab(activity, "example.test", error -> {
            codes.add(error.getErrorCode());
            return Unit.INSTANCE;
        });
        idle();
        assertEquals(1, codes.size());
        assertTrue(codes.get(0) != 0);
        // An alert is shown as well, and its text is the browser-not-found string from the
        // resources.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_contents);
        assertEquals(activity.getString(R.string.npres_url_call_settings_browser_not_found), message.getText().toString());
    }

    @Test
    public void fileInputOpensTheChooserAndHandsBackThePickedFile() {
        // Both permissions are granted in advance, so the chooser starts without asking for them
        // first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NUIWebChromeClient chromeClient = new NUIWebChromeClient(activity);
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        // Null file chooser parameters are accepted, and true tells the web view that the client
        // handles the callback.
        assertTrue(chromeClient.onShowFileChooser(new WebView(activity), callback, null));
        idle();

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", getContent.getType());

        Intent data = new Intent();
        data.setData(Uri.parse("content://media/picked/7"));
        // The result reaches the chrome client through NPActivityResultManager rather than the
        // Activity, and the callback gets a one-element array holding the data URI.
        NPActivityResultManager.getInstance().onActivityResult(10011, Activity.RESULT_OK, data);
        assertEquals(1, picked.size());
        assertEquals("content://media/picked/7", picked.get(0)[0].toString());
    }
}
