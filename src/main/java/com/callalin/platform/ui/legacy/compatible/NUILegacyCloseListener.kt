/*
 * Single-method callback interface that receives a possibly null NXToyCloseResult.
 */
package com.callalin.platform.ui.legacy.compatible

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult

interface NUILegacyCloseListener {

    fun onClose(result: NXToyCloseResult?)
}
