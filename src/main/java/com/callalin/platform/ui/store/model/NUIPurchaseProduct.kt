/*
 * Holds one store purchase line as a mutable value object, with every field defaulted so an empty
 * instance can be built and filled in later. Its printed form walks the same ten properties by
 * reflection and masks a non-null meta, while equality and hashing cover all ten fields, including
 * the internal flags.
 */
package com.callalin.platform.ui.store.model

import kotlin.reflect.KMutableProperty1

data class NUIPurchaseProduct(
    var productId: String = "",
    var quantity: Int = 1,
    var name: String? = null,
    var price: String? = null,
    var discountFlag: String? = null,
    var meta: String? = null,
    var productType: NUIProductType = NUIProductType.Unknown,
    internal var availableQuantity: Int = 0,
    internal var multiQuantityEnabled: Boolean = false,
    internal var restricted: Boolean = false
) {
    /**
     * The list sets the printed order, and a new constructor property is printed only if it is
     * added here.
     */
    override fun toString(): String = listOf<KMutableProperty1<NUIPurchaseProduct, *>>(
        NUIPurchaseProduct::productId,
        NUIPurchaseProduct::quantity,
        NUIPurchaseProduct::name,
        NUIPurchaseProduct::price,
        NUIPurchaseProduct::discountFlag,
        NUIPurchaseProduct::meta,
        NUIPurchaseProduct::productType,
        NUIPurchaseProduct::availableQuantity,
        NUIPurchaseProduct::multiQuantityEnabled,
        NUIPurchaseProduct::restricted
    ).joinToString(
        ", ",
        NUIPurchaseProduct::class.simpleName + "(",
        ")"
    ) { member ->
        var value = member.get(this)

        // meta is masked in the printed output
        if (value != null && member == NUIPurchaseProduct::meta) {
            // A null meta is not masked and prints as meta=null, so the output still shows whether
            // meta was set.
            value = "hidden"
        }
        "${member.name}=$value"
    }

    /**
     * Every field compared here is also mixed into hashCode, so equal products always get equal
     * hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NUIPurchaseProduct) return false

        if (productId != other.productId) return false
        if (quantity != other.quantity) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (discountFlag != other.discountFlag) return false
        if (meta != other.meta) return false
        if (productType != other.productType) return false
        if (availableQuantity != other.availableQuantity) return false
        if (multiQuantityEnabled != other.multiQuantityEnabled) return false
        if (restricted != other.restricted) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, with a null
     * string counting as 0. Because every field is a var, changing one alters the hash of an
     * object already used as a set element or map key.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + quantity
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (discountFlag?.hashCode() ?: 0)
        result = 31 * result + (meta?.hashCode() ?: 0)
        result = 31 * result + productType.hashCode()
        result = 31 * result + availableQuantity
        result = 31 * result + multiQuantityEnabled.hashCode()
        result = 31 * result + restricted.hashCode()
        return result
    }
}
