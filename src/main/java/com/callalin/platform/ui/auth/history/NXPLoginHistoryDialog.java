/*
 * A dialog that runs one login-history action, picked by an alert type stored in its arguments.
 * The actions are agreeing to view the history, turning its exposure on or off, or deleting it.
 * createView builds a shell view holding an alert panel. Confirm posts the matching request; in
 * the agree case, success swaps in a list of the returned histories and switches the shared alert
 * type to LIST. The observable orientation and email-info flag are shared with the binding and the
 * list view, so rotation and the account-info layer update in place. Results go to the optional
 * listener, with a fixed cancel code when the user backs out, and button presses in the agree and
 * list stages are logged.
 */
package com.callalin.platform.ui.auth.history;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.view.NXPLoginHistoryAlertView;
import com.callalin.platform.ui.auth.history.view.NXPLoginHistoryListView;
import com.callalin.platform.ui.auth.history.view.NXPLoginHistoryView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;

public class NXPLoginHistoryDialog extends NPDialogBase {

    private static final String LOGIN_HISTORY_ALERT_TYPE = "NXPLoginHistoryAlertType";
    /**
     * Error code of the result handed to the listener by invokeCancelResult whenever the user
     * backs out.
     */
    private static final int LOGIN_HISTORY_CANCEL = 0x2012;

    /** login history nxlog */
    private static final String uiType = "uitype";
    private static final String uiId = "uiid";
    private static final String KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE = "TOY_LoginHistory";


    private NXPLoginHistoryView loginHistoryView;
    private NUILegacyListener listener;
    /**
     * Set from the arguments, then changed to LIST after a successful fetch; onBackPressed, the
     * confirm switch and sendNXLogLoginHistory all branch on its current value.
     */
    private NXPLoginHistoryAlertType loginHistoryAlertType; // alert type
    /**
     * Shared with the view binding and the list view; onConfigurationChanged updates it so bound
     * layouts follow rotation without a rebuild.
     */
    private final ObservableInt orientation = new ObservableInt();
    /**
     * True while the account-info layer of the list is shown; the list rows, back handling and
     * logging all read this one instance.
     */
    private final ObservableBoolean isEmailInfoShown = new ObservableBoolean(false);


