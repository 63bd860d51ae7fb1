/*
 * A single method; the NXPCommunityAlarmInfoResult it gets holds the count in result.newRecordNum,
 * which starts at zero.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

/**
 * Callback for a community alarm info request; receives the result object when it completes.
 */
public interface NXPCommunityAlarmInfoListener {
    void onResult(NXPCommunityAlarmInfoResult result);
}
