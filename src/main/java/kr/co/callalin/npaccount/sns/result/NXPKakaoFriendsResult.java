/*
 * Carries a list of Kakao friends with their counts. The first three constructors chain down, with
 * success and empty texts as the defaults and GetKakaoFriends as the tag. The four-argument form
 * lets a caller set a different request tag on the same shape.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;

/**
 * The Kakao friends with linked accounts.
 */
public class NXPKakaoFriendsResult extends NXToyResult {
	public NXPKakaoFriendsResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPKakaoFriendsResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoFriendsResult(int errorCode, String errorText, String errorDetail) {
		this(errorCode, errorText, errorDetail, NXToyRequestTag.GetKakaoFriends.getValue());
	}

	public NXPKakaoFriendsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public static class ResultSet extends NXClassInfo {
		/**
		 * Starts as an empty list, so an answer without friends reads as size 0, not null.
		 * totalCount starts at 0 and hasNext at false.
		 */
		public List<NXPKakaoFriendInfo> friends = new ArrayList<>();
		public int totalCount;
		public boolean hasNext;
	}

	/**
	 * Never null after construction, so readers can reach result.friends directly.
	 */
	public ResultSet result = new ResultSet();
}
