/*
 * One callback serves both outcomes; the result's errorCode tells them apart, and 0 means success.
 */
package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the parsed result of a request posted through NXToyRequestPostman.
 */
public interface NXToyRequestListener {

    void onComplete(NXToyResult result);
}
