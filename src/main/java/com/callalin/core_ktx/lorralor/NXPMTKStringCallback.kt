/*
 * A subclass only has to implement the single abstract method, op.
 */
package com.callalin.core_ktx.lorralor

/**
 * Receives the text lines the companion SDK reports (MTKSDK.setLogger).
 */
abstract class NXPMTKStringCallback {
    abstract fun op(result: String)
}
