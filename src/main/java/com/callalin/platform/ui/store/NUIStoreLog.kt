/*
 * Thin logging front for ToyLog that adds store context to leveled log calls. d, i and e merge the
 * caller's optional feature map with the current vendor name and internal info read from
 * NUIVendorHolder at call time, then pass the map on with string keys. v and dd forward only the
 * message and add no features.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

class NUIStoreLog {

    /**
     * rawValue is the key text written into log features, and toString returns it as well, so
     * string templates print the same key as the map.
     */
    enum class StoreFeatureKey(val rawValue: String) {
        StoreError("storeError"),
        StoreTransaction("storeTransaction"),
        StoreVendorName("storeVendorName"),
        StoreVendorInternalInfo("storeVendorInternalInfo"),
        StoreVendorTransaction("storeVendorTransaction"),
        StoreVendorPurchase("storeVendorPurchase"),
        StoreVendorProduct("storeVendorProduct");

        override fun toString(): String {
            return rawValue
        }
    }

    companion object {

        /**
         * Because the vendor map is on the right of the plus, it wins on clashes; passing
         * StoreError to "x" yields three entries: storeError, storeVendorName and
         * storeVendorInternalInfo.
         */
        private fun extensionFeature(additionalFeature: Map<StoreFeatureKey, String>? = null): Map<Any, Any> {
            // Vendor entries take precedence over additional ones with the same key
            val features = mapOf(
                StoreFeatureKey.StoreVendorName to NUIVendorHolder.name,
                StoreFeatureKey.StoreVendorInternalInfo to NUIVendorHolder.internalInfo
            ).let { if (additionalFeature.isNullOrEmpty()) it else additionalFeature + it }

            // Enum keys become their rawValue strings, for example StoreVendorName becomes
            // "storeVendorName".
            return features.mapKeys<StoreFeatureKey, String, Any> { it.key.rawValue }
        }

        fun v(message: String) = ToyLog.v(message)
        fun dd(message: String) = ToyLog.dd(message)

        fun d(category: NXPLogCategory,
            message: String,
            features: Map<StoreFeatureKey, String>? = null)
            = ToyLog.d(category, message, extensionFeature(features))

        fun i(category: NXPLogCategory,
            message: String,
            features: Map<StoreFeatureKey, String>? = null)
            = ToyLog.i(category, message, extensionFeature(features))

        fun e(category: NXPLogCategory,
            message: String,
            features: Map<StoreFeatureKey, String>? = null)
            = ToyLog.e(category, message, extensionFeature(features))

    }

}
