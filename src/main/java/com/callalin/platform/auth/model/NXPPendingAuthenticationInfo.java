package com.callalin.platform.auth.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;

/**
 * 인증 pending 상태일 때 전달되는 정보를 담는 Parcelable 객체
 */
public class NXPPendingAuthenticationInfo implements Parcelable {
  private NXPProviderAuthenticationInfo providerAuthenticationInfo;
  private int errorCode;
  private int withdrawExpiresIn;
  private long nexonSN;
  private String userID;
  private String emailId;
  private String cfAltToken;
  private String ppToken;
  private String primaryPlatformType;
  private String primaryPlatformUserId;
  private String nexonPlatformType;
  private String nexonPlatformUserId;
  private String nxpToken;
  private String walletDomain;
  private String recoverToken;

  /**
   * NXPProviderAuthenticationInfo 반환.
   */
  public NXPProviderAuthenticationInfo getProviderAuthenticationInfo() {
    return providerAuthenticationInfo;
  }

  /**
   * 계정 삭제 예정까지 남은 기간 반환.
   */
  public int getWithdrawExpiresIn() {
    return withdrawExpiresIn;
  }

  /**
   * 계정 복구용 토큰 반환.
   */
  public String getRecoverToken() {
    return recoverToken;
  }

  /**
   * NexonSN 반환.
   */
  public long getNexonSN() {
    return nexonSN;
  }

  /**
   * 사용자 ID 반환.
   */
  public String getUserID() {
    return userID;
  }

  /**
   * 에러 코드 반환.
   */
  public int getErrorCode() {
    return errorCode;
  }

  /**
   * 이메일 ID 반환.
   */
  public String getEmailId() {
    return emailId;
  }

  /**
   * CF AltToken 반환.
   */
  public String getCfAltToken() {
    return cfAltToken;
  }

  /**
   * ppToken 반환.
   */
  public String getPpToken() {
    return ppToken;
  }

  /**
   * 1차 플랫폼 타입 반환.
   */
  public String getPrimaryPlatformType() {
    return primaryPlatformType;
  }

  /**
   * 1차 플랫폼 사용자 ID 반환.
   */
  public String getPrimaryPlatformUserId() {
    return primaryPlatformUserId;
  }

  /**
   * Nexon 플랫폼 타입 반환.
   */
  public String getNexonPlatformType() {
    return nexonPlatformType;
  }

  /**
   * Nexon 플랫폼 사용자 ID 반환.
   */
  public String getNexonPlatformUserId() {
    return nexonPlatformUserId;
  }

  /**
   * NxpToken 반환.
   */
  public String getNxpToken() {
    return nxpToken;
  }

  /**
   * walletDomain 반환.
   */
  public String getWalletDomain() {
    return walletDomain;
  }

