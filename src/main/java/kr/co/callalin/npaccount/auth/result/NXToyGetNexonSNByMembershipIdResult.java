/*
 * Result for the GetNexonSNByMembershipId tag, holding memSNUuid, nexonSN as a String and npSN as
 * a long. Every constructor ends in the tagged three-argument one, and the no-argument form gives
 * code 0 with empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public String memSNUuid;
        public String nexonSN;
        public long npSN;
    }

	public ResultSet result = new ResultSet();

    public NXToyGetNexonSNByMembershipIdResult() {
        this(0, "", "");
    }

	public NXToyGetNexonSNByMembershipIdResult(int errorCode, String errorText) {
		// Unlike the sibling classes, which pass an empty detail, this copies errorText into the
		// detail too. For example, (5, "x") yields text "x" and detail "x".
		this(errorCode, errorText, errorText);
	}

    public NXToyGetNexonSNByMembershipIdResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.GetNexonSNByMembershipId.getValue());
    }
}
