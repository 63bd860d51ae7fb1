/*
 * Sits in front of a window's existing callback and hands every key, touch, menu, focus, search
 * and action mode call straight to it, returning its answer unchanged; nothing here consumes or
 * alters an event, so the window behaves as if this wrapper were absent.
 */
package com.callalin.ngsx.touchevent;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window callback that NgsX puts in front of the activity's own callback; every call is handed on
 * to the previous callback.
 */
public class TouchEvent implements Window.Callback {

	/**
	 * Every override calls this, so it must not be null; a null would throw on the window's first
	 * call.
	 */
	private final Window.Callback m_previous_callback;

	public TouchEvent(Window.Callback previous_callback) {
		m_previous_callback = previous_callback;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning the previous answer keeps its decision on whether the key was consumed.
		return m_previous_callback.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return m_previous_callback.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches reach the previous callback as they came, and its result tells the window
		// whether the touch was consumed.
		return m_previous_callback.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return m_previous_callback.dispatchTrackballEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return m_previous_callback.dispatchGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return m_previous_callback.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public View onCreatePanelView(int featureId) {
		// Whatever view the previous callback gives, or null, is returned as is.
		return m_previous_callback.onCreatePanelView(featureId);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// The previous callback builds menus with the same feature id, so the activity's menu is
		// the same as it would be without this wrapper.
		return m_previous_callback.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return m_previous_callback.onPreparePanel(featureId, view, menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return m_previous_callback.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return m_previous_callback.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		m_previous_callback.onWindowAttributesChanged(attrs);
	}

	@Override
	public void onContentChanged() {
		m_previous_callback.onContentChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes pass straight through, and nothing is recorded here.
		m_previous_callback.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onAttachedToWindow() {
		m_previous_callback.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		m_previous_callback.onDetachedFromWindow();
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		m_previous_callback.onPanelClosed(featureId, menu);
	}

	@Override
	public boolean onSearchRequested() {
		// The two search overloads forward separately, so each one reaches its own override in the
		// previous callback.
		return m_previous_callback.onSearchRequested();
	}

	@Override
	public boolean onSearchRequested(SearchEvent searchEvent) {
		return m_previous_callback.onSearchRequested(searchEvent);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		// The previous callback's ActionMode, or null, goes back to the window untouched.
		return m_previous_callback.onWindowStartingActionMode(callback);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
		// This overload also carries the mode type, which is passed on as given.
		return m_previous_callback.onWindowStartingActionMode(callback, type);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		m_previous_callback.onActionModeStarted(mode);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		m_previous_callback.onActionModeFinished(mode);
	}
}