    /**
     * Only the theme and the alert type's int value go into the arguments, so they survive
     * recreation; the listener is not stored there and stays null until setListener is called.
     */
    public static NXPLoginHistoryDialog newInstance(Activity activity, NXPLoginHistoryAlertType loginHistoryAlertType) {
        Bundle args = new Bundle();
        NXPLoginHistoryDialog fragment = new NXPLoginHistoryDialog();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        args.putInt(LOGIN_HISTORY_ALERT_TYPE, loginHistoryAlertType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // login history nxlog
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        // The START event is logged only when the dialog opens on the agree stage; other types
        // fall out early in sendNXLogLoginHistory anyway.
        if (loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE) {
            sendNXLogLoginHistory(LoginHistoryUIButton.START);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Re-read from the arguments, so a rebuilt view starts from the original type even if a
        // fetch had switched it to LIST.
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        orientation.set(getResources().getConfiguration().orientation);
        loginHistoryView = new NXPLoginHistoryView(inflater.getContext());
        // hide login history dialog title
        if (loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE && loginHistoryAlertType != NXPLoginHistoryAlertType.LIST) {
            loginHistoryView.getBinding().tvTitle.setVisibility(View.GONE);
        }
        loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
        loginHistoryView.getBinding().setOrientation(orientation);
        loginHistoryView.getBinding().setIsEmailInfoShown(isEmailInfoShown);
        loginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);

        // set login history alert content view
        NXPLoginHistoryAlertView loginHistoryAlertView = new NXPLoginHistoryAlertView(inflater.getContext(), loginHistoryAlertType);
        loginHistoryView.replaceContentView(loginHistoryAlertView);

        return loginHistoryView;
    }

    public void setListener(NUILegacyListener listener) {
        this.listener = listener;
    }

    /**
     * click listener
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (v.getId() == R.id.btBack) {
                // nxlog back Button
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                onSwallowClickBackListener.onClick(v);
            } else if (v.getId() == R.id.btCancel) {
                // nxlog cancel Button
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                onSwallowClickCancelListener.onClick(v);
            } else if (v.getId() == R.id.btConfirm) {
                onSwallowClickConfirmListener.onClick(v);
            }
        }
    };

    /**
     * Back only closes the account-info layer; it never dismisses the dialog.
     */
    private final NUIClickListener onSwallowClickBackListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            isEmailInfoShown.set(false);
        }
    };

    private final NUIClickListener onSwallowClickCancelListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            invokeCancelResult();
            dismiss();
        }
    };

    private final NUIClickListener onSwallowClickConfirmListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Resolved once before any request, so the callbacks below reuse the same localized
            // context.
            Context localizedContext = NUILocaleManager.localizedContext(applicationContext);

            switch (loginHistoryAlertType) {
                case AGREE:
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    NXPGetLoginHistoryRequest getLoginHistoryRequest = new NXPGetLoginHistoryRequest();
                    // The progress indicator shown above stays until this callback hides it,
                    // whatever the result.
                    NXToyRequestPostman.getInstance().postRequest(getLoginHistoryRequest, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);

                        // On this error, only a toast is shown; the dialog stays on the agree
                        // stage so the user can retry or cancel.
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {
                            // 다른 npsn 으로 로그인하다 해당 홈에서 조회할 경우
                            final String msg = localizedContext.getString(R.string.npres_login_history_request_exceed_npsns);
                            NXToastUtil.show(getActivity(), msg, Toast.LENGTH_LONG);
                            return;
                        }

                        // 정상 조회 혹은 0건 조회
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode() ||
                                result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // nxlog agree
                            sendNXLogLoginHistory(LoginHistoryUIButton.CONFIRM);

                            final NXPToyLoginHistoryResult loginHistoryResult = (NXPToyLoginHistoryResult) result;
                            // Switched before the content swap so later back presses and log
                            // events follow list rules.
                            loginHistoryAlertType = NXPLoginHistoryAlertType.LIST;
                            final NXPLoginHistoryListView loginHistoryListView = new NXPLoginHistoryListView(getActivity(), orientation, isEmailInfoShown, onSwallowClickShowEmailListener);
                            loginHistoryListView.setLoginHistories(loginHistoryResult.result.histories);
                            loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
                            loginHistoryView.replaceContentView(loginHistoryListView);
                            // Fires on every change of the flag but logs only when it turns true,
                            // i.e. when the account-info layer opens.
                            isEmailInfoShown.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable sender, int propertyId) {
                                    if (isEmailInfoShown.get())
                                        sendNXLogLoginHistory(LoginHistoryUIButton.ACCOUNT_INFO); // 계정 정보를 눌렀을 때
                                }
                            });
                            return;
                        }

                        // 데이터 조회에 실패하였습니다.
                        final String msg = localizedContext.getString(R.string.npres_request_failed);
                        NXToastUtil.show(getActivity(), msg, Toast.LENGTH_LONG);
                    });
                    break;
                case TURNON:
                    updateExposureLoginHistory(true);
                    break;
                case TURNOFF:
                    updateExposureLoginHistory(false);
                    break;
                case DELETE:
                    loginHistoryView.setProgressVisibility(View.VISIBLE);

                    NXPDeleteLoginHistoryRequest deleteLoginHistoryRequest = new NXPDeleteLoginHistoryRequest();
                    // The delete result goes to the listener whether it succeeded or not, and the
                    // dialog always closes afterwards.
                    NXToyRequestPostman.getInstance().postRequest(deleteLoginHistoryRequest, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);

                        final String deleteLoginHistoryResultMsg;
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            deleteLoginHistoryResultMsg = localizedContext.getString(R.string.npres_login_history_delete_success);
                        } else {
                            deleteLoginHistoryResultMsg = localizedContext.getString(R.string.npres_login_history_delete_failed);
                        }
                        NXToastUtil.show(applicationContext, deleteLoginHistoryResultMsg);
                        if (listener != null) {
                            listener.onResult(result);
                        }
                        dismiss();
                    });
                    break;
                // Any other type, LIST included, treats confirm as a cancel.
                default:
                    invokeCancelResult();
                    dismiss();
                    break;
            }

        }
    };

    /**
     * Sends 1 to enable exposure and 0 to disable it. A failure shows a network toast, but the
     * result is still forwarded and the dialog still closes.
     */
    private void updateExposureLoginHistory(boolean enableExposure){
        loginHistoryView.setProgressVisibility(View.VISIBLE);
        NXPUpdateExposureLoginHistoryRequest updateExposureLoginHistoryRequest = new NXPUpdateExposureLoginHistoryRequest(enableExposure ? 1 : 0);
        NXToyRequestPostman.getInstance().postRequest(updateExposureLoginHistoryRequest, result -> {
            loginHistoryView.setProgressVisibility(View.GONE);
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                final String msg = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network);
                NXToastUtil.show(applicationContext, msg, Toast.LENGTH_LONG);
            }
            if (listener != null) {
                listener.onResult(result);
            }
            dismiss();
        });

    }

    /**
     * Passed to the list view; setting the flag shows the account-info layer through the bindings
     * and triggers the ACCOUNT_INFO log callback.
     */
    private final NUIClickListener onSwallowClickShowEmailListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            isEmailInfoShown.set(true);
        }
    };

    // login history dialog back button 처리
    @Override
    public void onBackPressed() {

        // Agree cancels and closes. List goes back one layer through popChildView. The toggle and
        // delete alerts send a cancel result and leave closing to the base class.
        switch (loginHistoryAlertType) {
            case AGREE:
                invokeCancelResult();
                // nxlog cancel
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                dismiss();
                break;
            case LIST:
                // Logged as CLOSE when no account-info layer is open, otherwise as BACK.
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                popChildView();
                break;
            case TURNOFF:
            case TURNON:
            case DELETE:
            default:
                invokeCancelResult();
                super.onBackPressed();
                break;
        }
    }

    /**
     * Two-step exit. With the email layer open, the first call only hides it; the next call sends
     * the cancel result and dismisses.
     */
    public void popChildView() {
        if (isEmailInfoShown.get()) {
            isEmailInfoShown.set(false);
        } else {
            invokeCancelResult();
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation.set(newConfig.orientation);
    }

    /**
     * The listener receives code LOGIN_HISTORY_CANCEL with an empty message; with no listener set,
     * nothing is sent.
     */
    private void invokeCancelResult() {
        if (listener != null) {
            listener.onResult(new NXToyResult(LOGIN_HISTORY_CANCEL, ""));
        }
    }

    /**
     * Values sent under the uitype key, naming the screen on which an event happened.
     */
    enum LoginHistoryUIType {
        AUTH_SELECTOR("0"),
        AGREE("1"),
        LIST("2"),
        LIST_ACCOUNT_INFO("3");

        private final String value;

        LoginHistoryUIType(String value) {
            this.value = value;
        }
    }

    /**
     * Values sent under the uiid key; some are produced only by the remapping in
     * sendNXLogLoginHistory.
     */
    enum LoginHistoryUIButton {
        START("0"),
        CANCEL("1"),
        CONFIRM("2"),
        CLOSE("3"),
        ACCOUNT_INFO("4"),
        ACCOUNT_INFO_CLOSE("5"),
        BACK("6");

        private final String value;

        LoginHistoryUIButton(String value) {
            this.value = value;
        }
    }

    /**
     * Logs only in the agree or list stage, and first remaps the button by layer state. Cancel in
     * LIST becomes ACCOUNT_INFO_CLOSE ("5") with the email layer open, else CLOSE ("3"). Back
     * becomes CLOSE whenever the layer is closed. Example: back in LIST with the layer closed
     * sends uiid "3" and uitype "2"; with it open, uiid "6" and uitype "3".
     */
    private void sendNXLogLoginHistory(LoginHistoryUIButton uiButton) {
        final Map<String, String> logParams = new HashMap<>();
        if (loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE && loginHistoryAlertType != NXPLoginHistoryAlertType.LIST) {
            return;
        }
        if (uiButton == LoginHistoryUIButton.CANCEL) {
            // 사용안함 현재 레이어 상태 확인
            if (loginHistoryAlertType == NXPLoginHistoryAlertType.LIST) {
                if (isEmailInfoShown.get()) {
                    uiButton = LoginHistoryUIButton.ACCOUNT_INFO_CLOSE;
                } else {
                    uiButton = LoginHistoryUIButton.CLOSE;
                }

            }
        } else if (uiButton == LoginHistoryUIButton.BACK) {
            // back 버튼 사용시 현재 EmailShown 상태 확인
            if (!isEmailInfoShown.get()) {
                uiButton = LoginHistoryUIButton.CLOSE;
            }
        }

        // Uses the remapped button, so the logged uiid can differ from the one passed in.
        logParams.put(uiId, uiButton.value);

        switch (uiButton) {
            case START:
                logParams.put(uiType, LoginHistoryUIType.AUTH_SELECTOR.value);
                break;
            case CANCEL:
            case CONFIRM:
                logParams.put(uiType, LoginHistoryUIType.AGREE.value);
                break;
            case CLOSE:
            case ACCOUNT_INFO:
                logParams.put(uiType, LoginHistoryUIType.LIST.value);
                break;
            case BACK:
            case ACCOUNT_INFO_CLOSE:
                logParams.put(uiType, LoginHistoryUIType.LIST_ACCOUNT_INFO.value);
                break;
            default:
                break;
        }
        // The parameters are sent as one JSON string under the login-history log type.
        NXPNXLog.INSTANCE.sendNXLog(KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE, NXJsonUtil.toJsonString(logParams));
    }
}
