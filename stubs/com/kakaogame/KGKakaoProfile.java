// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

public class KGKakaoProfile extends KGIdpProfile {
    private final String memberKey;
    private final String nickname;

    KGKakaoProfile(String memberKey, String nickname) {
        this.memberKey = memberKey;
        this.nickname = nickname;
    }

    /**
     * These answers are fixed, while the SDK takes them from the player's Kakao profile.
     */
    public boolean isAllowedMessage() {
        return false;
    }

    public int getRemainingGroupMessageCount() {
        return 0;
    }

    public int getRemainingInviteCount() {
        return 0;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailImageUrl() {
        return "";
    }

    public String getProfileImageUrl() {
        return "";
    }

    public String getMemberKey() {
        return memberKey;
    }
}
