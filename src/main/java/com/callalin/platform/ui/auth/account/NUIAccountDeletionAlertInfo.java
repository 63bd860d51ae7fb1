package com.callalin.platform.ui.auth.account;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Every text is read by the deletion alert; return an empty string rather than null to leave a
 * section blank.
 */
@ExcludeFromDocs
public interface NUIAccountDeletionAlertInfo {

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 제목을 반환합니다.
     **/
    String getTitle();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 설명을 반환합니다.
     **/
    String getDescription();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 경고 문구를 반환합니다.
     **/
    String getWarningText();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 질문 문구를 반환합니다.
     **/
    String getQuestionText();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 하이라이트 문구를 반환합니다.
     **/
    String getHighlightedText();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 플레이 리스트 정보 갱신 주기를 반환합니다.
     **/
    String getUpdateIntervalText();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 현재 플레이 리스트 문구를 반환합니다.
     **/
    String getCurrentPlayingGamesText();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 확인 버튼의 문구를 반환합니다.
     **/
    String getConfirmButtonText();

    /**
     * NUIAlertFragmentCallback > NUIAccountDeletionAlertFragment 의 취소 버튼의 문구를 반환합니다.
     **/
    String getCancelButtonText();

}
