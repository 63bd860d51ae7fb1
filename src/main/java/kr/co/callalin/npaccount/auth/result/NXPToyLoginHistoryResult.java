/*
 * Returns the login entries as a list inside a ResultSet created with the object; the error
 * constructor sets only the base error fields and no request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * Result of the login history request: the user's recent logins.
 */
public class NXPToyLoginHistoryResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyLoginHistoryResult() {
    }

    public NXPToyLoginHistoryResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Never null by default; an answer without entries leaves it an empty list.
         */
        public List<NXPToyLoginHistory> histories = new ArrayList<>();
    }
}
