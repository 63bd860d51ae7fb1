/*
 * Holds the views of the settlement fund screen: a confirm button, a birthday text view, a
 * separator, a description text and an included top app bar. inflate creates
 * R.layout.nxp_settlement_fund_view, and bind resolves the five children in the order btnConfirm,
 * etBirthDay, separatorbar, topContainer, tvDesc. bind stops at the first absent id and throws
 * with its resource name. The root must be an NXPSettlementFundView.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundView;

/**
 * Layout binding class for nxp_settlement_fund_view.xml
 */
public final class NxpSettlementFundViewBinding implements ViewBinding {
  @NonNull
  private final NXPSettlementFundView rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView etBirthDay;

  /**
   * Typed as plain View but still required, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final View separatorbar;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final TextView tvDesc;

  private NxpSettlementFundViewBinding(@NonNull NXPSettlementFundView rootView,
      @NonNull Button btnConfirm, @NonNull TextView etBirthDay, @NonNull View separatorbar,
      @NonNull NuiTopAppBarBinding topContainer, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etBirthDay = etBirthDay;
    this.separatorbar = separatorbar;
    this.topContainer = topContainer;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public NXPSettlementFundView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpSettlementFundViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpSettlementFundViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nxp_settlement_fund_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpSettlementFundViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so on a break it names the view that was not found. For
    // example, a missing separatorbar leaves id at R.id.separatorbar after btnConfirm and
    // etBirthDay were found.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etBirthDay;
      // findChildViewById is generic, so this assignment casts the found view; a view of an
      // incompatible class throws ClassCastException here instead of returning null.
      TextView etBirthDay = ViewBindings.findChildViewById(rootView, id);
      if (etBirthDay == null) {
        break missingId;
      }

      id = R.id.separatorbar;
      View separatorbar = ViewBindings.findChildViewById(rootView, id);
      if (separatorbar == null) {
        break missingId;
      }

      // Found as a plain View because it is the root of the included app bar, then wrapped below.
      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Wrapping happens before tvDesc is checked, so an exception from the nested bind takes
      // precedence over a missing tvDesc.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root cast is the last check.
      return new NxpSettlementFundViewBinding((NXPSettlementFundView) rootView, btnConfirm,
          etBirthDay, separatorbar, binding_topContainer, tvDesc);
    }
    // The exception type is NullPointerException, so callers catching a different type will not
    // intercept a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
