/*
 * Lets an auth plugin renew its provider's access token and report either the new token or an
 * error through one callback.
 */
package com.callalin.platform.auth;

import android.content.Context;

/**
 * An auth plugin whose provider hands out OAuth access tokens that can be refreshed.
 */
public interface NXPOAuth {
    void refreshAccessToken(Context context, RefreshAccessTokenCallback callback);

    interface RefreshAccessTokenCallback {
        void onSuccess(String accessToken);

        void onFailure(int errorCode, String ncaErrorMessage, String errorMessage);
    }
}
