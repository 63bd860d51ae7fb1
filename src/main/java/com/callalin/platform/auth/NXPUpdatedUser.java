/*
 * Holds a user's account values (ids, tokens, login type and terms, names, e-mails, serial numbers
 * and several info objects) behind getters only. The constructor is private, so the only way to
 * get an instance is NXPUpdatedUser.Builder: callers chain its setters, then build() copies every
 * builder field into a fresh object. Fields are fixed once built, but the list and map are stored
 * by reference. Changes the caller makes to them later show through the getters.
 */
package com.callalin.platform.auth;

import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

public final class NXPUpdatedUser {
    private String userId;
    private String npToken;
    private String npaCode;
    private String userMasterKey;
    private Integer loginType;
    private List<NXToyTerm> loginTermsList;
    private String email;
    private String externalAuthId;
    private String externalAuthToken;
    private String name;
    private String displayName;
    private String maskedEmail;
    private Long nexonSN;
    private Integer nexonAuthLevel;
    private String nexonNickName;
    private Long memberSNForAutoSignIn;
    private String sessionToken;
    private NXPSignInResultType signInResultType;
    private Map<String, Object> gamaniaUserInfo;
    private NJUserInfo njUserInfo;
    private ArenaUserInfo arenaUserInfo;
    private String platformUserIdForAutoSignIn;
    private String memId;
    private String signUpCountry;
    /**
     * Defaults to -1 rather than 0; build() overwrites it with the builder's own field, which also
     * starts at -1.
     */
    private int serverMemType = -1;

    /**
     * Private: only the nested Builder, which may reach private members of its enclosing class,
     * creates instances and assigns their fields directly.
     */
    private NXPUpdatedUser() {}

    public String getUserId() {
        return userId;
    }

    public String getNpToken() {
        return npToken;
    }

    public String getNpaCode() {
        return npaCode;
    }

    public String getUserMasterKey() {
        return userMasterKey;
    }

    /**
     * Null unless setLoginType was called with a value. Assigning the result to an int unboxes it
     * and throws NullPointerException when null, and the same holds for the other Integer and Long
     * getters.
     */
    public Integer getLoginType() {
        return loginType;
    }

