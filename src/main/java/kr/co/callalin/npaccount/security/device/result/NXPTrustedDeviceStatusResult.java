/*
 * A response model with a single status in result, initialized to UNKNOWN. The error constructor
 * passes the code, text and detail up to NXToyResult and leaves result untouched, so a failed
 * check built that way reads as UNKNOWN.
 */
package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

/**
 * Result of a trusted device status request: the status of the user's trusted devices (UNKNOWN
 * when the check failed).
 */
public class NXPTrustedDeviceStatusResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public NXPTrustedDeviceStatus status = NXPTrustedDeviceStatus.UNKNOWN;
    }

    public ResultSet result = new ResultSet();

    public NXPTrustedDeviceStatusResult() {
    }

    public NXPTrustedDeviceStatusResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
