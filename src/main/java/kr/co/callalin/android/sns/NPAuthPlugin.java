/*
 * Base for authentication providers: subclasses implement login, logout, connection checks, user
 * info, token retrieval and paged friend fetching, reporting results through NPAuthListener or
 * NPAuthFriendsListener callbacks. getFriendsAll builds on the abstract getFriends, requesting
 * page after page and accumulating users until no next page remains. Subclasses share the context
 * given to the constructor, an extraData JSON string set by setExtraData, and an encrypted
 * preferences store created lazily by getPref and written through getEditor. The public KEY_,
 * GENDER_ and CODE_ constants are string keys and integer codes exposed to subclasses and callers.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.preference.NXPEncryptedSharedPreferences;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.ArrayList;
import java.util.List;

public abstract class NPAuthPlugin {
    public static final String KEY_ID = "KEY_ID";

    public static final String KEY_EMAIL = "KEY_EMAIL";

    public static final String KEY_PERSON_NAME = "KEY_PERSON_NAME";

    public static final String KEY_FIRSTNAME = "KEY_FIRSTNAME";

    public static final String KEY_MIDDLENAME = "KEY_MIDDLENAME";

    public static final String KEY_LASTNAME = "KEY_LASTNAME";

    public static final String KEY_ACCESSTOKEN = "KEY_ACCESSTOKEN";

    public static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";

    public static final String KEY_SECRETTOKEN = "KEY_SECRETTOKEN";

    public static final String KEY_FB_BIZ_TOKEN = "KEY_FB_BIZ_TOKEN";

    public static final String KEY_BIRTHDAY = "KEY_BIRTHDAY";

    public static final String KEY_GENDER = "KEY_GENDER";

    public static final String KEY_PICTURE_URL = "KEY_PICTURE_URL";

    public static final String KEY_URL = "KEY_URL";

    public static final String KEY_FRIENDS_IDS_JSON = "KEY_FRIENDS_IDS_JSON";

    public static final String KEY_FRIENDS_JSON = "KEY_FRIENDS_JSON";

    public static final String KEY_PLAYER_STATS = "KEY_PLAYER_STATS";

    public static final String KEY_PLAYER_SCORE = "KEY_PLAYER_SCORE";

    public static final String KEY_ACH_LIST = "KEY_ACH_LIST";

    public static final String KEY_ACH_TYPE = "KEY_ACH_TYPE";

    public static final String KEY_ACH_ID = "KEY_ACH_ID";

    public static final String KEY_ACH_NAME = "KEY_ACH_NAME";

    public static final String KEY_ACH_STATE = "KEY_ACH_STATE";

    public static final String KEY_ACH_TOTAL_STEP = "KEY_ACH_TOTAL_STEP";

    public static final String KEY_ACH_CUR_STEP = "KEY_ACH_CUR_STEP";

    public static final String KEY_ACCOUNTNAME = "KEY_ACCOUNTNAME";

    public static final String KEY_AGERANGE_MIN = "KEY_AGERANGE_MIN";

    public static final String KEY_AGERANGE_MAX = "KEY_AGERANGE_MAX";

    public static final String KEY_USER_ID = "KEY_USER_ID";

    public static final String KEY_HAS_NEXT = "KEY_HAS_NEXT";

    public static final String KEY_TOY_RESULT = "toyresult";

    public static final String KEY_SNS_NAME = "KEY_SNS_NAME";

    public static final String KEY_LEGACY_AUTH_INFO = "legacy_auth_info_for_email_and_arena";

    public static final String KEY_POST_ID = "KEY_POST_ID";

    public static final int GENDER_MALE = 0;

    public static final int GENDER_FEMALE = 1;

    public static final int GENDER_OTHER = 2;

    public static final int GENDER_NONE = 3;

    public static final int CODE_NOT_SUPPORT = 90200;

    public static final int CODE_USER_CANCEL = 90201;

    public static final int CODE_UNKNOWN_ERROR = 90202;

    public static final int CODE_INVITE_FAIL = 90203;

    /**
     * Stays null until the first getPref call creates it.
     */
    private SharedPreferences pref;

    /**
     * Stored exactly as passed to the constructor; getPref and getFriendLimitCount both read it.
     */
    protected Context applicationContext;

    /**
     * JSON string stored by setExtraData for subclasses to read; null until set.
     */
    protected String extraData;

    public NPAuthPlugin(Context context) {
        this.applicationContext = context;
    }

    public void setExtraData(String json) {
        this.extraData = json;
    }

    public abstract String getServiceName();

    public abstract int getProviderCode();

    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract boolean isConnected();

    public abstract void getFriends(Context context, boolean loadNext, NPAuthFriendsListener listener);

    /**
     * Collects every friends page: the first request passes loadNext false, later ones pass true,
     * and after the last page the listener receives SUCCESS, an empty data string, hasNext false
     * and the whole list. Example: pages of 100, 100 and 40 friends end in one callback carrying
     * 240 users.
     */
    public void getFriendsAll(Context context, final NPAuthFriendsListener listener) {
        // Created per getFriendsAll call and shared by all its page callbacks, so separate calls
        // never mix their results.
        final List<NPAuthUser> userList = new ArrayList<>();
        final int CODE_SUCCESS = NXToyErrorCode.SUCCESS.getCode();
        getFriends(context, false, new NPAuthFriendsListener() {
            @Override
            public void onResult(int code, String data, boolean hasNext, List<NPAuthUser> friends) {
                // Any non-success code stops paging at once and reports that code with a null
                // list, discarding friends gathered from earlier pages.
                if (code != CODE_SUCCESS) {
                    listener.onResult(code, data, false, null);
                    return;
                }
                // A null or empty page adds nothing but does not stop paging while hasNext is
                // true.
                if (friends != null && !friends.isEmpty())
                    userList.addAll(friends);
                if (hasNext) {
                    // Passes this same anonymous listener again, so each later page lands back
                    // here and appends to userList; paging runs for as long as the provider
                    // reports hasNext.
                    NPAuthPlugin.this.getFriends(context, true, this);
                } else {
                    listener.onResult(CODE_SUCCESS, "", false, userList);
                }
            }
        });
    }

    protected SharedPreferences getPref() {
        // Double-checked initialization: the outer check skips locking once the store exists, and
        // the inner check under the class-wide lock keeps two threads from each building one.
        if (this.pref == null)
            synchronized (NPAuthPlugin.class) {
                if (this.pref == null)
                    this.pref = new NXPEncryptedSharedPreferences(this.applicationContext, "encryptedSessionPref");
            }
        return this.pref;
    }

    /**
     * Returns a fresh editor on each call; changes take effect only after the caller commits or
     * applies them.
     */
    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    /**
     * Friend count limit: 10 when the app's package name equals the sample package name, otherwise
     * 100.
     */
    protected int getFriendLimitCount() {
        if ("com.callalin.platform.sdk.sample".equals(this.applicationContext.getPackageName()))
            return 10;
        return 100;
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean needToLinkMemIdToNpsn() {
        return true;
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean supportSocialConnectWithGuest() {
        return false;
    }
}
