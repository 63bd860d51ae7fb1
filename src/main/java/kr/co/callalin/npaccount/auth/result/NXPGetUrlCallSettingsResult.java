/*
 * Returns the link settings as a list inside a ResultSet created with the object. The default
 * constructor reports the SUCCESS code from NXToyErrorCode, and the error constructor always
 * passes an empty detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettings;

/**
 * The link settings of the placements asked for.
 */
public class NXPGetUrlCallSettingsResult extends NXToyResult {
    public NXPGetUrlCallSettingsResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "");
    }

    public NXPGetUrlCallSettingsResult(int errorCode, String errorText) {
        super(errorCode, errorText, "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts empty, never null, so an answer with no placements iterates as zero entries.
         */
        public List<NXPUrlCallSettings> urlCallSettings = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();
}
