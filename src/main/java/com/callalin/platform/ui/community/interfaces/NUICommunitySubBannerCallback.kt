/*
 * Callback that receives the threads loaded for a given sub-board id.
 */
package com.callalin.platform.ui.community.interfaces

import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo

internal interface NUICommunitySubBannerCallback {
    fun setSubBoardThreads(subBoardId: Int, threadsResponse: NUICommunityThreadsInfo)
}
