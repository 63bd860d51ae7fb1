/*
 * Posts a caller-built body to the getArenaCsInfo endpoint under the session credential with NPSN
 * crypto both ways, and parses the reply into NXPGetArenaCsInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetArenaCsInfoResult;

public class NXPGetArenaCsInfoRequest extends NXToyBoltV2Request {

	public NXPGetArenaCsInfoRequest(Map<String, Object> messageBody) {
		super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
		// The map is handed over as given, so the caller decides every key and this class adds
		// none.
		super.setMessageBody(messageBody);
		super.setMethod(NXToyRequestMethod.POST);
		super.setResultClass(NXPGetArenaCsInfoResult.class);
	}

	@Override
	protected String getEndPoint() {
		return "getArenaCsInfo";
	}

}
