/*
 * NXBoardManager hands it to each dialog it shows; showFAQ and showItemProbability pass null.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Callback for an SDK screen that was shown; receives the close result when the screen closes.
 */
public interface NPCloseListener {
    void onClose(NXToyCloseResult result);
}
