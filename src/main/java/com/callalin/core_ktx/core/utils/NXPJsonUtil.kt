/*
 * Builds lazily created Gson instances from one shared builder setup and wraps them in helpers
 * that turn objects into JSON text and back, parse raw strings into Gson trees, and read single
 * fields with fallbacks. The shared setup bridges org.json JSONObject through the nested
 * serializer and deserializer, registers adapters for Kotlin function types and turns off HTML
 * escaping. Two of the instances also emit nulls and route NXToySession through the nested session
 * deserializer. Helpers differ on failure: some return the input, null, "{}" or a default value,
 * while others let Gson exceptions reach the caller.
 */
package com.callalin.core_ktx.core.utils

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import java.lang.reflect.Type
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4
import org.json.JSONException
import org.json.JSONObject

/**
 * Json 파싱 등 Json 관련 유틸
 */
object NXPJsonUtil {

    /* 호출시까지 객체 생성을 보류함 */
    private val defaultGson by lazy { defaultGsonBuilder().create() }

    /**
     * Public because the inline reified fromObject is expanded in caller code, and a public inline
     * function cannot reach private members.
     */
    val serializeNullsGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer())
            .serializeNulls()
            .create()
    }

    private val prettyGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer())
            .serializeNulls()
            .setPrettyPrinting()
            .create()
    }

    /**
     * Returns a new builder on each call, so each lazy instance adds its own options without
     * changing the others.
     */
    private fun defaultGsonBuilder(): GsonBuilder = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JSONObjectDeserializer())
        .registerTypeAdapter(JSONObject::class.java, JSONObjectSerializer())
        .registerTypeAdapter(Function0::class.java, Function0InstanceCreator())
        .registerTypeAdapter(Function1::class.java, Function1InstanceCreator())
        .registerTypeAdapter(Function2::class.java, Function2InstanceCreator())
        .registerTypeAdapter(Function3::class.java, Function3InstanceCreator())
        .registerTypeAdapter(Function4::class.java, Function4InstanceCreator())
        .disableHtmlEscaping()


    fun toDefaultJsonString(obj: Any?): String = defaultGson.toJson(obj)
    /**
     * Arrays and malformed text fail in asJsonObject or parseString, and the exception is caught,
     * so "[1,2]" comes back unchanged.
     */
    fun toDefaultJsonString(jsonString: String?): String? =
        try {
            defaultGson.toJson(JsonParser.parseString(jsonString).asJsonObject)
        } catch (e: Exception) {
            jsonString
        }

    fun toPrettyPrintingJsonString(obj: Any?): String = prettyGson.toJson(obj)
    fun toPrettyPrintingJsonString(jsonString: String?): String? =
        try {
            prettyGson.toJson(JsonParser.parseString(jsonString).asJsonObject)
        } catch (e: Exception) {
            jsonString
        }

    /**
     * Any serialization failure is logged with the object and "{}" is returned, whereas the
     * overload below lets Gson exceptions propagate.
     */
    fun toJsonString(obj: Any?): String = runCatching {
        serializeNullsGson.toJson(obj)
    }.getOrElse {
        ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.toJsonString(Any?) exception $it, object:$obj")
        "{}"
    }

    fun toJsonString(obj: Any?, typeOfSrc: Type?): String? = serializeNullsGson.toJson(obj, typeOfSrc)


    /***
     * 1. return T?
     * 2. throw exception
     *
     * restApi model의 sub DTO는 payload 의 구성(필드)에 따라
     * 객체를 생성하는 케이스가 있으므로 optional return.
     * VO 객체는 절대 Null 을 허용하지 않으므로 Exception 발생.
     * Serialize 시 명시적인 Null 체크를 권유함.
     */

    inline fun <reified T> fromObject(jsonString: String): T? = try {
        // The anonymous TypeToken subclass captures the reified T with its type arguments, such as
        // List<Foo>, which a plain Class cannot carry.
        serializeNullsGson.fromJson(jsonString, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
        null
    }
    /**
     * Gson yields null for empty input or the literal "null", and that case becomes an
     * IllegalArgumentException; syntax errors still surface as Gson exceptions.
     */
    @Throws(IllegalArgumentException::class)
    fun <T> fromObjectOrThrow(json: String, clazz: Class<T>): T = serializeNullsGson.fromJson(json, clazz)
        ?: throw IllegalArgumentException("deserialize failure. original jsonString:$json, class:$clazz")

    fun <T> fromObject(json: String?, clazz: Class<T>?): T? = serializeNullsGson.fromJson(json, clazz)
    fun <T> fromObject(json: String?, typeOfT: Type?): T? = serializeNullsGson.fromJson(json, typeOfT)
    fun <T> fromObject(json: JsonElement, clazz: Class<T>): T? = serializeNullsGson.fromJson(json, clazz)
    fun <T> fromObject(json: JsonElement?, typeOfT: Type?): T? = serializeNullsGson.fromJson(json, typeOfT)


    /**
     * Null input returns null before parsing; arrays, primitives and malformed text also give
     * null.
     */
    fun fromJsonString(jsonString: String?): JsonObject? = try {
        val jsonElement = JsonParser.parseString(jsonString ?: return null)
        when {
            jsonElement.isJsonObject && !jsonElement.isJsonNull -> jsonElement.asJsonObject
            else -> null
        }
    } catch (e: JsonParseException) {
        null
    }


    /**
     * A null receiver, a missing key, or a value asString rejects (an object, array or JsonNull)
     * leaves the result as ""; a number 5 gives "5".
     */
    fun JsonObject?.getStringFromJsonObject(key: String): String {
        var result = ""
        this?.get(key)?.let { runCatching { it.asString }.onSuccess { result = it } }
        return result
    }

    /**
     * A string "12" parses to 12 and "abc" falls back to defValue; a number 3.7 truncates to 3.
     */
    fun JsonObject?.getIntOrElse(key: String, defValue: Int = -1): Int {
        this?.get(key)?.let {
            return runCatching { it.asNumber.toInt() }.getOrDefault(defValue)
        }
        return defValue
    }

    /**
     * Only objects and arrays count, so "42" or "\"x\"" give false, as does malformed text.
     */
    fun isJsonString(jsonString: String): Boolean {
        return try {
            val jsonElement = JsonParser.parseString(jsonString)
            jsonElement.isJsonObject || jsonElement.isJsonArray
        } catch (e: JsonSyntaxException) {
            false
        }
    }

    fun isStringPrimitive(el : JsonElement) : Boolean {
        return el.isJsonPrimitive && el.asJsonPrimitive.isString
    }

    fun asJsonArray(el : JsonElement) : JsonArray? {
        return when {
            el.isJsonArray -> el.asJsonArray
            else -> null
        }
    }

    /***
     * Gson util inner classes
     */
    class JSONObjectDeserializer : JsonDeserializer<JSONObject> {
        /**
         * Round-trips through text; input that org.json cannot read as an object, such as an
         * array, yields an empty JSONObject.
         */
        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): JSONObject {
            return try {
                JSONObject(jsonElement.toString())
            } catch (e: JSONException) {
                JSONObject()
            }
        }
    }

    class JSONObjectSerializer : JsonSerializer<JSONObject> {
        /**
         * A plain Gson reads values as Object, so numbers become Double and {"a":1} is written as
         * {"a":1.0}; any failure writes an empty object.
         */
        override fun serialize(jsonObject: JSONObject, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
            return try {
                val arrayMapType = object : TypeToken<ArrayMap<String, Any?>>() {}.type
                val map = Gson().fromJson<Map<String, Any?>>(jsonObject.toString(), arrayMapType)
                jsonSerializationContext.serialize(map)
            } catch (e: Exception) {
                val map = ArrayMap<String, Any?>()
                jsonSerializationContext.serialize(map)
            }
        }
    }

    class NXPToySessionDeserializer : JsonDeserializer<NXToySession?> {
        /**
         * A new plain Gson carries none of these adapters, so parsing the session inside here does
         * not re-enter this deserializer. Input that is not an object is logged and an empty
         * NXToySession is returned.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): NXToySession {
            ToyLog.dd("jsonElement:$json")
            if (json?.isJsonObject == true) {
                val jsonObject = json.asJsonObject

                jsonObject.get("userId")?.apply {
                    // A missing "userId" key makes get() return null, so this block is skipped;
                    // a present non-empty value is parsed as-is.
                    if (!isJsonNull && asString.isNotEmpty()) {
                        return Gson().fromJson(json.toString(), NXToySession::class.java)
                    }
                }

                // Reached only when userId is missing, JSON null or empty.
                jsonObject.get("npsn")?.takeIf { !it.isJsonNull }?.apply {
                    // A "npsn" of 0 falls through to the plain parse below; for example
                    // {"userId":"","npsn":123} has userId set to "123". addProperty changes the
                    // caller's tree in place.
                    if (asLong != 0L) {
                        jsonObject.addProperty("userId", asString)                  // "npsn" exception
                        return Gson().fromJson(jsonObject.toString(), NXToySession::class.java)
                    }
                }
                return Gson().fromJson(json.toString(), NXToySession::class.java)
            }
            ToyLog.e(DefaultCategory.NONE, "jsonElement is not jsonObject.  json:$json")
            return NXToySession()
        }
    }
}
