/*
 * The no-argument constructor leaves title null and the other one sets it; nothing else is stored
 * or checked.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One service (game) a user has joined.
 */
public class NXPUserServiceInfo extends NXClassInfo {
    public String title;

    public NXPUserServiceInfo() {
    }

    public NXPUserServiceInfo(String title) {
        this.title = title;
    }
}
