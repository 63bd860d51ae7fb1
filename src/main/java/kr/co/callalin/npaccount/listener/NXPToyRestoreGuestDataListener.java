/*
 * Restore results arrive as NXToyMigrationResult through this single-method callback, which a
 * lambda can implement.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

/**
 * Callback for a guest data restore (migration); receives the result object when it completes.
 */
public interface NXPToyRestoreGuestDataListener {
    void onResult(NXToyMigrationResult result);
}
