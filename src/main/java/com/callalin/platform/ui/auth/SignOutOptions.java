package com.callalin.platform.ui.auth;

/**
 * NXLogout 함수를 수행할 때 필요한 설정 옵션값입니다.
 * @property Default UI Launch,UI Complete 호출
 */
public enum SignOutOptions {
    /** NUIAuth.UIConfiguration.launchMode 설정에 따라 지정된 UI를 표시합니다. */
    Default
}
