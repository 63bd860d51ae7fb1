/*
 * Holds the internal user-info reply as first parsed, before NXToyUserInfoResult.from turns it
 * into the public form. Its result carries the token, email, guid, push flag, deprecated serial
 * numbers, several per-service user infos and penalty info. The shorter constructors chain down
 * with the GetUserInfo tag.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyGamaniaUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

public class ToyUserInfoResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public ToyUserInfoResult() {
        this(0, "", "");
    }

    public ToyUserInfoResult(int errorCode, String errMessage) {
        this(errorCode, errMessage, "");
    }

    public ToyUserInfoResult(int errorCode, String moreDescription, String errMessage) {
        super(errorCode, moreDescription, errMessage, NXToyRequestTag.GetUserInfo.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts false; it has no counterpart in the public ResultSet, so from() does not carry it
         * over.
         */
        public boolean doToast = false;

        public String npToken;
        public String email;
        public String guid;
        public int pushAgree;

        @Deprecated public String npsnString;
        @Deprecated public long npsn;
        public NXToyUserInfo npsnUserInfo;

        /**
         * These use the internal model types, while the public result uses NXToyNexonUserInfo,
         * NXPToyArenaUserInfo and NXPToyNJUserInfo; from() bridges them by matching JSON names.
         */
        public NexonUserInfo nkUserInfo;
        public ArenaUserInfo arenaUserInfo;
        @Deprecated public NXPToyPlatformUserInfo platformUserInfo;   // platform user info

        public NJUserInfo njUserInfo;
        /**
         * The public ResultSet has no gamaniaUserInfo field, so this value stays internal.
         */
        public NXPToyGamaniaUserInfo gamaniaUserInfo;   // gamania user info

        public String npaCode;

        /**
         * Serialized under "nsrrs"; from() copies only its type into the public result, and only
         * for the NsrrsCommonBlock error.
         */
        @SerializedName("nsrrs")
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;
    }
}
