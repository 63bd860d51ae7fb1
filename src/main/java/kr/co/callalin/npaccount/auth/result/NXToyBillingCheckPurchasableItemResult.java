/*
 * Wraps the checked store item in a ResultSet created with the object; the no-argument constructor
 * reports code 0 with empty texts by delegating to the three-argument one.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;

/**
 * Result of a purchasable-item check: the item with whether it can be bought now. The tag is
 * always BillingCheckPurchasableItem.
 */
public class NXToyBillingCheckPurchasableItemResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyBillingCheckPurchasableItemResult() {
        this(0, "", "");
    }

    public NXToyBillingCheckPurchasableItemResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.BillingCheckPurchasableItem.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null by default; read it only after checking the error code, since nothing here assigns
         * it.
         */
        public NXToyBillingStoreItem item;
    }
}
