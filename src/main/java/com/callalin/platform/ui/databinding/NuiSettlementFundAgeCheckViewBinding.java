/*
 * Gives typed access to the views of the nui_settlement_fund_age_check_view layout, whose root is
 * a NUISettlementFundAgeCheckView. inflate creates the tree detached, adds it to the parent only
 * when asked, and calls bind. bind checks five children in a fixed order and throws on the first
 * one missing. The included top bar is not kept as a plain view but wrapped in its own
 * NuiTopAppBarBinding, so its inner views are reached through topContainer.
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
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundAgeCheckView;

public final class NuiSettlementFundAgeCheckViewBinding implements ViewBinding {
  @NonNull
  private final NUISettlementFundAgeCheckView rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView etBirthDay;

  @NonNull
  public final View separatorbar;

  /**
   * A nested binding over the view with id topContainer; the top bar's own views are reached
   * through it rather than through this class.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final TextView tvDesc;

  private NuiSettlementFundAgeCheckViewBinding(@NonNull NUISettlementFundAgeCheckView rootView,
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
  public NUISettlementFundAgeCheckView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSettlementFundAgeCheckViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiSettlementFundAgeCheckViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that bind gets this layout's root; with attachToParent true
    // the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.nui_settlement_fund_age_check_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiSettlementFundAgeCheckViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in "id" so the failure path can report the missing view.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etBirthDay;
      TextView etBirthDay = ViewBindings.findChildViewById(rootView, id);
      if (etBirthDay == null) {
        break missingId;
      }

      id = R.id.separatorbar;
      View separatorbar = ViewBindings.findChildViewById(rootView, id);
      if (separatorbar == null) {
        break missingId;
      }

      // The include is first looked up as a plain View, so a missing top bar is reported here
      // under this layout's id before any nested binding is built.
      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The nested bind runs before tvDesc is checked, so anything it throws surfaces ahead of a
      // missing tvDesc.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The cast requires the layout root to be the custom view class; any other root type throws
      // ClassCastException.
      return new NuiSettlementFundAgeCheckViewBinding((NUISettlementFundAgeCheckView) rootView,
          btnConfirm, etBirthDay, separatorbar, binding_topContainer, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
