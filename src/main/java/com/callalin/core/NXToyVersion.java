package com.callalin.core;

/**
 * Nexon Ultra Toy SDK - NXToy Version
 * <br>
 * The version name of the release. It is typically in major.minor.patch format.
 */
public class NXToyVersion {
    /**
     * Kept as a compile-time constant, so code that reads it gets the value copied in at build
     * time.
     */
    public static final String VERSION = "1.6.28";
}
