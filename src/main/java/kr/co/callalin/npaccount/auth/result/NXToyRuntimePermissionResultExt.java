/*
 * Has a single constructor that fixes code 0, empty texts and the RequestPermissions tag; the
 * ResultSet holds the request code together with the permissions and their results.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a runtime permission request: the request code, the permissions asked and their grant
 * results (PackageManager.PERMISSION_GRANTED or _DENIED).
 */
public class NXToyRuntimePermissionResultExt extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyRuntimePermissionResultExt() {
        super(0, "", "", NXToyRequestTag.RequestPermissions.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        public int requestCode;
        public String[] permissions;
        /**
         * Both arrays are null until set, and requestCode is 0, so check for null before indexing.
         */
        public int[] grantResults;
    }
}
