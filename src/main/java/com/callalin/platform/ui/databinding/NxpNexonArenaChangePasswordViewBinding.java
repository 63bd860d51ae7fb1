/*
 * Wraps an inflated change-password layout in typed references to each required child view, with
 * the root typed as NUIArenaChangePasswordView. Control runs one way: inflate builds the hierarchy
 * and hands its root to bind, bind finds every id beneath that root, and only when all are present
 * does it call the private constructor. The top bar is kept as its own NuiTopAppBarBinding, built
 * by that class's bind, instead of as a raw View. After construction the object only returns
 * references and does no further lookups.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaChangePasswordView;
import com.callalin.platform.ui.common.NUIInputEditView;

public final class NxpNexonArenaChangePasswordViewBinding implements ViewBinding {
  /**
   * Private, with getRoot as the only access; its return type is narrowed from View to the custom
   * root class, so callers need no cast.
   */
  @NonNull
  private final NUIArenaChangePasswordView rootView;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nexonArenaChangePasswordCancel;

  @NonNull
  public final NUIInputEditView nexonArenaChangePasswordConfirmPasswordEditText;

  @NonNull
  public final NUIInputEditView nexonArenaChangePasswordCurrentPasswordEditText;

  @NonNull
  public final NUIInputEditView nexonArenaChangePasswordPasswordEditText;

  @NonNull
  public final Button nexonArenaChangePasswordReset;

  @NonNull
  public final TextView nexonArenaChangePasswordTitle;

  /**
   * Holds the binding of the top bar rather than its View; the bar's own children are reached
   * through this object.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Private so instances come only from bind, which has already found every argument before
   * calling it.
   */
  private NxpNexonArenaChangePasswordViewBinding(@NonNull NUIArenaChangePasswordView rootView,
      @NonNull RelativeLayout midContainer, @NonNull TextView nexonArenaChangePasswordCancel,
      @NonNull NUIInputEditView nexonArenaChangePasswordConfirmPasswordEditText,
      @NonNull NUIInputEditView nexonArenaChangePasswordCurrentPasswordEditText,
      @NonNull NUIInputEditView nexonArenaChangePasswordPasswordEditText,
      @NonNull Button nexonArenaChangePasswordReset, @NonNull TextView nexonArenaChangePasswordTitle,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.midContainer = midContainer;
    this.nexonArenaChangePasswordCancel = nexonArenaChangePasswordCancel;
    this.nexonArenaChangePasswordConfirmPasswordEditText = nexonArenaChangePasswordConfirmPasswordEditText;
    this.nexonArenaChangePasswordCurrentPasswordEditText = nexonArenaChangePasswordCurrentPasswordEditText;
    this.nexonArenaChangePasswordPasswordEditText = nexonArenaChangePasswordPasswordEditText;
    this.nexonArenaChangePasswordReset = nexonArenaChangePasswordReset;
    this.nexonArenaChangePasswordTitle = nexonArenaChangePasswordTitle;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaChangePasswordView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNexonArenaChangePasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to be resolved against, so a
    // caller that adds the view later must supply layout params itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaChangePasswordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return parent
    // instead of the new root and bind would search the wrong view; parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_change_password_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view that already holds this layout, not only one made by inflate; the root must
   * be a NUIArenaChangePasswordView, which the cast checks only after all children are found.
   */
  @NonNull
  public static NxpNexonArenaChangePasswordViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Success returns from inside this labeled block, so the code after it runs only through a
    // break, with id holding the id that was not found. Lookups follow the order below, so if both
    // cancel and title are missing, the cancel id is the one reported.
    missingId: {
      id = R.id.midContainer;
      // The assignment also casts to RelativeLayout, so a view of another class under this id
      // throws ClassCastException instead of breaking out.
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.id.nexon_arena_change_password_cancel;
      TextView nexonArenaChangePasswordCancel = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaChangePasswordCancel == null) {
        break missingId;
      }

      id = R.id.nexon_arena_change_password_confirm_password_edit_text;
      NUIInputEditView nexonArenaChangePasswordConfirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaChangePasswordConfirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_change_password_current_password_edit_text;
      NUIInputEditView nexonArenaChangePasswordCurrentPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaChangePasswordCurrentPasswordEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_change_password_password_edit_text;
      NUIInputEditView nexonArenaChangePasswordPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaChangePasswordPasswordEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_change_password_reset;
      Button nexonArenaChangePasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaChangePasswordReset == null) {
        break missingId;
      }

      id = R.id.nexon_arena_change_password_title;
      TextView nexonArenaChangePasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaChangePasswordTitle == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpNexonArenaChangePasswordViewBinding((NUIArenaChangePasswordView) rootView, midContainer,
          nexonArenaChangePasswordCancel, nexonArenaChangePasswordConfirmPasswordEditText,
          nexonArenaChangePasswordCurrentPasswordEditText, nexonArenaChangePasswordPasswordEditText,
          nexonArenaChangePasswordReset, nexonArenaChangePasswordTitle, binding_topContainer);
    }
    // Converts the numeric id into its package:type/entry resource name, so the message names the
    // view, ending for instance in id/nexon_arena_change_password_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller can hold a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
