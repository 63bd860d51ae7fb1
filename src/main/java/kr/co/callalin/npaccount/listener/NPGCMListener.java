/*
 * Reports only an int status code, with no result object or message.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Callback for push registration; receives the status code when it completes.
 */
public interface NPGCMListener {
    void onResult(int statusCode);
}
