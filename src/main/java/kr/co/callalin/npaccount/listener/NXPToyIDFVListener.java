/*
 * A lambda can implement this single-method callback and read the NXPToyIDFVResult it is given.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;

/**
 * Callback for an IDFV request; receives the result object when it completes.
 */
public interface NXPToyIDFVListener {
    void onResult(NXPToyIDFVResult result);
}
