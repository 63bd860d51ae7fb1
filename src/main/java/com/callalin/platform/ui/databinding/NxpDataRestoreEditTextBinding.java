/*
 * Wraps a layout made of a single NXPEditText, so the binding holds only its root.
 * NxpDataRestoreViewBinding uses it four times, passing each found code-field view to bind.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.view.NXPEditText;

public final class NxpDataRestoreEditTextBinding implements ViewBinding {
  @NonNull
  private final NXPEditText rootView;

  /**
   * Private: instances come only from bind.
   */
  private NxpDataRestoreEditTextBinding(@NonNull NXPEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NXPEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpDataRestoreEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpDataRestoreEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent can supply layout params; the view is attached just below
    // when asked.
    View root = inflater.inflate(R.layout.nxp_data_restore_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpDataRestoreEditTextBinding bind(@NonNull View rootView) {
    // Null is rejected with a NullPointerException naming rootView; any root that is not an
    // NXPEditText fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NxpDataRestoreEditTextBinding((NXPEditText) rootView);
  }
}
