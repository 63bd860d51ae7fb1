/*
 * Holds the state of one login session: tokens, identifiers, login type, accepted terms, profile
 * data and provider-specific user info. Setters are package-private, so only code in this package
 * fills a session; other callers read through getters or derive a new instance with copy and
 * copyWith. A few getters turn null into an empty string, while the rest return fields as stored.
 * Fields marked transient are skipped when Gson serializes the object with default settings, yet
 * toString writes many of them into its JSON output explicitly. Equality and hashing rest on
 * userId alone.
 */
package com.callalin.core.session;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import j$.util.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

public class NXToySession {
    @SerializedName("npsn")
    @Deprecated
    private long npsn;

    @SerializedName("userId")
    private String userId;

    private String nptoken;

    @Deprecated
    private String serviceId;

    private String umKey;

    private String emailAccountId;

    /**
     * Starts as the not-logged-in login type value until setType stores the actual type.
     */
    private int type = NXToyLoginType.LoginTypeNotLogined.getValue();

    private String externalAuthId;

    private String externalAuthToken;

    private String npacode;

    @Deprecated
    private String gcId;

    @Deprecated
    private String gpgId;

    @Deprecated
    private String agcId;

    private String name;

    private String emailId;

    private List<NXToyTerm> loginTermsList;

    private long nexonSn;

    private int nexonAuthLevel = -1;

    private String nexonNickName;

    private String maskedEmailId;

    private String displayName;

    private long memberSNForAutoSignIn;

    private String platformUserIdForAutoSignIn;

    /**
     * sessionToken and the other fields declared transient below are skipped by Gson with default
     * settings, but copy and toString still carry them.
     */
    private transient String sessionToken;

    /**
     * Defaults to Login; a null stored through setSignInResultType is still read back as Login by
     * getSignInResultType.
     */
    private NXPSignInResultType signInResultType = NXPSignInResultType.Login;

    /**
     * Raw key/value map read by isBindBeanfun and getGamaniaUserName, which return false or an
     * empty string when the map is null or lacks the key.
     */
    private transient Map<String, Object> gamaniaUserInfo;

    private transient NJUserInfo njUserInfo;

    private transient ArenaUserInfo arenaUserInfo;

    private transient String memId;

    private transient String signUpCountry;

    /**
     * -1 until setServerMemType stores a value; copy carries it over unchanged.
     */
    private transient int serverMemType = -1;

    @Deprecated
    private Map<Long, Map<String, Object>> tempUserLoginInfoForNpsn;

    @Deprecated
    private Map<String, Object> tempUserLoginInfo;

    public String getUserId() {
        return userId;
    }

    public String getNptoken() {
        return nptoken;
    }

    /**
     * Returns an empty string instead of null, as do getExternalAuthId, getExternalAuthToken and
     * getNpaCode; the other getters can return null.
     */
    public String getUMKey() {
        if (umKey != null) return umKey;
        else return "";
    }

    public String getExternalAuthId() {
        if (externalAuthId != null)
            return externalAuthId;
        else return "";
    }

    public String getExternalAuthToken() {
        if (externalAuthToken != null)
            return externalAuthToken;
        else return "";
    }

    public String getNpaCode() {
        if (npacode != null) return npacode;
        else return "";
    }

    public int getType() {
        return type;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this session; copy is
     * the way to get an independent list.
     */
    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }

    public long getNexonSn() {
        return nexonSn;
    }

    public int getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    public String getNexonNickName() {
        return nexonNickName;
    }

    void setNexonNickName(String nexonNickName) {
        this.nexonNickName = nexonNickName;
    }

