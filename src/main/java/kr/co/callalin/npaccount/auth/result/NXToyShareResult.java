/*
 * Carries the app number in a ResultSet; both constructors tag the result Share.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a share: the number of the app the content was shared with (NXToyShareType).
 */
public class NXToyShareResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyShareResult() {
        this(0, "", "");
    }

    public NXToyShareResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Share.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * 0 when the answer omits it.
         */
        public int shareAppNo;
    }
}
