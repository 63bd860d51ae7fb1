/*
 * Keeps the agreement answer in result, whose npToken is null until filled.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * The answer to agreeing to terms: the token issued with the agreement.
 */
@ExcludeFromDocs
public class NXPAgreeTermsWithoutUpdateToyTokenResult extends NXToyResult {

    /**
     * An inner, not static, class: each ResultSet keeps a reference to its enclosing result and
     * needs one in order to be created.
     */
    public class ResultSet extends NXClassInfo {
        public String npToken;

        ResultSet() {
        }
    }

    public ResultSet result = new ResultSet();

    public NXPAgreeTermsWithoutUpdateToyTokenResult() {
        // Chains to (0, "") and then to (0, "", ""), so all three constructors reach super with
        // the same tag.
        this(0, "");
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.AgreeTermsWithoutUpdateToyToken.getValue());
    }
}
