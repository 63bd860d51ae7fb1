/*
 * Asks the server whether maintenance is in effect, using a POST under the session's auth
 * credential with COMMON crypto both ways, and parses the reply into CheckMaintenanceResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;

public class NXPCheckMaintenanceRequest extends NXToyBoltV2Request {

	public NXPCheckMaintenanceRequest() {
		super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
		super.setMethod(NXToyRequestMethod.POST);
		super.setResultClass(CheckMaintenanceResult.class);
	}

	@Override
	protected String getEndPoint() {
		// The V2 requests name their endpoint here instead of calling addPathToHttpURL, as the
		// non-V2 requests in this package do.
		return "checkMaintenance";
	}

}
