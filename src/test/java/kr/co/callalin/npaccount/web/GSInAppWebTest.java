package kr.co.callalin.npaccount.web;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.web.NUIWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The engine's in-app web: its page with the request's headers, its loading events and its close. */
@RunWith(RobolectricTestRunner.class)
public class GSInAppWebTest {
    private Activity activity;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.ToyTheme_DeviceDefault_Light);
    }

    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePageReportsItsLoadingUnderItsTagAndItsClose() {
        List<NXPToyWebResult> events = new ArrayList<>();
        List<NXToyCloseResult> closes = new ArrayList<>();
        GSInAppWeb web = new GSInAppWeb(new Rect(0, 10, 0, 0), "EventWeb");
        web.setOnStartedLoadingListener(result -> {
            events.add(result);
            return Unit.INSTANCE;
        });
        web.setOnFinishedLoadingListener(result -> {
            events.add(result);
            return Unit.INSTANCE;
        });
        web.setOnCloseListener(closes::add);

        GSInAppWebRequestInfo request = new GSInAppWebRequestInfo("https://event.example/page");
        request.getRequestHeader().put("x-event", "7");
        web.show(activity, request);
        idle();
        idle();

        Fragment fragment = activity.getFragmentManager().findFragmentByTag("EventWeb");
        assertNotNull(fragment);
        WebView webView = ((NUIWebView) ((ViewGroup) fragment.getView()).getChildAt(0)).getWebView();
        assertEquals("https://event.example/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals("7", shadowOf(webView).getLastAdditionalHttpHeaders().get("x-event"));

        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://event.example/page", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://event.example/page");
        assertEquals(2, events.size());
        assertEquals("https://event.example/page", events.get(1).result.url);
        assertEquals(NXToyRequestTag.InAppWebView.getValue(), events.get(0).requestTag);

        web.close();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("EventWeb"));
        assertEquals(1, closes.size());
        assertEquals("EventWeb", closes.get(0).screenName);
        assertEquals(NXToyRequestTag.InAppWebView.getValue(), closes.get(0).requestTag);
    }
}
