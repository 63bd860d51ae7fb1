/*
 * Builds POST requests to the games API: each subclass supplies only getEndPoint, and the
 * constructor appends it under "/toy/sdk/games/" and adds a JSON Content-Type header. The
 * no-argument form takes the credential from the session manager and uses NPSN crypto both ways.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public abstract class NXPToyGamesRequest extends NXToyBoltRequest {
	private static final String CONTENT_TYPE_HEADER_FIELD_NAME= "Content-Type";
	private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";
	public NXPToyGamesRequest() {
		this(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
	}

	public NXPToyGamesRequest(NXPAuthRequestCredential requestCredential, NXToyCryptoType requestCryptoType, NXToyCryptoType responseCryptoType) {
		super(requestCredential, requestCryptoType, responseCryptoType);

		super.setMethod(NXToyRequestMethod.POST);
		// getEndPoint is called here, before a subclass's own fields are initialized, so it must
		// not depend on them; an endpoint "list" yields "/toy/sdk/games/list".
		super.addPathToHttpURL("/toy/sdk/games/" + getEndPoint());

		HashMap<String, String> headerMap = new HashMap<>();
		headerMap.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
		super.putMessageHeader(headerMap);
	}

	protected abstract String getEndPoint() ;
}
