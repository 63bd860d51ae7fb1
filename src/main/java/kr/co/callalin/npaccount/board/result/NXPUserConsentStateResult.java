/*
 * Either constructor leaves result as a fresh ResultSet, so it is non-null even on the error path,
 * with userConsentState 0 and lastUpdateDate null unless filled. The no-argument form sets no
 * error itself and leaves that to NXToyResult.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the user consent popup: the user's consent state for the placement and when it was
 * last changed, or the error that kept the popup from showing.
 */
public class NXPUserConsentStateResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public int userConsentState;
        public String lastUpdateDate;
    }

    public ResultSet result = new ResultSet();

    public NXPUserConsentStateResult() {
    }

    public NXPUserConsentStateResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
