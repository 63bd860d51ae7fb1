/*
 * Serves as one Java listener object for many kinds of SDK results and forwards each one to native
 * code as JSON. Every onResult overload calls processResult. That method serializes the result and
 * sends it through OnResult, together with the stored native address and an integer tag supplied
 * by the caller. When setIsNeedFree(true) was set, it then clears the address, so only the first
 * result gets through. Four result types are serialized with a lazily built shared Gson that
 * writes Long values as strings, keeps nulls and leaves HTML characters unescaped; all other types
 * go through NXJsonUtil. A zero address disables both delivery and the native Finalize call during
 * garbage collection.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import java.lang.reflect.Type;

import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult;
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult;
import kr.co.callalin.npaccount.auth.result.NPInAppLoginResult;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPDeliverOoapEntitlementListener;
import kr.co.callalin.npaccount.listener.NPEventBuilderListener;
import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener;
import kr.co.callalin.npaccount.listener.NPGetOoapEntitlementsListener;
import kr.co.callalin.npaccount.listener.NPInAppLoginListener;
import kr.co.callalin.npaccount.listener.NPInstantMessageListener;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.livestream.result.NPInstantMessageResult;
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;

public class NXPToyResultListenerJNISupport
        implements NXPKakaoConnectionListener,
        NXPKakaoConnectionStatusListener,
        NXPKakaoUserInfoListener,
        NXPKakaoFriendsListener,
        NXPKakaoMessageSettingsListener,
        NXPCreateKakaoGuildChatListener,
        NXPPromotionDisplayListener,
        NXPGameMetaInfoListener,
        NXPGetAdMessagePolicyListener,
        NXPGetUrlCallSettingsListener,
        NXPToyIDFVListener,
        NXPCheckMaintenanceListener,
        NXPTrustedDeviceSettingsListener,
        NXPTrustedDeviceStatusListener,
        NXPToyCreateMGTokenListener,
        NXPToyRestoreGuestDataListener,
        NXPCommunityAlarmInfoListener,
        NXPGetNgsmTokenListener,
        NXPAccountSettingsListener,
        NPInAppLoginListener,
        NXPUserConsentStateListener,
        NPInstantMessageListener,
        NPAnalyticsListener,
        NPPushInitializeListener,
        NPNgsListener,
        NPGetNexonOpenApiPolicyListener,
        NPEventBuilderListener,
        NPGetOoapEntitlementsListener,
        NPDeliverOoapEntitlementListener
{

    /**
     * Address of the native receiver; zero means there is none, and every call from Java to native
     * code in this class first checks for zero.
     */
    private long nativePtr;
    /**
     * Opaque tag from the creator that is never read in Java; it is passed unchanged as the second
     * argument of every OnResult call.
     */
    private final int resultType;
    /**
     * Defaults to false, so without setIsNeedFree the same address can receive any number of
     * results until the object is collected.
     */
    private boolean isNeedFree = false;

    public NXPToyResultListenerJNISupport(long nativePtr, int resultType) {
        this.nativePtr = nativePtr;
        this.resultType =  resultType;
    }

    /**
     * Must be set before a result arrives to take effect, because processResult reads it right
     * after the native call.
     */
    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        }
        finally {
            super.finalize();
        }
    }

    /**
     * The overloads differ only in parameter type, which lets this one instance be registered with
     * any of the listener interfaces it implements. All of them pass the result on to
     * processResult, typed as NXToyResult.
     */
    @Override
    public void onResult(NXPKakaoConnectionResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPKakaoConnectionStatusResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPKakaoUserInfoResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPKakaoFriendsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPKakaoMessageSettingsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPCreateKakaoGuildChatResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPToyDisplayPromotionResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGameMetaInfoResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGetAdMessagePolicyResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGetUrlCallSettingsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPToyIDFVResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPCheckMaintenanceResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPTrustedDeviceSettingsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPTrustedDeviceStatusResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXToyCreateMGTokenResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXToyMigrationResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPCommunityAlarmInfoResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGetNgsmTokenResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPToyAccountSettingsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPInAppLoginResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPUserConsentStateResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPInstantMessageResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPAnalyticsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPPushInitializeResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPNgsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPNexonOpenApiPolicyResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPEventBuilderResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPGetOoapEntitlementsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPDeliverOoapEntitlementResult result) {
        processResult(result);
    }

    /**
     * Serializes the result, delivers it, and then releases the address if single use was
     * requested. When nativePtr is zero, nothing is serialized or sent.
     */
    private void processResult(NXToyResult result) {
        if (nativePtr != 0) {
            String json;
            try {
                // These four types go to the shared Gson built below, so a Long field holding 42
                // in one of them appears as the string "42" in the JSON. Every other type uses
                // NXJsonUtil.
                if ((result instanceof NXPKakaoConnectionResult) |
                    (result instanceof NXPKakaoUserInfoResult) |
                    (result instanceof NXPKakaoFriendsResult) |
                    (result instanceof NXToyMigrationResult)) {
                    json = sharedDefaultGson().toJson(result);
                }
                else {
                    json = NXJsonUtil.toJsonString(result);
                }
            }
            catch (Exception e) {
                // A failure on either path is logged and replaced by an empty JSON object, so the
                // native callback still fires once for each result that is accepted.
                ToyLog.d("Failed to convert result to json string : " + result);
                e.printStackTrace();
                json = "{}";
            }
            OnResult(nativePtr, resultType, json);

            // The address is cleared after the native call rather than before, so it is still
            // valid for this delivery. After that, every further result and the Finalize call at
            // finalization are skipped.
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }

    /**
     * Static, so the receiver is identified only by the address argument.
     */
    public native static void Finalize(long instancePtr);

    /**
     * Together with resultType, this single native entry point receives every result kind that
     * this class handles.
     */
    public native static void OnResult(long instancePtr, int resultType, String result);

    /**
     * Built once on first use, then shared by all instances and threads; nothing here ever resets
     * it.
     */
    private static Gson defaultGson;

    /**
     * Creates the instance with double-checked locking. The outer check skips the lock once the
     * instance exists, and the inner check stops two threads that both saw null from each building
     * one. The lock is the class object of NXJsonUtil, which is shared with any other code that
     * synchronizes on it.
     */
    public static Gson sharedDefaultGson() {
        if (defaultGson == null) {
            synchronized (NXJsonUtil.class) {
                if (defaultGson == null) {
                    GsonBuilder builder;
                    builder = new GsonBuilder();
                    // LongSerializer turns Long values into JSON strings. For example,
                    // 9007199254740993 is written as "9007199254740993", which keeps every digit
                    // for readers that parse JSON numbers as doubles.
                    builder.registerTypeAdapter(Long.class, new NXPToyResultListenerJNISupport.LongSerializer());
                    builder.disableHtmlEscaping();
                    // Null fields are written as null rather than left out, so the native side
                    // sees every field name.
                    builder.serializeNulls();
                    defaultGson = builder.create();
                }
            }
        }
        return defaultGson;
    }

    /**
     * Writes each Long as its decimal text inside a JSON string primitive; for example, 123
     * becomes "123" rather than the number 123.
     */
    private static class LongSerializer implements JsonSerializer<Long> {

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(String.valueOf(src));
        }
    }
}
