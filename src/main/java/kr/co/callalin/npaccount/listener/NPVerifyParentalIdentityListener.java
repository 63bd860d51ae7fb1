/*
 * Receives the base NXToyResult, not a dedicated subclass; being single-method, it accepts a
 * lambda.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Callback for a parental identity verification; receives the result object when it completes.
 */
public interface NPVerifyParentalIdentityListener {
    void onResult(NXToyResult result);
}
