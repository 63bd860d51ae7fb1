/*
 * Plain data holder for a Kakao user: the same account identifiers as the connection ResultSet,
 * plus profile image fields and remaining message and invite counts.
 */
package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPKakaoUserInfo extends NXClassInfo {
    public String accessToken;
    public String memberKey;
	public String playerId;
	public String guid;
    @Deprecated
    public long npsn;

	public String nickname;
	public String profileImageUrl;
	public String thumbnailImageUrl;

	public int remainingGroupMessageCount;
	public int remainingInviteCount;
	public boolean isAllowedMessage;
}
