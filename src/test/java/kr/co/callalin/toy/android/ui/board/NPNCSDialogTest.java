/*
 * Tests the URL that the customer-center dialog's WebView loads for a given page URL and JSON
 * parameters, and checks that the page gets no CustomerCenter JavaScript interface.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A customer-center page other than the in-game one: the device and the questions go with it. */
@RunWith(RobolectricTestRunner.class)
public class NPNCSDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the dialog and takes its WebView as the container's first child. It checks that the
     * WebView has no CustomerCenter JavaScript interface, then returns the last URL loaded,
     * parsed.
     */
    private Uri loaded(String url, String jsonParams) {
        NPNCSDialog.newInstance(activity, new NXPWebInfo(url), jsonParams).showDialog(activity, NPNCSDialog.TAG);
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        NPNCSDialog dialog = (NPNCSDialog) activity.getFragmentManager().findFragmentByTag(NPNCSDialog.TAG);
        ViewGroup container = dialog.getDialog().findViewById(R.id.webViewContainer);
        WebView webView = (WebView) container.getChildAt(0);
        assertNull(shadowOf(webView).getJavascriptInterface("CustomerCenter"));
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theQuestionsFollowTheDeviceAsNumberedParameters() {
        Uri page = loaded("https://cs.example/question?form=1", "{\"questionInfos\":[\"no sound\",\"crash & freeze\"]}");

        assertEquals("1", page.getQueryParameter("form"));
        // The device values come first as P1 and P2, after the URL's own form=1. P2 joins "Android
        // OS" and the release with no space between them.
        assertEquals(Build.MODEL, page.getQueryParameter("P1"));
        assertEquals("Android OS" + Build.VERSION.RELEASE, page.getQueryParameter("P2"));
        assertEquals("no sound", page.getQueryParameter("P3"));
        // The & comes back intact, so the question was percent-encoded into the URL.
        assertEquals("crash & freeze", page.getQueryParameter("P4"));
        // Numbering stops at the last question, so two questions give P3 and P4 only.
        assertNull(page.getQueryParameter("P5"));
    }

    @Test
    public void withoutParametersThePageOpensAsGiven() {
        // With null parameters no P1 or P2 is added, and the URL loads exactly as given.
        assertEquals("https://cs.example/question?form=1", loaded("https://cs.example/question?form=1", null).toString());
    }
}
