/*
 * Wraps an existing Window.Callback and forwards each overridden callback to it, adding one side
 * step on touch input. A touch event is handed to NPADisplayEventInfo before it is forwarded, but
 * only when NPAStateManager reports a current state of 2 or higher, and the event is then passed
 * on unchanged. The dispatch methods return false for a null event without calling the wrapped
 * callback. When no wrapped callback exists, every method falls back to false, null or doing
 * nothing.
 */
package com.callalin.datasdk.feature.inputevent.callback

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo

/**
 * localCallback may be null; then each dispatch reports the event as unhandled (false), and the
 * panel-view and action-mode factories return null.
 */
class NXDWindowCallback(private val localCallback: Window.Callback?) : Window.Callback {

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // "event ?: return false" leaves the whole method with false before the delegate is
        // called, so a null KeyEvent never reaches the wrapped callback's non-null parameter.
        return localCallback?.dispatchKeyEvent(event ?: return false) ?: false
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return localCallback?.dispatchKeyShortcutEvent(event ?: return false) ?: false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        // Recording happens before the wrapped callback runs, so the event is captured whether or
        // not the delegate consumes it; states below 2 skip recording entirely.
        if (NPAStateManager.getInstance().currentState >= 2) {
            NPADisplayEventInfo.getInstance().addTouchEvent(event)
        }

        // With a null delegate the touch is still recorded when the state allows, but the method
        // returns false.
        return localCallback?.dispatchTouchEvent(event) ?: false
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return localCallback?.dispatchTrackballEvent(event ?: return false) ?: false
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return localCallback?.dispatchGenericMotionEvent(event ?: return false) ?: false
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return localCallback?.dispatchPopulateAccessibilityEvent(event ?: return false) ?: false
    }

    override fun onCreatePanelView(featureId: Int): View? =
        localCallback?.onCreatePanelView(featureId)

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean =
        localCallback?.onCreatePanelMenu(featureId, menu) ?: false

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean =
        localCallback?.onPreparePanel(featureId, view, menu) ?: false

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean =
        localCallback?.onMenuOpened(featureId, menu) ?: false

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean =
        localCallback?.onMenuItemSelected(featureId, item) ?: false

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        // A null attrs returns early, so the delegate is not notified at all.
        localCallback?.onWindowAttributesChanged(attrs ?: return)
    }

    override fun onContentChanged() {
        localCallback?.onContentChanged()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        localCallback?.onWindowFocusChanged(hasFocus)
    }

    override fun onAttachedToWindow() {
        localCallback?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        localCallback?.onDetachedFromWindow()
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        localCallback?.onPanelClosed(featureId, menu)
    }

    override fun onSearchRequested(): Boolean =
        localCallback?.onSearchRequested() ?: false

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        // Unlike the no-argument overload above, a null SearchEvent short-circuits to false
        // without consulting the delegate.
        return localCallback?.onSearchRequested(searchEvent ?: return false) ?: false
    }

    /**
     * The ActionMode.Callback is passed through as is, even when null; this overload and the typed
     * one below forward independently.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? =
        localCallback?.onWindowStartingActionMode(callback)

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
        localCallback?.onWindowStartingActionMode(callback, type)

    override fun onActionModeStarted(mode: ActionMode?) {
        localCallback?.onActionModeStarted(mode)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        localCallback?.onActionModeFinished(mode)
    }
}
