/*
 * Exposes game meta-info and cloud-save operations through one process-wide instance, and reports
 * each outcome to a caller-supplied callback. The four meta-info methods first run
 * validateAuthStatus, which answers synchronously with either an auth error or a Bundle holding
 * the session user id. On success they build a request, post it through the request postman, and
 * stamp the returned result with their own request tag. The cloud-save methods check for a valid
 * session first, delegate to the Kotlin games service, and fold its error object into a NUIError.
 * An unauthorized-token code is mapped to the same auth-not-valid error used when no session
 * exists. Null meta-info listeners are skipped, but the cloud-save callbacks are invoked without a
 * null check and must be non-null.
 */
package kr.co.callalin.npaccount.games;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiErrorCode;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.games.request.NXPCreateMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPDeleteMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoListByNpsnsRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoRequest;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.toy.listener.NPListener;

/**
 * @exclude
 */
public class NXPGames {
    /**
     * Bundle key under which validateAuthStatus passes the session user id to its listener; the
     * meta-info methods read it back with the same key.
     */
    private final static String KEY_GUID = "guid";
    private NXPGames() {
    }
    /**
     * Holder class: the JVM initialises it once, on the first getInstance call, so the single
     * instance is created lazily and without explicit locking.
     */
    private static class Singleton {
        private final static NXPGames instance = new NXPGames();
    }
    static public NXPGames getInstance() {
        return NXPGames.Singleton.instance;
    }

