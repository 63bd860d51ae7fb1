/*
 * Fixes the request's base URL to the Community server, taken from the config manager, and turns a
 * map body into JSON bytes for NXToyRequest.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

/**
 * Request to the Community server: plain JSON body, answer parsed as it comes.
 */
public class NXToyCommunityRequest extends NXToyRequest {

    public NXToyCommunityRequest() {
        // The URL is read once here, so a URL changed in config later does not move this request.
        super.setHttpURLWithoutPath(
                NXPApplicationConfigManager.getInstance()
                        .getServerURL(NXPApplicationConfigInterface.ServerType.Community)
        );
    }

    protected void setMessageBody(Map<String, Object> messageBodyMap) {
        super.setMessageBody(NXJsonUtil.toJsonString(messageBodyMap).getBytes());
    }
}
