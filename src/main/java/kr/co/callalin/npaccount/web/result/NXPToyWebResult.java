/*
 * Carries a web loading event. The four-argument constructor takes the request tag from the caller
 * rather than fixing it, and the no-argument form leaves every base field at the defaults
 * NXToyResult sets.
 */
package kr.co.callalin.npaccount.web.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A loading event of the in-app web: the page's URL, with the error fields filled on a failure.
 */
public class NXPToyWebResult extends NXToyResult {
    public NXPToyWebResult() {
        super();
    }

    public NXPToyWebResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet extends NXClassInfo {
        public String url;
    }

    /**
     * Never null after construction, so callers can set fields without checking the holder.
     */
    public ResultSet result = new ResultSet();
}
