/*
 * Single-method callback, so a lambda can implement it to receive each web result.
 */
package kr.co.callalin.npaccount.web.listener;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

/**
 * Callback for the in-app web's loading events; receives the page's result.
 */
public interface GSWebListener {
    void onResult(NXPToyWebResult result);
}
