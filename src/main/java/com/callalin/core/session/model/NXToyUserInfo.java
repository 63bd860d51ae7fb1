/*
 * Plain data holder for user profile and account identifiers, all kept in public mutable fields.
 * Its one method, copyFrom, overwrites this instance's values with those of another instance field
 * by field.
 */
package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyUserInfo extends NXClassInfo {

    public String name;
    public String guid;
    public String subID;
    public String pictureUrl;
    public int memType;
    public String memID;
    public String email;
    public String birthDay;
    public int gender;
    public int age_range_max;
    public int age_range_min;
    public String firstName;
    public String middleName;
    public String lastName;
    public String gcid;
    public String gpgId;
    public String agcId;
    public String thirdPartyToken;
    public String fbBizToken;
    public String signUpCountry;

    /**
     * Although marked deprecated, npsn is still carried over by copyFrom along with the other
     * numeric fields.
     */
    @Deprecated
    public long npsn;

    @ExcludeFromDocs
    public void copyFrom(NXToyUserInfo lastUserToyInfo) {
        this.memType = lastUserToyInfo.memType;
        this.npsn = lastUserToyInfo.npsn;
        this.guid = lastUserToyInfo.guid;

        // new String gives this instance its own String object with the same characters, instead
        // of sharing the source's reference as guid does.
        if (null != lastUserToyInfo.subID) {
            this.subID = new String(lastUserToyInfo.subID);
        }
        if (null != lastUserToyInfo.pictureUrl) {
            this.pictureUrl = new String(lastUserToyInfo.pictureUrl);
        }
        if (null != lastUserToyInfo.name) {
            this.name = new String(lastUserToyInfo.name);
        }
        if (null != lastUserToyInfo.memID) {
            this.memID = new String(lastUserToyInfo.memID);
        }

        this.age_range_max = lastUserToyInfo.age_range_max;
        this.age_range_min = lastUserToyInfo.age_range_min;

        if (null != lastUserToyInfo.email) {
            this.email = new String(lastUserToyInfo.email);
        }
        this.gender = lastUserToyInfo.gender;
        if (null != lastUserToyInfo.birthDay) {
            this.birthDay = new String(lastUserToyInfo.birthDay);
        }
        if (null != lastUserToyInfo.firstName) {
            this.firstName = new String(lastUserToyInfo.firstName);
        }
        if (null != lastUserToyInfo.middleName) {
            this.middleName = new String(lastUserToyInfo.middleName);
        }
        if (null != lastUserToyInfo.lastName) {
            this.lastName = new String(lastUserToyInfo.lastName);
        }
        if (null != lastUserToyInfo.gcid) {
            this.gcid = new String(lastUserToyInfo.gcid);
        }
        if (null != lastUserToyInfo.gpgId) {
            this.gpgId = new String(lastUserToyInfo.gpgId);
        }
        if (null != lastUserToyInfo.agcId) {
            this.agcId = new String(lastUserToyInfo.agcId);
        }
        if (null != lastUserToyInfo.thirdPartyToken) {
            this.thirdPartyToken = new String(lastUserToyInfo.thirdPartyToken);
        }
        if (null != lastUserToyInfo.fbBizToken) {
            this.fbBizToken = new String(lastUserToyInfo.fbBizToken);
        }
        if (null != lastUserToyInfo.signUpCountry) {
            this.signUpCountry = new String(lastUserToyInfo.signUpCountry);
        }
    }
}
