/*
 * Part of the stand-in for the game's servers: what the SDK's core talks to. The bolt server
 * (bodies and npparams encrypted the way NXToyBoltRequest encrypts them with NXCrypto: AES-128/ECB
 * with the common key or the key made from the user's npsn; answers encrypted back for
 * NXToyRequestPostman to decrypt), the gateway bolt server (plain JSON), and the toy log collector
 * that NXToyPlexLogger posts to. It keeps the users it knows in memory with their current token:
 * createNPToken gives a known user a new token, and a request carrying a token that is no longer
 * the user's current one is answered "token expired" (5002), as the servers do. Routes of other
 * parts' bolt calls are added through bolt() and gwBolt().
 */
package com.callalin.stubserver;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CoreRoutes {
    /** The crypto types of NXToyCryptoType that the servers use. */
    public enum Crypto { NONE, NPSN, COMMON }

    /** The log collector's host, as a path under the server (NXToyPlexLogger's https://logs.example). */
    public static final String PLEX_LOG = "/logs.example";
    public static final String CREATE_NP_TOKEN = "/sdk/createNPToken.nx";

    public static final int TOKEN_NOT_VALID = 5001;
    public static final int TOKEN_EXPIRED = 5002;

    /** The key NXCrypto names for COMMON, as its placeholder text is read: hex digit by digit. */
    private static final String COMMON_AES_KEY = "YOUR_COMMON_AES_KEY_HEX";

    /** Answers one decoded request with the JSON that goes back. */
    public interface Handler {
        JSONObject answer(StubServer.Call call, JSONObject body) throws Exception;
    }

    private final StubServer server;
    private final Map<Long, String> tokens = new ConcurrentHashMap<>();
    private final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<>());

    private CoreRoutes(StubServer server) {
        this.server = server;
    }

    /** Registers the core's routes and points the toy log's sender at the server. */
    public static CoreRoutes install(StubServer server) {
        CoreRoutes routes = new CoreRoutes(server);
        routes.bolt(CREATE_NP_TOKEN, Crypto.NPSN, Crypto.NPSN, (call, body) -> {
            long npsn = npsn(call);
            if (!routes.tokens.containsKey(npsn)) {
                return error(TOKEN_NOT_VALID, "Not valid user.");
            }
            String token = UUID.randomUUID().toString();
            routes.tokens.put(npsn, token);
            return success().put("result", new JSONObject().put("npToken", token));
        }, false);
        server.route(PLEX_LOG, call -> {
            routes.logs.add(new JSONObject(call.bodyText()));
            return StubServer.Answer.json("{}");
        });
        routes.pointToyLogAt();
        return routes;
    }

    /** A user the servers know, signed in with the token. */
    public void addUser(long npsn, String npToken) {
        tokens.put(npsn, npToken);
    }

    /** The user's token runs out: requests with it are answered 5002 until createNPToken. */
    public void expireToken(long npsn) {
        tokens.put(npsn, "expired-" + UUID.randomUUID());
    }

    public String token(long npsn) {
        return tokens.get(npsn);
    }

    /** The user whose current token this is, or null. */
    public Long user(String npToken) {
        for (Map.Entry<Long, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(npToken)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The toy logs that arrived, each as the JSON NXToyPlexLogger sent. */
    public List<JSONObject> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /**
     * A bolt route: the body is decrypted with requestCrypto, the answer encrypted with
     * responseCrypto. With checkToken, the token in npparams must be the user's current one.
     */
    public void bolt(String path, Crypto requestCrypto, Crypto responseCrypto, Handler handler, boolean checkToken) {
        server.route(path, call -> {
            long npsn = npsn(call);
            JSONObject answer;
            if (checkToken && !sameToken(npsn, npParams(call, requestCrypto, npsn).optString("npToken", null))) {
                answer = error(TOKEN_EXPIRED, "Token expired.");
            } else {
                byte[] body = call.body.length == 0 ? call.body : crypt(Cipher.DECRYPT_MODE, requestCrypto, npsn, call.body);
                answer = handler.answer(call, body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8)));
            }
            byte[] out = crypt(Cipher.ENCRYPT_MODE, responseCrypto, npsn, answer.toString().getBytes(StandardCharsets.UTF_8));
            return new StubServer.Answer(200, "application/octet-stream", out);
        });
    }

    /** A bolt route whose error answers come as HTTP 400 with errorCode, errorText and errorDetail. */
    public void boltError(String path, int status, int errorCode, String errorText) {
        server.route(path, call -> new StubServer.Answer(status, "application/json",
                error(errorCode, errorText).toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** A gateway bolt route: plain JSON both ways. */
    public void gwBolt(String path, Handler handler) {
        server.route(path, call -> StubServer.Answer.json(
                handler.answer(call, call.body.length == 0 ? new JSONObject() : new JSONObject(call.bodyText())).toString()));
    }

    public static JSONObject success() throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorText", "").put("errorDetail", "");
    }

    public static JSONObject error(int errorCode, String errorText) throws JSONException {
        return new JSONObject().put("errorCode", errorCode).put("errorText", errorText).put("errorDetail", errorText);
    }

    /** The npsn header the bolt request sends (0 for no user). */
    public static long npsn(StubServer.Call call) {
        List<String> values = call.headers.get("npsn");
        return values == null || values.isEmpty() ? 0 : Long.parseLong(values.get(0));
    }

    /** The npparams header: JSON encrypted like the body, as hex. */
    public static JSONObject npParams(StubServer.Call call, Crypto crypto, long npsn) throws Exception {
        List<String> values = call.headers.get("npparams");
        if (values == null || values.isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject(new String(crypt(Cipher.DECRYPT_MODE, crypto, npsn, hexToBytes(values.get(0))), StandardCharsets.UTF_8));
    }

    private boolean sameToken(long npsn, String npToken) {
        String current = tokens.get(npsn);
        return current != null && current.equals(npToken);
    }

    /** AES-128/ECB/PKCS5 with the type's key, as NXCrypto does; NONE leaves the bytes as they are. */
    public static byte[] crypt(int mode, Crypto crypto, long npsn, byte[] data) throws Exception {
        if (crypto == Crypto.NONE) {
            return data;
        }
        byte[] key = crypto == Crypto.COMMON ? hexToBytes(COMMON_AES_KEY) : npsnKey(npsn);
        return aes(mode, key, data);
    }

    /**
     * The npsn key: the 19-digit npsn from its 5th digit, encrypted with the npsn from its 4th digit
     * as key.
     */
    private static byte[] npsnKey(long npsn) throws Exception {
        String digits = String.format(Locale.ENGLISH, "%019d", npsn);
        return aes(Cipher.ENCRYPT_MODE, digits.substring(3).getBytes(StandardCharsets.UTF_8), digits.substring(4).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        byte[] keyData = new byte[16];
        System.arraycopy(key, 0, keyData, 0, Math.min(key.length, 16));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyData, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }

    /**
     * NXToyPlexLogger posts to a fixed https://logs.example; this gives its queue connections to the
     * server: https://logs.example/x becomes {server}/logs.example/x.
     */
    private void pointToyLogAt() {
        String base = server.url();
        HurlStack stack = new HurlStack(url -> url.startsWith("https://logs.example")
                ? base + "/" + url.substring("https://".length()) : url);
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
        queue.start();
        try {
            Class<?> managerClass = Class.forName("com.callalin.core.toylog.NXToyLogManager");
            Method getInstance = managerClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Field loggersField = managerClass.getDeclaredField("loggers");
            loggersField.setAccessible(true);
            Class<?> plexClass = Class.forName("com.callalin.core.toylog.logger.NXToyPlexLogger");
            Object plexLogger = ((Map<?, ?>) loggersField.get(getInstance.invoke(null))).get(plexClass);
            Field queueField = plexClass.getDeclaredField("requestQueue");
            queueField.setAccessible(true);
            ((RequestQueue) queueField.get(plexLogger)).stop();
            queueField.set(plexLogger, queue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
