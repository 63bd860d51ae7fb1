/*
 * Sends HTTP requests through one Volley RequestQueue, either blocking on a RequestFuture
 * (postSyncRequest) or handing the outcome to an NXToyRequestListener (postRequest). Both paths
 * attach common identity headers and turn the raw response bytes into an NXToyResult of the
 * request's result class. Bolt responses are decrypted first. Volley failures and HTTP error
 * bodies are mapped to NXToyErrorCode values. When a bolt request or an NXPToyTokenExpiryHandler
 * reports an expired token, a new token is fetched, published through the shared token event
 * publisher, and the request is sent again. An invalid-auth result publishes a token deletion
 * instead, and a 403 WAF block is passed to the registered observers. One shared instance is
 * reached through getInstance.
 */
package com.callalin.core.requestpostman;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyIASRequest;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.request.RequestHeaderDecorator;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXPWAFErrorObserver;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 토이로 패킷을 보낸다.
 * 동기, 비동기
 */

public class NXToyRequestPostman {

    /**
     * One retry after the first attempt, so the default policy makes up to two attempts; it feeds
     * both the DefaultRetryPolicy and the sync wait sum.
     */
    public final int MAX_RETRIES_COUNT = 1;
    /**
     * The default 30000 ms value is used as the first attempt's Volley timeout. The sync future
     * waits as long as all attempts together.
     */
    public final int TIME_OUT_MILLISECONDS = 30000;

    /**
     * Every call on this instance shares this queue. It is built with NoCache and a
     * HurlStack-backed BasicNetwork, so responses are never served from a cache.
     */
    private final RequestQueue requestQueue;
    /**
     * Gets onUpdateToken after a successful token refresh and onDeleteToken when the server
     * rejects the auth token, so the rest of the app can follow the current token.
     */
    private final NXPToyTokenUpdateEvent tokenUpdateEvent;

    public NXToyRequestPostman(){
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        tokenUpdateEvent = NXPToyTokenEventPublisherImpl.INSTANCE;
        // start() launches the queue's dispatcher threads. Without it, added requests would sit in
        // the queue and neither futures nor listeners would ever complete.
        requestQueue.start();
    }

    /**
     * Uses 30000 ms and one retry. The attempts get 30000 and 60000 ms, so the future waits up to
     * 90000 ms in total.
     */
    public NXToyResult postSyncRequest(NXToyRequest request) {
        return postSyncRequest(request, TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT);
    }

    /**
     * Builds the retry policy from the caller's values and pairs it with the summed wait from
     * getSyncWaitMilliseconds, so the future does not stop waiting before Volley's last attempt
     * ends.
     */
    public NXToyResult postSyncRequest(NXToyRequest request, int timeoutMilliseconds, int maxRetriesCount) {
        return postSyncRequest(request, new DefaultRetryPolicy(timeoutMilliseconds, maxRetriesCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT),
                getSyncWaitMilliseconds(timeoutMilliseconds, maxRetriesCount));
    }

