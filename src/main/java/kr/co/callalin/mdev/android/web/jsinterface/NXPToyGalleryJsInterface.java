/*
 * Exposes a JavaScript-callable gallery picker to a web page. A call opens the platform file
 * chooser for images on the held activity. The chosen result goes to the listener together with
 * the contact string the page passed.
 */
package kr.co.callalin.mdev.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.callalin.platform.ui.web.NUIFileChooser;

import java.lang.ref.WeakReference;

/**
 * 갤러리 JS 를 제공하는 인터페이스
 * @Deprecated
 */
@Deprecated
public class NXPToyGalleryJsInterface implements NXPWebJavascriptInterface {
    private static final String NAME = "toyGalleryJS";

    /**
     * Held weakly so this interface does not keep the activity alive once it is gone.
     */
    private WeakReference<Activity> weakActivity;
    private String requestPermissionTitle;
    private NXPToyGalleryJsListener listener;

    public NXPToyGalleryJsInterface(Activity activity, String requestPermissionTitle, NXPToyGalleryJsListener listener) {
        weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @JavascriptInterface
    public void callGallery() {
        // A call from JavaScript with no argument delivers a null contact to onResult.
        callGallery(null);
    }

    @JavascriptInterface
    public void callGallery(String contact) {
        Activity activity = weakActivity.get();

        // When the activity is gone or finishing, the request is dropped silently and the listener
        // is never called.
        if (activity == null || activity.isFinishing()) {

            return;
        }

        NUIFileChooser.INSTANCE.show(activity, requestPermissionTitle, "image/*", (data) -> {
            if (listener != null) {
                listener.onResult(data, contact);
            }
        });
    }

    public interface NXPToyGalleryJsListener {
        /**
         * 요청의 결과를 전달한다.
         * @param result 요청 결과
         * @param contact 호출시 요청자 정보. callGallery(contact) 의 contact 값이다.
         */
        void onResult(String result, String contact);
    }
}
