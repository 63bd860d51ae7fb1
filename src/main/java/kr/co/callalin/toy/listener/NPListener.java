/*
 * Single-method callback, so a lambda can implement it. It receives the base result type.
 */
package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The SDK's general callback; receives the result object when a call completes.
 */
public interface NPListener {
    void onResult(NXToyResult result);
}
