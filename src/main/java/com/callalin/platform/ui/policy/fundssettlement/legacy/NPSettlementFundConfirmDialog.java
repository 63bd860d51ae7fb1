/*
 * Runs a two-step consent flow for a purchase. This first dialog asks the user to agree, and its
 * text always comes from Japanese resources; Yes opens NPFundsSettlementItemConfirmDialog with the
 * item name and price. Before showing the dialog, the caller sets a listener through
 * setResultListener and may pass terms through setPolicyTerms; both fields are read only when a
 * button is pressed. The listener gets onComplete for the second dialog's confirm result or a
 * disagree result, onCancel for the back button, and onClose for the close button, a back press or
 * the second dialog closing.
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
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundConfirmView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NPSettlementFundConfirmDialog extends NPDialogBase {
    public static final String TAG = "NPSettlementFundConfirmDialog";
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    public interface NPSettlementFundConfirmListener {
        void onComplete(NXToyResult nxToyResult);
        void onCancel();
        void onClose();
    }

    private NPSettlementFundConfirmListener resultListener;
    private List<NXToyTerm> policyTerms;

    private String itemName;
    private String itemPrice;

    /**
     * Stores the theme, item name and price in the arguments Bundle. createView reads the name and
     * price back from there, so the itemName and itemPrice fields stay unset until the view is
     * built.
     */
    public static NPSettlementFundConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPSettlementFundConfirmDialog dialog = new NPSettlementFundConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        NXPSettlementFundConfirmView v = (NXPSettlementFundConfirmView) inflater.inflate(R.layout.nxp_settlement_fund_confirm_view, container, false);

        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);


        // The locale is fixed to JA_JP whatever the device setting is, so all four strings below
        // come from Japanese resources.
        Context localizedContext = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP);

        v.setTitle(localizedContext.getString(R.string.npsettlementfund_minor_agree_title));
        // The description format gets itemName for both of its two format arguments, and the price
        // is not shown on this step.
        String desc = String.format(localizedContext.getString(R.string.npsettlementfund_minor_agree_desc), itemName, itemName);
        v.setDescriptionText(desc);
        // Yes does not dismiss this dialog. It stays open under the item dialog until that dialog
        // reports back through showSettlementFundItemConfirm's listener.
        v.setYesButton(localizedContext.getString(R.string.yes), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showSettlementFundItemConfirm();
            }
        });
        v.setNoButton(localizedContext.getString(R.string.no), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // Declining is reported through onComplete, not onCancel, as a result with the
                // SETTLEMENT_FUND_DISAGREE code and the GetPolicyList request tag.
                NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(), "Not agree", "Not agree");
                nxToyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                resultListener.onComplete(nxToyResult);
                dismiss();
            }
        });

        v.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onCloseBtnClick();
            }
        });

        // The back button reports onCancel, while the close button ends in onClose through
        // onBackPressed.
        v.setOnBackButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                resultListener.onCancel();
                dismiss();
            }
        });
        return v;
    }

    public void onCloseBtnClick() {
        onBackPressed();
    }

    /**
     * The close button and a hardware back press share this path: the base class handling runs
     * first, then onClose.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resultListener.onClose();
    }

    public void setResultListener(NPSettlementFundConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * A null list is replaced by an empty one. If this is never called the field stays null, and
     * that null is what gets forwarded to the item dialog.
     */
    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        if (policyTerms != null) {
            this.policyTerms = policyTerms;
        } else {
            this.policyTerms = new ArrayList<>();
        }

    }




    /**
     * Either outcome of the item dialog also dismisses this dialog. onConfirm passes its result on
     * through onComplete, while onClose drops its result and calls the no-argument onClose.
     */
    private void showSettlementFundItemConfirm() {
        NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onConfirm(NXToyResult nxToyResult) {
                resultListener.onComplete(nxToyResult);
                dismiss();
            }

            @Override
            public void onClose(NXToyResult nxToyResult) {
                resultListener.onClose();
                dismiss();
            }
        });
        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), "NPFundsSettlementItemConfirmDialog");
    }
}