    public String getMaskedEmailId() {
        return maskedEmailId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    public String getPlatformUserIdForAutoSignIn() {
        return platformUserIdForAutoSignIn;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public NXPSignInResultType getSignInResultType() {
        return (signInResultType == null) ? NXPSignInResultType.Login : signInResultType;
    }

    public boolean isBindBeanfun() {
        if(gamaniaUserInfo == null) return false;
        if(gamaniaUserInfo.containsKey("isBindBeanfun")) {
            Object value = gamaniaUserInfo.get("isBindBeanfun");
            // Any numeric 1 counts as bound (Gson parses numbers as Double); a String "1" yields
            // false.
            return value instanceof Number && ((Number) value).doubleValue() == 1;
        } else {
            return false;
        }
    }

    public String getGamaniaUserName() {
        if(gamaniaUserInfo == null) return "";
        if(gamaniaUserInfo.containsKey("userName")) {
            Object value = gamaniaUserInfo.get("userName");
            // A stored value that is not a String makes this cast throw ClassCastException, and a
            // stored null comes back as null rather than an empty string.
            return (String)value;
        }
        else return "";
    }

    public NJUserInfo getNjUserInfo() {
        return njUserInfo;
    }

    public ArenaUserInfo getArenaUserInfo() {
        return arenaUserInfo;
    }

    public String getMemId() {
        return memId;
    }

    public String getSignUpCountry() {
        return signUpCountry;
    }

    public int getServerMemType() {
        return serverMemType;
    }

    /**
     * Each package-private setter stores its argument as given, with no null or range checks.
     */
    void setNPToken(String npToken) {
        this.nptoken = npToken;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setUMKey(String UMKey) {
        this.umKey = UMKey;
    }

    void setType(int loginType) {
        this.type = loginType;
    }

    void setExternalAuthId(String externalAuthId) {
        this.externalAuthId = externalAuthId;
    }

    void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }

    void setNpaCode(String npaCode) {
        this.npacode = npaCode;
    }

    void setName(String name) {
        this.name = name;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    void setLoginTermsList(List<NXToyTerm> termsList) {
        this.loginTermsList = termsList;
    }

    void setNexonSn(long nexonSn) {
        this.nexonSn = nexonSn;
    }

    void setNexonAuthLevel(int level) {
        this.nexonAuthLevel = level;
    }

    void setMaskedEmailId(String maskedId) {
        this.maskedEmailId = maskedId;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setMemberSNForAutoSignIn(long memberSNForAutoSignIn) {
        this.memberSNForAutoSignIn = memberSNForAutoSignIn;
    }

    void setPlatformUserIdForAutoSignIn(String platformUserIdForAutoSignIn) {
        this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
    }

    void setSessionToken(String token) {
        this.sessionToken = token;
    }

    void setSignInResultType(NXPSignInResultType signInResultType) {
        this.signInResultType = signInResultType;
    }

    void setGamaniaUserInfo(Map<String, Object> gamaniaUserInfo) {
        this.gamaniaUserInfo = gamaniaUserInfo;
    }

    void setNJUserInfo(NJUserInfo njUserInfo) {
        this.njUserInfo = njUserInfo;
    }

    void setArenaUserInfo(ArenaUserInfo arenaUserInfo) {
        this.arenaUserInfo = arenaUserInfo;
    }

    void setMemId(String memId){
        this.memId = memId;
    }

    void setSignUpCountry(String signUpCountry){
        this.signUpCountry = signUpCountry;
    }

    void setServerMemType(int serverMemType) {
        this.serverMemType = serverMemType;
    }

    /**
     * Builds a new session field by field: primitives and immutable strings are assigned directly,
     * loginTermsList and gamaniaUserInfo are rebuilt through a JSON round-trip so the copy owns
     * new instances, and njUserInfo and arenaUserInfo are shared references.
     */
    public NXToySession copy() {
        NXToySession copy = new NXToySession();
        copy.npsn = this.npsn;
        copy.userId = this.userId;
        copy.nptoken = this.nptoken;
        copy.serviceId = this.serviceId;
        copy.umKey = this.umKey;
        copy.emailAccountId = this.emailAccountId;
        copy.type = this.type;
        copy.externalAuthId = this.externalAuthId;
        copy.externalAuthToken = this.externalAuthToken;
        copy.npacode = this.npacode;
        copy.gcId = this.gcId;
        copy.gpgId = this.gpgId;
        copy.agcId = this.agcId;
        copy.name = this.name;
        copy.emailId = this.emailId;
        if(loginTermsList != null) {
            // Writing the list to a JSON string and parsing it back yields a new list of new
            // NXToyTerm objects, so editing the copy's terms leaves the original alone; the
            // TypeToken keeps the element type for parsing.
            copy.loginTermsList = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this.loginTermsList), new TypeToken<List<NXToyTerm>>() {
            }.getType());
        }
        copy.nexonSn = this.nexonSn;
        copy.nexonAuthLevel = this.nexonAuthLevel;
        copy.nexonNickName = this.nexonNickName;
        copy.maskedEmailId = this.maskedEmailId;
        copy.displayName = this.displayName;
        copy.memberSNForAutoSignIn = this.memberSNForAutoSignIn;
        copy.platformUserIdForAutoSignIn = this.platformUserIdForAutoSignIn;
        copy.sessionToken = this.sessionToken;
        copy.signInResultType = this.signInResultType;
        // Same round-trip for the map; isBindBeanfun compares through Number.doubleValue, so a
        // number that comes back as a Double still reads as 1.
        if(gamaniaUserInfo != null)
            copy.gamaniaUserInfo = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this.gamaniaUserInfo), new TypeToken<Map<String, Object>>() {
            }.getType());

        // The copy and the original point to the same NJUserInfo and ArenaUserInfo objects, so
        // changes made to those objects are seen through both sessions.
        if(njUserInfo != null)
            copy.njUserInfo = njUserInfo;

        if(arenaUserInfo != null)
            copy.arenaUserInfo = arenaUserInfo;

        if(memId != null)
            copy.memId = memId;

        if(signUpCountry != null)
            copy.signUpCountry = signUpCountry;

        copy.serverMemType = serverMemType;

        return copy;
    }

