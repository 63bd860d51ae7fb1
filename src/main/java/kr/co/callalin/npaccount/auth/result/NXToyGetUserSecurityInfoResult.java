/*
 * Result for the GetUserSecurityInfo tag, whose payload holds npSN, guid, a raw securityState int
 * and securityId. The constructors chain to the tagged three-argument form, defaulting to code 0
 * and empty texts. The nested SecurityState enum lists the known state numbers.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyGetUserSecurityInfoResult extends NXToyResult {
    public static class ResultSet extends NXClassInfo {
        public long npSN;
        public String guid;
        /**
         * Stored as a raw int; nothing here converts it to SecurityState, so compare it against
         * getValue(), not against ordinal().
         */
        public int securityState;
        public String securityId;
    }

    public ResultSet result = new ResultSet();

    public NXToyGetUserSecurityInfoResult() {
        this(0, "");
    }

    public NXToyGetUserSecurityInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetUserSecurityInfoResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.GetUserSecurityInfo.getValue());
    }

    /**
     * Values are explicit and not contiguous: 4 has no constant, so ordinal() and getValue()
     * differ from ARENA_OTP_USER on, for example ordinal 4 but value 5. A stored 4 or any other
     * unlisted int matches no constant.
     */
    public enum SecurityState {
        NOT_OTP_USER(0),
        JPPC_OTP_USER(1),
        NEXON_OTP_USER(2),
        REGISTERED_DEVICE_USER(3),
        ARENA_OTP_USER(5),
        ARENA_SMS_USER(6),
        ARENA_TRUSTED_DEVICE_USER(7),
        ARENA_EMAIL_USER(8);
        private final int value;

        SecurityState(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
}
