/*
 * Holds the login reply: identity (guid, npToken, npSN), the previous account, terms, Nexon user
 * info, platform ids, several tokens, a withdrawal expiry, penalty info and a computed login type.
 * setLoginResultType derives that type by comparing the previous and current guid. The shorter
 * constructors default to the Login tag; the four-argument one takes any tag.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

public class ToyLoginResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public ToyLoginResult() {
        this(0, "", "");
    }

    public ToyLoginResult(int errorCode, String errMessage) {
        this(errorCode, errMessage, "");
    }

    public ToyLoginResult(int errorCode, String moreDescription, String errMessage) {
        super(errorCode, moreDescription, errMessage, NXToyRequestTag.Login.getValue());
    }

    /**
     * Lets another request reuse the login shape under its own tag.
     */
    public ToyLoginResult(int errorCode, String moreDescription, String errMessage, int requestTag) {
        super(errorCode, moreDescription, errMessage, requestTag);
    }

    public static class ResultSet extends NXClassInfo {

        public String guid;
        public String npToken;
        public String npaCode;
        public String prevGuid;
        public int isNewUser;
        public long npSN;

        public String prevMemberId;
        public int prevMemberType;

        public List<NXToyTerm> termsAgree;

        public NexonUserInfo nkUserInfo;

        public String nexonPlatformUserId;
        public String nexonPlatformType;

        public String primaryPlatformUserId;
        public String primaryPlatformType;

        public String cfAltToken;
        public String recoverToken;

        public int withdrawExpiresIn;

        public String token;

        public String sessionToken;
        public String ppToken;

        public String nxpToken;
        public String umKey;
        public String walletDomain;

        /**
         * Mapped to the JSON key "nsrrs", as in the other internal results.
         */
        @SerializedName("nsrrs")
        public NsrrsPenaltyInfo nsrrsPenaltyInfo;

        /**
         * Stores the int value of an NXPSignInResultType, not the enum itself; set by
         * setLoginResultType.
         */
        public int loginResultType;

        /**
         * The parameters shadow the prevGuid and guid fields, so only the arguments are compared;
         * callers pass the values they want judged. guid must be non-null whenever prevGuid is
         * non-empty, since equals is called on it.
         */
        public void setLoginResultType(String prevGuid, String guid){
            // No previous guid (null or "") means a plain login; e.g. prevGuid "" with guid "a"
            // gives Login.
            if(NXStringUtil.isNullOrEmpty(prevGuid))
                loginResultType = NXPSignInResultType.Login.value;
            else if(guid.equals(prevGuid)){
                loginResultType = NXPSignInResultType.Linked.value;
            }else{
                // Different guids, e.g. prevGuid "a" and guid "b", give Changed.
                loginResultType = NXPSignInResultType.Changed.value;
            }
        }

    }
}
