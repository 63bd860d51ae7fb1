/*
 * Has the same shape as NXPTermsListByGameTokenResult, but its list field is named terms. Every
 * constructor chains to the three-argument one, which tags the result GetTermsList.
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
public class NXToyTermsListResult extends NXToyResult {

    /**
     * A non-static inner class with a package-private constructor; the result field creates the
     * one instance per object.
     */
    public class ResultSet extends NXClassInfo {
        /**
         * Null until the answer sets it.
         */
        public List<NXToyTerm> terms;

        ResultSet() {
        }
    }

    public ResultSet result = new ResultSet();

    public NXToyTermsListResult() {
        this(0, "");
    }

    public NXToyTermsListResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyTermsListResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.GetTermsList.getValue());
    }
}
