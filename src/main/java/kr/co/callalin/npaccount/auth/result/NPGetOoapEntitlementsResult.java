/*
 * Pairs NXToyResult's error code and texts with a result holder whose entitlements list starts as
 * an empty list rather than null. The four constructors differ only in which base fields they pass
 * on, and each one leaves the payload empty.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NPOoapEntitlement;

public class NPGetOoapEntitlementsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NPGetOoapEntitlementsResult(int errorCode, String errorText, String errorTextDetail, int requestTag) {
        super(errorCode, errorText, errorTextDetail, requestTag);
    }

    public NPGetOoapEntitlementsResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail);
    }

    public NPGetOoapEntitlementsResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NPGetOoapEntitlementsResult() {
    }

    /**
     * Inner, non-static class, so each ResultSet belongs to an enclosing result instance; the
     * field initializer above creates it together with its empty list.
     */
    public class ResultSet extends NXClassInfo {
        public List<NPOoapEntitlement> entitlements = new ArrayList<>();
    }
}
