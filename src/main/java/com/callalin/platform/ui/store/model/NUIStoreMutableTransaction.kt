/*
 * Collects the state of one store transaction as it moves through a purchase or restore. Callers
 * assign the write-only properties vendorProduct, vendorPurchase, purchaseParams and
 * restoreParams, along with plain fields. Each of those setters spreads its input across products,
 * type and the payload strings. Every status assignment is recorded in a history seeded with the
 * starting status. The stamp payload keeps price and currency and is exposed only as a base64 JSON
 * string. get() then snapshots the fields into an NUIStoreTransaction carrying the final form of
 * the status.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.observable
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import kotlin.properties.Delegates

import org.json.JSONObject

/**
 * Only _status takes part in the generated equals, hashCode and copy. Two instances with different
 * products or tokens compare equal when their starting status matches, and copy() starts every
 * other field from its default.
 */
data class NUIStoreMutableTransaction(private val _status: NUIStoreTransactionStatus) {
    internal var error: NUIStoreError? = null
    internal var stampId: String = String()
    internal var stampToken: String = String()
    internal var inflowPath: String? = null
    internal var servicePayload = JSONObject().base64EncodeStr()
    internal var csMeta = JSONObject().base64EncodeStr()
    /**
     * The handler appends the current status name to _statusHistories, so statusHistories lists
     * the initial status followed by each assigned one.
     */
    internal var status: NUIStoreTransactionStatus by Delegates.observable(_status) {
        _statusHistories.add(status.name)
    }
    internal var products: MutableList<NUIPurchaseProduct> = mutableListOf()
    internal var type: NUIBillingTransactionType = NUIBillingTransactionType.Purchase
    internal var quantityDialogFlag: Boolean = true
    internal var userId: String = String()
    internal var encryptedUserId: String? = null
    internal var purchaseData: String = JSONObject().base64EncodeStr()
    internal var originalId: String? = null
    internal var vendorToken: String = String()
    internal var vendorCountryCode: String = String()
    internal var deliveryStatus: NXPStampStatus = NXPStampStatus.Unknown
    internal var cartId: String? = null
    private val _stampPayload = StampPayload()
    internal val stampPayload: String
        get() = _stampPayload.base64EncodeStr
    private val _statusHistories: MutableList<String> = mutableListOf(_status.name)
    internal val statusHistories: List<String>
        get() = _statusHistories
    internal var presentFlag: String? = null
    internal var presentMeta: String? = null

    /**
     * Null fields are omitted from the JSON. With priceAmountMicros 1990000 and currencyCode
     * "USD", the object is {"price":"1990000","currency":"USD"}, price written as a string, before
     * base64 encoding.
     */
    private data class StampPayload(var priceAmountMicros: Long? = null, var currencyCode: String? = null) {
        val base64EncodeStr: String
            get() = toJson
                .base64EncodeStr()
        private val toJson: JSONObject
            get() = JSONObject().apply {
                priceAmountMicros?.let { put("price", it.toString()) }
                currencyCode?.let { put("currency", it) }
            }
    }

    fun addPurchaseProduct(product: NUIPurchaseProduct) {
        products.add(product)
    }

    /**
     * Appends rather than replaces, so setting purchaseParams twice, or after a vendor setter has
     * created a product, keeps the earlier entries.
     */
    private fun setPurchaseProduct(products: List<NUIPurchaseProduct>) {
        this.products.addAll(products)
    }

    fun get(): NUIStoreTransaction =
        NUIStoreTransaction(status.toFinalStatus(), products, type, stampId, stampToken, servicePayload, error)

    internal val needToCheckDelivery: Boolean
        get() {
            // A null inflowPath is not "eve", so a Purchase with no inflow path still needs the
            // delivery check; other types never do.
            return type == NUIBillingTransactionType.Purchase && "eve" != inflowPath
        }

    // Write-only: reading throws.
    internal var vendorProduct: NUIVendorProduct
        get() = throw Error("You cannot read from this object.")
        set(newValue) {
            type = newValue.type.transactionType
            // Only the first product is updated and later entries keep their ids and types; an
            // empty list gets a new product instead.
            if (products.firstOrNull() != null) {
                val product = products.first()
                product.productId = newValue.id
                product.productType = newValue.type
            } else {
                addPurchaseProduct(NUIPurchaseProduct(productId = newValue.id, productType = newValue.type))
            }
            _stampPayload.priceAmountMicros = newValue.priceAmountMicros
            _stampPayload.currencyCode = newValue.priceCurrencyCode
        }

    // Write-only: reading throws.
    internal var vendorPurchase: NUIVendorPurchase
        get() = throw Error("You cannot read from this object.")
        set(newValue) {
            type = newValue.productType.transactionType
            if (products.firstOrNull() != null) {
                val product = products.first()
                product.productId = newValue.productId
                product.quantity = newValue.quantity
                product.productType = newValue.productType
            } else {
                addPurchaseProduct(
                    NUIPurchaseProduct(
                        productId = newValue.productId,
                        quantity = newValue.quantity,
                        productType = newValue.productType
                    )
                )
            }
            purchaseData = newValue.purchaseData
            vendorToken = newValue.vendorToken
            // For other purchase kinds originalId keeps whatever value it already had.
            if (newValue is NUIVendorSubscription) {
                originalId = newValue.originalId
            }
        }

    // Write-only: reading throws.
    internal var purchaseParams: NUIPurchaseParams
        get() = throw Error("You cannot read from this object.")
        set(newValue) {
            setPurchaseProduct(newValue.products)
            userId = newValue.userId
            csMeta = newValue.csMeta
            servicePayload = newValue.servicePayload
            presentFlag = newValue.presentFlag
            presentMeta = newValue.presentMeta
            quantityDialogFlag = newValue.quantityDialogFlag
            inflowPath = newValue.inflowPath
            cartId = newValue.cartId
        }

    // Write-only: reading throws.
    internal var restoreParams: NUIRestoreParams
        get() = throw Error("You cannot read from this object.")
        set(newValue) {
            // Products, type and inflowPath stay as they were; restore sets only the user and the
            // two payload strings.
            userId = newValue.userId
            csMeta = newValue.csMeta
            servicePayload = newValue.servicePayload
        }

    override fun toString(): String {
        // Prints the stamp payload in its data-class form rather than base64, and leaves out
        // inflowPath, the payload strings, cartId, delivery and present fields.
        return """${this::class.simpleName} {
        |    error : $error,
        |    stampId : $stampId,
        |    stampToken : $stampToken,
        |    status : ${status.name},
        |    products : $products,
        |    transactionType : $type,
        |    quantityDialogFlag : $quantityDialogFlag,
        |    userId : $userId,
        |    purchaseData : $purchaseData,
        |    originalId : $originalId,
        |    vendorToken : $vendorToken,
        |    stampPayload : $_stampPayload,
        |    statusHistories : $_statusHistories
        |}""".trimMargin()
    }

}
