/*
 * A single-method callback, so a lambda can receive the NXToyCreateMGTokenResult once token
 * creation finishes.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * Callback for a migration token creation; receives the result object when it completes.
 */
public interface NXPToyCreateMGTokenListener {
    void onResult(NXToyCreateMGTokenResult result);
}
