package com.callalin.platform.auth.model;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.NXPStandardError;

import java.util.HashMap;
import java.util.Map;

/**
 * NXP Auth 실패 시 전달되는 에러 모델
 */
public class NXPAuthError extends Throwable implements NXPStandardError {
	public final int errorCode;
	public final String errorText;
	public final String errorDetail;
	
	public static final String KEY_PROVIDER_AUTHENTICATION_INFO = "NXPProviderAuthenticationInfo";
	/**
	 * Filled only by the four-argument constructor, under KEY_PROVIDER_AUTHENTICATION_INFO;
	 * otherwise empty. Mutable and public, so callers can add entries.
	 */
	public final Map<String, Object> dataSet = new HashMap<>();
	
	/**
	 * NXPAuthError 생성자.
	 *
	 * @param errorCode    에러 코드
	 * @param errorText    에러 메시지
	 * @param errorDetail  에러 상세 정보
	 */
	public NXPAuthError(int errorCode, String errorText, String errorDetail) {
		// Passing errorText up keeps getMessage() equal to errorText, including when it is null.
		super(errorText);
		this.errorCode = errorCode;
		this.errorText = errorText;
		this.errorDetail = errorDetail;
	}
	
	/**
	 * NXPAuthError 생성자 (providerAuthenticationInfo 포함).
	 *
	 * @param errorCode    에러 코드
	 * @param errorText    에러 메시지
	 * @param errorDetail  에러 상세 정보
	 * @param providerAuthenticationInfo provider authentication 정보
	 */
	public NXPAuthError(int errorCode, String errorText, String errorDetail, NXPProviderAuthenticationInfo providerAuthenticationInfo) {
		this(errorCode, errorText, errorDetail);
		// Stored even when providerAuthenticationInfo is null, so the key can be present with a
		// null value.
		this.dataSet.put(KEY_PROVIDER_AUTHENTICATION_INFO, providerAuthenticationInfo);
	}
	
	@Override
	public int getStandardErrorCode() {
		return errorCode;
	}
	
	@Override
	public String getStandardErrorMessage() {
		// Null text becomes an empty string here, while the public errorText field stays null.
		return NXStringUtil.getOrEmpty(errorText);
	}
	
	@Override
	public String getStandardErrorDetail() {
		return NXStringUtil.getOrEmpty(errorDetail);
	}
}
