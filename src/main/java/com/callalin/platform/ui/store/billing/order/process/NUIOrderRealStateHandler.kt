/*
 * Runs one order state against the transaction and reports on both sides of it. The steps are a
 * debug log, a "WILL_" plus state-name NX log event, the billing processor's willProcess, then the
 * state's own process and a status update, then the matching debug log, "DID_" event and
 * didProcess. Each handler instance takes a serial number from a counter shared by all instances
 * and tags its log lines and NX events with it, so the events of one order can be grouped. If
 * state.process throws, the status is left unchanged and no DID events or didProcess calls happen.
 * processFail takes the same path.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

/***
 *
 * [의도]
 * State에서 Process를 하는 경우, 공통적으로 처리해야하는 부분을 관리
 *
 * [구성]
 * NXLog
 * Verbose logging
 *
 */

internal class NUIOrderRealStateHandler(
    override var transaction: NUIStoreMutableTransaction,
    val requestAPIType: String,
) : NUIOrderStateHandler {

    /**
     * Taken once per instance, so every state this handler processes logs the same number.
     */
    private val loggerSerialNumber = generateSerialNumber()

    override suspend fun process(state: NUIOrderState) {
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} will process.")
        NUIStoreLog.dd("transaction:${transaction}")

        sendNXLog("WILL_${state.stateName}")

        // Runs before the state, so the processor sees the transaction while it still has the
        // previous status.
        NUIStoreBillingProcessor.willProcess(state.status, transaction.get())

        state.process()
        // The status is copied only after process returns, so the DID log and didProcess report
        // the new status while the WILL ones report the old one.
        transaction.status = state.status

        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} did process.")

        sendNXLog("DID_${state.stateName}")

        NUIStoreBillingProcessor.didProcess(state.status, transaction.get())
    }

    override suspend fun processFail(state: NUIOrderState) {
        process(state)
    }

    private fun sendNXLog(processState: String) {
        // Each product becomes a flat map, with null text fields written as "N/A" through getOrNA.
        val products = transaction.products.map {
            mapOf(
                "product_id" to it.productId,
                "quantity" to it.quantity,
                "product_name" to it.name.getOrNA(),
                "price" to it.price.getOrNA(),
                "discount_flag" to it.discountFlag.getOrNA(),
                "product_meta" to it.meta.getOrNA(),
                "product_type" to it.productType.rawValue,
                "available_quantity" to it.availableQuantity.toString(),
                "multi_quantity_enabled" to it.multiQuantityEnabled.toString(),
                "restricted" to it.restricted.toString(),
            )
        }
        // With no error set, error_code is 0 and error_message, failure_reason and
        // underlying_error are all empty strings.
        val nxLogMap = mapOf(
            "request_sdk_api" to requestAPIType,
            "serial_order_number" to loggerSerialNumber.toString(),
            "product_array" to products,
            "process_state" to processState,
            "transaction_type" to transaction.type.toString(),
            "transaction_status_label" to transaction.status.name,
            "transaction_status_timeline" to transaction.statusHistories,
            "stamp_id" to transaction.stampId,
            "purchase_data" to transaction.purchaseData,
            "stamp_payload" to transaction.stampPayload,
            "game_meta" to transaction.csMeta,
            "service_payload" to transaction.servicePayload,
            "present_flag" to transaction.presentFlag.getOrNA(),
            "present_meta" to transaction.presentMeta.getOrNA(),
            "inflow_path" to transaction.inflowPath.getOrNA(),
            "cart_id" to transaction.cartId.getOrNA(),
            "vendor_country_code" to transaction.vendorCountryCode,
            "error_code" to (transaction.error?.code ?: 0),
            "error_message" to (transaction.error?.errorDescription ?: ""),
            "failure_reason" to (transaction.error?.failureReason ?: ""),
            "underlying_error" to
                if (transaction.error?.underlyingError != null) {
                    // The underlying error's toString text is base64-encoded before it goes into
                    // the payload.
                    transaction.error?.underlyingError.toString().base64EncodeStr()
                } else {
                    ""
                },
        )

        val json = NXPJsonUtil.toJsonString(nxLogMap)
        NXPNXLog.sendNXLog("TOY_Billing_Order", json)
    }

    /**
     * Turns a null string into the literal "N/A" and leaves any other string as it is.
     */
    private fun String?.getOrNA() = this ?: "N/A"

    private companion object {
        // serial number shared by all handlers, used to tag log lines
        var globalSerialNumberCounter: UInt = 1111u
        /**
         * Returns the current value and then increments it, so the first handler gets 1111, the
         * second 1112, and so on.
         */
        fun generateSerialNumber(): UInt {
            val current = globalSerialNumberCounter
            globalSerialNumberCounter += 1u
            return current
        }
    }
}
