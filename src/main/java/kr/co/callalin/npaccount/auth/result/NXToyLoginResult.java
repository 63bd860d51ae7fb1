/*
 * Public login result built from an internal ToyLoginResult. The constructor copies the error
 * code, texts and request tag, then gets the payload by serializing the ToyLoginResult to JSON and
 * parsing it as NXToyLoginResult, keeping only that object's result. Payload fields therefore line
 * up by JSON name. For the NsrrsCommonBlock error code, the penalty info is then rebuilt from its
 * type.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;

public class NXToyLoginResult extends NXToyResult {

    /**
     * Values for ResultSet.loginResultType.
     */
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0;    // 로그인 성공
    public static final int LOGIN_RESULT_TYPE_LINK = 1;     // 계정 간편 연결 통한 로그인 성공
    public static final int LOGIN_RESULT_TYPE_CHANGE = 2;   // 계정 간편 전환 통한 로그인 성공

    public static class ResultSet extends NXClassInfo {
        @Deprecated
        public List<NXToyTerm> termsAgree;
        @Deprecated
        public int withdrawExpiresIn;
        @Deprecated
        public int isNewUser;
        @Deprecated
        public String umKey;
        @Deprecated
        public String npToken;
        @Deprecated
        public String npaCode;

        /**
         * These three fields stay current, while the deprecated fields above are still filled by
         * the same JSON copy when names match.
         */
        public long npSN;
        public int loginResultType;
        public NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;
    }

    public ResultSet result = new ResultSet();

    /**
     * Private and stamped with the Login tag, so outside this class instances come only from the
     * ToyLoginResult constructor or from reflective creation.
     */
    private NXToyLoginResult() {
        super(0, "", "", NXToyRequestTag.Login.getValue());
    }

    public NXToyLoginResult(ToyLoginResult toyLoginResult) {
        super(toyLoginResult.errorCode, toyLoginResult.errorText, toyLoginResult.errorDetail, toyLoginResult.requestTag);
        // Parsing builds a temporary NXToyLoginResult, and its ResultSet replaces the one made by
        // the field initializer. This works only because the serialized ToyLoginResult exposes its
        // payload under the JSON name result.
        this.result = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(toyLoginResult), NXToyLoginResult.class).result;

        // Runs only when the inherited errorCode, already set by super, equals NsrrsCommonBlock
        // and the source carried penalty info. In that case nsrrsPenaltyInfo is replaced by a new
        // instance built from the source's type alone; for any other code the JSON copy stays as
        // it is.
        if ( errorCode == AuthErrorCode.NsrrsCommonBlock.value && toyLoginResult.result.nsrrsPenaltyInfo != null) {
            this.result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(toyLoginResult.result.nsrrsPenaltyInfo.type);
        }
    }
}
