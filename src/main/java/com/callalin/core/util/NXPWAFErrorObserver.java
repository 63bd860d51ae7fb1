/*
 * Single-method callback, usable as a lambda, that receives an integer error code.
 */
package com.callalin.core.util;

@FunctionalInterface
public interface NXPWAFErrorObserver {
    void onWafError(int errorCode);
}
