// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

public class KGPlayer {
    private final String playerId;
    private final KGIdpProfile idpProfile;

    KGPlayer(String playerId, KGIdpProfile idpProfile) {
        this.playerId = playerId;
        this.idpProfile = idpProfile;
    }

    public String getPlayerId() {
        return playerId;
    }

    public KGIdpProfile getIdpProfile() {
        return idpProfile;
    }

    /** The stand-in player has no friends. */
    public static void loadFriendPlayers(KGResult.ResultListener<List<KGPlayer>> listener) {
        if (!KGSession.isLoggedIn()) {
            listener.onResult(KGResult.<List<KGPlayer>>failure(KGResult.NOT_CONNECTED, "not logged in"));
            return;
        }
        listener.onResult(KGResult.<List<KGPlayer>>success(new ArrayList<>()));
    }
}
