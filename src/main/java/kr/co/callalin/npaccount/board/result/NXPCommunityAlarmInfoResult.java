/*
 * The no-argument constructor delegates with SUCCESS's code and empty texts. Under either
 * constructor, result starts as a fresh ResultSet whose newRecordNum is 0, so it is non-null
 * unless reassigned.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Number of new community items; the no-arg form reports SUCCESS.
 */
public class NXPCommunityAlarmInfoResult extends NXToyResult {
    public NXPCommunityAlarmInfoResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPCommunityAlarmInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public int newRecordNum;
    }

    public ResultSet result = new ResultSet();
}
