/*
 * Response carrying one game token. It extends NXInsignResponse rather than NXToyResult, and no
 * request tag is passed. The constructors chain to the three-argument form, and the default is
 * code 0 with empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPIssueGameTokenByTicketResponse extends NXInsignResponse {
    /**
     * Gson maps the JSON key game_token onto this field. The field starts as an empty string, not
     * null.
     */
    @SerializedName("game_token")
    public String gameToken = "";

    public NXPIssueGameTokenByTicketResponse() {
        this(0, "");
    }

    public NXPIssueGameTokenByTicketResponse(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPIssueGameTokenByTicketResponse(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail);
    }
}
