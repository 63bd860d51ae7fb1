/*
 * Holds typed references to the views of the arena verification-code layout, so callers avoid
 * repeated id lookups. inflate builds the layout and hands its root to bind. bind finds each
 * required child by id, wraps the included top app bar in its own NuiTopAppBarBinding, and passes
 * everything to the private constructor. A missing child makes bind throw before any binding
 * object exists, so every public field is non-null once construction succeeds.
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
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaVerificationCodeView;
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;

/**
 * ViewBinding holder for {@code nxp_nexon_arena_verify_code_view}.
 */
public final class NxpNexonArenaVerifyCodeViewBinding implements ViewBinding {
  /**
   * Same object as the View passed to bind, narrowed by a cast to the custom root type so getRoot
   * needs no cast at the call site.
   */
  @NonNull
  private final NUIArenaVerificationCodeView rootView;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nexonArenaVerifyCodeCancel;

  @NonNull
  public final NXRightClickableEditTextView nexonArenaVerifyCodeCodeEditText;

  @NonNull
  public final TextView nexonArenaVerifyCodeMainMessage;

  @NonNull
  public final TextView nexonArenaVerifyCodeTitle;

  @NonNull
  public final Button nexonArenaVerifyCodeVerify;

  /**
   * A nested binding for the included app bar rather than a plain View, so the bar's children are
   * reached through this object's own fields.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NxpNexonArenaVerifyCodeViewBinding(@NonNull NUIArenaVerificationCodeView rootView,
      @NonNull RelativeLayout midContainer, @NonNull TextView nexonArenaVerifyCodeCancel,
      @NonNull NXRightClickableEditTextView nexonArenaVerifyCodeCodeEditText,
      @NonNull TextView nexonArenaVerifyCodeMainMessage, @NonNull TextView nexonArenaVerifyCodeTitle,
      @NonNull Button nexonArenaVerifyCodeVerify, @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.midContainer = midContainer;
    this.nexonArenaVerifyCodeCancel = nexonArenaVerifyCodeCancel;
    this.nexonArenaVerifyCodeCodeEditText = nexonArenaVerifyCodeCodeEditText;
    this.nexonArenaVerifyCodeMainMessage = nexonArenaVerifyCodeMainMessage;
    this.nexonArenaVerifyCodeTitle = nexonArenaVerifyCodeTitle;
    this.nexonArenaVerifyCodeVerify = nexonArenaVerifyCodeVerify;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaVerificationCodeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNexonArenaVerifyCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back unattached and its layout parameters
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaVerifyCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs, rather
    // than the parent; a given parent still supplies layout parameters. Attaching is then done by
    // hand, so attachToParent true with a null parent fails at addView and needs a real parent.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_verify_code_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpNexonArenaVerifyCodeViewBinding bind(@NonNull View rootView) {
    // id keeps the last id tried. Every break follows an assignment, which satisfies definite
    // assignment and lets the message below name the exact view that was missing.
    int id;
    missingId: {
      id = R.id.midContainer;
      // findChildViewById looks only among the root's descendants, so the root itself can never
      // match here.
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_cancel;
      TextView nexonArenaVerifyCodeCancel = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeCancel == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_code_edit_text;
      NXRightClickableEditTextView nexonArenaVerifyCodeCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeCodeEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_main_message;
      TextView nexonArenaVerifyCodeMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeMainMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_title;
      TextView nexonArenaVerifyCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeTitle == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_verify;
      Button nexonArenaVerifyCodeVerify = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeVerify == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Resolving the included bar's own children is left to its binding class, and that call runs
      // only after the include itself was found.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      // The cast throws ClassCastException if bind was given a root of another type, such as a
      // plain FrameLayout, even when all children are present.
      return new NxpNexonArenaVerifyCodeViewBinding((NUIArenaVerificationCodeView) rootView,
          midContainer, nexonArenaVerifyCodeCancel, nexonArenaVerifyCodeCodeEditText,
          nexonArenaVerifyCodeMainMessage, nexonArenaVerifyCodeTitle, nexonArenaVerifyCodeVerify,
          binding_topContainer);
    }
    // Reached only through break. For example, if the title is absent, the first four checks pass,
    // id holds the title's id, and its package-qualified resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
