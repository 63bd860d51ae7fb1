/*
 * Holds the friends, the invites and the paging flag. The constructors with one to three arguments
 * chain to a GetFriends tag, while the four-argument one takes any tag, so other friend calls can
 * reuse the type. The ResultSet and both lists exist from construction.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the friends request: the SNS friends who play the game (friends) and those to invite
 * (invites), and whether more pages follow (hasNext, 1).
 */
public class NXToyFriendsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyFriendsResult() {
        this(0, "", "");
    }

    public NXToyFriendsResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyFriendsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetFriends.getValue());
    }

    public NXToyFriendsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        // Bypasses the GetFriends default; the caller chooses the tag.
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXToyUserInfo> friends = new ArrayList<>();
        public List<NXToyUserInfo> invites = new ArrayList<>();
        /**
         * An int flag rather than a boolean; it reads 0, meaning no further pages, when unset.
         */
        public int hasNext;
    }
}
