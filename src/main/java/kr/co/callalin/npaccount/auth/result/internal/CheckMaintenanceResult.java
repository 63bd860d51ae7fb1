/*
 * Holds the internal maintenance answer that NXPCheckMaintenanceResult converts for the game; the
 * ResultSet is created with the object, and its maintenanceInfo stays null until set.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;

/**
 * Answer of the maintenance check of a game server: its maintenance info, null when the server is
 * not under maintenance.
 */
public class CheckMaintenanceResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public CheckMaintenanceResult() {
    }

    public CheckMaintenanceResult(int errorCode, String errorText) {
        // Uses the two-argument base constructor, so no detail or tag is set here.
        super(errorCode, errorText);
    }

    public static class ResultSet extends NXClassInfo {
        public ToyMaintenanceInfo maintenanceInfo;
    }
}
