package com.callalin.platform.auth.model;

/**
 * KRPC 인증 정보를 포함하는 provider authentication 객체
 */
public class NXPKrpcProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {
	
	/**
	 * Fixed for every instance; the constructor has no way to change it.
	 */
	private final String platformType = "krpc";
	private final NXPProviderAuthenticationInfo authenticationInfo;
	private final String securityToken;
	private final Long memberSNForAuthSignIn;
	
	/**
	 * NXPKrpcProviderAuthenticationInfo 생성자.
	 *
	 * @param loginType            로그인 타입
	 * @param authenticationInfo   기존 provider authentication 정보
	 * @param securityToken        KRPC 보안 토큰
	 * @param memberSNForAuthSignIn 멤버 SN
	 */
	public NXPKrpcProviderAuthenticationInfo(int loginType, NXPProviderAuthenticationInfo authenticationInfo,
	                                         String securityToken, Long memberSNForAuthSignIn) {
		// The base fields get an empty id and password, but the overridden getters below read from
		// authenticationInfo, so these placeholders are never returned by them.
		super(loginType, "", "".toCharArray());
		
		this.authenticationInfo = authenticationInfo;
		this.securityToken = securityToken;
		this.memberSNForAuthSignIn = memberSNForAuthSignIn;
	}
	
	/**
	 * 원본 authentication 정보의 ID 반환.
	 *
	 * @return ID 또는 null (authenticationInfo가 null인 경우)
	 */
	@Override
	public String getId() {
		// Every delegating getter returns null when no wrapped info was given, rather than the
		// empty base values.
		return authenticationInfo == null ? null : authenticationInfo.getId();
	}
	
	/**
	 * 원본 authentication 정보의 비밀번호 문자배열 반환.
	 *
	 * @return 비밀번호 문자배열 또는 null (authenticationInfo가 null인 경우)
	 */
	@Override
	public char[] getPasswordChars() {
		return authenticationInfo == null ? null : authenticationInfo.getPasswordChars();
	}
	
	/**
	 * 원본 authentication 정보의 이메일 반환.
	 *
	 * @return 이메일 또는 null (authenticationInfo가 null인 경우)
	 */
	@Override
	public String getEmail() {
		return authenticationInfo == null ? null : authenticationInfo.getEmail();
	}
	
	/**
	 * 원본 authentication 정보의 Facebook 비즈니스 토큰 반환.
	 *
	 * @return Facebook 비즈니스 토큰 또는 null (authenticationInfo가 null인 경우)
	 */
	@Override
	public String getFbBizToken() {
		return authenticationInfo == null ? null : authenticationInfo.getFbBizToken();
	}
	
	/**
	 * 원본 authentication 정보의 비밀번호 문자배열을 제거.
	 */
	@Override
	public void clearPasswordChars() {
		// Only the wrapped info's password is cleared; the empty array held by the base fields is
		// left as is.
		if (authenticationInfo != null) {
			authenticationInfo.clearPasswordChars();
		}
	}
	
	/**
	 * 원본 authentication 정보의 이름 반환.
	 *
	 * @return 이름 또는 null (authenticationInfo가 null인 경우)
	 */
	@Override
	public String getName() {
		return authenticationInfo == null ? null : authenticationInfo.getName();
	}
	
	/**
	 * 원본 authentication 정보의 리프레시 토큰 반환.
	 *
	 * @return 리프레시 토큰 또는 null (authenticationInfo가 null인 경우)
	 */
	@Override
	public String getRefreshToken() {
		return authenticationInfo == null ? null : authenticationInfo.getRefreshToken();
	}
	
	/**
	 * 자동 로그인용 멤버 SN 반환.
	 */
	public Long getMemberSNForAutoSignIn() {
		// Returns the value passed as memberSNForAuthSignIn, and may be null.
		return memberSNForAuthSignIn;
	}
	
	/**
	 * KRPC 보안 토큰 반환.
	 */
	public String getSecurityToken() {
		return securityToken;
	}
	
	/**
	 * 플랫폼 타입 반환.
	 *
	 * @return KRPC 플랫폼 타입
	 */
	public String getPlatformType() {
		return platformType;
	}
}
