/*
 * Gets an NXPGameMetaInfoResult, whose result field starts as a new NXPGameMetaInfo even on error.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Callback for a game meta info request; receives the result object when it completes.
 */
public interface NXPGameMetaInfoListener {
    void onResult(NXPGameMetaInfoResult result);
}
