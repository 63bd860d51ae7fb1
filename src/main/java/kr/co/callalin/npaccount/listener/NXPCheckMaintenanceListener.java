/*
 * One method with an NXPCheckMaintenanceResult argument; a lambda or method reference implements
 * it.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;

/**
 * Callback for a maintenance check; receives the result object when it completes.
 */
public interface NXPCheckMaintenanceListener {
    void onResult(NXPCheckMaintenanceResult result);
}
