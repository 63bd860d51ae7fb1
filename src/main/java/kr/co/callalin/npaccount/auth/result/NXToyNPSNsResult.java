/*
 * Returns the looked-up NPSNs in a ResultSet; both constructors tag the result GetNPSNs, the
 * no-argument one with code 0 and empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Result of the NPSN lookup of SNS member ids: the NPSNs in the order of the ids sent (0 for a
 * member without one), and the NPSNs linked to each SNS member id.
 */
public class NXToyNPSNsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyNPSNsResult() {
        this(0, "", "");
    }

    public NXToyNPSNsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNPSNs.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Boxed Long values in a list that starts empty.
         */
        public List<Long> npSNs = new ArrayList<>();
        /**
         * Has no default, so it is null when the answer carries no link map; each key maps to a
         * list of NPSNs.
         */
        public Map<String, List<Long>> linkWithSNS;
    }
}
