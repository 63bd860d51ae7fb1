/*
 * Declares the native entry points of the ping module as static methods only; each one throws
 * UnsatisfiedLinkError if it is called before the library is loaded.
 */
package com.callalin.platform.network.ping;

/**
 * Java side of the native ping module (libnxping-wrapper, which NXPToyPing loads): probes one host
 * at a time and keeps the last probe's report as JSON text.
 */
public final class NXPingBridge {
    /**
     * Private, so nothing can create an instance; every call is static.
     */
    private NXPingBridge() {
    }

    /**
     * Sets up the module for the app's package and the reporting identifier; call before report.
     */
    public static native void init(String packageName, String identifier);

    /**
     * Probes the host; sampleRate is the share of probes the module reports.
     */
    public static native int report(String host, float sampleRate);

    /**
     * The report of the last probe, as JSON text.
     */
    public static native String getResult();
}
