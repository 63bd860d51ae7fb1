/*
 * Coordinates terms and policy agreement for sign-in flows: it fetches term lists, decides whether
 * a list is fully agreed, opens agreement dialogs through NUILegacyCompatibleTerms, opens term
 * detail pages in a web view and shows push-consent toasts. A single lazily created instance is
 * shared by all callers. Agreement state lives on each NXToyTerm in its optional and isAgree
 * fields, which didCheckAllTerms reads. checkAdditionalTermsFromEnterToy uses that check to either
 * finish at once with an EnterToy result or fall through to goTermsAgree, which sends a tracking
 * event before showing the dialog.
 */
package com.callalin.platform.ui.auth.terms;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.auth.terms.NXPTerms;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.model.NUIErrorKt;
import com.callalin.platform.ui.push.TermsManagerDelegate;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIThemeUtils;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Manager class to show Terms & Policy UI
 */
public class NXPTermsManager implements TermsManagerDelegate {

    /**
     * getTermsList calls this with either a list and a null error, or a null list and the
     * converted error, never both.
     */
    public interface NUIFetchTermsListCallback {
        void onResult(@Nullable List<NXToyTerm> termList, @Nullable NUIError error);
    }
    //약관동의 : optional 키값이 0인 약관의 isAgree 값이 1 인 경우에만 약관동의 완료.
    //선택동의 : optional 키값이 1 인 약관은 isAgree 값이 0 이 아닌 경우(1 또는 2)에 약관 동의 완료.
    public static final int TERMS_TYPE_REQUIRED = 0;
    /**
     * These values are compared against term.optional in didCheckAllTerms; terms with any other
     * optional value are never rejected there.
     */
    public static final int TERMS_TYPE_OPTIONAL = 1;

    /**
     * 약관 동의 상태값
     * TERMS_NONE 은 동의도 비동의도 아닌 선택값
     * TERMS_AGREE = 동의 ,TERMS_DISAGREE = 비동의
     */
    public static final int TERMS_NONE     = 0;
    public static final int TERMS_AGREE    = 1;
    public static final int TERMS_DISAGREE = 2;

    /**
     * volatile makes the instance written inside the synchronized block visible to threads reading
     * it in the unlocked first check of getInstance.
     */
    private static volatile NXPTermsManager instance = null; // singleton

