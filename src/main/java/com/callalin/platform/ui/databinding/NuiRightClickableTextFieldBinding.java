/*
 * Gives typed access to the views of the nui_right_clickable_text_field layout, whose root is a
 * RelativeLayout holding an edit text, a right-hand button, a message text view and a linear
 * layout. Both inflate overloads build the tree detached, add it to the parent only when asked,
 * and then pass it to bind. bind finds each child by id and builds the holder only when every
 * lookup succeeds. The container field and the root are the same RelativeLayout object, and all
 * fields are final, so a binding always points at the one tree it was built from.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiRightClickableTextFieldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText nxpCommonEditText;

  @NonNull
  public final RelativeLayout nxpCommonEditTextContainer;

  @NonNull
  public final LinearLayout nxpCommonEditTextLayout;

  @NonNull
  public final Button nxpCommonEditTextRightBtn;

  @NonNull
  public final TextView nxpCommonEditTextTvMessageArea;

  private NuiRightClickableTextFieldBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText nxpCommonEditText, @NonNull RelativeLayout nxpCommonEditTextContainer,
      @NonNull LinearLayout nxpCommonEditTextLayout, @NonNull Button nxpCommonEditTextRightBtn,
      @NonNull TextView nxpCommonEditTextTvMessageArea) {
    this.rootView = rootView;
    this.nxpCommonEditText = nxpCommonEditText;
    this.nxpCommonEditTextContainer = nxpCommonEditTextContainer;
    this.nxpCommonEditTextLayout = nxpCommonEditTextLayout;
    this.nxpCommonEditTextRightBtn = nxpCommonEditTextRightBtn;
    this.nxpCommonEditTextTvMessageArea = nxpCommonEditTextTvMessageArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiRightClickableTextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false means the root is neither attached nor given layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiRightClickableTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated with attach set to false so that bind receives this layout's root
    // rather than the parent; the parent still supplies layout params. Passing attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.nui_right_clickable_text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiRightClickableTextFieldBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in "id" so the failure path can report the missing view.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path, so reaching the return
    // means all four looked-up children were found.
    missingId: {
      id = R.id.nxp_common_edit_text;
      EditText nxpCommonEditText = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditText == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no id lookup; a root that is not a
      // RelativeLayout fails here with ClassCastException.
      RelativeLayout nxpCommonEditTextContainer = (RelativeLayout) rootView;

      id = R.id.nxp_common_edit_text_layout;
      LinearLayout nxpCommonEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditTextLayout == null) {
        break missingId;
      }

      id = R.id.nxp_common_edit_text_right_btn;
      Button nxpCommonEditTextRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditTextRightBtn == null) {
        break missingId;
      }

      id = R.id.nxp_common_edit_text_tvMessageArea;
      TextView nxpCommonEditTextTvMessageArea = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditTextTvMessageArea == null) {
        break missingId;
      }

      return new NuiRightClickableTextFieldBinding((RelativeLayout) rootView, nxpCommonEditText,
          nxpCommonEditTextContainer, nxpCommonEditTextLayout, nxpCommonEditTextRightBtn,
          nxpCommonEditTextTvMessageArea);
    }
    // The id left by the step that failed is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
