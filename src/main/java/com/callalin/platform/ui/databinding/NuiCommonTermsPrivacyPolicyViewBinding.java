/*
 * Plain view binding for the nui_common_terms_privacy_policy_view layout that exposes only its
 * root view. inflate always inflates without attaching, adds the view to parent when
 * attachToParent is true, and then wraps it through bind.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.callalin.platform.ui.R;

/**
 * View binding of the terms and privacy policy links under the login buttons.
 */
public final class NuiCommonTermsPrivacyPolicyViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private NuiCommonTermsPrivacyPolicyViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommonTermsPrivacyPolicyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommonTermsPrivacyPolicyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params. The view is added
    // by hand below, so the result is always the new view, not the parent.
    View root = inflater.inflate(R.layout.nui_common_terms_privacy_policy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommonTermsPrivacyPolicyViewBinding bind(@NonNull View rootView) {
    return new NuiCommonTermsPrivacyPolicyViewBinding((View) rootView);
  }
}
