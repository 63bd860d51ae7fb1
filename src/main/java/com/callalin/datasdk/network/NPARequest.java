/*
 * Performs one HTTP request as a Callable, so NPANetwork can run it on its executor. Builder
 * collects the URL, method, timeouts, body and header map, and build() copies them into the
 * request. call() opens the connection through initConnection, sends it to requestPost or
 * requestGet by method, and turns timeouts, unknown hosts, refused connections and any other
 * Exception into an NPAResponse. That response holds an NXDErrorUtil code and the exception
 * message, so callers get a response instead of an exception. Both request methods join the body
 * lines into one string and give null for an empty body.
 */
package com.callalin.datasdk.network;

import com.callalin.datasdk.util.NPAFileManager;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NXDErrorUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Class name : NPARequest Description :
 *
 * <p>SDK가 수집한 로그를 NexonLog 서버에 전송하는 Http Client Class
 */
public class NPARequest implements Callable<NPAResponse> {
    /**
     * These header names and values fill the Builder's default header map.
     */
    private static final String SDK_KEY_1 = "sdkkey1";
    private static final String SDK_KEY_1_VALUE = "YOUR_SDK_KEY_1_VALUE";
    private static final String SDK_KEY_2 = "sdkkey2";
    private static final String SDK_KEY_2_VALUE = "YOUR_SDK_KEY_2_VALUE";

    private URL url;
    private int readTimeout;
    private int connectionTimeout;
    private String method;
    private String postData;
    /**
     * A map of request headers sent with every request, not a single key.
     */
    private Map<String, String> apiKey;
    private String extraKey;
    private String extraValue;

    @Override
    public NPAResponse call() {
        NPAResponse result;

        try {
            HttpURLConnection conn = initConnection();
            conn.connect();

            // Only the two Type constants are handled. Any other method gives a null result, which
            // NPANetwork.postNxLog treats as failure.
            if (method.equals(Type.POST)) {
              result = requestPost(conn);
            } else if (method.equals(Type.GET)) {
              result = requestGet(conn);
            } else {
              result = null;
            }

            conn.disconnect();
        }
        catch (SocketTimeoutException e) {
            result = new NPAResponse(NXDErrorUtil.NETWORK_TIMEOUT.getCode(), e.getMessage());
        }
        catch (UnknownHostException e) {
            result = new NPAResponse(NXDErrorUtil.NETWORK_UNAVAILABLE.getCode(), e.getMessage());
        }
        catch (ConnectException e) {
            result =
                new NPAResponse(NXDErrorUtil.NETWORK_CONNECTION_LOST.getCode(), e.getMessage());
        }
        catch (Exception e) {
            // Also catches IOException from the request methods and runtime exceptions such as a
            // null connection, giving an UNKNOWN_ERROR response.
            result = new NPAResponse(NXDErrorUtil.UNKNOWN_ERROR.getCode(), e.getMessage());
        }

        return result;
    }

