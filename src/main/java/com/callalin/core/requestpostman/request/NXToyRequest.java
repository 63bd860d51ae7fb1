/*
 * Mutable base for HTTP requests. It holds the method (GET by default), the URL, the body bytes,
 * the headers and the result class that a response is parsed into. Subclasses set a base URL and
 * then append paths, and headers build up through putMessageHeader. An optional decorator can
 * replace the header map that getMessageHeader returns.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRequest {

    private RequestHeaderDecorator requestHeaderDecorator;
    private Class<? extends NXToyResult> resultClass;
    private Map<String, String> messageHeader = new HashMap<>();
    private NXToyRequestMethod method = NXToyRequestMethod.GET;
    /**
     * Starts as an empty body, so a request that never sets one sends zero bytes rather than null.
     */
    private byte[] messageBody = "".getBytes();
    private String httpURL = "";

    public void setRequestHeaderDecorator(RequestHeaderDecorator aRequestHeaderDecorator) {
        this.requestHeaderDecorator = aRequestHeaderDecorator;
    }

    public NXToyRequest() {
    }

    public NXToyRequestMethod getMethod() {
        return this.method;
    }

    public void setMethod(NXToyRequestMethod aMethod) {
        this.method = aMethod;
    }

    public String getHttpURL() {
        return this.httpURL;
    }

    public void setHttpURLWithoutPath(String aHttpURL) {
        this.httpURL = aHttpURL;
    }

    public void addPathToHttpURL(String aPath) {
        this.httpURL += aPath;
    }

    public byte[] getMessageBody() {
        return this.messageBody;
    }

    public void setMessageBody(byte[] aMessageBody) {
        this.messageBody = aMessageBody;
    }

    public Map<String, String> getMessageHeader() {
        // The decorator receives the live internal map, and whatever it returns is used in place
        // of that map.
        if(this.requestHeaderDecorator != null) {
            return this.requestHeaderDecorator.getMessageHeader(this.messageHeader);
        }
        return this.messageHeader;
    }

    public void putMessageHeader(Map<String, String> aMessageHeader) {
        // Later calls overwrite values under the same keys and leave other keys in place; passing
        // a null map throws NullPointerException.
        this.messageHeader.putAll(aMessageHeader);
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    public void setResultClass(Class<? extends NXToyResult> aResultClass) {
        this.resultClass = aResultClass;
    }
}