    /**
     * Blocks the calling thread until Volley completes the future or waitMilliseconds passes. This
     * RequestQueue constructor delivers results through the main looper, so calling this on the
     * main thread would stall until the wait runs out and then report a timeout.
     */
    private NXToyResult postSyncRequest(NXToyRequest request, RetryPolicy retryPolicy, long waitMilliseconds) {
        // Must come before getMessageHeader is read, both for the log below and for the headers
        // Volley sends.
        request.setRequestHeaderDecorator(getRequestHeaderDecorator());

        // The body is turned into a String only for this debug log; the bytes that are sent are
        // unchanged.
        String httpMessage = "### HTTPRequest : \n" +
                request.getMethod() + " " + request.getHttpURL() + "\n" +
                "header:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()) + "\n" +
                "body:" + NXJsonUtil.toPrettyPrintingJsonString(new String(request.getMessageBody()));

        ToyLog.dd(httpMessage);

        RequestFuture<byte[]> future = RequestFuture.newFuture();
        // The future serves as both success and error listener. Bytes complete get normally, while
        // a VolleyError makes get throw an ExecutionException that wraps it.
        NXToyByteArrayRequest toyByteArrayRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), future, future) {
            // Headers and body are read from the wrapped request each time Volley builds an
            // attempt, not copied here.
            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }

            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }
        };

        // The policy sets each attempt's timeout and the retry count; waitMilliseconds was
        // computed from the same values.
        toyByteArrayRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(toyByteArrayRequest);

        byte[] response;
        NXToyResult toyResult = null;
        NXToyResult noDispatchResult = null;
        try {
            // The future waits as long as all of Volley's attempts together. If it still runs
            // out, the TimeoutException branch below cancels the queued request before returning.
            response = future.get(waitMilliseconds, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // Volley failures, which may carry the HTTP response, go to
            // convertVolleyErrorToToyResult. The sync path uses this converter even for IAS and
            // IMS requests, which postRequest routes to the insign variant.
            if (e.getCause() instanceof VolleyError) {
                toyResult = convertVolleyErrorToToyResult((VolleyError) e.getCause(), request);
                clearMessageBody(request);
                return toyResult;
            } else {
                // Any other cause, such as a runtime exception from the request itself, is
                // reported as NETWORK_CONNECTION_LOST with the exception message in the detail.
                ToyLog.d("Catch exception. message is " + e.getMessage());
                noDispatchResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                        "Fail to post request.", "NXToyRequestPostman fail to post " +
                                request.getClass().getSimpleName() + " message is " + e.getMessage(), request.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), noDispatchResult);

                clearMessageBody(request);
                return noDispatchResult;
            }
        } catch (InterruptedException e) {
            // The wait was interrupted before any response arrived. The request stays in the
            // queue, but its outcome is no longer read.
            ToyLog.d("Catch interrupt signal exception, but not receive response, message : " + e.getMessage());
            noDispatchResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Catch interrupt signal exception, but not receive response.", request.getClass().getSimpleName() +
                            " catch interrupt signal exception, but not receive response. " +
                            "fail to post " + request.getClass().getSimpleName() + " message is " + e.getMessage(), request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), noDispatchResult);

            clearMessageBody(request);
            return noDispatchResult;
        } catch (TimeoutException e) {
            ToyLog.d("Catch Network time out, Please check your network environment. ");
            noDispatchResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network time out.",
                    "NXToyRequestPostman catch Network time out exception, Please check your network environment. : " + e, request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), noDispatchResult);

            // Cancelling marks the queued request so a late response is not delivered into a
            // future that nobody waits on.
            toyByteArrayRequest.cancel();
            return noDispatchResult;
        }

        // request 에 따라 response 처리
        if (request instanceof NXToyBoltRequest) {
            // Bolt responses are encrypted. Decryption uses the type and key held by the request,
            // and any exception it throws becomes PARSE_ERR1 here, while the async path reports
            // PARSE_ERR5 for the same failure.
            NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
            String resultString;

            try {
                resultString = decryptResponse(response, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                // An empty or null decrypted string is not logged, but it is still parsed below,
                // where it yields a SUCCESS result.
                if (NXStringUtil.isNotNull(resultString)) ToyLog.dd("### HTTPResponse : " + resultString);
            }
            catch (Exception e) {
                e.printStackTrace();
                ToyLog.d("### HTTPResponse. Decrypt fail, and catch exception. message is " + e.getMessage());
                noDispatchResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        "Response decrypt fail.", "NXToyRequestPostman fail to decrypt, message is " + e.getMessage(),
                        request.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), noDispatchResult);

                clearMessageBody(request);
                return noDispatchResult;
            }

            // json 을 NXToyResult type object 로 변환
            toyResult = convertResponseToToyResult(resultString, boltRequest.getResultClass());
            // The credential supplies the guid and token used for the deletion notice and for the
            // refresh request.
            NXPAuthRequestCredential authRequestCredential = ((NXToyBoltRequest) request).getAuthRequestCredential();

            // Token 만료일 경우, 토큰 갱신 후, 재호출
            if (toyResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                // The rejected token is only announced as deleted. Execution continues, and the
                // server's error result is still returned to the caller.
                handleServerAuthNotValidError(authRequestCredential);
            } else if (toyResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                // The refresh is itself a blocking postSyncRequest, so the caller waits through
                // both round trips before the resend.
                NXToyResult tokenResult = requestCreateNpToken(authRequestCredential);

                if (tokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // 성공 시 UI 에 갱신된 토큰을 전달한다.
                    String updatedToken = ((NXToyCreateTokenResult) tokenResult).result.npToken;
                    // The new token is written into the request before the resend, so the next
                    // getHeaders or body read carries it.
                    boltRequest.updateNpToken(updatedToken);
                    tokenUpdateEvent.onUpdateToken(boltRequest.getAuthRequestCredential().getGuid(), updatedToken);
                    // The body has not been zero-filled yet, so the resend carries the original
                    // body. It uses the default 30000 ms and one retry rather than this call's
                    // values, and its result is returned as is.
                    return postSyncRequest(boltRequest);
                } else {
                    // 갱신실패 시 갱신실패에서 받은 error status 를 전달한다.
                    NXToyResult failResult = NXNetworkUtil.makeErrorResult(tokenResult.errorCode, tokenResult.errorText,
                            tokenResult.errorDetail, request.getResultClass());
                    // The refresh call's code, text and detail are returned, wrapped in this
                    // request's result class rather than the token result class.
                    clearMessageBody(boltRequest);
                    return failResult;
                }
            }
        } else if (request instanceof NXToyPushRequest) {
            // Push, store, community and every other non-bolt response are parsed identically,
            // from the bytes decoded with the platform default charset.
            toyResult = convertResponseToToyResult(new String(response), request.getResultClass());
        } else if (request instanceof NXToyStoreRequest) {
            toyResult = convertResponseToToyResult(new String(response), request.getResultClass());
        } else if (request instanceof NXToyCommunityRequest) {
            toyResult = convertResponseToToyResult(new String(response), request.getResultClass());
        } else {
            toyResult = convertResponseToToyResult(new String(response), request.getResultClass());
        }

        // Checked after the type-specific parsing for any request type. validateAuth turns the
        // result's error code into an auth state, and only the two token states lead to action.
        if (request instanceof NXPToyTokenExpiryHandler) {
            NXPToyTokenExpiryHandler handler = (NXPToyTokenExpiryHandler) request;

            switch (handler.validateAuth(toyResult.errorCode)) {
                case UnauthorizedAuthToken:
                    // As with bolt requests, the rejected token is announced as deleted and the
                    // parsed result is still returned.
                    handleServerAuthNotValidError(handler.getAuthRequestCredential());
                    break;
                case ExpiredAuthToken:
                    // Both branches of this case return, so control never falls through into
                    // default.
                    NXToyResult tokenResult = requestCreateNpToken(handler.getAuthRequestCredential());
                    if (tokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // 성공 시 UI 에 갱신된 토큰을 전달한다.
                        String updatedToken = ((NXToyCreateTokenResult) tokenResult).result.npToken;
                        handler.updateWith(updatedToken);
                        tokenUpdateEvent.onUpdateToken(handler.getAuthRequestCredential().getGuid(), updatedToken);
                        return postSyncRequest(request);
                    } else {
                        // 갱신실패 시 갱신실패에서 받은 error status 를 전달한다.
                        NXToyResult failResult = NXNetworkUtil.makeErrorResult(tokenResult.errorCode, tokenResult.errorText,
                                tokenResult.errorDetail, request.getResultClass());
                        clearMessageBody(request);
                        return failResult;
                    }
                default:
                    break;
            }
        }

        // Zero-filling waits until no resend can follow, because the resend paths above reuse the
        // same body array.
        clearMessageBody(request);

        // Only the response is logged here; the request body has already been zeroed.
        String log = "### HTTPSyncResponse :" + request.getHttpURL() + "\n" + "originalResponse : " + NXJsonUtil.toPrettyPrintingJsonString(new String(response));
        ToyLog.dd(log);
        return toyResult;
    }

    /**
     * Builds a create-token request from the same credential and sends it with the default timeout
     * and retry count. Failures are logged and returned unchanged for the caller to inspect.
     */
    private NXToyResult requestCreateNpToken(NXPAuthRequestCredential authRequestCredential) {
        NXToyCreateNPTokenRequest createNPTokenRequest = new NXToyCreateNPTokenRequest(authRequestCredential);

        NXToyResult result = postSyncRequest(createNPTokenRequest);
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            ToyLog.e("Refresh token failed. errorCode: " + result.errorCode
                    + ", errorText: " + result.errorText
                    + ", errorDetail: " + result.errorDetail);
        }
        return result;
    }

    /**
     * Sums the timeouts of all maxRetriesCount + 1 attempts. For example, with 30000 ms and one
     * retry, the first attempt adds 30000, the timeout grows to 30000 + 30000 * 1 = 60000, and the
     * total is 90000. A negative retry count skips the loop and returns 0.
     */
    private static long getSyncWaitMilliseconds(int timeoutMilliseconds, int maxRetriesCount) {
        // Each retry's timeout grows by the backoff multiplier, as DefaultRetryPolicy.retry does.
        long waitMilliseconds = 0;
        for (int i = 0, timeout = timeoutMilliseconds; i <= maxRetriesCount; i++, timeout += (int) (timeout * DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)) {
            waitMilliseconds += timeout;
        }
        return waitMilliseconds;
    }

    /**
     * Returns a decorator that Volley headers pass through. It reads the service id, session
     * credential and game identifiers from their singletons each time it runs, so the values are
     * current when headers are built.
     */
    private RequestHeaderDecorator getRequestHeaderDecorator() {
        return headers -> {
            // The caller's map is copied, and a null map becomes empty, so the original headers
            // are never modified.
            Map<String, String> headerMap = headers != null ? new HashMap<>(headers) : new HashMap<>();

            GameIdentifiers platform = Games.getInstance();
            NXPAuthRequestCredential authRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential();

            // These six keys overwrite any caller header with the same name. Only gid is not
            // passed through NXStringUtil.getOrEmpty.
            headerMap.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
            headerMap.put("guid", NXStringUtil.getOrEmpty(authRequestCredential.getGuid()));
            headerMap.put("gsid", NXStringUtil.getOrEmpty(platform.getNXCMDServerID()));
            headerMap.put("gcid", NXStringUtil.getOrEmpty(platform.getCharacterID()));
            headerMap.put("world_id", NXStringUtil.getOrEmpty(platform.getWorldID()));
            headerMap.put("channel_id", NXStringUtil.getOrEmpty(platform.getChannelID()));

            return headerMap;
        };
    }

    /**
     * listener 가 있는 비동기 처리 통신
     */
    public void postRequest(NXToyRequest request, NXToyRequestListener nxToyRequestListener) {
        // Async variant with the same 30000 ms and one-retry defaults as the sync call. It returns
        // at once, and the result arrives through the listener.
        postRequest(request, new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), nxToyRequestListener);
    }

    /**
     * Lets the caller pick the timeout and retry count; the backoff multiplier stays
     * DEFAULT_BACKOFF_MULT.
     */
    public void postRequest(NXToyRequest request, int timeOutMilliSeconds, int maxRetriesCount, NXToyRequestListener nxToyRequestListener) {
        postRequest(request, new DefaultRetryPolicy(timeOutMilliSeconds, maxRetriesCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), nxToyRequestListener);
    }

    /**
     * Queues the request and returns immediately. Success and failure are turned into an
     * NXToyResult inside the Volley listeners. If a token refresh leads to a resend, the listener
     * is answered by the resent request instead. A null listener is allowed and simply gets
     * nothing.
     */
    public void postRequest(NXToyRequest request, RetryPolicy retryPolicy, NXToyRequestListener nxToyRequestListener) {
        request.setRequestHeaderDecorator(getRequestHeaderDecorator());

        // Unlike the sync path, the body is left out of this log.
        ToyLog.dd("### HTTPRequest : \n" +
                request.getMethod() + " " + request.getHttpURL() + "\n" +
                "header:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()));

        Response.ErrorListener errorListener = volleyError -> {
            NXToyResult errorResult;
            // IAS and IMS errors use the insign converter, which also accepts AuthFailureError and
            // deserializes the server's own error body into the result class.
            if (request instanceof NXToyIASRequest || request instanceof NXToyIMSRequest) {
                errorResult = convertVolleyInsignErrorToToyResult(volleyError, request);
            } else {
                errorResult = convertVolleyErrorToToyResult(volleyError, request);
            }
            // The body is zeroed before the listener runs, so the listener sees a cleared body on
            // the request.
            clearMessageBody(request);
            if (nxToyRequestListener != null)
                nxToyRequestListener.onComplete(errorResult);
        };

        Response.Listener<byte[]> responseListener = response -> {
            // request 에 따라 response 처리
            NXToyResult originalResult;
            // Bolt responses must be decrypted before any parsing or token handling.
            if (request instanceof NXToyBoltRequest) {
                NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
                String logPrefix = "### " + request.getClass().getSimpleName() + " ";
                String resultString;
                try {
                    resultString = decryptResponse(response, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                    ToyLog.dd(logPrefix + "HTTPResponse : " + resultString);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    NXToyResult noDispatchResult;
                    ToyLog.e(logPrefix + "Decrypt fail, and catch exception. message is " + e.getMessage());
                    // A decryption failure ends the request with PARSE_ERR5; no token check runs.
                    noDispatchResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(), " fail to decrypt.",
                            "NXToyRequestPostman decrypt fail, and catch exception. message is : " + e.getMessage(), boltRequest.getResultClass());

                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), noDispatchResult);

                    clearMessageBody(request);
                    if (nxToyRequestListener != null) {
                        nxToyRequestListener.onComplete(noDispatchResult);
                    }
                    return;
                }

                // json 을 NXToyResult type object 로 변환
                originalResult = convertResponseToToyResult(resultString, boltRequest.getResultClass());
                // The credential read here supplies the guid for the update event and the token
                // for deletion or refresh.
                NXPAuthRequestCredential authRequestCredential = boltRequest.getAuthRequestCredential();

                // Token 만료일 경우, 토큰 갱신 후, 재호출
                if (originalResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                    // The rejected token is announced as deleted, and execution continues so the
                    // listener still gets the server's result.
                    handleServerAuthNotValidError(authRequestCredential);
                } else if (originalResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                    // The refresh is asynchronous. Its callback either resends the request with
                    // the new token or reports the refresh error, and the return below skips the
                    // final onComplete, so the listener is not also called with the expired-token
                    // result.
                    requestCreateNpToken(authRequestCredential, result -> {
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // 토큰이 갱신되면, UI에 갱신된 토큰을 전달한다.
                            String toyToken = ((NXToyCreateTokenResult) result).result.npToken;
                            // The token is updated before the resend; the body has not been
                            // cleared, so the resend carries the original body.
                            boltRequest.updateNpToken(toyToken);
                            tokenUpdateEvent.onUpdateToken(authRequestCredential.getGuid(), toyToken);

                            // 갱신된 토큰으로 로직을 다시 실행한다.
                            postRequest(boltRequest, nxToyRequestListener);
                        } else {
                            // 토큰 갱신에 실패하면, 갱신하면서 받은 error status 를 전달한다.
                            NXToyResult failResult = NXNetworkUtil.makeErrorResult(result.errorCode, result.errorText,
                                    result.errorDetail, request.getResultClass());
                            // On refresh failure, the refresh's code, text and detail go to the
                            // listener in this request's result class.
                            clearMessageBody(boltRequest);
                            if (nxToyRequestListener != null) {
                                nxToyRequestListener.onComplete(failResult);
                            }
                        }
                    });
                    // Leaves the listener to the refresh callback.
                    return;
                }
            } else {
                // bolt 요청이 아닐 경우, json 을 NXToyResult type object 로 변환
                String resultString = new String(response);
                // Non-bolt bytes are decoded with the platform default charset and parsed without
                // decryption.
                ToyLog.dd("### HTTPResponse : " + resultString);
                originalResult = convertResponseToToyResult(resultString, request.getResultClass());
            }

            // Token validation runs after parsing for any request type that implements the
            // interface, including bolt requests whose error code was not a token error.
            if (request instanceof NXPToyTokenExpiryHandler) {
                NXPToyTokenExpiryHandler handler = (NXPToyTokenExpiryHandler) request;
                switch (handler.validateAuth(originalResult.errorCode)) {
                    case UnauthorizedAuthToken:
                        handleServerAuthNotValidError(handler.getAuthRequestCredential());
                        break;
                    case ExpiredAuthToken:
                        // The handler performs its own refresh here instead of
                        // requestCreateNpToken. On success it stores the token, publishes it and
                        // resends with the default policy.
                        handler.refreshToken(token -> {
                                    handler.updateWith(token);
                                    tokenUpdateEvent.onUpdateToken(handler.getAuthRequestCredential().getGuid(), token);
                                    postRequest(request, nxToyRequestListener);
                                },
                                (code, text, detail) -> {
                                    // On refresh failure the listener receives a plain NXToyResult
                                    // built from the failure's code, text and detail, not an
                                    // instance of the request's result class.
                                    clearMessageBody(request);
                                    if (nxToyRequestListener != null) {
                                        nxToyRequestListener.onComplete(new NXToyResult(code, text, detail));
                                    }
                                });
                        // Like the bolt refresh, this skips the final onComplete so the listener
                        // hears only from the refresh callbacks.
                        return;
                    default:
                        break;
                }
            }

            // Reached when no resend is pending, so zeroing the body is safe here.
            clearMessageBody(request);
            if (nxToyRequestListener != null) {
                nxToyRequestListener.onComplete(originalResult);
            }
        };

        // Same wrapper as in the sync path, with the two listeners in place of a future; headers
        // and body are read lazily from the request.
        NXToyByteArrayRequest toyByteArrayRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }

            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }
        };

        toyByteArrayRequest.setRetryPolicy(retryPolicy);
        // The queue's NoCache never stores anything anyway; this flag is set only on the async
        // path.
        toyByteArrayRequest.setShouldCache(false);
        requestQueue.add(toyByteArrayRequest);
    }

    /**
     * Async twin of the sync refresh. It sends the create-token request through postRequest with
     * default retries and always passes the result, success or failure, to the callback.
     */
    private void requestCreateNpToken(NXPAuthRequestCredential authRequestCredential, NXTokenRefreshCallback callback) {
        ToyLog.d("Refresh token due to token expired.");
        NXToyCreateNPTokenRequest createNPTokenRequest = new NXToyCreateNPTokenRequest(authRequestCredential);
        postRequest(createNPTokenRequest, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("Refresh token failed. errorCode: " + result.errorCode
                        + ", errorText: " + result.errorText
                        + ", errorDetail: " + result.errorDetail);
            }
            // The callback is the only consumer, so the caller decides between resending and
            // reporting the error.
            callback.invoke(result);
        });
    }

    /**
     * Publishes a deletion for the credential's current token so listeners can drop it.
     */
    private void handleServerAuthNotValidError(NXPAuthRequestCredential authRequestCredential) {
        // 인증에러 발생 시 삭제된 토큰을 UI 에 전달한다.
        String npToken = authRequestCredential.getNpToken();
        // With no token on the credential, nothing is published.
        if (npToken != null) {
            tokenUpdateEvent.onDeleteToken(authRequestCredential.getGuid(), npToken);
        }
    }

    /**
     * Parses a response string into the given result class. It returns PARSE_ERR3 when the class
     * is null, PARSE_ERR1 when parsing throws, and a SUCCESS result for a null or empty string. A
     * successfully parsed result is returned without localizing its text.
     */
    private NXToyResult convertResponseToToyResult(String responseString, Class<? extends NXToyResult> successResultClass) {
        NXToyResult result;
        // Without a class nothing can be parsed, so the error result itself is created with a null
        // result class.
        if (successResultClass == null) {
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR3.getCode(),
                    "NXToyRequestPostman fail to convert result. ResultClass is null, parsing fail", "Response parsing fail", successResultClass);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        }

        if (responseString != null && !responseString.isEmpty()) {
            try {
                // Any exception from NXJsonUtil.fromObject becomes PARSE_ERR1 with the raw
                // response as the detail.
                result = NXJsonUtil.fromObject(responseString, successResultClass);
            } catch (Exception e) {
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        "NXToyRequestPostman fail to convert result. Can not convert response to result class", responseString, successResultClass);
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                return result;
            }
        } else {
            // An empty body counts as success: a result with the SUCCESS code and the requested
            // class is built through makeErrorResult.
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Success", "Success", successResultClass);
        }

        return result;
    }

    /**
     * Maps a VolleyError for the general request types. Transport problems come first, then a bolt
     * 403 WAF check, then HTTP status ranges for ServerError. Anything left becomes UNKNOWN_ERROR.
     */
    private NXToyResult convertVolleyErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult result;

        // A non-null result means a connection, timeout or parse failure was recognized, and no
        // HTTP body is examined.
        result = parseVolleyCommonError(volleyError, request);
        if (result != null) return result;

        // WAF IP 차단등 특정 에러코드에 대한 공통 처리
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 403 && request instanceof NXToyBoltRequest) {
            // A bolt 403 body is parsed as a normal result. Only TOYSERVER_WAF_IP_BLOCK returns
            // here, after the observers are told. Any other 403 result is dropped and the checks
            // below decide, which end in UNKNOWN_ERROR unless Volley reported a ServerError.
            String responseText = new String(volleyError.networkResponse.data);
            result = convertResponseToToyResult(responseText,request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            if (result.errorCode == NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.getCode()) {
                notifyWafError(result.errorCode);
                return result;
            }
        }

        // Only ServerError is inspected for a status and body; other error types fall to the
        // unknown-error result at the end.
        if (volleyError instanceof ServerError) {
            // Without a networkResponse there is no status or body to read, so INVALID_ARGS is
            // returned with Volley's message.
            if (volleyError.networkResponse == null) {
                ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), "Server error, but not returns more detail info.",
                        "NXToyRequestPostman" + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                        request.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                return result;
            }

            // The error body is decoded with the platform default charset before JSON parsing.
            String responseText = new String(volleyError.networkResponse.data);

            JsonObject jsonErrorObject;
            try {
                JsonElement jsonElement = JsonParser.parseString(responseText);
                // JSON null, arrays and primitives are rejected, since the per-type branches below
                // read named fields from an object.
                if (!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                    jsonErrorObject = jsonElement.getAsJsonObject();
                    ToyLog.d("Server error, Json Error String : " + jsonErrorObject);
                } else {
                    ToyLog.d("Catch Server error, but Error string is null or not Json String. " + responseText);
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Error string is null or not Json String."
                            , "NXToyRequestPostman" + "catch Server error, but string is null or not Json String. : "
                            + responseText, request.getResultClass());

                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                    return result;
                }
            } catch (JsonParseException je) { // catch the json parse exception.
                ToyLog.e("Catch Server error, but string is not Json String. " + responseText);
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Error string is not Json String."
                        ,"NXToyRequestPostman" + "catch Server error, but " +
                        "Error string is not Json String. : " + responseText, request.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                return result;
            }

            // Status ranges decide the mapping. For example, a 404 from a store request takes the
            // 400 to 499 branch and reads error_code, error and error_description.
            int errorStatus = volleyError.networkResponse.statusCode;

            // HttpError Code :: Request Error. => 400 ~ 499.
            if (errorStatus >= 400 && errorStatus < 500) {
                // Push error bodies use camelCase errorCode, error and errorDescription.
                if (request instanceof NXToyPushRequest) {
                    result = NXNetworkUtil.makeErrorResult(jsonErrorObject.get("errorCode").getAsInt()
                            , jsonErrorObject.get("error").getAsString()
                            , jsonErrorObject.get("errorDescription").getAsString(), request.getResultClass());
                } else if (request instanceof NXToyBoltRequest) {
                    // Gson's JsonObject.get returns null for an absent key, so a bolt body without
                    // errorCode, errorText or errorDetail throws a NullPointerException. It is
                    // caught and reported as PARSE_ERR1.
                    try {
                        result = NXNetworkUtil.makeErrorResult(jsonErrorObject.get("errorCode").getAsInt()
                                , jsonErrorObject.get("errorText").getAsString()
                                , jsonErrorObject.get("errorDetail").getAsString(), request.getResultClass());
                    } catch (NullPointerException e) {
                        ToyLog.e("NXToyBoltRequest Fail to parsing ErrorResponse, jsonObject:" + jsonErrorObject);
                        result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Response parsing fail.",
                                "NXToyRequestPostman fail to json parsing, message is " +
                                        e.getMessage(),
                                request.getResultClass());
                    }
                } else if (request instanceof NXToyStoreRequest) {
                    // Store error bodies use snake_case keys.
                    result = NXNetworkUtil.makeErrorResult(jsonErrorObject.get("error_code").getAsInt()
                            , jsonErrorObject.get("error").getAsString()
                            , jsonErrorObject.get("error_description").getAsString(), request.getResultClass());
                } else if (request instanceof NXToyCommunityRequest) {
                    // Community bodies may omit any field. An absent code becomes
                    // COMMUNITY_UNKNOWN_ERROR and absent texts become empty strings.
                    JsonElement errorCodeElement = jsonErrorObject.get("errorCode");
                    JsonElement errorElement = jsonErrorObject.get("error");
                    JsonElement errorDescriptionElement = jsonErrorObject.get("errorDescription");

                    result = NXNetworkUtil.makeErrorResult(
                            errorCodeElement != null ? errorCodeElement.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode()
                            , errorElement != null ? errorElement.getAsString() : ""
                            , errorDescriptionElement != null ? errorDescriptionElement.getAsString() : "", request.getResultClass());
                }else {
                    // Request types with no branch above get UNKNOWN_ERROR, whatever the body
                    // holds.
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode()
                            , "Unknown request type.", "NXToyRequestPostman can not make error result, " +
                                    "due to Unknown request type.", request.getResultClass());
                }
            } else if (errorStatus >= 500 && errorStatus < 600) {    // Internal server error.
                // Only community requests read their 500 or 503 body; every other 5xx case becomes
                // TOYSERVER_INTERNAL_SERVER_ERROR.
                if ((errorStatus == 500 || errorStatus == 503) && request instanceof NXToyCommunityRequest) {
                    JsonElement errorCodeElement = jsonErrorObject.get("errorCode");
                    JsonElement errorElement = jsonErrorObject.get("error");
                    JsonElement errorDescriptionElement = jsonErrorObject.get("errorDescription");

                    result = NXNetworkUtil.makeErrorResult(
                            errorCodeElement != null ? errorCodeElement.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode()
                            , errorElement != null ? errorElement.getAsString() : ""
                            , errorDescriptionElement != null ? errorDescriptionElement.getAsString() : "", request.getResultClass());
                } else {
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "Internal server error.",
                            "Request success but toy internal server error. Please Check Toy Server environment.", request.getResultClass());
                }
            } else if (errorStatus >= 200 && errorStatus < 300) {
                // A 2xx status that arrives as an error is reported with the SUCCESS code and a
                // redirection text.
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Need to redirection.",
                        "Request success but need to redirection. Please Check Toy's request postman.", request.getResultClass());
            } else if (errorStatus >= 300 && errorStatus < 400) {
                // A 3xx status maps to NEED_ADDITIONAL_ACTION.
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(), "Need to additional action.",
                        "Request success but need to additional action. Please Check Toy's request postman.", request.getResultClass());
            } else {
                // Any other status, such as one below 200 or from 600 up, maps to INVALID_ARGS.
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), request.getResultClass() + "Unknown error",
                        "Please Check toy's request postman.", request.getResultClass());
            }
            // Localization is applied once here for every status branch above.
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            ToyLog.e("Convert Error response to error Result, HttpStatusCode : " + errorStatus + ", Error result is : \n " + result);

            return result;
        }

        // Reached by non-ServerError types that parseVolleyCommonError did not recognize,
        // including a non-WAF AuthFailureError.
        ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);
        return NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Fail to convert errorResponse ", request.getResultClass()
                + " fail to convert error result. UnknownError.", request.getResultClass());
    }

    /**
     * Error mapping for IAS and IMS requests. It uses the same common transport checks, then
     * treats ServerError and AuthFailureError alike through handleVolleyInsignServerError.
     */
    private NXToyResult convertVolleyInsignErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult result;
        result = parseVolleyCommonError(volleyError, request);
        if (result != null) return result;

        // AuthFailureError is included here, unlike in convertVolleyErrorToToyResult, so 401 and
        // 403 bodies are read too.
        if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
            return handleVolleyInsignServerError(volleyError, request);
        }

        ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);
        return NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Fail to convert errorResponse ", request.getResultClass()
                + " fail to convert error result. UnknownError.", request.getResultClass());
    }

    private NXToyResult handleVolleyInsignServerError(VolleyError volleyError, NXToyRequest request) {
        // Here the text is localized directly with getErrorText instead of through
        // convertLocalizedText.
        if (volleyError.networkResponse == null) {
            ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
            String errorText = NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.INVALID_ARGS.getCode());
            String errorDetail = "NXToyRequestPostman" + "catch Server error, but not returns more detail info. : " + volleyError.getMessage();

            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), errorText, errorDetail, request.getResultClass());
        }

        String responseText = new String(volleyError.networkResponse.data);
        JsonElement jsonElement;
        try {
            jsonElement = JsonParser.parseString(responseText);
            // Non-object JSON is thrown into the same catch, so every unusable body takes one
            // PARSE_ERR1 path.
            if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                throw new JsonParseException("Error string is not Json String.");
            }
        } catch (JsonParseException je) { // catch the json parse exception.
            ToyLog.e("Catch Server error, but string is not Json String. " + responseText);
            String errorText = NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.PARSE_ERR1.getCode());
            String errorDetail = "NXToyRequestPostman" + "catch Server error, but " +
                    "Error string is not Json String. : " + responseText;

            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), errorText, errorDetail, request.getResultClass());
        }
        ToyLog.d("Server error, Json Error String : " + jsonElement.getAsJsonObject());

        int errorStatus = volleyError.networkResponse.statusCode;

        // A 3xx status maps to NEED_ADDITIONAL_ACTION without using the body.
        if (errorStatus >= 300 && errorStatus < 400) {
            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(), "Need to additional action.",
                    "Request success but need to additional action. Please Check Toy's request postman.", request.getResultClass());
        }

        // For every other status, the whole body is deserialized into the request's result class,
        // so the result carries the server's own error fields rather than a mapped code.
        return NXJsonUtil.fromObject(responseText, request.getResultClass());
    }


    /**
     * Recognizes failures that need no HTTP body: null inputs, unknown host, refused or lost
     * connection, timeout and Volley parse errors. It returns null for anything else, which tells
     * both converters to continue.
     */
    private static NXToyResult parseVolleyCommonError(VolleyError volleyError, NXToyRequest request) {
        // A null request leaves no result class, so the error result is built with null.
        if (volleyError == null || request == null) {
            ToyLog.d("VolleyError is null or request is null.");
            NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode()
                    , "VolleyError or request is null.", "NXToyRequestPostman's VolleyError or request is null.",
                    request != null ? request.getResultClass() : null);

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        }

        // The cause is tested before the NoConnectionError type, so a connection error whose cause
        // is an UnknownHostException reports NETWORK_UNAVAILABLE rather than
        // NETWORK_CONNECTION_LOST.
        if (volleyError.getCause() instanceof UnknownHostException) {
            UnknownHostException cause = (UnknownHostException)volleyError.getCause();
            ToyLog.d("Catch Network unavailable exception, Please check your network environment. " + cause.getMessage());
            NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(), "Network unavailable.",
                    "NXToyRequestPostman catch unknown host exception, Please check your network environment. : " + cause.getMessage(), request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            return result;
        } else if (volleyError.getCause() instanceof ConnectException ||
                volleyError instanceof NoConnectionError) {
            ToyLog.d("Catch Connect exception, Please check Toy Server environment. " + volleyError.getMessage());
            NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Network connection exception.",
                    "NXToyRequestPostman catch Connection exception, Please check Toy Server environment.: " + volleyError, request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            return result;
        } else if (volleyError instanceof TimeoutError) {
            // A Volley TimeoutError means every attempt allowed by the retry policy timed out.
            ToyLog.d("Catch Network time out, Please check your network environment. " + volleyError.getMessage());
            NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network time out.",
                    "NXToyRequestPostman catch Network time out exception, Please check your network environment. : " + volleyError, request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            return result;
        } else if (volleyError instanceof ParseError) {
            // Volley's ParseError becomes PARSE_ERR1.
            NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Fail to parsing ErrorResponse.",
                    "NXToyRequestPostman fail to parsing ErrorResponse. Volley's response parsingError. : " + volleyError, request.getResultClass());

            ToyLog.e("Fail to parsing ErrorResponse, result:" + result);

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            return result;
        }

        // Null is the "not a common error" signal and must stay distinct from any result.
        return null;
    }

    /**
     * Decrypts with a new NXCrypto for each call and decodes the plain bytes with the platform
     * default charset. Exceptions are not caught here; both callers turn them into parse errors.
     */
    private String decryptResponse(byte[] body, NXToyCryptoType type,long key) {
        ToyLog.d("Decrypt response using decrypt npsn key.");
        NXCrypto cryptor = new NXCrypto();
        return new String(cryptor.decrypt(body, type, key));
    }

    /**
     * Overwrites the array returned by getMessageBody with zeros in place, so body bytes do not
     * stay in memory after the request finishes. A null request or body is ignored.
     */
    private void clearMessageBody(NXToyRequest request){
        if(request != null) {
            byte[]messageBody = request.getMessageBody();
            if(messageBody != null)
                Arrays.fill(messageBody,(byte) 0);
        }
    }

    /**
     * CopyOnWriteArrayList lets notifyWafError iterate while another thread registers an observer.
     */
    private final List<NXPWAFErrorObserver> observerList = new CopyOnWriteArrayList<>();

    public void addWafErrorObserver(NXPWAFErrorObserver observer) {
        // An observer already present, as judged by equals, is not added again, so it is notified
        // once per WAF block.
        if(!observerList.contains(observer))
            observerList.add(observer);
    }

    /**
     * Called from convertVolleyErrorToToyResult: on the caller's thread for sync requests and on
     * the delivery thread for async ones.
     */
    private void notifyWafError(int errorCode){
        for(NXPWAFErrorObserver observer : observerList)
            observer.onWafError(errorCode);
    }

    // Singleton 객체 생성
    public static NXToyRequestPostman getInstance() {
        // The holder class below is initialized on first use, and class initialization creates
        // exactly one instance even if several threads call this at once.
        return NXToyRequestPostman.Singleton.instance;
    }

    /**
     * The instance, and with it the started queue, is created when getInstance is first called
     * rather than when the outer class loads.
     */
    private static class Singleton {
        private static final NXToyRequestPostman instance = new NXToyRequestPostman();
    }

    /**
     * A single-method callback so the async token refresh can be given a lambda that chooses
     * between resending and reporting failure.
     */
    private interface NXTokenRefreshCallback {
        void invoke(NXToyResult result);
    }
}
