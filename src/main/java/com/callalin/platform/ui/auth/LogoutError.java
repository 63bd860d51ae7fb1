/*
 * Logout error codes, each pairing a numeric code with a message. The message comes either from a
 * string resource resolved against a caller-supplied Context or from a literal string, and
 * getMessage chooses the source by checking for the -1 resource sentinel.
 */
package com.callalin.platform.ui.auth;

import android.content.Context;

import com.callalin.platform.ui.R;

/**
 * [NXPLogout] 함수를 호출하였을 때, 반환되는 오류 정보입니다.
 * @property code Int(오류 코드)
 * @property message String(응답 오류 메세지)
 */
public enum LogoutError {
    SIGN_OUT_USER_CANCELED(10100, R.string.npres_logout_cancel_message);

    public final int code;

    private final int messageResourceId;

    private final String message;

    LogoutError(int code, int messageResourceId) {
        this.code = code;
        this.messageResourceId = messageResourceId;
        this.message = "";
    }

    LogoutError(int code, String message) {
        this.code = code;
        this.messageResourceId = -1;
        this.message = message;
    }

    public String getMessage(Context context) {
        // A -1 resource id marks a constant built with a literal message, so no Context is needed.
        // Resource-backed constants ignore their empty message.
        if (messageResourceId==-1) return message;

        return context.getString(messageResourceId);
    }

}
