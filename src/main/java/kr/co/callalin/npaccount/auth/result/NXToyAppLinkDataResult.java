/*
 * Carries the deferred link URL. Both constructors fix the request tag to FetchDeferredAppLink,
 * and the no-argument one uses code 0 with empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of fetching the deferred app link: its URL.
 */
public class NXToyAppLinkDataResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyAppLinkDataResult() {
        this(0, "", "");
    }

    public NXToyAppLinkDataResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.FetchDeferredAppLink.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Empty, not null, when the answer has no link.
         */
        public String url = "";
    }
}
