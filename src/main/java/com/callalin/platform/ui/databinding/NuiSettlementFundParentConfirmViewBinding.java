/*
 * Gives typed access to the views of the nui_settlement_fund_parent_confirm_view layout, whose
 * root is a NUISettlementFundParentConfirmView holding yes and no buttons, a description and an
 * included top bar. inflate builds the tree detached, adds it to a parent only when asked, and
 * passes it to bind. bind checks each child in a fixed order and throws with the first missing id.
 * The top bar is kept as a nested NuiTopAppBarBinding rather than as a plain view.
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
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundParentConfirmView;

public final class NuiSettlementFundParentConfirmViewBinding implements ViewBinding {
  @NonNull
  private final NUISettlementFundParentConfirmView rootView;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  /**
   * Built from the view with id topContainer; the top bar's inner views are reached through this
   * nested binding.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final TextView tvDesc;

  private NuiSettlementFundParentConfirmViewBinding(
      @NonNull NUISettlementFundParentConfirmView rootView, @NonNull Button btnNo,
      @NonNull Button btnYes, @NonNull NuiTopAppBarBinding topContainer,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.topContainer = topContainer;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public NUISettlementFundParentConfirmView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSettlementFundParentConfirmViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiSettlementFundParentConfirmViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind always receives this layout's root; the parent still supplies
    // layout params, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.nui_settlement_fund_parent_confirm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiSettlementFundParentConfirmViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in "id" so the failure path can report the missing view.
    int id;
    // Breaking out of this block is the only way to reach the exception, and at that point id
    // holds the lookup that failed.
    missingId: {
      id = R.id.btnNo;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The nested bind runs before tvDesc is looked up, so anything it throws comes ahead of a
      // missing tvDesc.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new NuiSettlementFundParentConfirmViewBinding(
          (NUISettlementFundParentConfirmView) rootView, btnNo, btnYes, binding_topContainer,
          tvDesc);
    }
    // The message uses the full resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
