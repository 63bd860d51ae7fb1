package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Auth Provider의 인증에 사용되는 정보 모델
 */
public class NXPProviderAuthenticationInfo implements Parcelable {
	private final int loginType;
	private final String id;
	private String password;
	private char[] passwordChars;
	private final String email;
	private final String fbBizToken;
	private String encryptedMemberSN;
	private String name;
	private String refreshToken;
	private String ticket;
	
	/**
	 * NXPProviderAuthenticationInfo 생성자.
	 *
	 * @param loginType 로그인 타입
	 * @param id        사용자 ID
	 * @param password  비밀번호 문자배열
	 */
	public NXPProviderAuthenticationInfo(final int loginType, final String id, final char[] password) {
		this(loginType, id, password, null);
	}
	
	/**
	 * NXPProviderAuthenticationInfo 생성자.
	 *
	 * @param loginType 로그인 타입
	 * @param id        사용자 ID
	 * @param password  비밀번호 문자배열
	 * @param email     이메일
	 */
	public NXPProviderAuthenticationInfo(final int loginType, final String id, final char[] password, final String email) {
		this(loginType, id, password, email, null);
	}
	
	/**
	 * NXPProviderAuthenticationInfo 생성자.
	 *
	 * @param loginType    로그인 타입
	 * @param id           사용자 ID
	 * @param password     비밀번호 문자배열
	 * @param email        이메일
	 * @param fbBizToken   Facebook 비즈니스 토큰
	 */
	public NXPProviderAuthenticationInfo(final int loginType, final String id, final char[] password, final String email, String fbBizToken) {
		this.loginType = loginType;
		this.id = id;
		if (password != null) {
			this.passwordChars = Arrays.copyOf(password, password.length);
		}
		this.email = email;
		this.fbBizToken = fbBizToken;
	}

	/**
	 * NXPProviderAuthenticationInfo 생성자.
	 *
	 * @param loginType    로그인 타입
	 * @param id           사용자 ID
	 * @param password     비밀번호 문자배열
	 * @param email        이메일
	 * @param fbBizToken   Facebook 비즈니스 토큰
	 * @param refreshToken 인증 Refresh 토큰
	 */
	public NXPProviderAuthenticationInfo(final int loginType, final String id, final char[] password, final String email, String fbBizToken, String refreshToken) {
		this(loginType, id, password, email, fbBizToken);
		this.refreshToken = refreshToken;
	}

	/**
	 * NXPProviderAuthenticationInfo 생성자.
	 *
	 * @param loginType    로그인 타입
	 * @param id           사용자 ID
	 * @param password     비밀번호 문자배열
	 * @param email        이메일
	 * @param fbBizToken   Facebook 비즈니스 토큰
	 * @param refreshToken 인증 Refresh 토큰
	 * @param ticket       티켓
	 */
	public NXPProviderAuthenticationInfo(final int loginType, final String id, final char[] password, final String email, String fbBizToken, String refreshToken, String ticket) {
		this(loginType, id, password, email, fbBizToken, refreshToken);
		this.ticket = ticket;
	}

	/**
	 * 로그인 타입 반환.
	 */
	public int getLoginType() {
		return loginType;
	}
	
	/**
	 * 사용자 ID 반환.
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * 비밀번호 문자배열 반환.
	 */
	public char[] getPasswordChars() {
		if (NXStringUtil.isNotBlank(password)) {
			return password.toCharArray();
		}
		return passwordChars;
	}
	
	/**
	 * 이메일 반환.
	 */
	public String getEmail() {
		return this.email;
	}
	
	/**
	 * Facebook 비즈니스 토큰 반환.
	 */
	public String getFbBizToken() {
		return this.fbBizToken;
	}
	
	/**
	 * 비밀번호 문자배열 제거.
	 */
	public void clearPasswordChars() {
		if (this.passwordChars != null) {
			Arrays.fill(this.passwordChars, '\u0000'); // 비밀번호 문자 초기화
			this.passwordChars = null; // 메모리 참조 제거
		}
	}
	
	/**
	 * 암호화된 멤버 SN 반환.
	 */
	public String getEncryptedMemberSN() {
		return encryptedMemberSN;
	}
	
	/**
	 * 이름 반환.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 리프레시 토큰 반환.
	 */
	public String getRefreshToken() {
		return refreshToken;
	}

	/**
	 * 티켓 반환.
	 */
	public String getTicket() {
		return ticket;
	}

	/**
	 * 유효한 티켓이 있는지 확인.
	 *
	 * @return 유효한 티켓 여부
	 */
	public boolean hasValidTicket() {
		return NXStringUtil.isNotEmpty(ticket);
	}

	/**
	 * 객체 복사.
	 */
	public NXPProviderAuthenticationInfo copy() {
		char[] valuePassword = null;
		
		if (NXStringUtil.isNotEmpty(password)) {
			valuePassword = password.toCharArray();
		} else if (passwordChars != null) {
			valuePassword = Arrays.copyOf(passwordChars, passwordChars.length);
		}
		
		NXPProviderAuthenticationInfo copiedAuthInfo = new NXPProviderAuthenticationInfo(loginType, id, valuePassword, email, fbBizToken);
		copiedAuthInfo.encryptedMemberSN = this.encryptedMemberSN;
		copiedAuthInfo.name = this.name;
		copiedAuthInfo.refreshToken = this.refreshToken;
        copiedAuthInfo.ticket = this.ticket;
		
		return copiedAuthInfo;
	}
	
