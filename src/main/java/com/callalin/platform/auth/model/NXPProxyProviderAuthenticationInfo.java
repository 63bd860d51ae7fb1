/*
 * Wraps provider authentication info from a proxy sign-in, copies its fields through the getters
 * and keeps the proxied login type next to them.
 */
package com.callalin.platform.auth.model;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

/**
 * Provider authentication info handed on by a proxy provider: the info itself keeps the proxy's
 * login type, and the login type the proxy signed in with goes along beside it.
 */
public class NXPProxyProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {

	/**
	 * Set once in the constructor and never changed.
	 */
	private final NXToyLoginType proxiedLoginType;

	/**
	 * NXPProxyProviderAuthenticationInfo 생성자.
	 *
	 * @param authenticationInfo provider authentication 정보
	 * @param proxiedLoginType   proxy가 로그인한 로그인 타입
	 */
	public NXPProxyProviderAuthenticationInfo(NXPProviderAuthenticationInfo authenticationInfo, NXToyLoginType proxiedLoginType) {
		// Login type, id, password, email, tokens and ticket are read from authenticationInfo
		// here, so it must not be null.
		super(authenticationInfo.getLoginType(), authenticationInfo.getId(), authenticationInfo.getPasswordChars(),
				authenticationInfo.getEmail(), authenticationInfo.getFbBizToken(), authenticationInfo.getRefreshToken(),
				authenticationInfo.getTicket());
		this.proxiedLoginType = proxiedLoginType;
	}
}
