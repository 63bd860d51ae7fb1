package com.callalin.platform.ui.policy.email;

import android.content.Context;

import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

/**
 * Description : Platform 관련 Policy
 **/
public interface NXPEmailPolicy {
    /**
     * E-mail 수신 정책 설정 여부 확인
     * @param listener - 요청 정책 결과
     * */
    void hasPolicy(Context context, NUILegacyListener listener);

    /**
     * E-mail 수신 정책 내용 획득
     * @param listener - 요청 정책 결과
     * */
    void getPolicy(Context context, NUILegacyListener listener);

    /**
     * E-mail 수신 정책 설정
     * @param listener - 요청 정책 결과
     * */
    void putPolicy(String mailAddress, NUILegacyListener listener);

    /**
     * E-mail 수신 정책 삭제
     * @param listener - 요청 정책 결과
     * */
    void deletePolicy(String mailAddress, NUILegacyListener listener);
}
