/*
 * Holds the outcome of the Kakao connection request. Every constructor ends in the three-argument
 * one, which stamps the ConnectKakao request tag. The no-argument form reports success with empty
 * error texts.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoConnectionResult extends NXToyResult {
	public NXPKakaoConnectionResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPKakaoConnectionResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoConnectionResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.ConnectKakao.getValue());
	}

    public static class ResultSet extends NXClassInfo {
	    public String accessToken;
	    public String memberKey;
	    public String playerId;
	    public String guid;
		@Deprecated
	    public long npsn;
    }

	/**
	 * Created along with the result, so parsed fields have an object to land in from the start.
	 */
	public ResultSet result = new ResultSet();
}
