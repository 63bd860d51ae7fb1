/*
 * Result for the GetEncryptTokenByNexonSN request tag, with one encrypt string as its payload.
 * Each constructor chains down to the three-argument one, so every instance carries that tag; the
 * no-argument form gives error code 0 with empty text and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPGetEncryptTokenByNexonSNResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * Starts null, because the package-private ResultSet constructor leaves it unset.
         */
        public String encrypt;

        ResultSet() {
        }
    }

    public ResultSet result = new ResultSet();

    public NXPGetEncryptTokenByNexonSNResult() {
        this(0, "");
    }

    public NXPGetEncryptTokenByNexonSNResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPGetEncryptTokenByNexonSNResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.GetEncryptTokenByNexonSN.getValue());
    }
}
