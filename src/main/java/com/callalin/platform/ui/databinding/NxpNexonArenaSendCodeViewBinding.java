/*
 * Wraps an inflated send-code layout in typed references to its required child views, with the
 * root typed as NUIArenaSendCodeView. inflate builds the hierarchy and passes its root to bind,
 * which finds each id beneath it in a fixed order and only then calls the private constructor. The
 * top bar is held as a nested NuiTopAppBarBinding, built by that class's bind. Once built, the
 * object only returns references.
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
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaSendCodeView;
import com.callalin.platform.ui.common.NUIInputEditView;

public final class NxpNexonArenaSendCodeViewBinding implements ViewBinding {
  /**
   * Private, with getRoot as the only access; getRoot narrows its return type to the custom root
   * class.
   */
  @NonNull
  private final NUIArenaSendCodeView rootView;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nexonArenaSendCodeCancelMessage;

  @NonNull
  public final NUIInputEditView nexonArenaSendCodeIdEditText;

  @NonNull
  public final TextView nexonArenaSendCodeMainMessage;

  @NonNull
  public final Button nexonArenaSendCodeSendCode;

  @NonNull
  public final TextView nexonArenaSendCodeTitle;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Private so instances come only from bind, after every child has been found.
   */
  private NxpNexonArenaSendCodeViewBinding(@NonNull NUIArenaSendCodeView rootView,
      @NonNull RelativeLayout midContainer, @NonNull TextView nexonArenaSendCodeCancelMessage,
      @NonNull NUIInputEditView nexonArenaSendCodeIdEditText,
      @NonNull TextView nexonArenaSendCodeMainMessage,
      @NonNull Button nexonArenaSendCodeSendCode, @NonNull TextView nexonArenaSendCodeTitle,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.midContainer = midContainer;
    this.nexonArenaSendCodeCancelMessage = nexonArenaSendCodeCancelMessage;
    this.nexonArenaSendCodeIdEditText = nexonArenaSendCodeIdEditText;
    this.nexonArenaSendCodeMainMessage = nexonArenaSendCodeMainMessage;
    this.nexonArenaSendCodeSendCode = nexonArenaSendCodeSendCode;
    this.nexonArenaSendCodeTitle = nexonArenaSendCodeTitle;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaSendCodeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNexonArenaSendCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container, so a
    // later addView needs layout params from the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaSendCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because attaching here would make inflate return parent instead of
    // the new root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_send_code_view, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already holding this layout; the root must be a NUIArenaSendCodeView, checked
   * by the cast only after all lookups succeed.
   */
  @NonNull
  public static NxpNexonArenaSendCodeViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Success returns from inside this labeled block, so the lines after it run only through a
    // break, with id holding the first id in the order below that was not found; with both the id
    // field and the button missing, the id field is reported.
    missingId: {
      id = R.id.midContainer;
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_cancel_message;
      TextView nexonArenaSendCodeCancelMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeCancelMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_id_edit_text;
      NUIInputEditView nexonArenaSendCodeIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeIdEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_main_message;
      TextView nexonArenaSendCodeMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeMainMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_send_code;
      Button nexonArenaSendCodeSendCode = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeSendCode == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_title;
      TextView nexonArenaSendCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeTitle == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpNexonArenaSendCodeViewBinding((NUIArenaSendCodeView) rootView, midContainer,
          nexonArenaSendCodeCancelMessage, nexonArenaSendCodeIdEditText,
          nexonArenaSendCodeMainMessage, nexonArenaSendCodeSendCode, nexonArenaSendCodeTitle,
          binding_topContainer);
    }
    // getResourceName gives the package:type/entry form, so the message ends in, for example,
    // id/nexon_arena_send_code_send_code.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a binding never exists with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
