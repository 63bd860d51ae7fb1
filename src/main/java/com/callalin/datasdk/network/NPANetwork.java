/*
 * Sends the SDK's HTTP GET and POST requests on a two-thread pool and blocks each caller until its
 * request finishes. Call initialize() before any request, because executorService is created only
 * there. Each request method builds an NPARequest through NPARequestGet or NPARequestPost, submits
 * it, waits on the Future and cancels it in finally. Failures are logged and reported to
 * NXDExceptionManager. getLogInfo returns null when it fails, and postNxLog returns true only for
 * status 200.
 */
package com.callalin.datasdk.network;

import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.network.request.NPARequestGet;
import com.callalin.datasdk.network.request.NPARequestPost;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPAStringUtil;
import com.callalin.datasdk.util.NXDLogger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Class name : NPANetwork Description :
 *
 * <p>SDK가 수집한 로그를 NexonLog 서버에 전송하는 Singleton Class
 */
public enum NPANetwork {
    /**
     * The single enum constant gives one shared instance, so every caller uses the same executor
     * and init flag.
     */
    INSTANCE;

    public static final int TIME_OUT = 30 * 1000;
    private ExecutorService executorService;
    /**
     * Set only after the pool exists, and read under the same lock as initialize(), so repeated
     * calls do not create a second pool.
     */
    private boolean initFlag;

    public static NPANetwork getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize() {
        if (initFlag) {
            return;
        }

        // Two threads allow at most two requests at once, though each caller still waits for its
        // own result.
        executorService = Executors.newFixedThreadPool(2);
        initFlag = true;
    }

    public NPAResponse getLogInfo(String strUrl) {
      return getLogInfo(strUrl, null, null);
    }

    public NPAResponse getLogInfo(String strUrl, String apiKey, String apiValue) {
      return getLogInfo(strUrl, apiKey, apiValue, null, null);
    }

    /**
     * Only one header entry can be given. An apiKey of null keeps the default header map, and a
     * non-null apiKey replaces that map instead of adding to it.
     */
    public NPAResponse getLogInfo(String strUrl, String apiKey, String apiValue, String extraKey, String extraValue) {
        NPAResponse val = null;
        Future<NPAResponse> future = null;

        try {
            HashMap<String, String> kv = null;
            if (apiKey != null) {
              // With getLogInfo(url, "k", "v") the request sends the header k: v and not the
              // default sdkkey1/sdkkey2 headers, because Builder.apiKey swaps in this map whole.
              kv = new HashMap<String, String>() {{ put(apiKey, apiValue); }};
            }
            NPARequest request = new NPARequestGet(strUrl, kv, extraKey, extraValue).builder();
            future = executorService.submit(request);

            // get() has no timeout of its own. The wait is bounded by the request's 30-second
            // connect and read timeouts.
            val = future.get();
        }
        catch (Exception e) {
            NXDLogger.INSTANCE.e(
                NPAStringUtil.formatWithUSLocale(
                    "GetLogInfo(), URL:%s, Failure! %s, timeOut : ",
                    strUrl,
                    e.getMessage(),
                    TIME_OUT
                )
            );
            // Reached when the URL is malformed, the pool is missing, or the wait fails. val then
            // stays null.
            NXDExceptionManager.INSTANCE.tryWriteRequestFailErrorException(
                NPAStringUtil.formatWithUSLocale("getLogInfo() failure. URL:%s, %s", strUrl,
                        e.getMessage()
                )
            );
        } finally {
            if (future != null) {
                // Cancelling a finished future has no effect. This only interrupts a request still
                // running, for example after get() was interrupted.
                future.cancel(true);
            }
        }

        return val;
    }

    public boolean postNxLog(String dataJson, String strUrl) {
        // A null or empty body or URL sends nothing and counts as failure.
        if (NPAEmptyUtil.isNullOrEmpty(dataJson) || NPAEmptyUtil.isNullOrEmpty(strUrl)) {
            return false;
        }

        NXDLogger.INSTANCE.i("postNxLog(), Domain : " + strUrl + " Log Send Data : " + dataJson);

        Future<NPAResponse> future = null;

        try {
            NPARequest request = new NPARequestPost(strUrl, dataJson).builder();
            future = executorService.submit(request);
            // Network errors come back from NPARequest.call() as a response holding an
            // NXDErrorUtil code, not as an exception, so they are handled by the status check
            // below.
            NPAResponse response = future.get();

            // call() yields null only when the request method is neither GET nor POST.
            if (response == null) {
                NXDLogger.INSTANCE.e("postNxLog(), Response value null!");

                return false;
            }

            int statusCode = response.getStatusCode();
            // Only exactly 200 counts as success. Any other code, including the error codes call()
            // puts in for timeouts or unreachable hosts, falls through to failure.
            if (statusCode == 200) {
                NXDLogger.INSTANCE.d("NxLog was sent Successfully!");
                return true;
            }

            NXDLogger.INSTANCE.d(
                "Failed to send Log, StatusCode : " + statusCode + ", Error : " +
                    response.getBody()
            );

            // Passes the whole response, so the error report can use both its status code and its
            // body.
            NXDExceptionManager.INSTANCE.createErrorMessage(
                "The log transmission failed due to a specific network error", response);
        }
        catch (NullPointerException e) {
            NXDLogger.INSTANCE.e("postNxLog(), NullPointException : " + e.getMessage());
            NXDExceptionManager.INSTANCE.tryWriteRequestFailErrorException(
                "postNxLog() NullPointerException: " + e.getMessage());
        }
        catch (Exception e) {
            NXDLogger.INSTANCE.e("postNxLog(), Exception : " + e.getMessage());
            NXDExceptionManager.INSTANCE.tryWriteRequestFailErrorException(
                "postNxLog() failure: " + e.getMessage());
        } finally {
            if (future != null) {
                future.cancel(true);
            }
        }

        // Every path that is not a 200 ends here.
        return false;
    }
}
