/*
 * Has two methods, so no lambda fits it. Clicks pass the ad type as a string, and closing passes
 * an NXToyCloseResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Callback for the "show today" banner: a click with the ad type, and its closing.
 */
public interface NPTodayListener {
    void onClick(String adType);

    void onClose(NXToyCloseResult result);
}
