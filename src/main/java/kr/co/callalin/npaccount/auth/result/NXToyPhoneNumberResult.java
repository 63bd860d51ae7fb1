/*
 * Holds the number in a ResultSet created with the object; the error constructor sets only the
 * base error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of reading the device's phone number.
 */
public class NXToyPhoneNumberResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyPhoneNumberResult() {
    }

    public NXToyPhoneNumberResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Empty, not null, when no number has been read.
         */
        public String phoneNumber = "";
    }
}
