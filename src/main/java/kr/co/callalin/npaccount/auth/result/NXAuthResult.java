/*
 * Parsed answers land in result, a ResultSet with the provider type and name.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of connecting or disconnecting an SNS account: the SNS type and its service name.
 */
public class NXAuthResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXAuthResult() {
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Type defaults to 0 and name to empty until the answer fills them.
         */
        public int type;
        public String name = "";
    }
}
