/*
 * Abstract Bolt request whose URL path is "/toy/sdk/" plus the endpoint a subclass names, with a
 * JSON Content-Type header merged on top of the headers the parent constructor already built.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;

import java.util.HashMap;

public abstract class NXToyBoltV2Request extends NXToyBoltRequest {

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXToyBoltV2Request(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        super(authRequestCredential, encryptType, decryptType);
        // getEndPoint runs during construction, before subclass field initializers, so an
        // implementation that reads its own instance fields sees their default values, such as
        // null.
        addPathToHttpURL("/toy/sdk/" + this.getEndPoint());

        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);

        putMessageHeader(headersMap);
    }

    protected abstract String getEndPoint();
}