    /**
     * 게임 메타 정보를 등록합니다.
     * */
    public void setMetaInfo(Context context, final String worldId, final String characterId, final Map<String, String> meta, final NXPGameMetaInfoListener listener) {
        // validateAuthStatus calls this listener before it returns, so the request below is posted
        // from the caller's own thread.
        validateAuthStatus(context, new NPAuthListener(){
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                // Auth failure: the message fills both text fields of the result, and the listener
                // is answered without any request being sent.
                if(resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null) {
                        NXPGameMetaInfoResult result = new NXPGameMetaInfoResult( resultCode, message, message, NXToyRequestTag.SetGameMetaInfo.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                // Reached only on success, where data is the Bundle built by validateAuthStatus.
                // On failure data is null, so the early return above must stay ahead of this read.
                String guid = data.getString(KEY_GUID);

                NXPCreateMetaInfoRequest createMetaInfoRequest = new NXPCreateMetaInfoRequest(guid, worldId, characterId, meta);
                NXToyRequestPostman.getInstance().postRequest(createMetaInfoRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            // The cast relies on the postman handing back the result subtype this
                            // request produces; any other type would throw ClassCastException
                            // here.
                            NXPGameMetaInfoResult nxpCreateMetaInfoResult = (NXPGameMetaInfoResult) nxToyResult;
                            // Overwrites the tag so a listener shared across calls can tell which
                            // operation answered.
                            nxpCreateMetaInfoResult.requestTag =  NXToyRequestTag.SetGameMetaInfo.getValue();
                            listener.onResult(nxpCreateMetaInfoResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * 게임 메타 정보를 조회합니다.
     * */
    public void getMetaInfo(Context context, final String worldId, final String characterId, final NXPGameMetaInfoListener listener) {
        validateAuthStatus(context, new NPAuthListener(){
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                if(resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null) {
                        NXPGameMetaInfoResult result = new NXPGameMetaInfoResult( resultCode, message, message, NXToyRequestTag.GetGameMetaInfo.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                String guid = data.getString(KEY_GUID);

                NXPGetMetaInfoRequest getMetaInfoRequest = new NXPGetMetaInfoRequest(guid, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest(getMetaInfoRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            NXPGameMetaInfoResult nxpMetaInfoResult = (NXPGameMetaInfoResult) nxToyResult;
                            nxpMetaInfoResult.requestTag = NXToyRequestTag.GetGameMetaInfo.getValue();
                            listener.onResult(nxpMetaInfoResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * 게임 메타 정보를 조회합니다. (NPSN 리스트)
     * */
    public void getMetaInfoListByNpsns(Context context, final List<String> npsns, final NXPGameMetaInfoListListener listener) {
        validateAuthStatus(context, new NPAuthListener(){
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                if(resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null) {
                        NXPGameMetaInfoListResult result = new NXPGameMetaInfoListResult( resultCode, message, message, NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                // Unlike the other meta-info calls, this request ignores the guid in data and is
                // built only from the given npsn list.
                NXPGetMetaInfoListByNpsnsRequest nxpGetMetaInfoListByNpsnRequest = new NXPGetMetaInfoListByNpsnsRequest(npsns);
                NXToyRequestPostman.getInstance().postRequest(nxpGetMetaInfoListByNpsnRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            NXPGameMetaInfoListResult nxpMetaInfoResult = (NXPGameMetaInfoListResult) nxToyResult;
                            nxpMetaInfoResult.requestTag = NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue();
                            listener.onResult(nxpMetaInfoResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * 게임 메타 정보를 삭제합니다.
     * */
    public void deleteMetaInfo(Context context, final String worldId, final String characterId, final NPListener listener) {
        validateAuthStatus(context, new NPAuthListener(){
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                if(resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null) {
                        // Uses the base NXToyResult, the same type the success path below forwards
                        // unchanged.
                        NXToyResult result = new NXToyResult( resultCode, message, message, NXToyRequestTag.DeleteGameMetaInfo.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                String guid = data.getString(KEY_GUID);

                NXPDeleteMetaInfoRequest deleteMetaInfoRequest = new NXPDeleteMetaInfoRequest(guid, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest(deleteMetaInfoRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            // No cast here: whatever result type the postman returns is tagged and
                            // passed on as-is.
                            nxToyResult.requestTag = NXToyRequestTag.DeleteGameMetaInfo.getValue();
                            listener.onResult(nxToyResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronously reports whether the current session has a user id. A null or empty id yields
     * TOYSERVER_AUTH_NOT_VALID, a localized message and a null Bundle. Otherwise it yields
     * SUCCESS, an empty message and a Bundle carrying the id under KEY_GUID. The context is used
     * only to localize the failure text.
     */
    private void validateAuthStatus(Context context, NPAuthListener listener) {
        String guid = NXToySessionManager.getInstance().getSession().getUserId();
        if(NXStringUtil.isNullOrEmpty(guid)) {
            listener.onResult( NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail), null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_GUID, guid);
        listener.onResult( NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }
    
	/**
     * 게임 서버 코드를 설정합니다.
	 * @param gameServerCode 서버 코드
     */
    public void setGameServerCode(String gameServerCode) {
    	// Forwards to the platform Games singleton; nothing here checks the code or keeps a copy
    	// of it.
    	Games.getInstance().setGameServerCode(gameServerCode);
    }

    /**
     * gameKey에 해당하는 CloudSave 값을 호출합니다.
     * @param context 호출 할 Context
     * @param gameKey 접근할 게임 키 값
     * @param function 호출 결과를 받는 Callback
     */
    public void getCloudSave(Context context, String gameKey, Function6<String, String, String, String, String, NUIError, Unit> function) {
        // A null from getValidSession counts as not logged in. The callback then fires at once
        // with the localized auth error, and the service is never called.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();

        if(session == null) {
            // On this failure path the first argument is the literal "0", where putCloudSave and
            // deleteCloudSave pass null.
            function.invoke("0", gameKey, null, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        // The session captured above is reused inside the lambda to supply a user id when the
        // service reports an error.
        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.getCloudSave(gameKey, (pcId, key, value, createTime, modifyTime, nxpError) -> {
            if (nxpError == null) {
                // Success: all five service values pass through, and the error carries SUCCESS
                // with an empty message and detail.
                function.invoke(pcId, key, value, createTime, modifyTime, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                return Unit.INSTANCE;
            }

            int errorCode = nxpError.getErrorCode();
            // Null text or detail become empty strings, so the NUIError built for generic errors
            // never holds null parts.
            String errorMessage = !(nxpError.getErrorText() == null) ? nxpError.getErrorText() : "";
            String errorDetail = !(nxpError.getErrorDetail() == null) ? nxpError.getErrorDetail() : "";

            // AccessToken 문제 일 경우
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                // An unauthorized token is reported exactly like a missing session and the
                // service's own text is dropped, so callers handle a single auth error code.
                function.invoke("0", gameKey, null, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return Unit.INSTANCE;
            }

            // Other errors keep the service's code, text and detail, but the first argument is the
            // session user id instead of the pcId the service returned.
            function.invoke(session.getUserId(), key, value, createTime, modifyTime, new NUIError(errorCode, errorMessage, errorDetail));
            return Unit.INSTANCE;
        });
    }

    /**
     * gameKey에 해당하는 CloudSave 값을 저장합니다.
     * @param context 호출 할 Context
     * @param gameKey 접근할 게임 키 값
     * @param gameValue 게임 저장할 값
     * @param function 호출 결과를 받는 Callback
     */
    public void putCloudSave(Context context, String gameKey, String gameValue, Function5<String, String, String, String, NUIError, Unit> function) {
        // Same flow as getCloudSave without the value argument. Both auth-failure paths pass null
        // where getCloudSave passes "0".
        NXToySession session = NXToySessionManager.getInstance().getValidSession();

        if(session == null) {
            function.invoke(null, gameKey, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.putCloudSave(gameKey, gameValue, (pcId, key, createTime, modifyTime, nxpError) -> {
            if (nxpError == null ) {
                // Success forwards the service's pcId, key and both timestamps unchanged.
                function.invoke(pcId, key, createTime, modifyTime, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));

                return Unit.INSTANCE;
            }

            int errorCode = nxpError.getErrorCode();
            String errorMessage = !(nxpError.getErrorText() == null) ? nxpError.getErrorText() : "";
            String errorDetail = !(nxpError.getErrorDetail() == null) ? nxpError.getErrorDetail() : "";

            // AccessToken 문제 일 경우
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                function.invoke(null, gameKey, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return Unit.INSTANCE;
            }

            // Non-auth errors keep the service's key, put the session user id in the first slot,
            // and null out both timestamps.
            function.invoke(session.getUserId(), key, null, null, new NUIError(errorCode, errorMessage, errorDetail));
            return Unit.INSTANCE;
        });
    }

    /**
     * gameKey에 해당하는 CloudSave 값을 삭제합니다.
     * @param context 호출 할 Context
     * @param gameKey 접근할 게임 키 값
     * @param function 호출 결과를 받는 Callback
     */
    public void deleteCloudSave(Context context, String gameKey, Function5<String, String, String, String, NUIError, Unit> function) {
        // Mirrors putCloudSave argument for argument; only the service method called differs.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();

        if(session == null) {
            function.invoke(null, gameKey, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.deleteCloudSave(gameKey, (pcId, key, createTime, modifyTime, nxpError) -> {
            if (nxpError == null) {
                // Success forwards the service's values with a SUCCESS error, as in putCloudSave.
                function.invoke(pcId, key, createTime, modifyTime, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                return Unit.INSTANCE;
            }

            int errorCode = nxpError.getErrorCode();
            String errorMessage = !(nxpError.getErrorText() == null) ? nxpError.getErrorText() : "";
            String errorDetail = !(nxpError.getErrorDetail() == null) ? nxpError.getErrorDetail() : "";

            // AccessToken 문제 일 경우
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                function.invoke(null, gameKey, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return Unit.INSTANCE;
            }

            // As in putCloudSave, a generic error returns the session user id and null timestamps.
            function.invoke(session.getUserId(), key, null, null, new NUIError(errorCode, errorMessage, errorDetail));
            return Unit.INSTANCE;
        });
    }

    /**
     * CloudSave List에 대한 정보를 호출합니다.
     * @param context 호출 할 Context
     * @param function 호출 결과를 받는 Callback
     */
    public void getCloudSaveList(Context context, Function2<List<Map<String, String>>, NUIError, Unit> function) {
        // Session check as in the other cloud-save methods; here the list argument is null on auth
        // failure.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();

        if(session == null) {
            function.invoke(null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.getCloudSaveList((cloudSaveList, nxpError) -> {
            if (nxpError == null) {
                // Unchecked cast: element types are not verified at runtime, so a mismatch would
                // only surface where the caller reads the maps.
                function.invoke((List<Map<String, String>>) cloudSaveList, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                return Unit.INSTANCE;
            }

            int errorCode = nxpError.getErrorCode();
            String errorMessage = !(nxpError.getErrorText() == null) ? nxpError.getErrorText() : "";
            String errorDetail = !(nxpError.getErrorDetail() == null) ? nxpError.getErrorDetail() : "";

            // AccessToken 문제 일 경우
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                // Token errors return a null list, matching the missing-session path above rather
                // than the generic error path below.
                function.invoke(null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return Unit.INSTANCE;
            }

            // Generic errors return the shared immutable Collections.EMPTY_LIST instead of null.
            // Callers can iterate it, but any add or remove throws UnsupportedOperationException.
            function.invoke(Collections.EMPTY_LIST, new NUIError(errorCode, errorMessage, errorDetail));
            return Unit.INSTANCE;
        });
    }
}