    /**
     * get manager instance
     *
     * @return instance
     */
    public static NXPTermsManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if(instance == null ) {
            synchronized (NXPTermsManager.class) {
                if(instance == null ) {
                    instance = new NXPTermsManager();
                }
            }
        }
        return instance;
    }

    private NXPTermsManager() {}

    @Override
    public void showTermsAgreementFromPolicyDialog(@Nullable Activity activity,
                                                   @Nullable List<NXToyTerm> terms,
                                                   @Nullable List<NXToyTerm> policies,
                                                   @NonNull Function1<? super NUIError, Unit> callback) {
        // Adapts the Kotlin-style callback to the legacy listener overload: the legacy result's
        // error code, text and detail are copied into a new NUIError, which is passed on for every
        // result, including success.
        showTermsAgreementFromPolicyDialog(activity, terms, policies, result -> {
            callback.invoke(new NUIError(
                    result.errorCode,
                    result.errorText,
                    result.errorDetail
            ));
        });
    }

    /**
     * 정책에 따른 Life cycle 동의처리
     *
     * @param activity activity
     * @param terms    약관
     * @param policies Policies(지침/정책)
     * @param listener result listener
     */
    public void showTermsAgreementFromPolicyDialog(@Nullable Activity activity,
                                                   @Nullable List<NXToyTerm> terms,
                                                   @Nullable List<NXToyTerm> policies,
                                                   @Nullable NUILegacyListener listener) {

        // A new NUILegacyCompatibleTerms is created per call; with a null listener the dialog
        // still appears and its result is dropped.
        new NUILegacyCompatibleTerms().showUserAgreementDialogForPolicy(activity, terms, policies, result -> {
            if(listener != null) {
                listener.onResult(result);
            }
        });
    }

    /**
     * 전체 약관 동의 상태 체크
     *
     * @param termList 약관 list
     * @return terms check result (true or false)
     */
    public boolean didCheckAllTerms(@Nullable List<NXToyTerm> termList) {
        // Null or empty lists count as fully checked. Example: a required term with isAgree 2
        // fails the check, while an optional term with isAgree 2 passes, because only TERMS_NONE
        // fails an optional term.
        if(termList != null && !termList.isEmpty()) {
            for(NXToyTerm term : termList) {
                if(term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
                    return false;
                }
                else if(term.optional == TERMS_TYPE_OPTIONAL && term.isAgree == TERMS_NONE) {
                    return false;
                }
            }
        }
        return true;
    }

    public void goTermsAgree(@Nullable Activity activity,
                             @Nullable List<NXToyTerm> termList,
                             boolean isNewbie,
                             @Nullable NXPProviderAuthenticationInfo authInfo,
                             @Nullable NUILegacyListener listener,
                             @Nullable NUILegacyCompatibleTerms.NUIUpdateNpTokenCallback callback) {

        // The TermsAgree tracking event is sent before the dialog is shown, so it is recorded
        // regardless of how the user then answers.
        sendRegistrationCompleteNXLog(activity);

        String provider = null;

        // The dialog receives the ticket as its provider only when the info reports a valid
        // ticket; otherwise provider stays null.
        if(authInfo != null && authInfo.hasValidTicket()) {
            provider = authInfo.getTicket();
        }


        new NUILegacyCompatibleTerms().showUserAgreementDialog(
                activity,
                termList,
                isNewbie,
                provider,
                listener,
                npToken -> {
                    // With a null callback the updated token is discarded.
                    if(callback != null) {
                        callback.onUpdate(npToken);
                    }
                });

    }

    public void getTermsList(
            NXPAuthRequestCredential credential,
            NUIFetchTermsListCallback listener
    ) {
        // The result arrives asynchronously from NXPTerms; the lambda's null return serves as the
        // Kotlin Unit result.
        NXPTerms.fetchTermsList(credential, (terms, error) -> {

            if(error != null) {
                ToyLog.d("fetchTermsList errorCode:" + error.getErrorCode() + " / errorText:" + error.getErrorText());
                // On error the list is reported as null and the core error is converted with
                // toUIError.
                listener.onResult(null, NUIErrorKt.toUIError(error));
            } else {
                listener.onResult(terms, null);
            }

            return null;
        });
    }

    /**
     * 이용약관 보기
     *
     * @param activity activity
     * @param termID   약관ID
     */
    public void showTermsDetail(@Nullable Activity activity, int termID) {

        // Example: termID 7 gives the Page server URL followed by /term/7, which NUIThemeUtils
        // then rewrites for the activity's current color system; the page opens without a title
        // bar.
        String url = getPageServerURL() + "/term/" + termID;
        url = NUIThemeUtils.toCurrentColorSystemUrl(url, activity);

        NUIWebInfo webInfo = new NUIWebInfo(url);
        webInfo.setHasTitleBar(false);

        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    /**
     * 이용약관 보기
     *
     * @param activity activity
     */
    public void showTermsDetail(@Nullable Activity activity, @NonNull String title, int termID) {

        // Unlike the other overload, this one uses the /term/text/ path, keeps the title bar with
        // the given title and skips the color-system rewrite.
        String url = getPageServerURL() + "/term/text/" + termID;
        NUIWebInfo webInfo = new NUIWebInfo(url);
        webInfo.setTitle(title);
        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    private String getPageServerURL() {
        // The Page server URL is read from the config manager on each call rather than cached.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    // ========================================== internal =================================================================
    public void checkAdditionalTermsFromEnterToy(@Nullable Activity activity,
                                                 @Nullable List<NXToyTerm> termList,
                                                 @Nullable NUILegacyListener listener,
                                                 @Nullable NUILegacyCompatibleTerms.NUIUpdateNpTokenCallback callback) {

        // When every term passes didCheckAllTerms, the listener gets a bare NXToyResult tagged
        // EnterToy and no UI is shown; otherwise the agreement dialog opens with isNewbie true and
        // no provider.
        if(didCheckAllTerms(termList)) {
            NXToyResult result = new NXToyResult();
            result.requestTag = NXToyRequestTag.EnterToy.getValue();
            listener.onResult(result);
        } else {
            this.goTermsAgree(activity, termList, true, null, listener, callback);
        }
    }

    /**
     * 선택된 약관 리스트를 hash map 으로 변환한다
     * @param termsList
     * @return termsMap
     */
    public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termsList){

        HashMap<Integer, NXToyTerm> termsMap = new HashMap<>();
        if(termsList != null && !termsList.isEmpty()) {

            for (NXToyTerm term : termsList) {

                // Keyed by termID, so a later term with the same ID replaces an earlier one; null
                // or empty input yields an empty map.
                termsMap.put(term.termID, term);
            }
        }
        return termsMap;
    }

    public void showPushAgreementToastIfNeeded(@Nullable Activity activity,
                                     @Nullable List<NXToyTerm> termList) {
        // 접수한 약관 동의 정보를 이용해 게임으로 Toast 정보 보여주기
        if(termList != null && !termList.isEmpty()) {

            String toastString_ad0 = null;
            String toastString_ad1 = null;

            Context localizedContext = NUILocaleManager.localizedContext(activity);

            // Each toast message is taken from the first term tagged adToast or nightToast whose
            // isAgree is 1; later matching tags are ignored once that message is set.
            for (NXToyTerm term : termList) {
                if (term.type != null && !term.type.isEmpty()) {

                    boolean isBreak = false;

                    for (String str : term.type) {
                        if (str.equals("adToast")) {

                            if (toastString_ad0 == null && term.isAgree == 1) {
                                toastString_ad0 = localizedContext.getString(R.string.npres_ad_information_toast_on);
                            }
                        } else if (str.equals("nightToast")) {

                            if (toastString_ad1 == null && term.isAgree == 1) {
                                toastString_ad1 = localizedContext.getString(R.string.npres_night_push_receive_on);
                            }
                        }

                        // Once both messages are set, isBreak carries the stop out of the inner
                        // loop so the outer loop over terms ends too.
                        if (NXStringUtil.isNotEmpty(toastString_ad0) && NXStringUtil.isNotEmpty(toastString_ad1)) {

                            isBreak = true;
                            break;
                        }
                    }

                    if (isBreak) {
                        break;
                    }
                }
            }

            // Both messages are later formatted with the company name and today's date in
            // yyyy.MM.dd form.
            String curDate = NXDateUtil.getCurrentTimeFormat("yyyy.MM.dd");
            String defaultCompanyName = localizedContext.getString(R.string.npres_default_company_name);
            // The company name comes from the app config, which is given the localized default
            // name.
            String companyName = NXPApplicationConfigManager.getInstance().getCompanyName(defaultCompanyName);

            // In this one authentication environment the configured company name is replaced by a
            // fixed string.
            if(NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()){
                companyName = "Sample Publisher";
            }

            // Each toast is shown only if its message was found; when both are, two short toasts
            // are shown, the ad information one first.
            if (NXStringUtil.isNotEmpty(toastString_ad0)) {

                toastString_ad0 = NXStringUtil.formatString(toastString_ad0, companyName, curDate);
                NXToastUtil.show(activity.getApplicationContext(), toastString_ad0, Toast.LENGTH_SHORT);
            }
            if (NXStringUtil.isNotEmpty(toastString_ad1)) {
                toastString_ad1 = NXStringUtil.formatString(toastString_ad1, companyName, curDate);
                NXToastUtil.show(activity.getApplicationContext(), toastString_ad1, Toast.LENGTH_SHORT);
            }
        }
    }

    private void sendRegistrationCompleteNXLog(@Nullable Activity activity){
        // Timestamp for the TermsAgree event, produced by NXDateUtil.changeHour with a zero
        // argument and an ISO-style pattern ending in a literal Z.
        String curTimeStamp = NXDateUtil.changeHour(null,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", curTimeStamp);

        NUIEventKeys.INSTANCE.trackingEvent(activity.getApplicationContext(), "TermsAgree", params);
    }
}
