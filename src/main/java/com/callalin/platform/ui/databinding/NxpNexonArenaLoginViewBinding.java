/*
 * Wraps an inflated login layout in typed references to its required child views, with the root
 * typed as NUIArenaLoginView. inflate builds the hierarchy and passes its root to bind, which
 * finds each id beneath it and, once all are present, passes them to the private constructor. The
 * root itself is exposed twice, through getRoot and through rootLayout, and the top bar is held as
 * a nested NuiTopAppBarBinding. The object does no lookups after construction.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaLoginView;
import com.callalin.platform.ui.common.NUIInputEditView;

public final class NxpNexonArenaLoginViewBinding implements ViewBinding {
  /**
   * Private, with getRoot as the only access; its return type is narrowed to the custom root
   * class, so callers need no cast.
   */
  @NonNull
  private final NUIArenaLoginView rootView;

  @NonNull
  public final Button nexonArenaLoginButton;

  @NonNull
  public final LinearLayout nexonArenaLoginButtonListLayout;

  @NonNull
  public final TextView nexonArenaLoginCreateAccountButton;

  @NonNull
  public final NUIInputEditView nexonArenaLoginIdInputEditView;

  @NonNull
  public final NUIInputEditView nexonArenaLoginPasswordInputEditView;

  @NonNull
  public final TextView nexonArenaLoginResetPasswordButton;

  /**
   * Typed as ImageView, so the title here is an image; text setters are not available on it.
   */
  @NonNull
  public final ImageView nexonArenaLoginTitle;

  /**
   * The same object getRoot returns, filled from a cast of the root in bind rather than from a
   * child lookup.
   */
  @NonNull
  public final NUIArenaLoginView rootLayout;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Private so instances come only from bind, after every child has been found.
   */
  private NxpNexonArenaLoginViewBinding(@NonNull NUIArenaLoginView rootView,
      @NonNull Button nexonArenaLoginButton, @NonNull LinearLayout nexonArenaLoginButtonListLayout,
      @NonNull TextView nexonArenaLoginCreateAccountButton,
      @NonNull NUIInputEditView nexonArenaLoginIdInputEditView,
      @NonNull NUIInputEditView nexonArenaLoginPasswordInputEditView,
      @NonNull TextView nexonArenaLoginResetPasswordButton,
      @NonNull ImageView nexonArenaLoginTitle, @NonNull NUIArenaLoginView rootLayout,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.nexonArenaLoginButton = nexonArenaLoginButton;
    this.nexonArenaLoginButtonListLayout = nexonArenaLoginButtonListLayout;
    this.nexonArenaLoginCreateAccountButton = nexonArenaLoginCreateAccountButton;
    this.nexonArenaLoginIdInputEditView = nexonArenaLoginIdInputEditView;
    this.nexonArenaLoginPasswordInputEditView = nexonArenaLoginPasswordInputEditView;
    this.nexonArenaLoginResetPasswordButton = nexonArenaLoginResetPasswordButton;
    this.nexonArenaLoginTitle = nexonArenaLoginTitle;
    this.rootLayout = rootLayout;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaLoginView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNexonArenaLoginViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container, so
    // whoever adds the view later must set layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaLoginViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because attaching here would make inflate return parent, not the
    // new root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_login_view, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already holding this layout; the root must be a NUIArenaLoginView or a cast
   * inside throws ClassCastException.
   */
  @NonNull
  public static NxpNexonArenaLoginViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The normal path returns from inside this labeled block, so the lines after it run only
    // through a break, with id set to the first id in the order below that was not found.
    missingId: {
      id = R.id.nexon_arena_login_button;
      // The assignment casts the found view to Button, so a view of another class under this id
      // throws ClassCastException rather than breaking out.
      Button nexonArenaLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaLoginButton == null) {
        break missingId;
      }

      id = R.id.nexon_arena_login_button_list_layout;
      LinearLayout nexonArenaLoginButtonListLayout = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaLoginButtonListLayout == null) {
        break missingId;
      }

      id = R.id.nexon_arena_login_create_account_button;
      TextView nexonArenaLoginCreateAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaLoginCreateAccountButton == null) {
        break missingId;
      }

      id = R.id.nexon_arena_login_id_input_edit_view;
      NUIInputEditView nexonArenaLoginIdInputEditView = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaLoginIdInputEditView == null) {
        break missingId;
      }

      id = R.id.nexon_arena_login_password_input_edit_view;
      NUIInputEditView nexonArenaLoginPasswordInputEditView = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaLoginPasswordInputEditView == null) {
        break missingId;
      }

      id = R.id.nexon_arena_login_reset_password_button;
      TextView nexonArenaLoginResetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaLoginResetPasswordButton == null) {
        break missingId;
      }

      id = R.id.nexon_arena_login_title;
      ImageView nexonArenaLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaLoginTitle == null) {
        break missingId;
      }

      // This cast runs before the topContainer lookup, so a root of the wrong class throws
      // ClassCastException even when the top bar is also missing.
      NUIArenaLoginView rootLayout = (NUIArenaLoginView) rootView;

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpNexonArenaLoginViewBinding((NUIArenaLoginView) rootView, nexonArenaLoginButton,
          nexonArenaLoginButtonListLayout, nexonArenaLoginCreateAccountButton,
          nexonArenaLoginIdInputEditView, nexonArenaLoginPasswordInputEditView,
          nexonArenaLoginResetPasswordButton, nexonArenaLoginTitle, rootLayout,
          binding_topContainer);
    }
    // getResourceName gives the package:type/entry form, so the message ends in the id's name, for
    // example id/nexon_arena_login_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a binding never exists with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
