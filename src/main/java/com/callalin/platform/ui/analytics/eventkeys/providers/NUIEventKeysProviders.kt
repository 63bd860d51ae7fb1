/*
 * Builds the list of active analytics providers from the marketing tool flags, always in the order
 * NXLog, Firebase Analytics, Adjust.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.platform.ui.analytics.eventkeys.providers.adjust.NUIEventKeysAdjust
import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics
import com.callalin.platform.ui.analytics.eventkeys.providers.nxlog.NUIEventKeysNXLog

internal class NUIEventKeysProviders {

    companion object {
        /**
         * A flag that is null or false leaves its provider out, so a null info yields an empty
         * list. Each flag adds the shared singleton object, not a new instance.
         */
        fun getProviders(marketingToolInfo: NXPMarketingToolInfo?) : List<NUIEventKeysProvider> {
            return mutableListOf<NUIEventKeysProvider>().apply {
                if (marketingToolInfo?.useNxLog == true) {
                    add(NUIEventKeysNXLog)
                }
                if (marketingToolInfo?.useFA == true) {
                    add(NUIEventKeysFirebaseAnalytics)
                }
                if (marketingToolInfo?.useAdjust == true) {
                    add(NUIEventKeysAdjust)
                }
            }
        }
    }
}
