/*
 * Has three methods, so a lambda cannot implement it. Clicks also pass the Activity, and failures
 * pass an NXToyResult.
 */
package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Callback for a promotion banner: a click with its landing info, a failure to show, and the
 * banner's dismissal.
 */
public interface NPBannerListener {
    void onBannerClick(Activity activity, String landInfo);

    void onFailed(NXToyResult result);

    void onDismissBanner();
}
