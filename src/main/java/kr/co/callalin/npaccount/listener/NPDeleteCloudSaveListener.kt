/*
 * Callback contract that delivers one NPDeleteCloudSaveResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.games.result.NPDeleteCloudSaveResult

interface NPDeleteCloudSaveListener {
    fun onResult(result: NPDeleteCloudSaveResult)
}
