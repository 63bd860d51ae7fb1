/*
 * Wraps a layout whose root is a single TextView, R.layout.nxp_settlement_fund_item_terms. bind
 * does no child lookup: the root itself is the term text, so rootView and tvTerm refer to the same
 * object.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * Layout binding class for nxp_settlement_fund_item_terms.xml
 */
public final class NxpSettlementFundItemTermsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTerm;

  /**
   * Both arguments are the same instance when built by bind, so changing tvTerm changes what
   * getRoot returns.
   */
  private NxpSettlementFundItemTermsBinding(@NonNull TextView rootView, @NonNull TextView tvTerm) {
    this.rootView = rootView;
    this.tvTerm = tvTerm;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpSettlementFundItemTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpSettlementFundItemTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Each call inflates a fresh TextView, so repeated calls with attachToParent true add one new
    // view to the parent per call.
    View root = inflater.inflate(R.layout.nxp_settlement_fund_item_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpSettlementFundItemTermsBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path; this null test and the casts below are
    // the only checks.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView. The same object is cast again for
    // the root field.
    TextView tvTerm = (TextView) rootView;

    return new NxpSettlementFundItemTermsBinding((TextView) rootView, tvTerm);
  }
}
