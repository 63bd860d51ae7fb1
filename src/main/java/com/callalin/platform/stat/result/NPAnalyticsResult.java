/*
 * Extends the common result with a holder whose success flag says whether the analytics SDK took
 * the log.
 */
package com.callalin.platform.stat.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of an NXPNXLog call: whether the analytics SDK took it, with its error code and text.
 */
public class NPAnalyticsResult extends NXToyResult {
    public static class ResultSet extends NXClassInfo {
        /**
         * Starts as false, so a result that is never marked reads as failed.
         */
        public boolean success;
    }

    /**
     * Never null after construction, so the dispatcher can set success without checking the holder.
     */
    public ResultSet result = new ResultSet();

    public NPAnalyticsResult() {
        super();
    }
}
