// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
// Nobody signs in unless a test calls standInSignIn(); a login without one is a user cancel (9001).
package com.kakaogame;

import android.app.Activity;

public class KGSession {
    static KGLocalPlayer pending;

    /** Test hook: the next login signs in as this player. */
    public static void standInSignIn(String playerId, String memberKey, String nickname) {
        pending = new KGLocalPlayer(playerId, memberKey, nickname);
    }

    public static void start(Activity activity, KGResult.ResultListener<KGSession> listener) {
        listener.onResult(KGResult.success(new KGSession()));
    }

    public static boolean isLoggedIn() {
        return KGLocalPlayer.current != null;
    }

    public static String getAccessToken() {
        KGLocalPlayer player = KGLocalPlayer.current;
        // The token is made up from the player id, while Kakao issues its own.
        return player == null ? null : "kakao-" + player.getPlayerId();
    }
}
