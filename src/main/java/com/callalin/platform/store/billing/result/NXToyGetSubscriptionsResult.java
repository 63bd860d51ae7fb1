/*
 * Response listing a user's stamp subscriptions, where each entry, a StampSubscription, pairs a
 * subscription key with a user id.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

/**
 * subscriptions stays null when the response has no list.
 */
public class NXToyGetSubscriptionsResult extends NXToyResult {
    public List<StampSubscription> subscriptions;

    public NXToyGetSubscriptionsResult() {
        super();
    }

    public NXToyGetSubscriptionsResult(int code, String message) {
        super(code, message);
    }

    public NXToyGetSubscriptionsResult(int code, String message, String url) {
        super(code, message, url);
    }

    /**
     * Entry type of the list, built on NXClassInfo; its fields, like the outer ones, are named
     * after the response keys.
     */
    public static class StampSubscription extends NXClassInfo {
        public String subscription_key;
        public String user_id;
    }
}