	/**
	 * 외부 인증용 토큰 반환.
	 *
	 * @return 외부 인증용 토큰 또는 null
	 */
	public String getExternalAuthToken() {
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
			case LoginTypeNXCom:
				// fallthrough
			case LoginTypeNXArena:
				// fallthrough
			case LoginTypeEmail:
				// fallthrough
			case LoginTypeNXJapan:
				// fallthrough
			case LoginTypeGameCenter:
				// fallthrough
			case LoginTypeGuest:
				return null;
			default:
				final char[] passwordChars = getPasswordChars();
				if (passwordChars != null) {
					return new String(passwordChars);
				} else {
					return null;
				}
		}
	}
	
	/**
	 * NXPProviderAuthenticationInfo 업데이트 빌더.
	 */
	public static class UpdateBuilder {
		private final NXPProviderAuthenticationInfo originalAuthInfo;
		private Integer loginType;
		private String encryptedMemberSN;
		private String name;
		private String refreshToken;
		private String ticket;
		
		/**
		 * UpdateBuilder 생성자.
		 *
		 * @param originalAuthInfo 원본 authentication 정보
		 */
		public UpdateBuilder(final NXPProviderAuthenticationInfo originalAuthInfo) {
			this.originalAuthInfo = originalAuthInfo;
		}
		
		/**
		 * 로그인 타입 설정.
		 *
		 * @param loginType 로그인 타입
		 * @return UpdateBuilder 객체
		 */
		public UpdateBuilder setLoginType(int loginType) {
			this.loginType = loginType;
			
			return this;
		}
		
		/**
		 * 암호화된 멤버 SN 설정.
		 *
		 * @param encryptedMemberSN 암호화된 멤버 SN
		 * @return UpdateBuilder 객체
		 */
		public UpdateBuilder setEncryptedMemberSN(String encryptedMemberSN) {
			this.encryptedMemberSN = encryptedMemberSN;
			
			return this;
		}
		
		/**
		 * 이름 설정.
		 *
		 * @param name 이름
		 * @return UpdateBuilder 객체
		 */
		public UpdateBuilder setName(String name) {
			this.name = name;
			
			return this;
		}
		
		/**
		 * 리프레시 토큰 설정.
		 *
		 * @param refreshToken 리프레시 토큰
		 * @return UpdateBuilder 객체
		 */
		public UpdateBuilder setRefreshToken(String refreshToken) {
			this.refreshToken = refreshToken;
			
			return this;
		}

		/**
		 * 티켓 설정.
		 *
		 * @param ticket 티켓
		 * @return UpdateBuilder 객체
		 */
		public UpdateBuilder setTicket(String ticket) {
			this.ticket = ticket;

			return this;
		}

		/**
		 * 업데이트된 authentication 정보 빌드.
		 *
		 * @return 업데이트된 NXPProviderAuthenticationInfo
		 */
		public NXPProviderAuthenticationInfo build() {
			NXPProviderAuthenticationInfo updatedAuthInfo = new NXPProviderAuthenticationInfo(
	            (loginType != null) ? loginType : originalAuthInfo.loginType,
	            originalAuthInfo.id,
				originalAuthInfo.getPasswordChars(),
				originalAuthInfo.email,
				originalAuthInfo.fbBizToken
			);
			
			updatedAuthInfo.encryptedMemberSN = (encryptedMemberSN == null) ? originalAuthInfo.encryptedMemberSN : encryptedMemberSN;
			updatedAuthInfo.name = (name == null) ? originalAuthInfo.name : name;
			updatedAuthInfo.refreshToken = (refreshToken == null) ? originalAuthInfo.refreshToken : refreshToken;
			updatedAuthInfo.ticket = (ticket == null) ? originalAuthInfo.ticket : ticket;
			
			return updatedAuthInfo;
		}
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(loginType);
		dest.writeString(id);
		dest.writeString(password);
		dest.writeCharArray(passwordChars);
		dest.writeString(email);
		dest.writeString(fbBizToken);
		dest.writeString(encryptedMemberSN);
		dest.writeString(name);
		dest.writeString(refreshToken);
		dest.writeString(ticket);
	}
	
	protected NXPProviderAuthenticationInfo(Parcel in) {
		loginType = in.readInt();
		id = in.readString();
		password = in.readString();
		passwordChars = in.createCharArray();
		email = in.readString();
		fbBizToken = in.readString();
		encryptedMemberSN = in.readString();
		name = in.readString();
		refreshToken = in.readString();
		ticket = in.readString();
	}

	public static final Creator<NXPProviderAuthenticationInfo> CREATOR = new Creator<NXPProviderAuthenticationInfo>() {
		@Override
		public NXPProviderAuthenticationInfo createFromParcel(Parcel in) {
			return new NXPProviderAuthenticationInfo(in);
		}
		
		@Override
		public NXPProviderAuthenticationInfo[] newArray(int size) {
			return new NXPProviderAuthenticationInfo[size];
		}
	};
	
	@Override
	public String toString() {
		final Map<String, Object> providerAuthInfoMap = new HashMap<>();
		providerAuthInfoMap.put("loginType", loginType);
		providerAuthInfoMap.put("id", id);
		providerAuthInfoMap.put("pw", "hidden");
		providerAuthInfoMap.put("email", NXStringUtil.getMaskedEmail(email));
		providerAuthInfoMap.put("fbBizToken", fbBizToken);
		providerAuthInfoMap.put("encryptedMemberSN", encryptedMemberSN);
		
		return NXJsonUtil.toJsonString(providerAuthInfoMap);
	}
}
