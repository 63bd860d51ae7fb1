/*
 * Immutable credential that holds a user id string and a token, and also parses the id into a
 * long, npsn, which the Bolt requests send as a header and use as their encryption key.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXStringUtil;

public class NXPAuthRequestCredential {
    private final long npsn;
    private final String npToken;
    private final String guid;

    public NXPAuthRequestCredential(String guid, String npToken) {
        this.guid = guid;
        this.npToken = npToken;
        // When isNotEmpty rejects the id, npsn is 0; otherwise "12345" parses to 12345, and a
        // non-numeric id makes Long.parseLong throw NumberFormatException out of the constructor.
        this.npsn = NXStringUtil.isNotEmpty(guid) ? Long.parseLong(guid) : 0;
    }

    public NXPAuthRequestCredential(NXToySession session) {
        this.guid = session.getUserId();
        this.npsn = NXStringUtil.isNotEmpty(this.guid) ? Long.parseLong(guid) : 0;
        this.npToken = session.getNptoken();
    }

    public long getNpsn() {
        return npsn;
    }

    public String getNpToken() {
        return npToken;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Returns a new credential with the same guid, so npsn is parsed again by the first
     * constructor; this instance is left unchanged.
     */
    public NXPAuthRequestCredential copyWith(String npToken) {
        return new NXPAuthRequestCredential(this.guid, npToken);
    }
}
