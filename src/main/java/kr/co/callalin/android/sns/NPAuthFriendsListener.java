/*
 * Callback for paged friend lists, called once per page with that page's error code and text.
 */
package kr.co.callalin.android.sns;

import java.util.List;

/**
 * One page of a provider's friend list; hasNext tells whether another page follows.
 */
public interface NPAuthFriendsListener {
    void onResult(int errorCode, String errorText, boolean hasNext, List<NPAuthUser> friends);
}
