/*
 * Binds the mtk_shared_edittext_dialog_layout layout, a RelativeLayout root holding two EditText
 * fields. The inflate overloads build the view tree and pass it to bind, which requires both
 * fields before the private constructor runs. As a result, the public fields are never null.
 */
package io.lorralor.sharedmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sharedmodule.R;

public final class MtkSharedEdittextDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final EditText editText2;

  private MtkSharedEdittextDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editText1, @NonNull EditText editText2) {
    this.rootView = rootView;
    this.editText1 = editText1;
    this.editText2 = editText2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkSharedEdittextDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent only decides whether the view is added afterwards; the inflater never attaches
   * it itself. Passing true with a null parent fails at addView.
   */
  @NonNull
  public static MtkSharedEdittextDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_shared_edittext_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkSharedEdittextDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The fields are looked up in order, edit_text1 then edit_text2. If both are missing, only
    // edit_text1 is named in the error, because the block exits at the first null.
    missingId: {
      id = R.id.edit_text1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.edit_text2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      return new MtkSharedEdittextDialogLayoutBinding((RelativeLayout) rootView, editText1,
          editText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
