/*
 * Tests GSWebJNISupport by driving its shared singleton the way the engine does: settings JSON
 * goes to create, a request JSON goes to showWithRequest, and the result is a fragment tagged with
 * the settings' tag. Fragment work is asynchronous, so every check first runs idle. The test then
 * finds the WebView inside the fragment's NUIWebView. It calls that WebView's client callbacks
 * directly to prove that the listeners, the scheme callback and the close listener are reached.
 * Malformed JSON on either side falls back to a web tagged "DefaultWeb" that shows about:blank.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.web.NUIWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.web.GSInAppWeb;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's in-app web as the engine drives it: through GSWebJNISupport with JSON settings and requests. */
@RunWith(RobolectricTestRunner.class)
public class GSWebJNISupportTest {
    /**
     * INSTANCE is one object for every test in the JVM, so each test works through its own
     * GSInAppWeb handle rather than through state on the singleton.
     */
    private final GSWebJNISupport engine = GSWebJNISupport.INSTANCE;
    private Activity activity;

    @Before
    public void setUp() {
        // Started before the activity is built, so the engine's calls find their runtime ready.
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Commits pending fragment transactions and drains the main looper, then does both again.
     * Draining the looper can queue another transaction, so a single round may leave the
     * fragment's view unattached.
     */
    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Call only after idle. A missing fragment gives a NullPointerException, and a root whose
     * first child is not an NUIWebView gives a ClassCastException.
     */
    private WebView webView(String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return ((NUIWebView) ((ViewGroup) fragment.getView()).getChildAt(0)).getWebView();
    }

    @Test
    public void engineShowsItsRequestAndHearsLoadingSchemesAndClose() {
        List<NXPToyWebResult> events = new ArrayList<>();
        List<NXToyCloseResult> closes = new ArrayList<>();
        List<String> schemes = new ArrayList<>();
        // The tag "EventWeb" is the fragment tag the lookups use and the screenName the close
        // result reports. The top margin of 10 is what getWebSettings is checked for below.
        GSInAppWeb web = engine.create("{\"margins\":{\"left\":0,\"top\":10,\"right\":0,\"bottom\":0},\"tag\":\"EventWeb\"}");
        engine.setOnStartedLoadingListener(web, events::add);
        engine.setOnFinishedLoadingListener(web, events::add);
        engine.setCloseListener(web, closes::add);

        engine.showWithRequest(web, activity, "{\"url\":\"https://event.example/page\",\"requestHeader\":{\"x-event\":\"7\"},"
                + "\"schemeActions\":{\"game://reward\":null}}", (scheme, data) -> schemes.add(scheme + "|" + data));
        idle();

        WebView webView = webView("EventWeb");
        assertEquals("https://event.example/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals("7", shadowOf(webView).getLastAdditionalHttpHeaders().get("x-event"));
        assertTrue(engine.getWebSettings(web).contains("\"top\":10"));

        // The WebView loads nothing under Robolectric, so the client is driven by hand. Both
        // listeners feed one list, which puts the start event at index 0 and the finish event at
        // index 1.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://event.example/page", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://event.example/page");
        assertEquals(2, events.size());
        assertEquals("https://event.example/page", events.get(1).result.url);
        assertEquals(NXToyRequestTag.InAppWebView.getValue(), events.get(0).requestTag);

        // A true return means the client takes the registered scheme itself and the WebView does
        // not navigate to it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "game://reward?item=5"));
        assertEquals("game://reward|item=5", schemes.get(0));

        // The fragment only disappears once idle commits the removal. The close listener gets the
        // web's tag as screenName.
        engine.close(web);
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("EventWeb"));
        assertEquals("EventWeb", closes.get(0).screenName);
    }

    @Test
    public void malformedSettingsAndRequestOpenTheDefaultWebOnABlankPage() {
        // Unparseable settings still yield a web, tagged "DefaultWeb".
        GSInAppWeb web = engine.create("{not json");
        assertEquals("DefaultWeb", web.getTag());

        // A broken request and a null scheme callback are both accepted, and the page falls back
        // to about:blank.
        engine.showWithRequest(web, activity, "{broken", null);
        idle();

        assertEquals("about:blank", shadowOf(webView("DefaultWeb")).getLastLoadedUrl());
        // A null web answers an empty JSON object rather than throwing.
        assertEquals("{}", engine.getWebSettings(null));
    }
}
