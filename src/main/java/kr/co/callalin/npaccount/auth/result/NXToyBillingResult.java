/*
 * Collects the transactions in a ResultSet built with the object. Unlike the fixed-tag results,
 * this one takes its tag as a constructor argument, so a single class serves several billing
 * calls; the no-argument form passes tag 0.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * Result of a payment, restore or finish: the transactions it produced, with the request tag of
 * the call.
 */
public class NXToyBillingResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyBillingResult() {
        this(0, "", "", 0);
    }

    public NXToyBillingResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts empty, never null.
         */
        public List<NXToyBillingTransaction> billingTransactions = new ArrayList<>();
    }
}
