/*
 * Holds two groups of string constants and has no behaviour. The first is seven event names:
 * purchase, first purchase, terms agreement, first character creation, download completion, app
 * launch and NPSN completion. The second is six purchase keys: stamp id, value, currency, currency
 * code, item id and item unit price.
 */
package kr.co.callalin.npaccount.eventkeys;

/**
 * @exclude
 */
@Deprecated
public class NXPEventKeysConstants {
    public static final String Purchase = "PURCHASE";
    public static final String FirstPurchase = "1stPurchase";
    public static final String TermsAgree = "TermsAgree";
    public static final String FirstCharacterCreate = "1stCharacterCreate";
    public static final String DownloadComplete = "DownloadComplete";
    public static final String AppLaunch = "AppLaunch";
    public static final String NpsnComplete = "NPSNComplete";

    public static final String PurchaseStampIDKey = "stampid";
    public static final String PurchaseValueKey = "value";
    public static final String PurchaseCurrencyKey = "currency";
    public static final String PurchaseCurrencyCodeKey = "currencycode";
    public static final String PurchaseItemIDKey = "itemid";
    public static final String PurchaseItemUnitPriceKey = "itemunitprice";
}
