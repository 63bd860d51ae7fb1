package com.callalin.platform.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.lang.ref.WeakReference;

public class NUIGalleryJsInterface implements NUIWebJavascriptInterface {

  /**
   * Held weakly so this reference alone does not keep the activity reachable; callGallery returns
   * early once it is cleared or finishing.
   */
  private final WeakReference<Activity> weakActivity;

  private final String requestPermissionTitle;

  private final NXPToyGalleryJsListener listener;

  private static final String NAME = "toyGalleryJS";

  public NUIGalleryJsInterface(Activity activity, String requestPermissionTitle, NXPToyGalleryJsListener listener) {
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
    // The no-argument form passes null, so the listener then receives null as its data.
    callGallery(null);
  }

  @JavascriptInterface
  public void callGallery(String data) {
    Activity activity = weakActivity.get();
    if (activity == null || activity.isFinishing()) {
      return;
    }

    NUIFileChooser.INSTANCE.show(activity, requestPermissionTitle, "image/*", mediaFile -> {
      if (listener != null) {
        listener.onResult(mediaFile, data);
      }
    });
  }

  public interface NXPToyGalleryJsListener {
    void onResult(String base64, String data);
  }
}