    /**
     * Returns the same list object the builder was given, not a copy, so adding or removing items
     * changes this user too.
     */
    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }

    public String getEmail() {
        return email;
    }

    public String getExternalAuthId() {
        return externalAuthId;
    }

    public String getExternalAuthToken() {
        return externalAuthToken;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMaskedEmail() {
        return maskedEmail;
    }

    public Long getNexonSN() {
        return nexonSN;
    }

    public Integer getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    public String getNexonNickName() {
        return nexonNickName;
    }

    public Long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public NXPSignInResultType getSignInResultType() {
        return signInResultType;
    }

    /**
     * Same sharing as the terms list: the map passed to setGamaniaUserInfo is returned as is.
     */
    public Map<String, Object> getGamaniaUserInfo() {
        return gamaniaUserInfo;
    }

    public NJUserInfo getNJUserInfo() {
        return njUserInfo;
    }

    public ArenaUserInfo getArenaUserInfo() {
        return arenaUserInfo;
    }

    public String getPlatformUserIdForAutoSignIn() {
        return platformUserIdForAutoSignIn;
    }

    public String getMemId() {
        return memId;
    }

    public String getSignUpCountry() {
        return signUpCountry;
    }

    /**
     * -1 when setServerMemType was never called; any int, including other negatives, passes
     * through unchecked.
     */
    public int getServerMemType() {
        return serverMemType;
    }

    /**
     * Mutable and not synchronized. Each setter stores its argument without validation, accepts
     * null and returns this, so calls chain and a later call to the same setter replaces the
     * earlier value. One builder may build several users; each build() takes the current field
     * values, apart from the shared list and map.
     */
    public static class Builder {
        private String userId;
        private String npToken;
        private String npaCode;
        private String userMasterKey;
        private Integer loginType;
        private List<NXToyTerm> loginTermsList;
        private String email;
        private String externalAuthId;
        private String externalAuthToken;
        private String name;
        private String displayName;
        private String maskedEmail;
        private Long nexonSN;
        private Integer nexonAuthLevel;
        private String nexonNickName;
        private Long memberSNForAutoSignIn;
        private String sessionToken;
        private NXPSignInResultType signInResultType;
        private Map<String, Object> gamaniaUserInfo;
        private NJUserInfo njUserInfo;
        private ArenaUserInfo arenaUserInfo;
        private String platformUserIdForAutoSignIn;
        private String memId;
        private String signUpCountry;
        /**
         * Same -1 default as the outer class, so both sides agree when the setter is skipped.
         */
        private int serverMemType = -1;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public Builder setNpaCode(String npaCode) {
            this.npaCode = npaCode;
            return this;
        }

        public Builder setUserMasterKey(String userMasterKey) {
            this.userMasterKey = userMasterKey;
            return this;
        }

        public Builder setLoginType(Integer loginType) {
            this.loginType = loginType;
            return this;
        }

        /**
         * Keeps the caller's list reference; it is not copied here or in build().
         */
        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setExternalAuthId(String externalAuthId) {
            this.externalAuthId = externalAuthId;
            return this;
        }

        public Builder setExternalAuthToken(String externalAuthToken) {
            this.externalAuthToken = externalAuthToken;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setMaskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        public Builder setNexonSN(Long nexonSN) {
            this.nexonSN = nexonSN;
            return this;
        }

        public Builder setNexonAuthLevel(Integer nexonAuthLevel) {
            this.nexonAuthLevel = nexonAuthLevel;
            return this;
        }

        public Builder setNexonNickName(String nexonNickName) {
            this.nexonNickName = nexonNickName;
            return this;
        }

        public Builder setMemberSNForAutoSignIn(Long memberSNForAutoSignIn) {
            this.memberSNForAutoSignIn = memberSNForAutoSignIn;
            return this;
        }

        public Builder setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setSignInResultType(NXPSignInResultType signInResultType) {
            this.signInResultType = signInResultType;
            return this;
        }

        /**
         * Keeps the caller's map reference, which build() hands on unchanged.
         */
        public Builder setGamaniaUserInfo(Map<String, Object> gamaniaUserInfo) {
            this.gamaniaUserInfo = gamaniaUserInfo;
            return this;
        }

        public Builder setNJUserInfo(NJUserInfo njUserInfo) {
            this.njUserInfo = njUserInfo;
            return this;
        }

        public Builder setArenaUserInfo(ArenaUserInfo arenaUserInfo) {
            this.arenaUserInfo = arenaUserInfo;
            return this;
        }

        public Builder setPlatformUserIdForAutoSignIn(String platformUserIdForAutoSignIn) {
            this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
            return this;
        }

        public Builder setMemId(String memId) {
            this.memId = memId;
            return this;
        }

        public Builder setSignUpCountry (String signUpCountry){
            this.signUpCountry = signUpCountry;
            return this;
        }

        /**
         * Takes a primitive int, so no null can reach this field; calling it is the only way to
         * replace the -1 default.
         */
        public Builder setServerMemType(int serverMemType) {
            this.serverMemType = serverMemType;
            return this;
        }

        /**
         * Checks nothing: an untouched builder yields an instance whose object fields are all null
         * and whose serverMemType is -1. Calling it twice gives two distinct objects with equal
         * field values.
         */
        public NXPUpdatedUser build() {
            NXPUpdatedUser updatedUser = new NXPUpdatedUser();
            updatedUser.userId = this.userId;
            updatedUser.npToken = this.npToken;
            updatedUser.npaCode = this.npaCode;
            updatedUser.userMasterKey = this.userMasterKey;
            updatedUser.loginType = this.loginType;
            // Reference copy: the new user and this builder now point at the same list.
            updatedUser.loginTermsList = this.loginTermsList;
            updatedUser.email = this.email;
            updatedUser.externalAuthId = this.externalAuthId;
            updatedUser.externalAuthToken = this.externalAuthToken;
            updatedUser.name = this.name;
            updatedUser.displayName = this.displayName;
            updatedUser.maskedEmail = this.maskedEmail;
            updatedUser.nexonSN = this.nexonSN;
            updatedUser.nexonAuthLevel = this.nexonAuthLevel;
            updatedUser.nexonNickName = this.nexonNickName;
            updatedUser.memberSNForAutoSignIn = this.memberSNForAutoSignIn;
            updatedUser.sessionToken = this.sessionToken;
            updatedUser.signInResultType = this.signInResultType;
            updatedUser.gamaniaUserInfo = this.gamaniaUserInfo;
            updatedUser.njUserInfo = this.njUserInfo;
            updatedUser.arenaUserInfo = this.arenaUserInfo;
            updatedUser.platformUserIdForAutoSignIn = this.platformUserIdForAutoSignIn;
            updatedUser.memId = this.memId;
            updatedUser.signUpCountry = this.signUpCountry;
            // A new field needs an entry in four places: the outer field and getter, the Builder
            // field and setter, and an assignment in this list. Leaving out the assignment makes
            // the getter always return the default.
            updatedUser.serverMemType = this.serverMemType;
            return updatedUser;
        }
    }
}
