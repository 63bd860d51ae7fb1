/*
 * Holds the reply to a request for the Nexon serial number: the inherited error fields plus a
 * nested result with the number as long and string, guid, memSNUuid and a deprecated npSN. The
 * shorter constructors chain down to the parent with the GetNexonSN tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNexonSNResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyNexonSNResult() {
        this(0, "", "");
    }

    public NXToyNexonSNResult(int errorCode, String errMessage) {
        this(errorCode, errMessage, "");
    }

    public NXToyNexonSNResult(int errorCode, String moreDescription, String errMessage) {
        super(errorCode, moreDescription, errMessage, NXToyRequestTag.GetNexonSN.getValue());
    }

    /**
     * Lets a caller reuse this result shape under a request tag other than GetNexonSN.
     */
    public NXToyNexonSNResult(int errorCode, String moreDescription, String errMessage, int requestTag) {
        super(errorCode, moreDescription, errMessage, requestTag);
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing result; the result field
     * creates one when the outer object is built.
     */
    public class ResultSet extends NXClassInfo {
        public long nexonSN;
        public String nexonSNString;

        public String guid;
        public String memSNUuid;

        @Deprecated
        public long npSN;

    }
}
