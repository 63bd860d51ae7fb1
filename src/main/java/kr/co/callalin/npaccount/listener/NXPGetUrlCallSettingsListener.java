/*
 * A single method taking NXPGetUrlCallSettingsResult; a lambda or method reference can implement
 * it.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;

/**
 * Callback for a URL call settings request; receives the result object when it completes.
 */
public interface NXPGetUrlCallSettingsListener {
    void onResult(NXPGetUrlCallSettingsResult result);
}
