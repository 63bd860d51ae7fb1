/*
 * Wraps the nui_settlement_fund_item_terms layout, whose only view is a TextView root that is also
 * exposed as tvTerm; inflate creates it detached, adds it to a parent only when asked, and bind
 * just casts it.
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

public final class NuiSettlementFundItemTermsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTerm;

  private NuiSettlementFundItemTermsBinding(@NonNull TextView rootView, @NonNull TextView tvTerm) {
    this.rootView = rootView;
    this.tvTerm = tvTerm;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSettlementFundItemTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiSettlementFundItemTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_settlement_fund_item_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiSettlementFundItemTermsBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail first, a null root is caught here by hand, so it fails
    // with a named message rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvTerm and the root are the same object; a root of any other type throws ClassCastException.
    TextView tvTerm = (TextView) rootView;

    return new NuiSettlementFundItemTermsBinding((TextView) rootView, tvTerm);
  }
}
