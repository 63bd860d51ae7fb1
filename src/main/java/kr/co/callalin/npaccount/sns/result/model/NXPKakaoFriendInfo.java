/*
 * Inherits every Kakao user field. metaList has no initializer, so it stays null until it is set.
 */
package kr.co.callalin.npaccount.sns.result.model;

import java.util.List;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * A Kakao friend with a linked account, with the game meta info of the friend's characters.
 */
public class NXPKakaoFriendInfo extends NXPKakaoUserInfo {
    public List<NXPGameMetaInfo> metaList;
}
