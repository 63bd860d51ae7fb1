/*
 * A response model with a ResultSet created up front, so result is non-null by default while
 * ngsmToken itself stays null until it is filled.
 */
package kr.co.callalin.npaccount.security.ngsm.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of an NGSM token request: the token, or an error code and text when there is none.
 */
public class NXPGetNgsmTokenResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public String ngsmToken;
    }

    public ResultSet result = new ResultSet();
}
