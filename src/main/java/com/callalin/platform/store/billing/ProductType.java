/*
 * Kinds of product; OrderVendorCheckState assigns AutoRenewable to subscriptions and Consumable to
 * everything else.
 */
package com.callalin.platform.store.billing;

enum ProductType {
    Consumable,
    NonConsumable,
    NonRenewable,
    AutoRenewable,
}
