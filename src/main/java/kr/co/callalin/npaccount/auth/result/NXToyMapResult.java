/*
 * Holds an untyped payload as a key-value map instead of a ResultSet, so readers must cast the
 * values themselves.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Result whose payload is a plain map of values (e.g. the Facebook friends and hasNext).
 */
public class NXToyMapResult extends NXToyResult {

    /**
     * A fresh HashMap, empty rather than null.
     */
    public Map<String, Object> result = new HashMap<>();

    public NXToyMapResult() {
    }

    public NXToyMapResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
