/*
 * Mirrors NPBannerListener's three methods and adds onExit, which also receives the Activity. With
 * four methods it needs a full implementation, not a lambda.
 */
package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Callback for the ending banner shown when the game closes: a click with its landing info, a
 * failure to show, its dismissal, and onExit when the user chose to leave the game.
 */
public interface NPEndingBannerListener {
    void onBannerClick(Activity activity, String landInfo);

    void onFailed(NXToyResult result);

    void onDismissBanner();

    void onExit(Activity activity);
}
