/*
 * A response model whose result holds one status, which starts as UNKNOWN rather than null. The
 * error constructor fills the code, text and detail on NXToyResult but leaves result at its
 * default, so a failure built that way reads as UNKNOWN.
 */
package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

/**
 * Result of the trusted device settings: the status of the user's trusted devices once the
 * settings close (UNKNOWN when they could not open).
 */
public class NXPTrustedDeviceSettingsResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public NXPTrustedDeviceStatus status = NXPTrustedDeviceStatus.UNKNOWN;
    }

    public ResultSet result = new ResultSet();

    public NXPTrustedDeviceSettingsResult() {
    }

    public NXPTrustedDeviceSettingsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
