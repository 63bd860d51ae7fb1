// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

public class KGLocalPlayer extends KGPlayer {
    static KGLocalPlayer current;

    KGLocalPlayer(String playerId, String memberKey, String nickname) {
        super(playerId, new KGKakaoProfile(memberKey, nickname));
    }

    public static KGLocalPlayer getCurrentPlayer() {
        return current;
    }

    public String getMemberKey() {
        return ((KGKakaoProfile) getIdpProfile()).getMemberKey();
    }
}
