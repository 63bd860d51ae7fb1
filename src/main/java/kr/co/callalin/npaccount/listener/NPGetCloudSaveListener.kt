/*
 * Callback contract that delivers one NPGetCloudSaveResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult

interface NPGetCloudSaveListener {
    fun onResult(result: NPGetCloudSaveResult)
}
