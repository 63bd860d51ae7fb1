/*
 * Holds the payload of a ticket sign-in and can turn itself into a ToyLoginResult. That payload is
 * a guid, a swap flag, agreed terms, a key, a withdraw expiry, two kinds of user info and an
 * npaCode. No request tag is passed, and the conversion is done through JSON rather than by
 * copying fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXPJPPCUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

@ExcludeFromDocs
public class NXPSignInWithTicketResponse extends NXToyResult {
    /**
     * Static, so a ResultSet can be built without an enclosing response; every field starts at
     * Java's default: null, false or 0.
     */
    public static class ResultSet extends NXClassInfo {
        public String guid;
        public boolean isSwap;
        public List<NXToyTerm> termsAgree;
        public String umKey;
        public int withdrawExpiresIn;

        public NexonUserInfo nkUserInfo;
        public NXPJPPCUserInfo njUserInfo;

        public String npaCode;
    }

    public ResultSet result = new ResultSet();

    public NXPSignInWithTicketResponse(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail);
    }

    /**
     * Serializes this whole response to a JSON string and parses that back as ToyLoginResult. The
     * mapping therefore depends on the two classes sharing JSON field names, and renaming a field
     * here changes what reaches the login result.
     */
    public ToyLoginResult convertToLoginResult() {
        return NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), ToyLoginResult.class);
    }
}
