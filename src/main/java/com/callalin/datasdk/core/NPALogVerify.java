/*
 * Splits a loaded batch into logs to send and logs to delete, and normalizes the contents of
 * accepted logs. logVerify checks each log against a bulk size cap, the required common keys and
 * its body key, using getTypeValue, getLogBodyKey and isNullOrNotMapLogBody. It returns both lists
 * in a map under "successLogModels" and "failedLogModels". Accepted logs always end with a "type"
 * entry that names their body.
 */
package com.callalin.datasdk.core;

import com.callalin.datasdk.storage.NPALogModel;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NPALogVerify {
    private static NPALogVerify instance;
    /**
     * Cap in bytes (1 MiB) on the summed serialized size of one accepted batch.
     */
    public static final int BULK_MAX_SIZE = 1048576;

    public static NPALogVerify getInstance() {
        if (instance == null)
            instance = new NPALogVerify();

        return instance;
    }

    public Map<String, List<NPALogModel>> logVerify(List<NPALogModel> logModels) {
        List<NPALogModel> successLogModels = new ArrayList<>();
        List<NPALogModel> failedLogModels = new ArrayList<>();

        // Total size of the logs accepted so far
        long logSize = 0;
        for (NPALogModel logModel : logModels) {
            Map<String, Object> logContents = logModel.getLogContents();
            if (logContents == null) {
                failedLogModels.add(logModel);
                continue;
            }

            // Size is measured on the serialized contents before any key checks, but only accepted
            // logs add to the running total.
            long nextLogSize = logSize + NPAConvertUtil.convertMapToString(logContents).getBytes().length;
            // Example: logs of 400000 bytes each give totals of 400000 and 800000; the third would
            // reach 1200000, so the loop stops, and that log and every later one stay in neither
            // list.
            if (nextLogSize > BULK_MAX_SIZE) {
                NPALogger.d("Maximum transferable log size exceeded.");
                // A log that is over the cap on its own can never be sent, so it is removed.
                if (logSize == 0) {
                    failedLogModels.add(logModel);
                    continue;
                }
                break;
            }

            if (!isVerifyRequiredCommonKey(logContents)) {
                NPALogger.e("필수 공통 항목 값이 정상적이지 않아, 해당 로그는 제거됩니다. : " + logContents);
                failedLogModels.add(logModel);
                continue;
            }

            // logbody key(type) 처리 과정
            String typeValue = "";
            if (logContents.containsKey("type")) {
                // Null and empty type values both become the empty string.
                typeValue = getTypeValue(logContents.get("type"));
            }

            String logBodyKey = getLogBodyKey(logContents, typeValue);
            if (isNullOrNotMapLogBody(logContents, logBodyKey)) {
                NPALogger.e("logBody 값이 정상적이지 않아, 해당 로그는 제거됩니다.");
                failedLogModels.add(logModel);
                continue;
            }

            if (typeValue.isEmpty() && logBodyKey.isEmpty()) {
                NPALogger.e("typeValue 값과 logBodyKey 값이 둘 다 공백으로, 해당 로그는 제거됩니다.");
                failedLogModels.add(logModel);
                continue;
            }

            // When type is empty, the body key becomes the type. When the body key is empty, every
            // map-valued entry is moved under the type name in a copy, so with several map values
            // only the last one iterated remains.
            if (typeValue.isEmpty()) {
                logContents.put("type", logBodyKey);
            } else if (logBodyKey.isEmpty()) {
                // The copy lets entries be removed while the original key set is being iterated.
                Map<String, Object> newLogContents = new HashMap<>(logContents);
                Set<String> keySet = logContents.keySet();
                for (String key : keySet) {
                    Object value = logContents.get(key);
                    if (value instanceof Map) {
                        newLogContents.remove(key);
                        newLogContents.put(typeValue, value);       // Insert Log Body with Key Value
                    }
                }

                logModel.setLogContents(newLogContents);
            }

            successLogModels.add(logModel);
            logSize = nextLogSize;
        }

        Map<String, List<NPALogModel>> result = new HashMap<>();
        result.put("successLogModels", successLogModels);
        result.put("failedLogModels", failedLogModels);

        return result;
    }

    /**
     * Returns the value's string form, or the empty string for null or an empty string form.
     */
    public String getTypeValue(Object typeObject) {
        if (typeObject != null && !typeObject.toString().isEmpty())
            return typeObject.toString();
        else
            return "";
    }

    /**
     * Uses typeValue as the body key when the map has that key. Otherwise it returns the last key
     * in iteration order whose value is a Map, or null when none is found. Example: type "a" with
     * no "a" key and a map under "b" gives "b".
     */
    public String getLogBodyKey(Map<String, Object> logContents, String typeValue) {
        if (!typeValue.equals("") && logContents.containsKey(typeValue))
            return typeValue;

        String logBodyKey = null;
        for (String key : logContents.keySet()) {
            if (logContents.get(key) instanceof Map) {
                logBodyKey = key;
            }
        }

        return logBodyKey;
    }

    /**
     * True when there is no body key, no value for it or a value that is not a Map; any exception
     * during the lookup also counts as invalid.
     */
    public boolean isNullOrNotMapLogBody(Map<String, Object> logContents, String logBodyKey) {
        if (logBodyKey == null)
            return true;

        try {
            Object value = logContents.get(logBodyKey);
            if (value == null)      // Return True If LogBody Is NULL
                return true;

            return (!(value instanceof Map));
        } catch (NullPointerException e) {
            NPALogger.e("isNullOrNotMapLogBody(), NullPointerException : " + e.getMessage());
            return true;
        } catch (Exception e) {
            NPALogger.e("isNullOrNotMapLogBody(), Exception : " + e.getMessage());
            return true;
        }
    }

    /**
     * All six keys must be present, and every one except type must also have a non-empty string
     * form.
     */
    public boolean isVerifyRequiredCommonKey(Map<String, Object> logContents) {
        // Missing Logcontents Check
        if (!verifyResult(logContents, "type")) return false;
        if (!verifyResult(logContents, "createdate")) return false;
        if (!verifyResult(logContents, "serviceid")) return false;
        if (!verifyResult(logContents, "sessionid")) return false;
        if (!verifyResult(logContents, "sequenceno")) return false;
        if (!verifyResult(logContents, "typeseqno")) return false;

        return true;
    }

    // TODO : Debug용 Print, return값 결과 처리 검토 필요.
    public boolean verifyResult(Map<String, Object> logContents, String key) {
        if (!logContents.containsKey(key)) {
            NPALogger.e("not exist key : " + key);
            return false;
        }

        // type only needs to exist, since an empty type is filled in later from the body key.
        if (key.equals("type"))
            return true;

        Object value = logContents.get(key);
        if (value == null || value.toString().isEmpty()) {
            NPALogger.e("null or empty value : " + key);
            return false;
        }

        return true;
    }
}
