/*
 * Its public finalize also overrides Object.finalize in any class that implements it.
 */
package com.callalin.platform;

/**
 * Releases what a class holds in its static fields; the class keeps one as a static field, so it
 * runs when the class and its statics are let go.
 */
public interface NXPFinalizer {
    void finalize();
}
