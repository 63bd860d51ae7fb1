/*
 * Binds the login layout: inflate creates the view tree, and bind looks up each required child in
 * a fixed order, narrowing the types as it goes. The ID and password inputs, the title image, the
 * sign-up and button-list rows and the action buttons become public final fields, and the included
 * top bar is wrapped in NuiTopAppBarBinding. The root is exposed twice, through getRoot and
 * through rootLayout, and both hold the same NUINexonLoginView instance. Any absent id aborts bind
 * with an exception naming it, so a constructed binding never holds null views.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.kr.view.NUINexonLoginView;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * ViewBinding holder for {@code nxp_nexon_login_view}.
 */
public final class NxpNexonLoginViewBinding implements ViewBinding {
  @NonNull
  private final NUINexonLoginView rootView;

  @NonNull
  public final NUIInputEditView etIdInput;

  @NonNull
  public final NUIInputEditView etPasswordInput;

  @NonNull
  public final ImageView loginTitle;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nploginJoinBtn;

  @NonNull
  public final Button nploginLoginBtn;

  @NonNull
  public final TextView nploginSearchidBtn;

  @NonNull
  public final TextView nploginSearchpwBtn;

  /**
   * Holds the same instance as rootView; bind fills it by casting the root rather than searching
   * for it by id.
   */
  @NonNull
  public final NUINexonLoginView rootLayout;

  @NonNull
  public final LinearLayout signupLayout;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final LinearLayout tvButtonListLayout;

  private NxpNexonLoginViewBinding(@NonNull NUINexonLoginView rootView,
      @NonNull NUIInputEditView etIdInput, @NonNull NUIInputEditView etPasswordInput,
      @NonNull ImageView loginTitle, @NonNull RelativeLayout midContainer,
      @NonNull TextView nploginJoinBtn, @NonNull Button nploginLoginBtn,
      @NonNull TextView nploginSearchidBtn, @NonNull TextView nploginSearchpwBtn,
      @NonNull NUINexonLoginView rootLayout, @NonNull LinearLayout signupLayout,
      @NonNull NuiTopAppBarBinding topContainer, @NonNull LinearLayout tvButtonListLayout) {
    this.rootView = rootView;
    this.etIdInput = etIdInput;
    this.etPasswordInput = etPasswordInput;
    this.loginTitle = loginTitle;
    this.midContainer = midContainer;
    this.nploginJoinBtn = nploginJoinBtn;
    this.nploginLoginBtn = nploginLoginBtn;
    this.nploginSearchidBtn = nploginSearchidBtn;
    this.nploginSearchpwBtn = nploginSearchpwBtn;
    this.rootLayout = rootLayout;
    this.signupLayout = signupLayout;
    this.topContainer = topContainer;
    this.tvButtonListLayout = tvButtonListLayout;
  }

  @Override
  @NonNull
  public NUINexonLoginView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNexonLoginViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, which takes the path that never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonLoginViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the layout root itself, which bind requires;
    // the parent, if any, only supplies layout parameters. With attachToParent true, the parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.nxp_nexon_login_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpNexonLoginViewBinding bind(@NonNull View rootView) {
    // Each lookup assigns id before its null check, so after a break id is the first required view
    // found missing in this order.
    int id;
    missingId: {
      id = R.id.etIdInput;
      // The generic return of findChildViewById is narrowed to NUIInputEditView on assignment, so
      // a view of another type under this id fails with ClassCastException here instead of
      // reaching the null check.
      NUIInputEditView etIdInput = ViewBindings.findChildViewById(rootView, id);
      if (etIdInput == null) {
        break missingId;
      }

      id = R.id.etPasswordInput;
      NUIInputEditView etPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordInput == null) {
        break missingId;
      }

      id = R.id.login_title;
      ImageView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.midContainer;
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.id.nplogin_join_btn;
      TextView nploginJoinBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginJoinBtn == null) {
        break missingId;
      }

      id = R.id.nplogin_login_btn;
      Button nploginLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginLoginBtn == null) {
        break missingId;
      }

      id = R.id.nplogin_searchid_btn;
      TextView nploginSearchidBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginSearchidBtn == null) {
        break missingId;
      }

      id = R.id.nplogin_searchpw_btn;
      TextView nploginSearchpwBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginSearchpwBtn == null) {
        break missingId;
      }

      // No lookup for rootLayout: the child search covers only descendants, so the root is cast
      // directly, and this cast has no id to report if it fails.
      NUINexonLoginView rootLayout = (NUINexonLoginView) rootView;

      id = R.id.signup_layout;
      LinearLayout signupLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupLayout == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Runs before tvButtonListLayout is checked, so anything NuiTopAppBarBinding.bind throws is
      // seen before a missing button list would be reported.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvButtonListLayout;
      LinearLayout tvButtonListLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonListLayout == null) {
        break missingId;
      }

      // The root is cast again here for the rootView field, so both root fields end up pointing at
      // one object.
      return new NxpNexonLoginViewBinding((NUINexonLoginView) rootView, etIdInput,
          etPasswordInput, loginTitle, midContainer, nploginJoinBtn, nploginLoginBtn,
          nploginSearchidBtn, nploginSearchpwBtn, rootLayout, signupLayout, binding_topContainer,
          tvButtonListLayout);
    }
    // Example: if signup_layout is missing, eight lookups succeed and the root cast runs, then id
    // is R.id.signup_layout, and getResourceName yields its package-qualified name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
