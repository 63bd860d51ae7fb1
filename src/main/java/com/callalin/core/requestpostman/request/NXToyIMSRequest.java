/*
 * Points a request at the IMS server's base URL from the config manager and sends map bodies as
 * JSON bytes.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

/**
 * Request to the IMS server: plain JSON body, answer parsed as it comes.
 */
public class NXToyIMSRequest extends NXToyRequest {

    public NXToyIMSRequest() {
        // The config lookup runs on every construction, so each new request sees the current IMS
        // URL.
        super.setHttpURLWithoutPath(
                NXPApplicationConfigManager.getInstance()
                        .getServerURL(NXPApplicationConfigInterface.ServerType.IMS)
        );
    }

    protected void setMessageBody(Map<String, Object> messageBodyMap) {
        super.setMessageBody(NXJsonUtil.toJsonString(messageBodyMap).getBytes());
    }
}
