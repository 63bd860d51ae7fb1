/*
 * Subclasses inherit a JSON-based toString and toMap, so logs and masking see exactly the fields
 * the serializer writes.
 */
package com.callalin.core.requestpostman.result;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

/**
 * Base of the SDK's result models: prints itself as JSON and turns into a field-name map (the
 * Plex logger masks that map before sending).
 */
public class NXClassInfo {

    public Map<String, Object> toMap() {
        // Serializes the object and then parses the text back into a map, so the keys are JSON
        // field names.
        return NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), new TypeToken<Map<String, Object>>() {}.getType());
    }

    @Override
    public String toString() {
        return NXJsonUtil.toPrettyPrintingJsonString(this);
    }
}
