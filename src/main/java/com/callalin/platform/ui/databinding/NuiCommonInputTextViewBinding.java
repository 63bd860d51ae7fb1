/*
 * Entry points and fields for the nui_common_input_text_view layout: the inputEditText view and
 * the bindable textChangeListener. The abstract setter is implemented by the layout's binding,
 * which stores the value in mTextChangeListener. The getter returns that field, so it is null
 * until a listener is set. The inflate and bind overloads create or wrap the layout, filling in
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

/**
 * Data binding base for the common text input: its edit text reports each change of its text to
 * the textChangeListener.
 */
public abstract class NuiCommonInputTextViewBinding extends ViewDataBinding {
  @NonNull
  public final EditText inputEditText;

  /**
   * The text watcher reads this at the moment of each change. Replacing it therefore takes effect
   * on the next edit without reinstalling the watcher.
   */
  @Bindable
  protected NUITextViewChangeListener mTextChangeListener;

  protected NuiCommonInputTextViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputEditText = inputEditText;
  }

  /**
   * Passing null keeps the watcher installed, but text changes are then delivered nowhere.
   */
  public abstract void setTextChangeListener(@Nullable NUITextViewChangeListener textChangeListener);

  @Nullable
  public NUITextViewChangeListener getTextChangeListener() {
    return mTextChangeListener;
  }

  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommonInputTextViewBinding>inflateInternal(inflater, R.layout.nui_common_input_text_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommonInputTextViewBinding>inflateInternal(inflater, R.layout.nui_common_input_text_view, null, false, component);
  }

  public static NuiCommonInputTextViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommonInputTextViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the matching binding is built for the view, and the result is cast
    // to this base type.
    return (NuiCommonInputTextViewBinding)bind(component, view, R.layout.nui_common_input_text_view);
  }
}
