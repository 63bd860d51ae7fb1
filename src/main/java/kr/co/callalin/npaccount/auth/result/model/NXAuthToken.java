/*
 * Plain data holder; all three strings are null until set, since none has a default.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Tokens of one SNS provider: its name, access token and secret token.
 */
public class NXAuthToken extends NXClassInfo {
    public String sns;
    public String accessToken;
    public String secretToken;
}