  /**
   * NXPPendingAuthenticationInfo 생성자.
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param errorCode                  에러 코드
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo, int errorCode) {
    this.providerAuthenticationInfo = providerAuthenticationInfo;
    // Every other constructor chains here, so fields they don't set stay 0 or null; that is also
    // what gets written to the parcel.
    this.errorCode = errorCode;
  }

  /**
   * NXPPendingAuthenticationInfo 생성자.
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param withdrawExpiresIn          계정 삭제 예정까지 남은 기간
   * @param errorCode                  에러 코드
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                      int withdrawExpiresIn, int errorCode) {
    this(providerAuthenticationInfo, errorCode);
    // The delegated constructor has already assigned the same value.
    this.providerAuthenticationInfo = providerAuthenticationInfo;
    this.withdrawExpiresIn = withdrawExpiresIn;

  }

  /**
   * NXPPendingAuthenticationInfo 생성자.
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param withdrawExpiresIn          계정 삭제 예정까지 남은 기간
   * @param recoverToken               계정 복구용 토큰
   * @param errorCode                  에러 코드
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                      int withdrawExpiresIn, final String recoverToken, int errorCode) {
    this(providerAuthenticationInfo, withdrawExpiresIn, errorCode);
    this.recoverToken = recoverToken;
  }

  /**
   * NXPPendingAuthenticationInfo 생성자.
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param nexonSN                    NexonSN
   * @param userID                     사용자 ID
   * @param errorCode                  에러 코드
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                      long nexonSN, String userID, int errorCode) {
    this(providerAuthenticationInfo, errorCode);
    this.nexonSN = nexonSN;
    this.userID = userID;
  }

  /**
   * NXPPendingAuthenticationInfo 생성자.
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param emailId                    이메일 ID
   * @param errorCode                  에러 코드
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                      String emailId, int errorCode) {
    this(providerAuthenticationInfo, errorCode);
    this.emailId = emailId;
  }

  /**
   * NXPPendingAuthenticationInfo 생성자 (CF AltToken 사용).
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param cfAltToken                 CF AltToken
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                      String cfAltToken) {
    // This overload always sets NeedToSwapWithCfToken as the error code; callers cannot choose
    // another.
    this(providerAuthenticationInfo, AuthErrorCode.NeedToSwapWithCfToken.value);
    this.cfAltToken = cfAltToken;
  }

  /**
   * NXPPendingAuthenticationInfo 생성자.
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param nxpToken                   NxpToken
   * @param walletDomain               walletDomain
   * @param errorCode                  에러 코드
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                      String nxpToken, String walletDomain, int errorCode) {
    this(providerAuthenticationInfo, errorCode);
    this.nxpToken = nxpToken;
    this.walletDomain = walletDomain;
  }

  /**
   * NXPPendingAuthenticationInfo 생성자.
   *
   * @param providerAuthenticationInfo NXPProviderAuthenticationInfo 객체
   * @param errorCode                  에러 코드
   * @param ppToken                    ppToken
   * @param primaryPlatformType        1차 플랫폼 타입
   * @param primaryPlatformUserId      1차 플랫폼 사용자 ID
   * @param nexonPlatformType          Nexon 플랫폼 타입
   * @param nexonPlatformUserId        Nexon 플랫폼 사용자 ID
   */
  public NXPPendingAuthenticationInfo(final NXPProviderAuthenticationInfo providerAuthenticationInfo, int errorCode,
                                      String ppToken, String primaryPlatformType, String primaryPlatformUserId, String nexonPlatformType, String nexonPlatformUserId) {
    this(providerAuthenticationInfo, errorCode);
    this.ppToken = ppToken;
    this.primaryPlatformType = primaryPlatformType;
    this.primaryPlatformUserId = primaryPlatformUserId;
    this.nexonPlatformType = nexonPlatformType;
    this.nexonPlatformUserId = nexonPlatformUserId;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special contents flags are needed.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor exactly. Adding,
    // removing or reordering a field on only one side shifts every later read.
    dest.writeParcelable(providerAuthenticationInfo, flags);
    dest.writeInt(errorCode);
    dest.writeInt(withdrawExpiresIn);
    dest.writeLong(nexonSN);
    dest.writeString(userID);
    dest.writeString(emailId);
    dest.writeString(cfAltToken);
    dest.writeString(ppToken);
    dest.writeString(primaryPlatformType);
    dest.writeString(primaryPlatformUserId);
    dest.writeString(nexonPlatformType);
    dest.writeString(nexonPlatformUserId);
    dest.writeString(nxpToken);
    dest.writeString(walletDomain);
    dest.writeString(recoverToken);
  }

  private NXPPendingAuthenticationInfo(Parcel in) {
    // On API 33 and later, the typed overload checks the class of the value it reads. Older
    // releases only have the untyped call.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
      providerAuthenticationInfo = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader(), NXPProviderAuthenticationInfo.class);
    } else {
      providerAuthenticationInfo = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());
    }

    // A missing or unreadable nested info is replaced by a not-logged-in placeholder with an empty
    // id and password. After unparceling, getProviderAuthenticationInfo() therefore never returns
    // null.
    if (providerAuthenticationInfo == null) {
      ToyLog.e("Failed to readParcel NXPProviderAuthenticationInfo");
      providerAuthenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNotLogined.getValue(), "", "".toCharArray());
    }

    // The reads continue after the nested parcelable in the same order they were written: two
    // ints, one long, then eleven strings.
    errorCode = in.readInt();
    withdrawExpiresIn = in.readInt();
    nexonSN = in.readLong();
    userID = in.readString();
    emailId = in.readString();
    cfAltToken = in.readString();
    ppToken = in.readString();
    primaryPlatformType = in.readString();
    primaryPlatformUserId = in.readString();
    nexonPlatformType = in.readString();
    nexonPlatformUserId = in.readString();
    nxpToken = in.readString();
    walletDomain = in.readString();
    recoverToken = in.readString();
  }

  /**
   * Android looks up this static field by name to rebuild instances, so it must stay public,
   * static and named CREATOR.
   */
  public static final Creator<NXPPendingAuthenticationInfo> CREATOR = new Creator<NXPPendingAuthenticationInfo>() {
    @Override
    public NXPPendingAuthenticationInfo createFromParcel(Parcel in) {
      return new NXPPendingAuthenticationInfo(in);
    }

    @Override
    public NXPPendingAuthenticationInfo[] newArray(int size) {
      return new NXPPendingAuthenticationInfo[size];
    }
  };
}
