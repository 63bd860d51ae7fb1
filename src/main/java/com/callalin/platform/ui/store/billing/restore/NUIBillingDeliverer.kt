/*
 * Delivers restored transactions one at a time, each through a stamp-restore order, and collects
 * the ones to return. run recurses, taking one transaction from the shared queue per call. A
 * refunded transaction is dropped and a finished one is kept. Any other status ends normal
 * delivery: every remaining transaction goes through delivery with an error, and all of them are
 * returned.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import java.util.LinkedList

internal class NUIBillingDeliverer(
    private val untreatedTransactions: LinkedList<NUIStoreMutableTransaction>
) {

    /**
     * Shared by all recursive run calls and returned as the same list, not a copy.
     */
    private val resultTransactions: MutableList<NUIStoreMutableTransaction> =
        mutableListOf()

    suspend fun start(): List<NUIStoreMutableTransaction> =
        run()

    suspend fun run(): List<NUIStoreMutableTransaction> {
        if (untreatedTransactions.isEmpty()) {
            return resultTransactions
        }
        // pop takes from the head, so transactions are handled in queue order and the list passed
        // in is emptied.
        val transaction = untreatedTransactions.pop()

        val order = NUIOrder(transaction, NUIOrder.RequestAPIType.StampRestore)

        order.process {
            NUIOrderStateFactory.getDeliveryList(transaction)
        }

        // The status is read only after process returns, so it reflects the transaction as it
        // stands after delivery.
        return when (transaction.deliveryStatus) {
            NXPStampStatus.Refund -> {
                // When refunded, the transaction is not added to the results.
                run()
            }

            NXPStampStatus.Finished -> {
                // When the order was completed successfully, keep it and continue with the next order.
                resultTransactions.add(transaction)
                run()
            }

            else -> {
                // For any other status, we deactivate the remaining untreated transactions.
                resultTransactions.add(transaction)

                // Nothing is removed here. For example, if three transactions are still queued
                // after a failure, each gets the error, and the result holds the failed one plus
                // those three.
                untreatedTransactions.forEach {
                    val order = NUIOrder(it, NUIOrder.RequestAPIType.StampRestore)
                    val error = NUIStoreErrors.innerCheckDeliveryForceStopError(
                        "Tracker deactivated. please try again later.",
                        transaction.error
                    )

                    order.process {
                        NUIOrderStateFactory.getDeliveryList(
                            it,
                            error
                        )
                    }
                }
                resultTransactions.addAll(untreatedTransactions)
                resultTransactions
            }
        }
    }


}
