/*
 * A lambda can implement this one-method callback; its NXPTrustedDeviceStatusResult holds a status
 * that starts as UNKNOWN.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;

/**
 * Callback for a trusted device status request; receives the result object when it completes.
 */
public interface NXPTrustedDeviceStatusListener {
    void onResult(NXPTrustedDeviceStatusResult result);
}
