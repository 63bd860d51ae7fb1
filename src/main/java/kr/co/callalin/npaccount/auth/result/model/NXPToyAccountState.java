/*
 * Three public fields and no logic. guid and npToken start as empty strings rather than null, and
 * loginType starts at 0.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The account the SDK is signed in with after a sign-in, sign-out or account settings call: its
 * guid, token and login type (empty and LoginTypeNotLogined's value when none is).
 */
public class NXPToyAccountState extends NXClassInfo {
    public String guid = "";
    public String npToken = "";
    public int loginType;
}
