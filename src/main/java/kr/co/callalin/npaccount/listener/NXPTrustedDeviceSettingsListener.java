/*
 * A single-method callback that a lambda can implement; it gets an NXPTrustedDeviceSettingsResult,
 * whose status defaults to UNKNOWN.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;

/**
 * Callback for the trusted device settings; receives the result object when it completes.
 */
public interface NXPTrustedDeviceSettingsListener {
    void onResult(NXPTrustedDeviceSettingsResult result);
}
