/*
 * Holds the fixed inputs of a restore request.
 */
package com.callalin.platform.store.billing;

import org.json.JSONObject;

/**
 * Restore request parameters: whose purchases to restore, and the meta, service payload and
 * character id the restored transactions carry.
 */
public class RestoreInfo {
    private final String userId;
    /**
     * The JSON objects are kept by reference, so later edits by the caller show through in the
     * getters.
     */
    private final JSONObject meta;
    private final JSONObject servicePayload;
    private final String characterId;

    /**
     * Nulls are stored as given, and no value is checked.
     */
    public RestoreInfo(String userId, JSONObject meta, JSONObject servicePayload, String characterId) {
        this.userId = userId;
        this.meta = meta;
        this.servicePayload = servicePayload;
        this.characterId = characterId;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getCharacterId() {
        return characterId;
    }
}
