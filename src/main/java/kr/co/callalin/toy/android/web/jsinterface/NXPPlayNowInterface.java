/*
 * Bridges a PlayNow web page shown in an NXPWebDialog to native code, under the JavaScript name
 * ToyNative. Each call from the page passes one string: Base64 of a JSON object holding a
 * parameter value and an optional callback function name, which parseJavaScriptData splits into
 * that pair. Some methods answer the page: they build a response map, Base64-encode its JSON and
 * evaluate javascript:callback('...') in the dialog. Others hand the parsed parameter to
 * NXPPlayNowInterfaceCallback for the host to act on. Local credentials, clipboard copy and
 * request bodies built from session and device data are handled here, while navigation, sign-in
 * results and closing go to the host.
 */
package kr.co.callalin.toy.android.web.jsinterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.auth.playnow.NXPLocalCredential;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPPlayNowInterface implements NXPWebJavascriptInterface {
    /**
     * Actions the page can ask the host to perform through execute. cancelSignOut, onConfirmCode
     * and onClose all map to CLOSE.
     */
    public enum Method {
        CLOSE,
        SIGN_OUT,
        MOVE_LOGIN_SELECTOR,
        MOVE_ACCOUNT_SETTINGS
    }

    public interface NXPPlayNowInterfaceCallback {
        void onCompleteSignIn(String response);
        void onAgreeTerms(String response);
        void onSignIn(String response);
        void execute(Method method);
        void openNewWindow(String url);
    }

    /**
     * Returned by getName as the JavaScript-visible name of this bridge.
     */
    private static final String NAME = "ToyNative";
    private static final String CALLBACK = "callback";
    private static final String PARAMETER = "parameter";
    private static final String RESULT = "result";

    private final NXPWebDialog webDialog;
    /**
     * Methods that forward to the host call it without a null check, so it must be set before the
     * page calls them. It is public, so the owner can replace it.
     */
    public NXPPlayNowInterfaceCallback interfaceCallback;

    @Override
    public String getName() {
        return NAME;
    }

    public NXPPlayNowInterface(Activity activity, NXPWebDialog webDialog, NXPPlayNowInterfaceCallback callback) {
        this.webDialog = webDialog;
        this.interfaceCallback = callback;
    }

    /**
     * Every response built in this class uses errorCode 0 with empty text and detail, so the page
     * always sees success. Each method's own data goes under the result key.
     */
    private Map<String, Object> createResponse(int errorCode, String errorText, String errorDetail) {
        Map<String, Object> response = new HashMap<>();
        response.put("errorCode", errorCode);
        response.put("errorText", errorText);
        response.put("errorDetail", errorDetail);
        return response;
    }

    /**
     * Base64 with NO_WRAP keeps the payload free of newlines and quote characters, so it fits
     * inside the single-quoted JavaScript string. For callback cb the result is
     * javascript:cb('<Base64 of resultStr>');. A null or empty callback yields an empty string, so
     * no page function is named.
     */
    private String makeJavaScript(String callback, String resultStr) {
        if (NXStringUtil.isNullOrEmpty(callback)) {
            return "";
        }

        return "javascript:" + callback + "('" + NXStringUtil.base64EncodeStr(resultStr, Base64.NO_WRAP) + "');";
    }

    /**
     * Logs the raw payload, Base64-decodes it and parses it as JSON. If that gives no object, both
     * parts are empty strings. The parameter member is re-serialized to a JSON string so callers
     * can parse it again, and the callback member is read as a string.
     */
    private Pair<String, String> parseJavaScriptData(String data) {
        ToyLog.dd("[PlayNow] parseJavaScriptData. data: " + data);

        JsonObject object = NXJsonUtil.fromJsonString(NXStringUtil.base64DecodeStr(data, Base64.NO_WRAP));

        if (object == null) {
            return new Pair<>("", "");
        }

        String parameter = NXJsonUtil.toDefaultJsonString(object.get(PARAMETER));
        String callback = NXJsonUtil.getStringFromJsonObject(object, CALLBACK);

        return new Pair<>(parameter, callback);
    }

    @JavascriptInterface
    public void generateLocalCredential(String data) {
        // Like every @JavascriptInterface method, this runs on a WebView thread rather than the
        // main thread. The incoming parameter is ignored. A fresh random UUID is returned as
        // localCredentialID, the same key saveLocalCredential reads, and nothing is stored here.
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] generateLocalCredential. parameter: " + result.first + ", callback: " + result.second);

        String callback = result.second;

        String localCredentialID = UUID.randomUUID().toString();
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("localCredentialID", localCredentialID);

        Map<String, Object> response = createResponse(0, "", "");
        response.put(RESULT, parameter);

        String jscript = makeJavaScript(callback, NXJsonUtil.toJsonString(response));
        webDialog.evaluateJavascript(jscript);
    }

    @JavascriptInterface
    public void saveLocalCredential(String data) {

        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] saveLocalCredential. parameter: " + result.first + ", callback: " + result.second);

        String callback = result.second;
        JsonObject parameter = NXJsonUtil.fromJsonString(result.first);
        String userID = NXJsonUtil.getStringFromJsonObject(parameter, "playNowUserID");
        String localCredentialID = NXJsonUtil.getStringFromJsonObject(parameter, "localCredentialID");
        String gid = NXJsonUtil.getStringFromJsonObject(parameter, "gid");

        // generate fills a new credential through the lambda, which captures the three values
        // parsed above, and saveLocalCredential then persists it using the application context of
        // the dialog's activity.
        NXPLocalCredential.generate(webDialog.getActivity().getApplicationContext(), credential ->  {
            credential.playNowUserID = userID;
            credential.identifier = localCredentialID;
            credential.serviceID = gid;
        }).saveLocalCredential();

        // The page gets an empty result object once the save call has returned.
        Map<String, Object> response = createResponse(0, "", "");
        response.put(RESULT, new HashMap<>());

        String jscript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(jscript);
    }

    @JavascriptInterface
    public void deleteLocalCredential(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] deleteLocalCredential. parameter: " + result.first + ", callback: " + result.second);

        // Neither outcome calls back to the page: the callback parsed above is only logged.
        NXPLocalCredential localCredential = NXPLocalCredential.load(webDialog.getActivity().getApplicationContext());

        if (localCredential == null) {
            ToyLog.d("[PlayNow] DeleteLocalCredential fail, because local credential is null.");
            return;
        }

        localCredential.deleteLocalCredential();
    }

    @JavascriptInterface
    public void onSignInResponse(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] onSignInResponse. parameter: " + result.first + ", callback: " + result.second);

        // The sign-in, terms and completion handlers pass the parameter JSON string unchanged to
        // the host callback and never answer the page themselves.
        String response = result.first;

        interfaceCallback.onSignIn(response);
    }

    @JavascriptInterface
    public void onAgreeTermsResponse(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] onAgreeTermsResponse. parameter: " + result.first + ", callback: " + result.second);

        String response = result.first;

        interfaceCallback.onAgreeTerms(response);
    }

    @JavascriptInterface
    public void onCompleteSignIn(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] onCompleteSignIn. parameter: " + result.first + ", callback: " + result.second);

        String response = result.first;

        interfaceCallback.onCompleteSignIn(response);
    }

    @JavascriptInterface
    public void moveLoginSelector(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] moveLoginSelector. parameter: " + result.first + ", callback: " + result.second);

        interfaceCallback.execute(Method.MOVE_LOGIN_SELECTOR);
    }

    @JavascriptInterface
    public void moveAccountSettings(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] moveAccountSettings. parameter: " + result.first + ", callback: " + result.second);

        interfaceCallback.execute(Method.MOVE_ACCOUNT_SETTINGS);
    }

    @JavascriptInterface
    public void signOutPlayNow(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] signOutPlayNow. parameter: " + result.first + ", callback: " + result.second);

        interfaceCallback.execute(Method.SIGN_OUT);
    }

    @JavascriptInterface
    public void cancelSignOut(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] cancelSignOut. parameter: " + result.first + ", callback: " + result.second);

        interfaceCallback.execute(Method.CLOSE);
    }

    @JavascriptInterface
    public void onConfirmCode(String data) {
        // Parsed only so the raw payload is logged; its contents are not used.
        parseJavaScriptData(data);

        ToyLog.d("[PlayNow] onConfirmCode");

        interfaceCallback.execute(Method.CLOSE);
    }

    @JavascriptInterface
    public void onClose(String data) {
        parseJavaScriptData(data);

        ToyLog.d("[PlayNow] onClose");

        interfaceCallback.execute(Method.CLOSE);
    }

    @JavascriptInterface
    public void getGameInfoForNxcmd(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] getGameInfoForNxcmd. parameter: " + result.first + ", callback: " + result.second);

        String callback = result.second;

        Map<String, Object> response = createResponse(0, "", "");

        Map<String, String> parameter = new HashMap<>();

        // Collects game and session identifiers for the page. gid comes from the app config, guid
        // from the current auth credential, and the server, character, world and channel IDs from
        // Games. All but gid go through getOrEmpty before being sent.
        GameIdentifiers gameID = Games.getInstance();
        NXPAuthRequestCredential credential = NXToySessionManager.getInstance().getAuthRequestCredential();

        String gid = NXPApplicationConfigManager.getInstance().getServiceId();
        String guid = credential.getGuid();
        String gsid = gameID.getNXCMDServerID();
        String gcid = gameID.getCharacterID();
        String worldID = gameID.getWorldID();
        String channelID = gameID.getChannelID();

        parameter.put("gid", gid);
        parameter.put("guid", NXStringUtil.getOrEmpty(guid));
        parameter.put("gsid", NXStringUtil.getOrEmpty(gsid));
        parameter.put("gcid", NXStringUtil.getOrEmpty(gcid));
        parameter.put("world_id", NXStringUtil.getOrEmpty(worldID));
        parameter.put("channel_id", NXStringUtil.getOrEmpty(channelID));

        response.put(RESULT, parameter);

        String jscript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(jscript);
    }

    @JavascriptInterface
    public void getRequestBody(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] getRequestBody. parameter: " + result.first + ", callback: " + result.second);

        JsonObject parameter = NXJsonUtil.fromJsonString(result.first);

        String callback = result.second;

        Map<String, Object> response = createResponse(0, "", "");

        String methodName = NXJsonUtil.getStringFromJsonObject(parameter, "methodName");

        // Picks the request body the page needs for the named call, and signUpGuest and
        // signInGuest share one body. An unknown name returns without calling back, so the page's
        // callback never runs.
        switch (methodName) {
            case "signUpGuest":
            case "signInGuest":
                response.put(RESULT, createSignGuestBody());
                break;
            case "agreeTermsWithTicket":
                response.put(RESULT, createAgreeTermsBody());
                break;
            case "signInWithTicket":
                response.put(RESULT, createSignInBody());
                break;
            case "queryPlayNowCode":
                response.put(RESULT, createQueryPlayNowCodeBody());
                break;
            default:
                // Not support method name
                return;
        }

        String jscript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(jscript);
    }

    @JavascriptInterface
    @SuppressLint("ObsoleteSdkInt")
    public void copyCodeText(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] copyCodeText. parameter: " + result.first + ", callback: " + result.second);

        JsonObject parameter = NXJsonUtil.fromJsonString(result.first);
        String copyText = NXJsonUtil.getStringFromJsonObject(parameter, "code");

        Context context = webDialog.getActivity().getApplicationContext();

        ClipboardManager clipboard = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
        ClipData clip = ClipData.newPlainText("code", copyText);
        clipboard.setPrimaryClip(clip);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) { // Android 13(TIRAMISU) 이상에서는 OS 레벨에서 토스트 메세지 노출
            NXToastUtil.show(
                    context,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_clipboard_copy_completion_message),
                    Toast.LENGTH_LONG);
        }

        String callback = result.second;
        // Sent as false on every version because either the toast above or, on Android 13 and
        // later, the system's own clipboard notice already tells the user.
        Map<String, Object> showToast = new HashMap<>();
        showToast.put("showToast", false); // 위에서 Toast 문구를 노출시키므로 showToast false 값 전송

        Map<String, Object> response = createResponse(0, "", "");
        response.put(RESULT, showToast);

        String jscript = makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(jscript);
    }

    @JavascriptInterface
    public void openNewWindow(String data) {
        Pair<String, String> result = parseJavaScriptData(data);

        ToyLog.d("[PlayNow] openNewWindow. parameter: " + result.first + ", callback: " + result.second);

        JsonObject parameter = NXJsonUtil.fromJsonString(result.first);
        // The URL is passed to the host as read, and the page gets no reply.
        String url = NXJsonUtil.getStringFromJsonObject(parameter, "url");

        interfaceCallback.openNewWindow(url);
    }

    /**
     * Called by the host, not the page, to invoke a page-level function named onResume with a
     * success response, so the page learns that the dialog resumed.
     */
    public void onResume() {
        ToyLog.d("[PlayNow] onResume");

        Map<String, Object> response = createResponse(0, "", "");
        String jscript = makeJavaScript("onResume", NXJsonUtil.toDefaultJsonString(response));
        webDialog.evaluateJavascript(jscript);
    }

    /**
     * Body for signInWithTicket: the fixed os value A, the device locale code and the stored UUID.
     */
    private Map<String, String> createSignInBody() {
        Map<String, String> body = new HashMap<>();

        String languageCode = NXPDevice.getLocale().getLocaleCode();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();

        body.put("os","A");
        body.put("locale", languageCode);
        body.put("uuid", uuid);

        return body;
    }

    /**
     * Body for agreeTermsWithTicket, which carries only the stored UUID.
     */
    private Map<String, String> createAgreeTermsBody() {
        Map<String, String> body = new HashMap<>();

        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();

        body.put("uuid", uuid);

        return body;
    }

    /**
     * Body for signUpGuest and signInGuest, which sends the same stored UUID as device_id.
     */
    private Map<String, String> createSignGuestBody() {
        Map<String, String> body = new HashMap<>();

        String deviceId = NXToyCommonPreferenceController.getInstance().getUUID();

        body.put("client_platform", "android");
        body.put("device_id", deviceId);

        return body;
    }

    /**
     * Body for queryPlayNowCode, which adds the current session's token as game_token, read at the
     * time the page asks.
     */
    private Map<String, String> createQueryPlayNowCodeBody() {
        Map<String, String> body = new HashMap<>();

        String deviceId = NXToyCommonPreferenceController.getInstance().getUUID();
        String gameToken = NXToySessionManager.getInstance().getSession().getNptoken();

        body.put("client_platform", "android");
        body.put("device_id", deviceId);
        body.put("game_token", gameToken);

        return body;
    }
}
