/*
 * Converts the internal maintenance check answer into the result the game receives. The
 * constructor copies the error code, text, detail and request tag of the internal answer into the
 * base result, then turns its maintenance info, if there is any, into the game-facing maintenance
 * data.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

/**
 * Maintenance check result handed to the game: the error of the check, and the maintenance data
 * when the game server is under maintenance (null otherwise).
 */
public class NXPCheckMaintenanceResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPCheckMaintenanceResult(CheckMaintenanceResult checkMaintenanceResult) {
        super(checkMaintenanceResult.errorCode, checkMaintenanceResult.errorText, checkMaintenanceResult.errorDetail, checkMaintenanceResult.requestTag);
        // Both the internal result set and its maintenanceInfo are checked, so an answer missing
        // either one leaves maintenanceData null instead of throwing a NullPointerException.
        if (checkMaintenanceResult.result != null && checkMaintenanceResult.result.maintenanceInfo != null) {
            result.maintenanceData = new NXPToyServiceMaintenanceData(checkMaintenanceResult.result.maintenanceInfo);
        }
    }

    public static class ResultSet extends NXClassInfo {
        public NXPToyServiceMaintenanceData maintenanceData;
    }
}
