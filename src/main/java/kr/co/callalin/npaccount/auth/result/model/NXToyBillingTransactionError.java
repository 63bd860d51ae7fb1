/*
 * The fields are set explicitly, so a fresh instance already holds the no-error values, with empty
 * rather than null texts.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Error of a payment transaction; code 0 and empty texts when the transaction has none.
 */
public class NXToyBillingTransactionError extends NXClassInfo {
    public int code = 0;
    public String message = "";
    public String description = "";

}
