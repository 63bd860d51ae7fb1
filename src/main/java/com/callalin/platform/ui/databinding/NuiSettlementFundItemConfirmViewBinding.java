/*
 * Gives typed access to the views of the nui_settlement_fund_item_confirm_view layout, whose root
 * is a NUISettlementFundItemConfirmView. The layout holds a confirm button, a divider, a terms
 * container, label and value text views for item detail and total price, two subtitles and an
 * included top bar. inflate creates the tree detached, adds it to a parent only when asked, and
 * hands it to bind. bind looks up ten children in a fixed order and stops at the first missing one
 * with an exception naming its id. The top bar is wrapped in its own NuiTopAppBarBinding, built
 * from the view found under top_container.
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
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundItemConfirmView;

public final class NuiSettlementFundItemConfirmViewBinding implements ViewBinding {
  @NonNull
  private final NUISettlementFundItemConfirmView rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final View divider;

  /**
   * Typed as LinearLayout, so the view with id layout_terms must be one; any other type fails with
   * ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final LinearLayout layoutTerms;

  @NonNull
  public final TextView textViewItemDetail;

  @NonNull
  public final TextView textViewItemDetailLabel;

  @NonNull
  public final TextView textViewItemSubtitle;

  @NonNull
  public final TextView textViewTermsSubtitle;

  @NonNull
  public final TextView textViewTotalPrice;

  @NonNull
  public final TextView textViewTotalPriceLabel;

  /**
   * Nested binding for the included top bar; the top bar's inner views are reached through it.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NuiSettlementFundItemConfirmViewBinding(@NonNull NUISettlementFundItemConfirmView rootView,
      @NonNull Button buttonConfirm, @NonNull View divider, @NonNull LinearLayout layoutTerms,
      @NonNull TextView textViewItemDetail, @NonNull TextView textViewItemDetailLabel,
      @NonNull TextView textViewItemSubtitle, @NonNull TextView textViewTermsSubtitle,
      @NonNull TextView textViewTotalPrice, @NonNull TextView textViewTotalPriceLabel,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.divider = divider;
    this.layoutTerms = layoutTerms;
    this.textViewItemDetail = textViewItemDetail;
    this.textViewItemDetailLabel = textViewItemDetailLabel;
    this.textViewItemSubtitle = textViewItemSubtitle;
    this.textViewTermsSubtitle = textViewTermsSubtitle;
    this.textViewTotalPrice = textViewTotalPrice;
    this.textViewTotalPriceLabel = textViewTotalPriceLabel;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUISettlementFundItemConfirmView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSettlementFundItemConfirmViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiSettlementFundItemConfirmViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees this layout's root, then added by hand when asked;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.nui_settlement_fund_item_confirm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiSettlementFundItemConfirmViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in "id" so the failure path can report the missing view.
    int id;
    // A missing view breaks out of this labeled block, and the return is reached only when all ten
    // lookups succeed, so a partly filled binding is never built.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layout_terms;
      LinearLayout layoutTerms = ViewBindings.findChildViewById(rootView, id);
      if (layoutTerms == null) {
        break missingId;
      }

      // Detail and its label have separate ids, as do total price and its label, so each view is
      // checked on its own and either one of a pair can be the one reported missing.
      id = R.id.text_view_item_detail;
      TextView textViewItemDetail = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemDetail == null) {
        break missingId;
      }

      id = R.id.text_view_item_detail_label;
      TextView textViewItemDetailLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemDetailLabel == null) {
        break missingId;
      }

      id = R.id.text_view_item_subtitle;
      TextView textViewItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemSubtitle == null) {
        break missingId;
      }

      id = R.id.text_view_terms_subtitle;
      TextView textViewTermsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTermsSubtitle == null) {
        break missingId;
      }

      id = R.id.text_view_total_price;
      TextView textViewTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalPrice == null) {
        break missingId;
      }

      id = R.id.text_view_total_price_label;
      TextView textViewTotalPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalPriceLabel == null) {
        break missingId;
      }

      // This layout uses the snake_case id top_container, while the other settlement bindings look
      // up R.id.topContainer, so the included top bar here must carry this id.
      id = R.id.top_container;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Only the nested binding is kept; the raw topContainer view is not stored in a field.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NuiSettlementFundItemConfirmViewBinding((NUISettlementFundItemConfirmView) rootView,
          buttonConfirm, divider, layoutTerms, textViewItemDetail, textViewItemDetailLabel,
          textViewItemSubtitle, textViewTermsSubtitle, textViewTotalPrice, textViewTotalPriceLabel,
          binding_topContainer);
    }
    // getResourceName turns the id of the failed step into its full name, in package:type/entry
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
