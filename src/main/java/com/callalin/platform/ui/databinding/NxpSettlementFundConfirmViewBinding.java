/*
 * Binds the settlement fund confirm screen: two buttons, a description text and an included top
 * app bar. inflate builds R.layout.nxp_settlement_fund_confirm_view and passes its root to bind.
 * bind looks up the children in a fixed order, wraps the app bar view in its own
 * NuiTopAppBarBinding, and throws on the first missing id. The root must be an
 * NXPSettlementFundConfirmView.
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
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundConfirmView;

/**
 * Layout binding class for nxp_settlement_fund_confirm_view.xml
 */
public final class NxpSettlementFundConfirmViewBinding implements ViewBinding {
  @NonNull
  private final NXPSettlementFundConfirmView rootView;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final TextView tvDesc;

  private NxpSettlementFundConfirmViewBinding(@NonNull NXPSettlementFundConfirmView rootView,
      @NonNull Button btnNo, @NonNull Button btnYes, @NonNull NuiTopAppBarBinding topContainer,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.topContainer = topContainer;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public NXPSettlementFundConfirmView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpSettlementFundConfirmViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpSettlementFundConfirmViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws, which is why the
    // single-argument overload always passes false.
    View root = inflater.inflate(R.layout.nxp_settlement_fund_confirm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpSettlementFundConfirmViewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress so the throw below can name it. Lookups run btnNo, btnYes,
    // topContainer, tvDesc and stop at the first null.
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
      // Looked up as a plain View because it is the root of an included layout; typed access to
      // its children comes from the nested binding built next.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Any exception from NuiTopAppBarBinding.bind propagates from here, ahead of the tvDesc
      // check.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The field holds the nested binding, not the raw view, so callers reach the app bar's
      // children through topContainer.
      return new NxpSettlementFundConfirmViewBinding((NXPSettlementFundConfirmView) rootView, btnNo,
          btnYes, binding_topContainer, tvDesc);
    }
    // For example, a layout lacking btnYes breaks out with id equal to R.id.btnYes, and the
    // message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
