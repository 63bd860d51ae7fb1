/*
 * Takes the base NXToyResult type, not a specific subclass; a lambda can implement it.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Callback for the base plate; receives the result of each action performed on it.
 */
public interface NPPlateListener {
    void onActionPerformedResult(NXToyResult result);
}
