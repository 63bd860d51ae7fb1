/*
 * Holds only what NXToyResult's constructors take: an error code, an error text, an optional
 * detail text and an optional request tag. It adds no result payload of its own.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NPDeliverOoapEntitlementResult extends NXToyResult {
	public NPDeliverOoapEntitlementResult(int errorCode, String errorText,
			String errorTextDetail, int requestTag) {
		super(errorCode, errorText, errorTextDetail, requestTag);
	}

	public NPDeliverOoapEntitlementResult(int errorCode, String errorText,
			String errorTextDetail) {
		super(errorCode, errorText, errorTextDetail);
	}
	
	public NPDeliverOoapEntitlementResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	/**
	 * The no-argument form passes nothing upward, so every base field keeps whatever NXToyResult's
	 * own no-argument constructor gives it.
	 */
	public NPDeliverOoapEntitlementResult() {
    }
}
