/*
 * Passes transaction events to registered observers. willProcess and didProcess run on the
 * caller's thread. Each loops over a snapshot of the list taken under its lock, so changes made
 * during callbacks do not affect the loop, and every observer receives the same object returned by
 * transaction.copy(). add, remove and removeAll are queued on a single-thread executor, so they
 * take effect in call order but later; an event sent right after add may miss the new observer.
 */
package com.callalin.platform.ui.store

import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object NUIStoreBillingProcessor {
    interface Observer {
        fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
        fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
    }

    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()
    private val observers = ArrayList<Observer>()

    fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        val copied = transaction.copy()

        synchronized(observers) { observers.toList() }.forEach { it.willProcess(status, copied) }
    }

    fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        val copied = transaction.copy()

        synchronized(observers) { observers.toList() }.forEach { it.didProcess(status, copied) }
    }

    fun add(observer: Observer) {
        executor?.submit {
            synchronized(observers) {
                // A duplicate add is logged and ignored.
                if (observers.contains(observer)) {
                    NUIStoreLog.dd("already append in observers.")
                } else {
                    observers.add(observer)
                }
            }
        }
    }

    fun remove(observer: Observer) {
        executor?.submit {
            // remove matches by identity (===), while the duplicate check in add uses equals.
            synchronized(observers) { observers.removeAll { it === observer } }
        }
    }

    fun removeAll() {
        executor?.submit {
            synchronized(observers) { observers.removeAll { true } }
        }
    }
}
