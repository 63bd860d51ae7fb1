/*
 * Wraps an inflated reset-password layout in typed references to its required child views, with
 * the root typed as NUIArenaResetPasswordView. inflate builds the hierarchy and passes its root to
 * bind, which looks up every id beneath it in a fixed order and calls the private constructor only
 * when all are present. The code field uses NXRightClickableEditTextView and the title uses
 * AppCompatTextView, while the two password fields use NUIInputEditView. The top bar is held as a
 * nested NuiTopAppBarBinding, and the object does no lookups after construction.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaResetPasswordView;
import com.callalin.platform.ui.common.NUIInputEditView;
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;

public final class NxpNexonArenaResetPasswordViewBinding implements ViewBinding {
  /**
   * Private, with getRoot as the only access; getRoot narrows its return type to the custom root
   * class.
   */
  @NonNull
  private final NUIArenaResetPasswordView rootView;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nexonArenaResetPasswordCancel;

  /**
   * Declared as NXRightClickableEditTextView, not NUIInputEditView like the password fields, so
   * the layout element must be that class or a subclass of it.
   */
  @NonNull
  public final NXRightClickableEditTextView nexonArenaResetPasswordCodeEditText;

  @NonNull
  public final NUIInputEditView nexonArenaResetPasswordConfirmEditText;

  @NonNull
  public final TextView nexonArenaResetPasswordMainMessage;

  @NonNull
  public final NUIInputEditView nexonArenaResetPasswordPasswordEditText;

  @NonNull
  public final Button nexonArenaResetPasswordReset;

  /**
   * Declared as AppCompatTextView, so bind fails with ClassCastException if the layout's title
   * element is a plain TextView.
   */
  @NonNull
  public final AppCompatTextView nexonArenaResetPasswordTitle;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Private so instances come only from bind, after every child has been found.
   */
  private NxpNexonArenaResetPasswordViewBinding(@NonNull NUIArenaResetPasswordView rootView,
      @NonNull RelativeLayout midContainer, @NonNull TextView nexonArenaResetPasswordCancel,
      @NonNull NXRightClickableEditTextView nexonArenaResetPasswordCodeEditText,
      @NonNull NUIInputEditView nexonArenaResetPasswordConfirmEditText,
      @NonNull TextView nexonArenaResetPasswordMainMessage,
      @NonNull NUIInputEditView nexonArenaResetPasswordPasswordEditText,
      @NonNull Button nexonArenaResetPasswordReset,
      @NonNull AppCompatTextView nexonArenaResetPasswordTitle,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.midContainer = midContainer;
    this.nexonArenaResetPasswordCancel = nexonArenaResetPasswordCancel;
    this.nexonArenaResetPasswordCodeEditText = nexonArenaResetPasswordCodeEditText;
    this.nexonArenaResetPasswordConfirmEditText = nexonArenaResetPasswordConfirmEditText;
    this.nexonArenaResetPasswordMainMessage = nexonArenaResetPasswordMainMessage;
    this.nexonArenaResetPasswordPasswordEditText = nexonArenaResetPasswordPasswordEditText;
    this.nexonArenaResetPasswordReset = nexonArenaResetPasswordReset;
    this.nexonArenaResetPasswordTitle = nexonArenaResetPasswordTitle;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaResetPasswordView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNexonArenaResetPasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to be resolved against, so the
    // caller must set layout params if it adds the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaResetPasswordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because attaching here would make inflate return parent, not the
    // new root, and bind would then search the wrong view; addView below attaches instead.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_reset_password_view, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already holding this layout; the root must be a NUIArenaResetPasswordView,
   * checked by the cast only after all nine lookups succeed.
   */
  @NonNull
  public static NxpNexonArenaResetPasswordViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Success returns from inside this labeled block, so the lines after it run only after a
    // break, with id holding the missing id. Lookups run in the order below, so if both the code
    // field and the title are missing, the code field's id is the one reported.
    missingId: {
      id = R.id.midContainer;
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_cancel;
      TextView nexonArenaResetPasswordCancel = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordCancel == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_code_edit_text;
      // The assignment casts the found view to the declared class, so a view of another class
      // under this id throws ClassCastException instead of breaking out.
      NXRightClickableEditTextView nexonArenaResetPasswordCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordCodeEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_confirm_edit_text;
      NUIInputEditView nexonArenaResetPasswordConfirmEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordConfirmEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_main_message;
      TextView nexonArenaResetPasswordMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordMainMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_password_edit_text;
      NUIInputEditView nexonArenaResetPasswordPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordPasswordEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_reset;
      Button nexonArenaResetPasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordReset == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_title;
      AppCompatTextView nexonArenaResetPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordTitle == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Reached only once the container is found; the bar's inner views are bound by
      // NuiTopAppBarBinding.bind.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpNexonArenaResetPasswordViewBinding((NUIArenaResetPasswordView) rootView,
          midContainer, nexonArenaResetPasswordCancel, nexonArenaResetPasswordCodeEditText,
          nexonArenaResetPasswordConfirmEditText, nexonArenaResetPasswordMainMessage,
          nexonArenaResetPasswordPasswordEditText, nexonArenaResetPasswordReset,
          nexonArenaResetPasswordTitle, binding_topContainer);
    }
    // getResourceName gives the package:type/entry form, so the message ends in, for example,
    // id/nexon_arena_reset_password_code_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never hold a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
