/*
 * Callback contract that delivers one NPPutCloudSaveResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult

interface NPPutCloudSaveListener {
    fun onResult(result: NPPutCloudSaveResult)
}
