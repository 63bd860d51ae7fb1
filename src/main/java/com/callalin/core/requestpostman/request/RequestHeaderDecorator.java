/*
 * Hook that receives a request's header map and returns the headers to send in its place.
 */
package com.callalin.core.requestpostman.request;

import java.util.Map;

@FunctionalInterface
public interface RequestHeaderDecorator {
    Map<String, String> getMessageHeader(Map<String, String> messageHeader);
}
