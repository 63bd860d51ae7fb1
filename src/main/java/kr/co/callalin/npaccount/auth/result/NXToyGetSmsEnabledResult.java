/*
 * Carries the SMS flag in a ResultSet; both constructors tag the result GetSmsEnabled.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the SMS check: whether the user has subscribed to SMS (the phone number policy).
 */
public class NXToyGetSmsEnabledResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyGetSmsEnabledResult() {
        this(0, "", "");
    }

    public NXToyGetSmsEnabledResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetSmsEnabled.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * A boolean that is false when the answer omits it, so a missing value reads as not
         * subscribed.
         */
        public boolean isEnable;
    }
}
