/*
 * A single-method callback, so a lambda taking the token String fits it.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Callback for the push token; receives the token once push is initialized.
 */
public interface NXPPushTokenListener {
    void onResult(String pushToken);
}
