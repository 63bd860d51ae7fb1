/*
 * Lists the agreed terms in an inner ResultSet. Every constructor chains to the three-argument
 * one, which tags the result GetTermsList, so it shares that tag with NXToyTermsListResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

/**
 * The terms the server lists.
 */
@ExcludeFromDocs
public class NXPTermsListByGameTokenResult extends NXToyResult {

    /**
     * A non-static inner class, so each ResultSet is tied to an enclosing result, and its
     * constructor is package-private; the result field builds one per object.
     */
    public class ResultSet extends NXClassInfo {
        /**
         * Null until the answer sets it; there is no empty default.
         */
        public List<NXToyTerm> termsAgree;

        ResultSet() {
        }
    }

    public ResultSet result = new ResultSet();

    public NXPTermsListByGameTokenResult() {
        this(0, "");
    }

    public NXPTermsListByGameTokenResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPTermsListByGameTokenResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.GetTermsList.getValue());
    }
}
