/*
 * Static helpers that convert between JSON text, maps and lists through one shared Gson instance,
 * and between epoch milliseconds and UTC date strings through per-thread SimpleDateFormat copies.
 * The date helpers and fromJson catch their own errors, log them through NPALogger and fall back
 * to null or 0, while parseToMap, parseToList and fromListJson let Gson exceptions reach the
 * caller. The number converters cast their argument to Double.
 */
package com.callalin.datasdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p> Util Class </p>
 *
 * <p>
 *  - gson
 *  - SimpleDateFormat
 *
 */
public class NPAConvertUtil {
    private final static String NX_LOG_DATE_PATTERN = "yyyy-MM-dd";
    /**
     * The 'Z' is a literal letter, not a zone field; the output is correct only because the
     * formatter's zone is set to UTC below.
     */
    private final static String NX_LOG_TIME_RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private final static String NX_LOG_TIME_DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * SimpleDateFormat keeps mutable state while formatting and parsing, so each thread gets its
     * own copy. All three copies use Locale.US and UTC, so output does not depend on device
     * settings.
     */
    private final static ThreadLocal<SimpleDateFormat> dateRFC3339Format = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat(NX_LOG_TIME_RFC3339_PATTERN, Locale.US);
            format.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
            return format;
        }
    };
    private final static ThreadLocal<SimpleDateFormat> dateDefaultFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat(NX_LOG_TIME_DEFAULT_PATTERN, Locale.US);
            format.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
            return format;
        }
    };
    private final static ThreadLocal<SimpleDateFormat> dateSimpleFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat(NX_LOG_DATE_PATTERN, Locale.US);
            format.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    /**
     * Shared by every helper here: characters such as < and = are written as is, null map values
     * are kept as JSON null, and Map targets go through NPAMapDeserializer.
     */
    public static Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(Map.class, new NPAMapDeserializer())
            .serializeNulls()
            .create();

    public static synchronized String convertMapToString(Map<String, Object> json){
        // A null or empty map gives null, not the string {}, so callers must handle a null result.
        if(json == null || json.isEmpty()){
            return null;
        }
        return gson.toJson(json);
    }

    public static String convertToSimpleDateString(long timeMillis) {
        try {
            // format receives the long boxed as a Number; for example 86400000 gives 1970-01-02.
            return dateSimpleFormat.get().format(timeMillis); // Jan 1, 1970, 00:00:00
        } catch (IllegalArgumentException e) {
            NPALogger.e("convertToSimpleDateString(), IllegalArgumentException : " + e.getMessage());
        } catch (NullPointerException e) {
            NPALogger.e("convertToSimpleDateString(), NullPointerException : " + e.getMessage());
        }

        return null;
    }

    public static String convertToTimeString(long timeMillis) {
        try {
            // For example 1000 gives 1970-01-01T00:00:01.000Z; on a caught exception the method
            // logs and returns null.
            return dateRFC3339Format.get().format(timeMillis); // Jan 1, 1970, 00:00:00
        } catch (IllegalArgumentException e) {
            NPALogger.e("convertToTimeString(), IllegalArgumentException : " + e.getMessage());
        } catch (NullPointerException e) {
            NPALogger.e("convertToTimeString(), NullPointerException : " + e.getMessage());
        }

        return null;
    }

    /**
     * Serializes each map onto its own line and joins the lines with newlines, with no trailing
     * newline. An empty list gives an empty string, while null gives null.
     */
    public static String convertJsonToNdjson(List<Map<String,Object>> jsonMapList) {
        if (jsonMapList == null) {
            return null;
        }

        int count = 1;
        StringBuilder sb = new StringBuilder();
        for (Map<String,Object> jsonObj : jsonMapList) {
            sb.append(gson.toJson(jsonObj));
            // count is 1-based, so the separator is skipped only after the last element.
            if( count < jsonMapList.size()){
                sb.append("\n");
            }
            count++;
        }

        return sb.toString();
    }

    /**
     * Any exception, including malformed JSON, is logged and turns into null. A null or empty
     * string also makes Gson return null.
     */
    public static Map<String, Object> fromJson(String jsonStr) {
        Map<String, Object> result = null;
        try {
            return gson.fromJson(jsonStr, Map.class);
        }catch (Exception e){
            NPALogger.e("convert string to map exception : " + e.getMessage());
        }

        return result;
    }

    public static List<Map<String,Object>> fromListJson(String jsonStr) {
        // Unlike fromJson, parse errors here propagate to the caller.
        return gson.fromJson(jsonStr, new TypeToken<List<Map<String, Object>>>(){}.getType());
    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss.SSS pattern as UTC, so 1970-01-01 00:00:01.000 gives 1000.
     * Null, malformed text or any other exception returns 0, which cannot be told apart from the
     * epoch itself.
     */
    public static long convertToUnixTime(String dateTime) {
        try {
            Date date = dateDefaultFormat.get().parse(dateTime);
            return date.getTime();
        } catch (Exception e) {
            NPALogger.e("convertToUnixTime : " + e.getMessage());
            return 0;
        }
    }

    /**
     * Parse a string into a Java object
     *
     * @param json
     *            The string to parse
     * @return Parsed Java object
     * @throws
     *            JsonSyntaxException When there are errors parsing the string
     */
    public static Map parseToMap(String json) throws JsonSyntaxException {
        return gson.fromJson(json, Map.class);
    }

    /**
     * Parse a string into a list of Java objects
     *
     * @param json
     *            The string to parse
     * @return List of parsed Java object
     * @throws
     *            JsonSyntaxException When there are errors parsing the string
     */
    public static List<?> parseToList(String json) throws JsonSyntaxException {
        return gson.fromJson(json, ArrayList.class);
    }

    /**
     * Dispatches on the first character only: [ parses as a list, { as a map, and anything else,
     * or text that fails to parse, comes back as the original string. Leading whitespace makes
     * input count as plain text, and an empty string throws from charAt(0).
     */
    public static Object parseToMultiCollection(String json) {
        char ch = json.charAt(0);

        if (ch == '[') {
            try {
                return parseToList(json);
            } catch (JsonSyntaxException e) {
                NPALogger.e("Can't parse jsonStr : " + json + ", JsonSyntaxException : " + e.getMessage());
                return json;
            }
        } else if (ch == '{') {
            try {
                return parseToMap(json);
            } catch (JsonSyntaxException e) {
                NPALogger.e("Can't parse jsonStr : " + json + ", JsonSyntaxException : " + e.getMessage());
                return json;
            }
        } else {
            return json;
        }
    }

    /**
     * <p> If String has number like 2 or 33.xx, change to number type </p>
     */
    public static Object parseToPrimitiveValue(String argVal) {
        // Returns the original string unless it starts with a digit and parses as a number.
        // Example: "33" becomes Long 33, "33.5" fails as a Long and becomes Double 33.5, "3abc"
        // stays a String, and "-5" stays a String because its first character is not a digit.
        Object retObj = argVal;

        char fc = argVal.charAt(0);
        try {
            if (isBetween(fc, '0', '9')) {
                return Long.parseLong(argVal);
            }

        } catch (NumberFormatException numberFormatException) {
        }

        // The repeated digit check keeps text such as NaN or Infinity from becoming a double,
        // while "1e5" still becomes 100000.0.
        try {
            if (isBetween(fc, '0', '9')) {
                retObj = Double.parseDouble(argVal);
            }

        } catch (NumberFormatException numberFormatException) {
        }

        return retObj;
    }

    public static int convertToInt(Object obj) {
        if (obj == null) {
            return 0;
        }

        // Casts to Double, so an Integer or Long argument throws ClassCastException. The fraction
        // is truncated toward zero, so 2.9 gives 2.
        return ((Double) obj).intValue();
    }

    public static long convertToLong(Object obj) {
        if (obj == null) {
            return 0;
        }

        // Same rule as convertToInt but keeps the long range, so 1.7E12 gives 1700000000000.
        return ((Double) obj).longValue();
    }

    public static boolean convertToBoolean(Object obj) {
        if (obj == null) {
            return false;
        }

        // Going through toString lets both a Boolean and the string "TRUE" work, since
        // parseBoolean ignores case; any other text gives false.
        String boolStr = obj.toString();

        return Boolean.parseBoolean(boolStr);
    }

    public static boolean isBetween(char ch, char from, char to) {
        // Inclusive at both ends by char code, so isBetween('9', '0', '9') is true.
        return from <= ch && ch <= to;
    }
}
