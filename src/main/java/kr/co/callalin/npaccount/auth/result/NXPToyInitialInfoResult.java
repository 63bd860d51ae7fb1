/*
 * Result for the EnterToy request tag with two payload holders: result for maintenance data and
 * penalty info, and extendedResult for ngsInfo. Both holders are created at construction with null
 * inner fields. Every constructor chains to the three-argument one, which defaults to code 0 and
 * empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo;

public class NXPToyInitialInfoResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public NXPToyServiceMaintenanceData maintenanceData;
        public NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;
    }

    /**
     * Kept apart from ResultSet, so ngsInfo sits under its own extendedResult field and not inside
     * result.
     */
    public class ExtendedResultSet extends NXClassInfo {
        public NPNgsInfo ngsInfo;
    }

	public ResultSet result = new ResultSet();

    public ExtendedResultSet extendedResult = new ExtendedResultSet();

	public NXPToyInitialInfoResult() {
		this(0, "");
	}

	public NXPToyInitialInfoResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPToyInitialInfoResult(int errorCode, String errorText, String errorTextDetail) {
		super(errorCode, errorText, errorTextDetail, NXToyRequestTag.EnterToy.getValue());
	}
}
