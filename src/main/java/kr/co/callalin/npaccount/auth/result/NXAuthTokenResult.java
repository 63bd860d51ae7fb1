/*
 * The answer's token list is kept in result, a ResultSet whose list starts empty, so an unfilled
 * result reads as no tokens rather than null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;

/**
 * Result of the token list request: the access tokens of the connected SNS providers.
 */
public class NXAuthTokenResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXAuthTokenResult() {
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXAuthToken> list = new ArrayList<>();
    }
}
