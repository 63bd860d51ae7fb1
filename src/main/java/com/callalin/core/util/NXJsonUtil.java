/*
 * Converts between JSON text, Gson trees, org.json objects and app models through three lazily
 * built, shared Gson instances. The compact instance omits nulls; the pretty and null-keeping
 * instances write nulls and also parse sessions, and only the null-keeping one, which every read
 * helper uses, handles NXInsignResponse types. The field getters turn missing keys or bad values
 * into fixed fallbacks instead of exceptions. Nested adapters rewrite session and sign-in response
 * trees before handing them to a plain Gson.
 */
package com.callalin.core.util;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class NXJsonUtil {

    /**
     * Volatile so that the double-checked locking in the matching getter never shows another
     * thread a partly built instance; all three getters lock on the class.
     */
    private static volatile Gson defaultGson;
    private static volatile Gson serializeNullsGson;
    private static volatile Gson prettyGson;

    public static String toDefaultJsonString(Object model) {
        return sharedDefaultGson().toJson(model);
    }

    /**
     * Reparses and rewrites a JSON object compactly; any failure, including valid JSON that is not
     * an object such as "[1,2]", returns the input unchanged.
     */
    public static String toDefaultJsonString(String jsonString) {
        try {
            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
            jsonString = sharedDefaultGson().toJson(jsonObject);
        } catch (Exception ignore) {
        }
        return jsonString;
    }

    public static String toPrettyPrintingJsonString(Object model) {
        return sharedPrettyGson().toJson(model);
    }

    /**
     * Same as the compact variant but indented; non-object or unparsable input comes back
     * untouched.
     */
    public static String toPrettyPrintingJsonString(String jsonString) {
        try {
            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
            jsonString = sharedPrettyGson().toJson(jsonObject);
        } catch (Exception ignore) {
        }
        return jsonString;
    }

    public static String toJsonString(Object model) {
        return sharedSerializeNullsGson().toJson(model);
    }

    public static String toJsonString(Object model, Type type) {
        return sharedSerializeNullsGson().toJson(model, type);
    }

    public static <T> T fromObject(String jsonString, Class<T> type) {
        return sharedSerializeNullsGson().fromJson(jsonString, type);
    }

    public static <T> T fromObject(String jsonString, Type type) {
        return sharedSerializeNullsGson().fromJson(jsonString, type);
    }

    public static <T> T fromObject(JsonElement jsonElement, Class<T> type) {
        return sharedSerializeNullsGson().fromJson(jsonElement, type);
    }

    public static <T> T fromObject(JsonElement jsonElement, Type type) {
        return sharedSerializeNullsGson().fromJson(jsonElement, type);
    }

    /**
     * Returns null rather than throwing when the text is not valid JSON or is valid JSON but not
     * an object, logging the input in both cases.
     */
    public static JsonObject fromJsonString(String jsonString) {
        JsonElement el;
        try {
            el = JsonParser.parseString(jsonString);
        } catch (JsonParseException e) {
            ToyLog.e("Fail Json Parsing : " + jsonString);
            return null;
        }
        if (el.isJsonObject() && !el.isJsonNull()) {
            return el.getAsJsonObject();
        }

        ToyLog.e("Not json String or json String is null : " + jsonString);
        return null;
    }

    /**
     * A missing key, null object or value that cannot convert to the given type all yield null.
     */
    public static <T> T getObjectFromJsonObject(JsonObject jsonObject, String name, Type type) {
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(name);
            if (jsonElement != null) {
                try {
                    return NXJsonUtil.fromObject(jsonElement, type);
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Numbers convert to their text, so a value of 5 gives "5"; a missing key or conversion
     * failure gives "", while a JSON null value converts to null.
     */
    public static String getStringFromJsonObject(JsonObject jsonObject, String name) {
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(name);
            if (jsonElement != null) {
                try {
                    return NXJsonUtil.fromObject(jsonElement, String.class);
                } catch (JsonSyntaxException e) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Returns -1 as the fallback, so callers cannot tell a stored -1 from a missing or invalid
     * value; for example "abc" fails conversion and gives -1, while 3 gives 3.
     */
    public static int getIntFromJsonObject(JsonObject jsonObject, String name) {
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(name);
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                try {
                    // A JSON null value is handled like a missing key and yields -1 below.
                    return NXJsonUtil.fromObject(jsonElement, int.class);
                } catch (JsonSyntaxException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Backs every fromObject and toJsonString call, so its adapters shape all model parsing here;
     * HTML escaping is off so characters such as < and = stay literal.
     */
    private static Gson sharedSerializeNullsGson() {
        if (serializeNullsGson == null) {
            synchronized (NXJsonUtil.class) {
                if (serializeNullsGson == null) {
                    final GsonBuilder builder = new GsonBuilder();

                    // The reader and writer for JSONObject are registered as two adapters; Gson
                    // uses each for its own direction.
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.registerTypeAdapter(NXToySession.class, new NXToySessionDeSerializer());
                    // A hierarchy adapter, so subclasses of NXInsignResponse also go through the
                    // error-rewriting deserializer.
                    builder.registerTypeHierarchyAdapter(NXInsignResponse.class, new NXToyInsignResultDeserializer());
                    builder.disableHtmlEscaping();
                    builder.serializeNulls();

                    serializeNullsGson = builder.create();
                }
            }
        }
        return serializeNullsGson;
    }

    /**
     * Matches the null-keeping instance except for indentation and the absence of the
     * NXInsignResponse adapter.
     */
    private static Gson sharedPrettyGson() {
        if (prettyGson == null) {
            synchronized (NXJsonUtil.class) {
                if (prettyGson == null) {
                    final GsonBuilder builder = new GsonBuilder();

                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.registerTypeAdapter(NXToySession.class, new NXToySessionDeSerializer());
                    builder.disableHtmlEscaping();
                    builder.serializeNulls();


                    prettyGson = builder.setPrettyPrinting().create();
                }
            }
        }
        return prettyGson;
    }

    /**
     * Leaves out serializeNulls, so null fields are dropped from output, and has no session or
     * response adapters.
     */
    private static Gson sharedDefaultGson() {
        if (defaultGson == null) {
            synchronized (NXJsonUtil.class) {
                if (defaultGson == null) {
                    final GsonBuilder builder = new GsonBuilder();

                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();


                    defaultGson = builder.create();
                }
            }
        }
        return defaultGson;
    }

    /**
     * Moves a member under a new key; if afterName already exists its value is replaced, and
     * nothing happens when beforeName is absent.
     */
    public static void changeFieldName(JsonObject jsonObject, String beforeName, String afterName) {
        if (null != jsonObject && jsonObject.has(beforeName)) {
            jsonObject.add(afterName, jsonObject.get(beforeName));
            jsonObject.remove(beforeName);
        }
    }

    /**
     * Goes through the element's JSON text; text that org.json rejects gives an empty JSONObject
     * instead of an error.
     */
    public static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {
        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                String jsonString = json.toString();
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    /**
     * Round-trips the JSONObject through its text into a map so the calling Gson writes it as a
     * normal object with its own settings; any failure writes an empty object.
     */
    public static class JSONObjectSerializer implements JsonSerializer<JSONObject> {

        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            try {
                String jsonDataString = src.toString();
                Type type = new TypeToken<ArrayMap<String, Object>>() {
                }.getType();
                return context.serialize(new Gson().fromJson(jsonDataString, type));
            } catch (Exception e) {
                return context.serialize(new ArrayMap<String, Object>());
            }
        }
    }

    /**
     * Fills a missing, null or empty userId from npsn, for example {"npsn":12345,"userId":""}
     * becomes userId "12345"; an npsn of 0 or absent leaves the object as is. A plain Gson does
     * the final parse so this adapter is not called again on itself.
     */
    public static class NXToySessionDeSerializer implements JsonDeserializer<NXToySession> {
        @Override
        public NXToySession deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ToyLog.dd("jsonElement:" + json);
            // A non-object element yields a default session rather than an exception.
            if (!json.isJsonObject()) {
                ToyLog.e("jsonElement is not jsonObject.  jsonElement:" + json);
                return new NXToySession();
            }
            JsonObject returnObject = json.getAsJsonObject();
            JsonElement jsonElement = returnObject.get("userId");
            if (jsonElement == null || jsonElement.isJsonNull() || jsonElement.getAsString().isEmpty()) {
                JsonElement userNpsnElement = returnObject.get("npsn");
                if (userNpsnElement == null || userNpsnElement.isJsonNull() || userNpsnElement.getAsLong() == 0) {
                    return new Gson().fromJson(json.toString(), NXToySession.class);
                }
                // Writes into the caller's tree, so the added userId stays visible to anyone
                // holding the same element.
                returnObject.addProperty("userId", userNpsnElement.getAsString());
                return new Gson().fromJson(returnObject.toString(), NXToySession.class);
            }
            return new Gson().fromJson(json.toString(), NXToySession.class);
        }
    }

    /**
     * Flattens an "error" object into the response fields, or marks the response as a success when
     * there is none.
     */
    public static class NXToyInsignResultDeserializer implements JsonDeserializer<NXInsignResponse> {

        @Override
        public NXInsignResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            ToyLog.dd("jsonElement:" + json);
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement jsonElement = jsonObject.get("error");
            // For {"error":{"code":401,"message":"x"}} only the inner object is parsed, as
            // {"errorCode":401,"errorText":"x"}, so top-level fields outside "error" are not read.
            if (jsonElement != null && jsonElement.isJsonObject()) {
                JsonObject returnObject = jsonElement.getAsJsonObject();

                changeFieldName(returnObject, "code", "errorCode");
                changeFieldName(returnObject, "message", "errorText");

                // Uses typeOfT so the requested subclass is built, and a plain Gson so this
                // hierarchy adapter is not reentered.
                return (NXInsignResponse) (new Gson()).fromJson(returnObject.toString(), typeOfT);
            } else {
                // Overwrites any errorCode or errorText already in the top-level object with 0 and
                // "Success".
                jsonObject.add("errorCode", new JsonPrimitive(0));
                jsonObject.add("errorText", new JsonPrimitive("Success"));

                return (NXInsignResponse) (new Gson()).fromJson(jsonObject.toString(), typeOfT);
            }
        }
    }
}