    /**
     * Example: on a session whose nptoken is "A", copyWith("B") returns a copy holding "B" while
     * the original still holds "A"; every other field follows copy.
     */
    public NXToySession copyWith(String nptoken) {
        NXToySession copy = this.copy();
        copy.nptoken = nptoken;

        return copy;
    }

    @Override
    public String toString() {
        // HashMap does not guarantee key order, so the JSON key order is not fixed; deprecated
        // fields, name, displayName, nexonNickName and externalAuthToken are left out.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", this.userId);
        map.put("nptoken", this.nptoken);
        map.put("umKey", this.umKey);
        // Both email fields pass through NXStringUtil.getMaskedEmail before output, while
        // maskedEmailId is written as stored.
        map.put("emailAccountId", NXStringUtil.getMaskedEmail(this.emailAccountId));
        map.put("type", this.type);
        map.put("externalAuthId", this.externalAuthId);
        map.put("npacode", this.npacode);
        map.put("emailId", NXStringUtil.getMaskedEmail(this.emailId));
        map.put("loginTermsList", this.loginTermsList);
        map.put("nexonSn", this.nexonSn);
        map.put("nexonAuthLevel", this.nexonAuthLevel);
        map.put("maskedEmailId", this.maskedEmailId);
        map.put("memberSNForAutoSignIn", this.memberSNForAutoSignIn);
        map.put("platformUserIdForAutoSignIn", this.platformUserIdForAutoSignIn);
        map.put("sessionToken", this.sessionToken);
        map.put("signInResultType", this.signInResultType);
        map.put("gamaniaUserInfo", this.gamaniaUserInfo);
        map.put("njUserInfo", this.njUserInfo);
        map.put("arenaUserInfo", this.arenaUserInfo);
        map.put("memId", this.memId);
        map.put("signUpCountry", this.signUpCountry);
        map.put("serverMemType", this.serverMemType);
        return NXJsonUtil.toJsonString(map);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if(!(o instanceof NXToySession)) {
            return false;
        }
        NXToySession ot = (NXToySession)o;

        // Each userId goes through NXStringUtil.getOrEmpty before the isEmpty checks below.
        String myUserId = NXStringUtil.getOrEmpty(this.getUserId());
        String otUserId = NXStringUtil.getOrEmpty(ot.getUserId());

        // Two distinct sessions are equal only when both userIds are non-empty and match. Example:
        // "u1" and "u1" give true, "u1" and "" give false, and two distinct sessions with empty
        // userIds also give false.
        if(!myUserId.isEmpty() && !otUserId.isEmpty()) {
            return myUserId.equals(otUserId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes userId only, matching equals: distinct sessions that compare equal share the same
        // non-empty userId and so the same hash.
        return Objects.hash(this.userId);
    }
}
