// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

public class KGIdpProfile {
    public static void refreshLocalIdpProfile(KGResult.ResultListener<KGLocalPlayer> listener) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        listener.onResult(player != null ? KGResult.success(player)
                : KGResult.<KGLocalPlayer>failure(KGResult.NOT_CONNECTED, "not logged in"));
    }
}
