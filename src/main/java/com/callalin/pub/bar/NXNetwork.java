/*
 * Sends JSON requests through one shared Volley queue, and runs each request task on one lazily
 * created background handler thread. Callers use either sendRequest overload. The posted task
 * calls syncSendRequest, which waits on a future for the response, a timeout or an error, and
 * hands the result wrapped in NXResponse to the completion handler. Failures come back as a JSON
 * object with an "error" entry instead of being thrown. Requests to the report server are queued
 * without waiting and yield null. The first task on the handler thread updates the Play Services
 * security provider.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

class NXNetwork {

  /**
   * Shared by all requests and created on first use, as is _netHandler.
   */
  private static RequestQueue _queue;
  private static Handler _netHandler;
  /**
   * Used for each request's retry policy: under Volley's DefaultRetryPolicy the timeout grows by
   * itself times 1.5 on each retry, so the attempts time out after 30000, 75000 and 187500 ms.
   */
  public static final int TIME_OUT_MILLISECONDS = 30000;
  public static final int MAX_RETRIES_COUNT = 2;
  public static final float BACKOFF_MULTIPLIER = 1.5f;
  private static final String NXNetworkKeyStatus = "status";
  private static final String NXNetworkKeyErrorBody = "error";
  private static final String NXNetworkKeyErrorBodyCode = "code";
  private static final String NXNetworkKeyErrorBodyMessage = "message";
  /**
   * syncSendRequest compares URLs to this by exact string equality, so only this exact URL, with
   * no path or trailing slash, takes the report branch.
   */
  private static String REPORT_API_URL = "https://" + BuildConfig.REPORT_SERVER;

  enum Methods {
    GET,
    POST,
    PUT,
    DELETE
  }

  interface CompleteHandler {
    void onResult(NXResponse response);
  }

  /**
   * Takes a prepared NXRequest; its body is built on the network thread, and the completion
   * handler may be null.
   */
  static void sendRequest(final Context context, final NXRequest request) {
    getHandler(context).post(new Runnable() {
      @Override
      public void run() {
        JSONObject resp = syncSendRequest(context, request.getMethod(), request.getUrl(), request.getBody(context));
        if (request.getCompleteHandler() != null)
          request.getCompleteHandler().onResult(new NXResponse(context, resp));
      }
    });
  }

  static void sendRequest(final Context context, final Methods method, final String URL, final JSONObject requestBody, final CompleteHandler handler) {
    getHandler(context).post(new Runnable() {
      @Override
      public void run() {
        // Without a handler the request is still sent, and its result is discarded.
        if (handler != null) {
          JSONObject resp = syncSendRequest(context, method, URL, requestBody);
          handler.onResult(new NXResponse(context, resp));
        } else {
          syncSendRequest(context, method, URL, requestBody);
        }
      }
    });
  }

  /**
   * For any URL except the report URL, this blocks the handler thread until executeRequest
   * returns, so requests posted to the handler run one at a time.
   */
  private static JSONObject syncSendRequest(final Context context, final Methods method, final String URL, final JSONObject requestBody) {
    NXLog.d("Request : " + URL + (requestBody == null ? "" : requestBody.toString()));
    // Report requests are queued without waiting and use a StringRequest, so the reply body need
    // not be JSON.
    if (TextUtils.equals(REPORT_API_URL, URL)) {
      StringRequest reportRequest = new StringRequest(
          toVolleyMethod(method),
          URL,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              NXLog.d("Response : " + response);
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              if (error != null) {
                NXLog.d("Response : " + error.getLocalizedMessage());
              }
            }
          }) {
        @Override
        public byte[] getBody() throws AuthFailureError {
          // A null body is sent as an empty payload; getBytes uses the platform default charset.
          String payload = (requestBody == null ? "" : requestBody.toString());
          return payload.getBytes();
        }

        @Override
        public String getBodyContentType() {
          return "application/json";
        }
      };
      reportRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, BACKOFF_MULTIPLIER));
      reportRequest.setShouldCache(false);
      getVolleyQueue(context).add(reportRequest);
      // sendRequest then wraps null in the NXResponse it gives the handler.
      return null;
    }

    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    JsonObjectRequest request = new JsonObjectRequest(toVolleyMethod(method), URL, requestBody, future, future);
    request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, BACKOFF_MULTIPLIER));
    request.setShouldCache(false);
    getVolleyQueue(context).add(request);
    JSONObject response = executeRequest(context, future);
    NXLog.d("Response : " + response.toString());
    return response;
  }

  /**
   * Waits up to 150 seconds and maps each failure to a response object. A timeout gives timedOut
   * and NoConnectionError gives connectionError. Statuses 400, 401 and 403 carry the status and
   * the server's error, and 5xx gives serverFailed. Anything else gives unexpectedNetworkResponse
   * and is also reported.
   */
  private static JSONObject executeRequest(final Context context, RequestFuture<JSONObject> future) {
    final JSONObject response = new JSONObject();
    try {
      JSONObject result = future.get(150L, TimeUnit.SECONDS);
      return result;
    } catch (InterruptedException | ExecutionException | TimeoutException e) {
      if (e instanceof TimeoutException) {
        NXPatcher.Error error = NXPatcher.Error.timedOut();
        putError(response, error.getCode(), error.getMessage());
        return response;
      } else if (e.getCause() instanceof VolleyError) {
        if (e.getCause() instanceof NoConnectionError) {
          NXPatcher.Error error = NXPatcher.Error.connectionError();
          putError(response, error.getCode(), error.getMessage());
          return response;
        } else {
          VolleyError volleyError = (VolleyError) e.getCause();
          NetworkResponse networkResponse = volleyError.networkResponse;
          if (networkResponse != null) {
            try {
              // For 400, 401 and 403 the server's own "error" object is copied, so a 403 body
              // {"error":{...}} yields {"status":403,"error":{...}}. A body without "error" gets a
              // serverFailed error with the status text instead. A body that is not valid JSON
              // goes to the catch below, leaving "status" beside the unexpected-response error.
              if (networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST
                  || networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN
                  || networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                response.put(NXNetworkKeyStatus, networkResponse.statusCode);
                String data = new String(networkResponse.data, "UTF-8");
                JSONObject resp = new JSONObject(data);
                if (resp.has(NXNetworkKeyErrorBody)) {
                  response.put(NXNetworkKeyErrorBody, resp.getJSONObject(NXNetworkKeyErrorBody));
                } else {
                  NXPatcher.Error error = NXPatcher.Error.serverFailed(Integer.toString(networkResponse.statusCode));
                  putError(response, error.getCode(), error.getMessage());
                }
                return response;
              }

              // Statuses other than these, and Volley errors without a network response, fall
              // through to the unexpected-error handling after this block.
              if (networkResponse.statusCode >= 500 && networkResponse.statusCode < 600) {
                NXPatcher.Error error = NXPatcher.Error.serverFailed(Integer.toString(networkResponse.statusCode));
                putError(response, error.getCode(), error.getMessage());
                return response;
              }
            } catch (JSONException | UnsupportedEncodingException e1) {
              e1.printStackTrace();
              handleUnexpectedError(context, response, e1);
              return response;
            }
          }
        }
      }
      handleUnexpectedError(context, response, e);
    } catch (Exception e) {
      // Any other exception type also becomes an unexpected-response error.
      handleUnexpectedError(context, response, e);
    }
    return response;
  }


  /**
   * Builds {"error":{"code":...,"message":...}} and leaves "code" out when it is zero or negative,
   * so callers cannot count on it being present.
   */
  private static void putError(JSONObject response, int code, String message) {
    try {
      JSONObject error = new JSONObject();
      if (code > 0) {
        error.put(NXNetworkKeyErrorBodyCode, code);
      }
      error.put(NXNetworkKeyErrorBodyMessage, message);
      response.put(NXNetworkKeyErrorBody, error);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Besides marking the response, it sends the exception to the report server; a JSONException is
   * sent with getStackTraceStringOnly instead of getStackTrace.
   */
  private static void handleUnexpectedError(Context context, JSONObject response, Exception e) {
    NXPatcher.Error error = NXPatcher.Error.unexpectedNetworkResponse();
    putError(response, error.getCode(), error.getMessage());
    String stackTrace = NXFileManager.getStackTrace(e);
    if (e instanceof JSONException) {
      stackTrace = NXFileManager.getStackTraceStringOnly(e);
    }
    NXReport.getInstance().reportError(e.getLocalizedMessage(), stackTrace);
  }

  private static int toVolleyMethod(Methods method) {
    switch (method) {
      case GET:
        return Request.Method.GET;
      case POST:
        return Request.Method.POST;
      case PUT:
        return Request.Method.PUT;
      case DELETE:
        return Request.Method.DELETE;
    }
    // Reached only if Methods gains a constant without a case above, which is then sent as GET.
    return Request.Method.GET;
  }

  private static RequestQueue getVolleyQueue(Context context) {
    // Built with the first caller's context; contexts passed later are ignored.
    if (_queue == null)
      _queue = Volley.newRequestQueue(context);
    return _queue;
  }

  private static Handler getHandler(final Context context) {
    if (_netHandler == null) {
      // This thread's looper runs every posted request task in posting order.
      HandlerThread thread = new HandlerThread("com.callalin.pub.bar.network");
      thread.start();
      _netHandler = new Handler(thread.getLooper());
      // Posted before the handler is returned, so the provider update runs ahead of any request
      // posted on this handler.
      _netHandler.post(new Runnable() {
        @Override
        public void run() {
          updateProvider(context);
        }
      });
    }
    return _netHandler;
  }

  static String convertIp(String url) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    if (url.contains("://")) {
      // lastIndexOf keeps only the text after the final "://".
      url = url.substring(url.lastIndexOf("://") + 3);
    }
    String domain = (url.contains("/")) ? url.substring(0, url.indexOf("/")) : url;
    try {
      InetAddress inetAddress = InetAddress.getByName(domain);
      if (inetAddress != null) {
        return inetAddress.getHostAddress();
      }
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }
    return "0.0.0.0";
  }

  /**
   * Failures are only printed, so requests still go out with the current provider when Play
   * Services cannot update it.
   */
  private static void updateProvider(Context context) {
    try {
      ProviderInstaller.installIfNeeded(context);
    } catch (GooglePlayServicesRepairableException e) {
      // Thrown when Google Play Services is not installed, up-to-date, or enabled
      e.printStackTrace();
    } catch (GooglePlayServicesNotAvailableException e) {
      // Indicates a non-recoverable error; the ProviderInstaller is not able to install an up-to-date Provider.
      e.printStackTrace();
    }
  }
}
