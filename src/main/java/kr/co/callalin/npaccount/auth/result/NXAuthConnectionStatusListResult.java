/*
 * The answer is parsed into an NXToyResult subclass whose result field holds a ResultSet with the
 * list of NXAuthConnectionStatus entries.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;

/**
 * Result of the SNS connection status request: the status of each SNS provider.
 */
public class NXAuthConnectionStatusListResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXAuthConnectionStatusListResult() {
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts as an empty list, so a result that was never filled reads as no providers rather
         * than null.
         */
        public List<NXAuthConnectionStatus> list = new ArrayList<>();
    }
}
