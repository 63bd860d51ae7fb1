/*
 * Holds the public user-info reply that is built from the internal ToyUserInfoResult. from()
 * copies the internal reply field by field through a JSON round trip, rebuilds the penalty info,
 * and resets the extended set. Fields present only in the internal type, such as doToast and
 * gamaniaUserInfo, have no counterpart in this ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNJUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo;

public class NXToyUserInfoResult extends NXToyResult {

    public ResultSet result = new ResultSet();
    public ExtendedResultSet extendedResult = new ExtendedResultSet();

    /**
     * With the constructor private, outside callers obtain instances through from().
     */
    private NXToyUserInfoResult(int errorCode, String moreDescription, String errMessage) {
        super(errorCode, moreDescription, errMessage, NXToyRequestTag.GetUserInfo.getValue());
    }

    /**
     * Converts an internal user-info reply into this public form; the input must be non-null, and
     * its result must be non-null when the error code is NsrrsCommonBlock.
     */
    public static NXToyUserInfoResult from(ToyUserInfoResult result) {
        // Serializing and parsing back copies every field whose JSON name matches between the two
        // ResultSet types, including the inherited error fields.
        String json = NXJsonUtil.toJsonString(result);
        NXToyUserInfoResult res = NXJsonUtil.fromObject(json, NXToyUserInfoResult.class);
        // The internal field is annotated to the JSON key "nsrrs" while the public one has no
        // annotation, so the penalty is set here instead; only its type is copied, and only for
        // the NsrrsCommonBlock error.
        if (result.errorCode == AuthErrorCode.NsrrsCommonBlock.value && result.result.nsrrsPenaltyInfo != null) {
            res.result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(result.result.nsrrsPenaltyInfo.type);
        }
        // Whatever the parse produced is discarded, so ngsInfo always starts null in the returned
        // object.
        res.extendedResult = new ExtendedResultSet();
        return res;
    }

    public static class ResultSet extends NXClassInfo {
        public String npToken;
        public String email;
        public String guid;

        public @Deprecated int pushAgree;

        public @Deprecated String npsnString;
        public @Deprecated long npsn;
        public NXToyUserInfo npsnUserInfo;

        public NXToyNexonUserInfo nkUserInfo;
        public NXPToyArenaUserInfo arenaUserInfo;
        public @Deprecated NXPToyPlatformUserInfo platformUserInfo;   // platform user info

        public NXPToyNJUserInfo njUserInfo;

        public String npaCode;

        public NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;
    }

    /**
     * Kept apart from result so that data from the security module sits beside the account fields
     * rather than among them.
     */
    public static class ExtendedResultSet extends NXClassInfo {
        public NPNgsInfo ngsInfo;
    }
}
