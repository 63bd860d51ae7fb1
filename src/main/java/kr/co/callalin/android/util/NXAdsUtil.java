/*
 * Fetches the device advertising ID from Google Play services on a worker thread and delivers it
 * as an NXToyAdIdResult on the main handler. getAdvertisingIdAfterCaching wraps that call, saving
 * a successful ID in the common preference controller before forwarding the result, and
 * getCachedAdvertisingId reads that stored value back. isLimitAdTrackingEnabled does its own
 * lookup on the calling thread and rethrows the checked Play services failures as
 * RuntimeException.
 */
package kr.co.callalin.android.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.io.IOException;

import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;

/**
 * AD ID 관련 유틸
 */
public class NXAdsUtil {


    public interface GetAdvertisingIDCallback{
        void onResult(NXToyAdIdResult result);
    }

    /**
     * AD ID를 조회한다.
     *
     * @param getAdvertisingIDCallback - 결과 콜백
     */
    public static void getAdvertisingId(Context context, GetAdvertisingIDCallback getAdvertisingIDCallback){
        Thread advertisingIdThread = new Thread(() -> {
            String advertisingId = "";
            String result = "";
            // These defaults describe a failed lookup. If the lookup throws, the callback gets an
            // empty ID, limited tracking set to true and the GOOGLE_GET_ADVERTISING_FAILED code.
            // If the lookup returns null, none of these values are overwritten and the message
            // text keeps its initial value.
            boolean isLimitAdTrackingEnabled = true;
            int errorCode = NXToyErrorCode.GOOGLE_GET_ADVERTISING_FAILED.getCode();
            try {
                // This is a blocking call to Play services, which is why the whole body runs on a
                // separately started thread rather than the caller's thread.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                    result = "success";
                    errorCode = NXToyErrorCode.SUCCESS.value;
                    ToyLog.d("getAdvertisingId :" + advertisingId);
                }
            } catch (IOException e) {
                result = "getAdvertisingId IOException :" + e.getMessage();
                ToyLog.d("getAdvertisingId IOException:" + e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {
                result = "google play service not available!!";
                ToyLog.d("google play service not available!!");
            } catch (GooglePlayServicesRepairableException e) {
                result = "Google Play Services is not installed, up-to-date, or enabled";
                ToyLog.d("Google Play Services is not installed, up-to-date, or enabled");
            } catch (Exception e) {
                result = "getAdvertisingId Exception :" + e.getMessage();
                ToyLog.d("getAdvertisingId Exception :" + e.getMessage());
            }

            NXToyAdIdResult adIdResult = new NXToyAdIdResult();
            adIdResult.requestTag = NXToyRequestTag.GetAdId.getValue();
            adIdResult.errorCode = errorCode;
            // The same text goes into both errorText and errorDetail: "success" on success,
            // otherwise the message of the branch that caught the failure.
            adIdResult.errorText = result;
            adIdResult.errorDetail = result;
            adIdResult.result.adId = advertisingId;
            adIdResult.result.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;

            // postAtFrontOfQueue runs the callback on the main thread ahead of messages already
            // queued there. The callback is invoked without a null check, so callers of
            // getAdvertisingId must pass one.
            NXActivityUtil.getMainHandler().postAtFrontOfQueue(() -> getAdvertisingIDCallback.onResult(adIdResult));
        });

        advertisingIdThread.setPriority(Thread.MAX_PRIORITY);
        advertisingIdThread.start();
    }

    /**
     * AD ID 조회 후 Preference에 저장한다.
     *
     * @param getAdvertisingIDCallback - 결과 콜백
     */
    public static void getAdvertisingIdAfterCaching(Context context, GetAdvertisingIDCallback getAdvertisingIDCallback){
        getAdvertisingId(context, result -> {
            // Only a successful lookup overwrites the stored ID, so a failure leaves the
            // previously cached value in place.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyCommonPreferenceController.getInstance().setAdvertisingId(result.result.adId);
            }

            // Unlike getAdvertisingId, this wrapper accepts a null callback and then only caches
            // the ID.
            if (getAdvertisingIDCallback != null) {
                getAdvertisingIDCallback.onResult(result);
            }
        });
    }

    /**
     * 저장된 AD ID를 가져온다.
     *
     * @return 저장된 AD ID
     */
    public static String getCachedAdvertisingId(){
        // Returns whatever the preference controller holds, without querying Play services. That
        // is the value saved by a successful getAdvertisingIdAfterCaching.
        return NXToyCommonPreferenceController.getInstance().getAdvertisingId();
    }

    /**
     * AD ID 추적 차단 설정 상태를 가져온다.
     *
     * @param context - context
     * @return AD ID 추적 차단 설정 상태 - true or false
     */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        try {
            // Runs the lookup synchronously on the caller's thread.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            throw new RuntimeException(e);
        } catch (GooglePlayServicesRepairableException e) {
            throw new RuntimeException(e);
        }
    }

}
