/*
 * Gets an NXPGameMetaInfoListResult whose result.contents starts as an empty map and is non-null
 * unless reassigned.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

/**
 * Callback for a game meta info list request; receives the result object when it completes.
 */
public interface NXPGameMetaInfoListListener {
    void onResult(NXPGameMetaInfoListResult result);
}
