/*
 * Gives typed access to the settlement fund item confirm layout: a confirm button, an item info
 * container, name and price texts, a terms container and an included top app bar. inflate creates
 * R.layout.nxp_settlement_fund_item_confirm_view and delegates to bind. bind resolves the six
 * children in declaration order, wraps the app bar in NuiTopAppBarBinding, and throws naming the
 * first id it cannot find. The object holds no state beyond these final references and the root,
 * which must be an NXPSettlementFundItemConfirmView.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundItemConfirmView;

/**
 * Layout binding class for nxp_settlement_fund_item_confirm_view.xml
 */
public final class NxpSettlementFundItemConfirmViewBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete type, so callers can use the custom view's own methods
   * without casting.
   */
  @NonNull
  private final NXPSettlementFundItemConfirmView rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final LinearLayout llItemInfo;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPrice;

  @NonNull
  public final LinearLayout tvTermsListLayout;

  private NxpSettlementFundItemConfirmViewBinding(@NonNull NXPSettlementFundItemConfirmView rootView,
      @NonNull Button btnConfirm, @NonNull LinearLayout llItemInfo,
      @NonNull NuiTopAppBarBinding topContainer, @NonNull TextView tvItemName,
      @NonNull TextView tvItemPrice, @NonNull LinearLayout tvTermsListLayout) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.llItemInfo = llItemInfo;
    this.topContainer = topContainer;
    this.tvItemName = tvItemName;
    this.tvItemPrice = tvItemPrice;
    this.tvTermsListLayout = tvTermsListLayout;
  }

  @Override
  @NonNull
  public NXPSettlementFundItemConfirmView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpSettlementFundItemConfirmViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpSettlementFundItemConfirmViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is left to the explicit addView that
    // follows.
    View root = inflater.inflate(R.layout.nxp_settlement_fund_item_confirm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpSettlementFundItemConfirmViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the throw with id still set to
    // the id being searched.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.llItemInfo;
      LinearLayout llItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (llItemInfo == null) {
        break missingId;
      }

      // The included app bar's root is found by its include id and is required like the other
      // children.
      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Runs before tvItemName, tvItemPrice and tvTermsListLayout are checked, so an exception
      // from the nested bind surfaces before any of those are found missing.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvItemPrice;
      TextView tvItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPrice == null) {
        break missingId;
      }

      // Last required lookup; if it returns null, id equals R.id.tvTermsListLayout and the message
      // names that resource.
      id = R.id.tvTermsListLayout;
      LinearLayout tvTermsListLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsListLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not an NXPSettlementFundItemConfirmView,
      // even when all six children were found.
      return new NxpSettlementFundItemConfirmViewBinding((NXPSettlementFundItemConfirmView) rootView,
          btnConfirm, llItemInfo, binding_topContainer, tvItemName, tvItemPrice, tvTermsListLayout);
    }
    // getResourceName gives the package-qualified name, so the message identifies the view without
    // decoding the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
