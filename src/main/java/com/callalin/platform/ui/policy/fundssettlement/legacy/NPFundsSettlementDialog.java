/*
 * Runs the first step of the funds settlement flow: the user picks a birth year and month,
 * confirms them in an alert, and the date is sent through
 * NXPPolicyManager.putFundsSettlementPolicy. The reply's isSubscription opens
 * NPFundsSettlementItemConfirmDialog for 1 or NPSettlementFundConfirmDialog for 0 and 2, and both
 * report back into handleResult. Every outcome, including the user cancel from onClose, leaves
 * through handleResult, which notifies resultListener and dismisses this dialog. The picked year
 * and month are shared by the picker callback, onConfirm and validatePolicy.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.NXPPolicyManager;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPDatePickerView;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

@Deprecated
public class NPFundsSettlementDialog extends NPDialogBase {
    public static final String TAG = "NPFundsSettlementDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private String itemName;
    private String itemPrice;

    /**
     * Both stay -1 until the date picker confirms a date.
     */
    private int currentYear = -1;
    private int currentMonth = -1;
    private NUILegacyListener resultListener;
    private List<NXToyTerm> policyTerms;
    /**
     * Context fixed to the ja-JP locale; every visible string of this dialog and its alerts is
     * read from it, whatever the device locale.
     */
    Context jajpLocalizedContext;

    /**
     * Name and price travel in the fragment arguments, so createView reads them back from the
     * Bundle even after the system recreates the fragment.
     */
    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementDialog fragment = new NPFundsSettlementDialog();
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
        final NXPSettlementFundView view = (NXPSettlementFundView) inflater.inflate(R.layout.nxp_settlement_fund_view, container, false);

        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);
        jajpLocalizedContext = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP);
        view.setTitle(jajpLocalizedContext.getString(R.string.npsettlementfund_title));
        view.setDescriptionText(String.format(jajpLocalizedContext.getString(R.string.npsettlementfund_desc), itemName));

        NXPDatePickerView.NXPDatePcikerListener pcikerListener = new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                currentYear = year;
                currentMonth = month;
                // The localized birthday pattern is for display only; validatePolicy builds its
                // own string from the same fields.
                String birthDay = String.format(jajpLocalizedContext.getString(R.string.npsettlementfund_birthday), currentYear, currentMonth);
                view.setBirthDay(birthDay);
                // The confirm button is enabled only after a date is picked; a cancelled picker
                // leaves fields and button unchanged.
                view.setConfirmButtonEnabled(true);
            }

            @Override
            public void onCancel() {

            }
        };

        view.setConfirmButton(jajpLocalizedContext.getString(R.string.confirm), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onConfirm();
            }
        });

        view.setOnBirthDayEditTextClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached, and then the tap does
                // nothing.
                if (activity == null) {
                    return;
                }
                // Each tap creates a new picker sharing the one listener, so the last confirmed
                // date wins.
                NXPDatePickerDialog datePickerDialog = NXPDatePickerDialog.newInstance(activity);

                datePickerDialog.setDatePickerListener(pcikerListener);
                datePickerDialog.showDialog(activity, "NXPDatePickerDialog");
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onClose();
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> terms) {
        // A null list becomes an empty one; if this is never called, policyTerms stays null and is
        // passed on as null.
        if (terms != null) {
            this.policyTerms = terms;
        } else {
            this.policyTerms = new ArrayList<>();
        }
    }

    private void onConfirm() {
        // Returns silently while either field still holds its -1 start value.
        if (this.currentYear < 1 || this.currentMonth < 1) {
            return;
        }

        String message = String.format(jajpLocalizedContext.getString(R.string.npsettlementfund_birthday_confirm_desc), currentYear, currentMonth);

        final NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
        dialog.setMessage(message);
        dialog.setPositiveButton(jajpLocalizedContext.getString(R.string.yes), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                validatePolicy();
            }
        });
        dialog.setNegativeButton(jajpLocalizedContext.getString(R.string.no), null);
        dialog.show();
    }

    private void validatePolicy() {
        // The date is year then month without padding: 1990 and 3 give "19903", while 1990 and 12
        // give "199012".
        String birthDay = String.format("%s%s", currentYear, currentMonth);
        showProgressDialog();
        NXPPolicyManager.getInstance().putFundsSettlementPolicy(getActivity(), birthDay, nxToyResult -> {
            // The progress dialog closes before any branch, so errors and unknown codes also
            // remove it.
            dismissProgressDialog();

            if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // The toast goes through runOnUiThread so it shows on the main thread whichever
                // thread runs this callback; this dialog stays open for another try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NXToastUtil.show(applicationContext, nxToyResult.errorText, Toast.LENGTH_SHORT);
                    }
                });
                return;
            }

            // After a success the reply is taken to be an NXToyFundsSettlementPolicyResult;
            // another type makes this cast throw.
            NXToyFundsSettlementPolicyResult policyResult = (NXToyFundsSettlementPolicyResult) nxToyResult;

            // 1 opens the item confirmation, 0 and 2 open NPSettlementFundConfirmDialog with the
            // same item and terms, and any other value does nothing more, leaving this dialog
            // open.
            switch (policyResult.result.isSubscription) {
                case 1:
                    showSettlementFundItemConfirm();
                    break;
                case 0:
                case 2: {
                    NPSettlementFundConfirmDialog confirmDialog = NPSettlementFundConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
                    confirmDialog.setPolicyTerms(policyTerms);
                    confirmDialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
                        @Override
                        public void onComplete(NXToyResult result) {
                            handleResult(result);
                        }

                        @Override
                        public void onClose() {
                            // Closing the confirm dialog ends the whole flow through this dialog's
                            // onClose, which reports a user cancel and dismisses it.
                            NPFundsSettlementDialog.this.onClose();
                        }

                        @Override
                        public void onCancel() {
                            // Back on the confirm dialog only logs, so this dialog stays open and
                            // reports nothing.
                            ToyLog.d("On click back button - NPSettlementFundConfirmDialog");
                        }
                    });
                    confirmDialog.showDialog(getActivity(), "NPSettlementFundConfirmDialog");
                }
                break;
                default:
                    break;
            }
        });
    }

    private void showSettlementFundItemConfirm() {
        NPFundsSettlementItemConfirmDialog confirmDialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        // Both outcomes of the item dialog are passed on unchanged, so the caller gets its success
        // or cancel result.
        confirmDialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onConfirm(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onClose(NXToyResult result) {
                handleResult(result);
            }
        });
        // Terms are set before showDialog because the item dialog reads them while creating its
        // view.
        confirmDialog.setPolicyTerms(policyTerms);
        confirmDialog.showDialog(getActivity(), NPFundsSettlementItemConfirmDialog.TAG);
    }

    private void onClose() {
        // A user cancel is SETTLEMENT_FUND_USER_CANCELED with the GetPolicyList tag, the same
        // shape the item confirm dialog sends on close.
        NXToyResult fundsSettlementResult = new NXToyResult();
        fundsSettlementResult.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
        fundsSettlementResult.errorText = "user cancel";
        fundsSettlementResult.errorDetail = "user cancel";
        fundsSettlementResult.requestTag = NXToyRequestTag.GetPolicyList.value;
        handleResult(fundsSettlementResult);
    }

    /**
     * The listener is optional, but dismiss runs on every outcome.
     */
    private void handleResult(NXToyResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        dismiss();

    }
}
