/*
 * JavaScript bridge the InSign verification page calls with a Base64-encoded JSON message on
 * success or failure. Each handler decodes the message, takes its "parameter" object, and from
 * that a "callback" name and a "result" object. When a callback name is present it first answers
 * the page by evaluating that function with a Base64 JSON response carrying errorCode 0 and empty
 * texts. It then forwards the iivKey, or the failure code, name and message, to interfaceCallback.
 * Methods marked with JavascriptInterface run on a WebView background thread, which is why the
 * receiving class posts its work to the UI thread.
 */
package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class NUIInsignIdentityVerificationInterface implements NUIWebJavascriptInterface {
    /**
     * Bridge name returned by getName.
     */
    private static final String NAME = "ToyNative";
    private static final String CALLBACK= "callback";
    private static final String PARAMETER = "parameter";
    private static final String RESULT= "result";
    private static final String FEATURE_TYPE = "featureType";

    public interface InsignIdentityVerificationInterfaceCallback {
        void onSuccess(String iivKeyOrNull);
        void onFail(int errorCode, String errorText, String errorDetail);
    }

    private final NUIWebDialog webDialog;
    public InsignIdentityVerificationInterfaceCallback interfaceCallback;

    @Override
    public String getName() {
        return NAME;
    }

    public NUIInsignIdentityVerificationInterface(Activity activity, NUIWebDialog webDialog, InsignIdentityVerificationInterfaceCallback interfaceCallback) {
        this.webDialog = webDialog;
        this.interfaceCallback = interfaceCallback;
    }

    /**
     * Both handlers build this with code 0 and empty texts, so the page receives the same
     * acknowledgement on success and on failure.
     */
    private Map<String, Object> createResponse(int code, String errorText, String errorDetail) {
        Map<String, Object> response = new HashMap<>();
        response.put("errorCode", code);
        response.put("errorText", errorText);
        response.put("errorDetail", errorDetail);
        return response;
    }

    /**
     * An empty callback yields an empty script; the payload is Base64 with NO_WRAP, so the
     * single-quoted JavaScript literal holds no line breaks and, since Base64 output contains no
     * quote characters, cannot end the string early.
     */
    private String makeJavaScript(String callback, String params) {
        if(NXStringUtil.isNullOrEmpty(callback)) return "";
        return "javascript:" + callback + "('" + NXStringUtil.base64EncodeStr(params, Base64.NO_WRAP) + "');";
    }

    /**
     * Example: data decoding to {"parameter":{"callback":"cb","result":{"iivKey":"k"}}} returns
     * the JSON text of the parameter object; input that does not parse to a JSON object returns an
     * empty string.
     */
    private String getParameterString(String data) {
        String decodedData = NXStringUtil.base64DecodeStr(data, Base64.NO_WRAP);
        ToyLog.dd("[IIV] parseJavaScriptData. decodedData: "  + decodedData);
        JsonObject jsonObject = NXJsonUtil.fromJsonString(decodedData);
        if(jsonObject == null) return "";

        return NXJsonUtil.toDefaultJsonString(jsonObject.get(PARAMETER));
    }

    /**
     * Takes the already-decoded parameter JSON, so unlike getParameterString it does no Base64
     * decoding.
     */
    private String getResultString(String data) {

        JsonObject jsonObject = NXJsonUtil.fromJsonString(data);
        if(jsonObject == null) return "";

        return NXJsonUtil.toDefaultJsonString(jsonObject.get(RESULT));
    }

    private String getFeatureType(String data) {
        String urlParameter = getParameterString(data);
        JsonObject jsonObject = NXJsonUtil.fromJsonString(urlParameter);
        if(jsonObject == null) return "";

        return NXJsonUtil.getStringFromJsonObject(jsonObject, FEATURE_TYPE);
    }

    /**
     * Also expects decoded parameter JSON and returns the name of the page function to call back.
     */
    private String getCallbackString(String data) {

        JsonObject jsonObject = NXJsonUtil.fromJsonString(data);
        if(jsonObject == null) return "";

        return NXJsonUtil.getStringFromJsonObject(jsonObject, CALLBACK);
    }

    //insign sdk webview 성공시 호출
    @JavascriptInterface
    public void successInsignService(String data) {
        ToyLog.dd("[IIV] onComplete");

        // The acknowledgement is sent before the result is read, so the page is answered even when
        // the result is missing.
        String urlParameter = getParameterString(data);
        String callback = getCallbackString(urlParameter);
        if(NXStringUtil.isNotEmpty(callback)){
            String javaScript = makeJavaScript(callback, NXJsonUtil.toJsonString(createResponse(0, "", "")));
            webDialog.evaluateJavascript(javaScript);
        }

        String resultString = getResultString(urlParameter);
        JsonObject resultJsonObject = NXJsonUtil.fromJsonString(resultString);
        // Without a result object the handler returns without notifying interfaceCallback, leaving
        // the flow open until the dialog is closed.
        if(resultJsonObject == null) return;

        String iivKey = NXJsonUtil.getStringFromJsonObject(resultJsonObject, "iivKey");

        interfaceCallback.onSuccess(iivKey);
    }

    //insign sdk webview 실패시 호출
    @JavascriptInterface
    public void failInsignService(String data) {
        ToyLog.d("[IIV] Fail");

        String urlParameter = getParameterString(data);
        String callback = getCallbackString(urlParameter);
        if(NXStringUtil.isNotEmpty(callback)){
            String javaScript = makeJavaScript(callback, NXJsonUtil.toJsonString(createResponse(0, "", "")));
            webDialog.evaluateJavascript(javaScript);
        }

        String resultString = getResultString(urlParameter);
        JsonObject jsonObject = NXJsonUtil.fromJsonString(resultString);
        if(jsonObject == null) return;

        // The page's code, name and message become errorCode, errorText and errorDetail in onFail.
        int code = NXJsonUtil.getIntFromJsonObject(jsonObject, "code");
        String errorText = NXJsonUtil.getStringFromJsonObject(jsonObject, "name");
        String errorDetail = NXJsonUtil.getStringFromJsonObject(jsonObject, "message");

        interfaceCallback.onFail(code, errorText, errorDetail);
    }
}
