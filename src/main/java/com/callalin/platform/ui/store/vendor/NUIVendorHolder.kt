/*
 * Picks and caches one store vendor for the process. On first access, get reads the configured
 * store type and matches it to a vendor type. It then checks by reflection that the matching store
 * SDK class can be loaded. If there is no match, or the class is missing, the holder falls back to
 * a default vendor that fails every call with a recorded error. The cached holder is reused until
 * dispose clears it, and the next get then builds a new one.
 */
package com.callalin.platform.ui.store.vendor

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.store.Disposable
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.google.NUIGoogleStoreVendorManager
import com.callalin.platform.ui.store.vendor.one.NUIOneStoreVendorManager
import com.callalin.platform.ui.store.vendor.samsung.NUISamsungStoreVendorManager

data class NUIVendorHolder(
    val vendor: NUIVendor,
    val type: NUIVendorType
) : Disposable {

    /**
     * Set only on holders built by getDefaultHolder. Reading it on a Google, One or Samsung holder
     * throws UninitializedPropertyAccessException.
     */
    lateinit var reasonError: NUIStoreError

    override fun dispose() {
        vendor.dispose()
    }

    companion object {

        /**
         * Each name is loaded with Class.forName to test whether that store's SDK is on the
         * classpath before its vendor manager is created.
         */
        private const val GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient"
        private const val ONE_STORE_LIB_CLASS_NAME = "com.gaa.sdk.iap.PurchaseClient"
        private const val SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper"

        private var _holder : NUIVendorHolder? = null
        val get : NUIVendorHolder
            get() {
                if( _holder == null ) {
                    _holder = getHolder()
                }

                // Whatever was built first is kept, a default holder included, so a failed lookup
                // is not retried until dispose clears the cache.
                return _holder ?: getDefaultHolder("holder is null.")
            }

        val name : String
            get() {
                // These read the cache without creating it, so they return an empty string until
                // get has been read.
                return _holder?.vendor?.name ?: ""
            }

        val internalInfo : String
            get() {
                return _holder?.vendor?.internalInfo ?: ""
            }

        private fun getHolder() : NUIVendorHolder {
            val applicationConfig = NXPApplicationConfigManager.getInstance()
            val storeType: String = applicationConfig.storeType

            // Matching ignores case, so a configured "google" selects GOOGLE. A value with no
            // matching enum name gives null, which falls through to the else branch.
            val vendorType = NUIVendorType.values().find { it.name.equals( storeType, true ) }

            try {
                return when {
                    // isIncludedClasses returns true or throws. A missing SDK class therefore
                    // jumps straight to the catch block instead of trying the next branch.
                    vendorType == NUIVendorType.GOOGLE && isIncludedClasses(GOOGLE_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(
                            vendor = NUIGoogleStoreVendorManager(),
                            type = NUIVendorType.GOOGLE
                        )
                    }

                    vendorType == NUIVendorType.ONE && isIncludedClasses(ONE_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(
                            vendor = NUIOneStoreVendorManager(),
                            type = NUIVendorType.ONE
                        )
                    }

                    vendorType == NUIVendorType.SAMSUNG && isIncludedClasses(SAMSUNG_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(
                            vendor = NUISamsungStoreVendorManager(),
                            type = NUIVendorType.SAMSUNG
                        )
                    }

                    else -> throw Throwable("Unhandled vendor")
                }.also {
                    NUIStoreLog.dd("create holder:$it")
                }
            } catch (e: Throwable) {
                val message = "in getHolder, type:$storeType, throwable:$e"
                NUIStoreLog.dd(message)
                // An explicit error is passed, so getDefaultHolder ignores its failureReason
                // parameter in this case.
                return getDefaultHolder(
                    error = NUIStoreErrors.storeLibraryNotFoundError(message, e)
                )
            }
        }

        private fun getDefaultHolder(failureReason: String? = null, error: NUIStoreError? = null) : NUIVendorHolder {
            // Only when no error is given is a vendor-not-initialized error built from the reason
            // text, as with the "holder is null." message from get.
            val storeError = error ?: NUIStoreErrors.vendorNotInitializedError(
                failureReason = failureReason,
                error = null
            )

            return NUIVendorHolder(
                vendor = NUIDefaultVendorManager(reasonError = storeError),
                type = NUIVendorType.UNKNOWN
            ).apply {
                // The same error object goes to both the vendor and the holder, so both report an
                // identical cause.
                reasonError = storeError
            }
        }

        private fun isIncludedClasses(vararg className: String) : Boolean {
            // With no names passed, the loop does not run and the result is true.
            for ( name in className ) {
                runCatching {
                    Class.forName(name)
                }.onFailure {
                    NUIStoreLog.dd("in isIncludedClasses, className:$name, throwable:$it")
                    // Rethrown after logging, so the caller's catch block receives the loading
                    // failure and turns it into a storeLibraryNotFoundError.
                    throw it
                }
            }

            return true
        }

        fun dispose() {
            // The vendor is released before the cache is cleared. The next get then reads the
            // store type again and builds a new holder.
            _holder?.dispose()
            _holder = null
        }
    }

}
