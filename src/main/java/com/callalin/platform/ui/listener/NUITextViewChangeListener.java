/*
 * A callback with a single method that receives a CharSequence on each change.
 */
package com.callalin.platform.ui.listener;

/**
 * Called with a bound text view's whole text each time it changes.
 */
public interface NUITextViewChangeListener {
    void onTextViewChanged(CharSequence sequence);
}
