/*
 * It has one abstract method, so initialization code can take a lambda that reads the
 * NXPToyInitialInfoResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;

/**
 * Callback for SDK initialization; receives the initial info result when it completes.
 */
public interface NXPToyInitializeListener {
    void onResult(NXPToyInitialInfoResult result);
}