    /**
     * openConnection() does not connect yet. Headers and output mode must be set here, before
     * call() runs connect(), because HttpURLConnection rejects changes to them once connected.
     */
    public HttpURLConnection initConnection() {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectionTimeout);
        } catch (IOException e) {
            NPALogger.e("HttpURLConnection IOException : " + e.getMessage());
        }

        // The body is sent as newline-delimited JSON. setDoOutput(true) is needed before
        // requestPost can call getOutputStream().
        if (method.equals(Type.POST)) {
            conn.setRequestProperty("Content-Type", "application/x-ndjson; charset=utf-8");
            conn.setDoOutput(true);
        }

      // Each map entry becomes a header. With the default map, that is sdkkey1 and sdkkey2.
      for (Map.Entry<String, String> kv: apiKey.entrySet()) {
        conn.setRequestProperty(kv.getKey(), kv.getValue());
      }
      // The extra header is added only when its name is non-null. Its value is passed as given.
      if (extraKey != null) {
        conn.setRequestProperty(extraKey, extraValue);
      }

        return conn;
    }

    /**
     * Send Post Data To Server
     *
     * @param conn HttpUrlConnection instance
     * @return HTTP Response instance
     * @throws IOException Input Stream Exception
     */
    public NPAResponse requestPost(HttpURLConnection conn) throws IOException {
        InputStream inputStream = null;
        BufferedReader rd = null;
        BufferedWriter wr = null;
        StringBuilder sb = new StringBuilder();

        OutputStream outputStream = conn.getOutputStream();
        wr = new BufferedWriter(new OutputStreamWriter(outputStream));
        wr.write(postData);
        wr.flush();

        // getResponseCode() finishes sending the body and waits for the server's status.
        int resCode = conn.getResponseCode();
        // A 200 response body is never read, so success returns NPAResponse(200, null). Only error
        // bodies are collected.
        if (resCode != HttpURLConnection.HTTP_OK) {
            inputStream = conn.getErrorStream();
            rd = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
        }

        NPAFileManager.close(inputStream);
        NPAFileManager.close(rd);
        NPAFileManager.close(wr);

        // An empty body becomes null, so callers can test the body for null instead of checking
        // for an empty string.
        return new NPAResponse(resCode, !sb.toString().isEmpty() ? sb.toString() : null);
    }

    public NPAResponse requestGet(HttpURLConnection conn) throws IOException {
        InputStream inputStream = null;
        BufferedReader rd = null;
        StringBuilder sb = new StringBuilder();

        int resCode = conn.getResponseCode();
        // GET reads the normal stream on 200 and the error stream otherwise, so the body is kept
        // in both cases.
        if (resCode == HttpURLConnection.HTTP_OK) {
            inputStream = conn.getInputStream();
        } else {
            inputStream = conn.getErrorStream();
        }

        // readLine() drops line breaks, so a body of "a\nb" is stored as "ab".
        rd = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }

        NPAFileManager.close(inputStream);
        NPAFileManager.close(rd);

        return new NPAResponse(resCode, sb.toString().isEmpty() ? null : sb.toString());
    }

    /**
     * Only Builder.build() can create a request.
     */
    private NPARequest(Builder builder) {
        url = builder.url;
        postData = builder.postData;
        method = builder.method;
        readTimeout = builder.readTimeout;
        connectionTimeout = builder.connectionTimeout;
        apiKey = builder.apiKey;
        extraKey = builder.extraKey;
        extraValue = builder.extraValue;
    }

    public static class Builder {
        private URL url = null;
        /**
         * With no post(...) call, the request is a GET with 30-second read and connect timeouts.
         */
        private String method = Type.GET;
        private int readTimeout = 30 * 1000;
        private int connectionTimeout = 30 * 1000;
        private String postData;
        private String extraKey;
        private String extraValue;
        /**
         * apiKey(...) with a non-null map replaces this whole map, so these entries are not sent
         * alongside the caller's headers.
         */
        private Map<String, String> apiKey = new HashMap<String, String>() {
          {
            put(SDK_KEY_1, SDK_KEY_1_VALUE);
            put(SDK_KEY_2, SDK_KEY_2_VALUE);
          }
        };

        /**
         * A bad URL string throws MalformedURLException here, and it reaches whoever builds the
         * request.
         */
        public Builder url(String strUrl) throws MalformedURLException {
            this.url = new URL(strUrl);
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        /**
         * Setting the body also switches the method to POST. There is no separate setter for the
         * method.
         */
        public Builder post(String data) {
            this.postData = data;
            this.method = Type.POST;
            return this;
        }

        /**
         * A null argument is ignored, so the default header map stays in place.
         */
        public Builder apiKey(HashMap<String, String> apiKey) {
          if (apiKey != null) {
            this.apiKey = apiKey;
          }
            return this;
        }

        public Builder extraHeader(String key, String value) {
          this.extraKey = key;
          this.extraValue = value;
            return this;
        }

        public NPARequest build() {
            return new NPARequest(this);
        }
    }

    public interface Type {
        String GET = "GET";
        String POST = "POST";
    }
}
