/*
 * Holds process-wide store state in a companion object. initializeIAP resets everything, sets up
 * store preferences, records the package name and a ticket, and creates the vendor holder. The
 * store property picks a client from the vendor type on its first read and caches it until
 * dispose. Every status property below reads through store, so reading any of them can trigger
 * that choice.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.core_ktx.store.NXPStoreUUID
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import java.lang.ref.WeakReference

/**
 * Store 로직을 제공하는 클래스입니다.
 */
internal class NUIStore {
    internal companion object {
        fun initializeIAP(context: Context) {
            // Disposing first makes a repeated initializeIAP start from an empty cache, so the
            // next read of store picks a client for the vendor found now.
            dispose()
            NXPStorePreference.initialize(context)
            packageName = context.packageName
            // The ticket is the fixed prefix followed by the current NXPStoreUUID value; it stays
            // empty until this line runs.
            ticket = "ttc.ne1." + NXPStoreUUID.uuid
            // 벤더 홀더를 미리 생성해 둡니다.
            NUIVendorHolder.get
            NUIStoreLog.dd("Store.initializeIAP().")
        }

        fun dispose() {
            NUIVendorHolder.dispose()
            // Only a client that implements Disposable is told to dispose, but the cached
            // reference is cleared in every case.
            _store.takeIf { it is Disposable }?.let { (it as Disposable).dispose() }
            _store = null
        }

        internal var packageName: String = ""

        const val userType: String = "toy"

        /** 고유 티켓을 관리합니다. */
        var ticket = ""; private set

        internal val clientId: String
            get() = NXPApplicationConfigManager.getInstance().clientId

        private var _store: NUIStoreClientInterface? = null
        val store: NUIStoreClientInterface
            get() = _store ?: run {
                // GOOGLE, ONE and SAMSUNG get NUIStoreClientImpl. Any other vendor type gets
                // NUIStoreNotInitializedImpl, which holds a store-initialize-fail error built from
                // the holder's reasonError description and failure reason.
                val vendorType = NUIVendorHolder.get.type
                val store: NUIStoreClientInterface
                when (vendorType) {
                    NUIVendorType.GOOGLE,
                    NUIVendorType.ONE,
                    NUIVendorType.SAMSUNG -> {
                        store = NUIStoreClientImpl()
                    }
                    else -> {
                        val reasonError = NUIVendorHolder.get.reasonError
                        store = NUIStoreNotInitializedImpl(
                            NUIStoreErrors.storeInitializeFailError(
                                "${reasonError.errorDescription} (reason:${reasonError.failureReason})",
                                reasonError
                            )
                        )
                    }
                }

                NUIStoreLog.dd("Store.init(). store:$store, vendor:$vendorType")
                _store = store
                return@run store
            }

        val storeInitialized: Boolean
            get() = store.storeInitialized

        val deliveryVersion: Int
            get() = store.deliveryVersion

        internal val vendorInitialized: Boolean
            get() = store.vendorInitialized

        val marketType: String
            get() = store.marketType

        val vendorType: NUIVendorType
            get() = store.vendorType

        private var _activityForDebug: WeakReference<Activity>? = null
        var activityForDebug: Activity?
            get() = _activityForDebug?.get()
            set(activity) {
                // The old reference is cleared before it is replaced. Assigning null leaves no
                // reference, so the getter then returns null. The weak reference does not keep the
                // activity alive.
                _activityForDebug?.clear()
                _activityForDebug = null

                activity?.let {
                    _activityForDebug = WeakReference(it)
                }
            }
    }
}
