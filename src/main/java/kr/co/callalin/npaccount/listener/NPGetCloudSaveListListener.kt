/*
 * Callback contract that delivers one NPGetCloudSaveListResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.games.result.NPGetCloudSaveListResult

interface NPGetCloudSaveListListener {
    fun onResult(result: NPGetCloudSaveListResult)
}
