/*
 * Drives the custom web view manager singleton under Robolectric. `show` lays an NXPCustomWebView
 * into the activity's decor view, using the Rect's left and top as its margins. `goUrl` loads a
 * page into the WebView that view holds, and `close` removes the view; each call answers through
 * its own listener with a result tagged for that request. After every step the test drains the
 * main looper, since the view changes and callbacks land there. The shared list fills in call
 * order, so the assertions read fixed indices.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.CoreKtxTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's custom web view: laid over the game with margins, sent to pages, closed. */
@RunWith(RobolectricTestRunner.class)
public class NXPCustomWebViewManagerTest {
    private Activity activity;
    /**
     * Collects every answer from the manager in arrival order: the first test expects show, goUrl
     * and close at indices 0, 1 and 2.
     */
    private final List<NXToyResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        // Runs every task posted to the main looper, so that added or removed views and posted
        // callbacks have taken effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NXPCustomWebView customView() {
        // Searches only the decor view's direct children, so the custom view is found only when it
        // was added straight to the decor view; null means no such view is attached.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof NXPCustomWebView) {
                return (NXPCustomWebView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsOverTheGameAnswersAPageLoadAndCloses() {
        NXPCustomWebViewManager manager = NXPCustomWebViewManager.getInstance();
        // Rect(10, 20, 30, 40) has left 10 and top 20, which the test reads back below as the
        // layout margins.
        manager.show(activity, new Rect(10, 20, 30, 40), results::add);
        idle();
        assertTrue(manager.isShowing());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customView().getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(NXToyRequestTag.ShowCustomWeb.getValue(), results.get(0).requestTag);

        manager.goUrl("https://custom.example/a", null, results::add);
        idle();
        WebView webView = (WebView) customView().getChildAt(0);
        assertEquals("https://custom.example/a", shadowOf(webView).getLastLoadedUrl());
        // Loading the page sends no answer by itself, so the list still holds only the show
        // result.
        assertEquals(1, results.size());
        // Reporting a load error through the shadowed WebViewClient is what produces the goUrl
        // answer at index 1, so that listener waits on the page rather than on the call.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://custom.example/a");
        assertEquals(NXToyRequestTag.GoCustomWebUrl.getValue(), results.get(1).requestTag);

        manager.close(results::add);
        idle();
        assertFalse(manager.isShowing());
        // After close the decor view has no custom view child left.
        assertNull(customView());
        assertEquals(NXToyRequestTag.CloseCustomWeb.getValue(), results.get(2).requestTag);
    }

    @Test
    public void goingToAPageWithNothingShowingAnswersAtOnce() {
        // With no view showing, goUrl answers straight away with its own tag and creates no view.
        NXPCustomWebViewManager.getInstance().goUrl("https://custom.example/b", null, results::add);
        idle();
        assertEquals(1, results.size());
        assertEquals(NXToyRequestTag.GoCustomWebUrl.getValue(), results.get(0).requestTag);
        assertNull(customView());
    }
}
