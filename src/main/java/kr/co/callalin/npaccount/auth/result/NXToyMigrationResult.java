/*
 * Holds the reply to a migration request: the inherited error fields plus a nested result with
 * guid, npToken and a deprecated npsn. The shorter constructors fill blanks and chain into the
 * three-argument one, which always applies the Migration request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMigrationResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyMigrationResult() {
        this(0, "", "");
    }

    public NXToyMigrationResult(int errorCode, String errMessage) {
        this(errorCode, errMessage, "");
    }

    public NXToyMigrationResult(int errorCode, String moreDescription, String errMessage) {
        super(errorCode, moreDescription, errMessage, NXToyRequestTag.Migration.getValue());
    }
    public class ResultSet extends NXClassInfo {
        public String guid;
        public String npToken;

        @Deprecated
        public long npsn;

        /**
         * The constructor is package-private, so code outside this package gets a ResultSet only
         * through the result field.
         */
        ResultSet() {}
    }
}
