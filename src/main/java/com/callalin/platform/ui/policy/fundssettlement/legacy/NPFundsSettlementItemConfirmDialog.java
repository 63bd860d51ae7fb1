/*
 * Shows the item name and price with links to the policy terms and asks the user to confirm the
 * purchase. The purchase button opens an alert repeating name and price; Yes reports a success
 * through onConfirm and dismisses, while the close button and back both report a user cancel
 * through onClose. setPolicyTerms and setResultListener must run before the view is created and
 * before any button is pressed, since createView reads the terms once and the listener is called
 * without a null check.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundItemConfirmView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {
    public static final String TAG = "NPFundsSettlementItemConfirmDialog";

    /**
     * Both methods get a result tagged GetPolicyList: onConfirm with error code 0, onClose with
     * SETTLEMENT_FUND_USER_CANCELED.
     */
    public interface NPSettlementFundItemConfirmListener {
        void onConfirm(NXToyResult result);

        void onClose(NXToyResult result);
    }

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private String itemName;
    private String itemPrice;

    private List<NXToyTerm> policyTerms;
    private NPSettlementFundItemConfirmListener resultListener;
    Context jajpLocalizedContext;

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementItemConfirmDialog fragment = new NPFundsSettlementItemConfirmDialog();
        Bundle args = new Bundle();
        int themeID = getToyDefaultTheme(activity);
        args.putInt(KEY_THEME, themeID);
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final NXPSettlementFundItemConfirmView view = (NXPSettlementFundItemConfirmView) inflater.inflate(R.layout.nxp_settlement_fund_item_confirm_view, container, false);

        // Name and price come back from the arguments set in newInstance, so both are known before
        // the labels and the alert are built.
        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        // Title and button strings come from a ja-JP context; the item lines and alert text are
        // fixed Japanese literals labelling item and price.
        jajpLocalizedContext = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP);
        view.setTitle(jajpLocalizedContext.getString(R.string.npsettlementfund_item_confirm_title));
        view.setItemNameText(String.format("商品: [%s]", itemName));
        view.setItemPriceText(String.format("価格: [%s]", itemPrice));
        /**
         * 各ポリシー規約へのリンクを追加
         */
        if (policyTerms != null) {
            // Null terms are skipped; each link captures its own term, so a tap opens the detail
            // for that termID.
            for (int i = 0; i < policyTerms.size(); i++) {
                final NXToyTerm nxToyTerm = policyTerms.get(i);
                if (nxToyTerm == null) {
                    continue;
                }
                view.addTerm(nxToyTerm.title, new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        NXPTermsManager.getInstance().showTermsDetail(NPFundsSettlementItemConfirmDialog.this.getActivity(), nxToyTerm.termID);
                    }
                });
            }
        }

        view.setOnConfirmButton(jajpLocalizedContext.getString(R.string.npsettlementfund_item_purchase), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onConfirm();
            }
        });
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // The close button reuses the back path, so both report the same cancel result.
                onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onBackPressed() {
        NXToyResult fundsSettlementResult = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel");
        fundsSettlementResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        // The listener hears the cancel before the base class handles back; resultListener must
        // already be set here.
        resultListener.onClose(fundsSettlementResult);
        super.onBackPressed();
    }

    public void setResultListener(NPSettlementFundItemConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> terms) {
        // A null argument leaves an empty list, so the loop in createView adds no links.
        this.policyTerms = new ArrayList<>();
        if (terms != null) {
            this.policyTerms = terms;
        }
    }

    private void onConfirm() {
        final NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
        dialog.setMessage(String.format("この内容で間違いありませんか？\n\n" +
                "商品: [%s]\n" +
                "価格: [%s]\n\n", itemName, itemPrice));
        dialog.setPositiveButton(jajpLocalizedContext.getString(R.string.yes), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Yes builds a success with code 0 and empty texts, which the parent dialog
                // forwards unchanged to its own listener.
                NXToyResult fundsSettlementResult = new NXToyResult(0, "", "");
                fundsSettlementResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                resultListener.onConfirm(fundsSettlementResult);
                // This dialog is dismissed after the listener runs; the parent's handleResult
                // dismisses the parent.
                dismiss();
            }
        });
        dialog.setNegativeButton(jajpLocalizedContext.getString(R.string.no), null);
        dialog.show();
    }
}
