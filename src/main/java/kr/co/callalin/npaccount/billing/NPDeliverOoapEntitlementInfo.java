/*
 * Collects the inputs for delivering one Ooap entitlement through chained setters, then turns them
 * into store UI params. Callers set the stamp token, the delivery-status check and three optional
 * strings, then call createParams. toString masks the three strings for logs.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams;

public class NPDeliverOoapEntitlementInfo {
    /**
     * Only the token and the flag have defaults here. csMeta, servicePayload and productMeta stay
     * null until set.
     */
    private String stampToken = "";
    private boolean checkDeliveryStatus = false;
    private String csMeta;
    private String servicePayload;
    private String productMeta;

    /**
     * Each setter returns this so calls can chain, e.g.
     * setStampToken(t).setCheckDeliveryStatus(true).
     */
    public NPDeliverOoapEntitlementInfo setStampToken(String stampToken) {
        this.stampToken = stampToken;
        return this;
    }

    public NPDeliverOoapEntitlementInfo setCheckDeliveryStatus(boolean checkDeliveryStatus) {
        this.checkDeliveryStatus = checkDeliveryStatus;
        return this;
    }

    public NPDeliverOoapEntitlementInfo setCsMeta(String csMeta) {
        this.csMeta = csMeta;
        return this;
    }

    public NPDeliverOoapEntitlementInfo setServicePayload(String servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NPDeliverOoapEntitlementInfo setProductMeta(String productMeta) {
        this.productMeta = productMeta;
        return this;
    }

    public String getStampToken() {
        return this.stampToken;
    }

    public boolean getCheckDeliveryStatus() {
        return this.checkDeliveryStatus;
    }

    public String getCsMeta() {
        return this.csMeta;
    }

    public String getServicePayload() {
        return this.servicePayload;
    }

    public String getProductMeta() {
        return this.productMeta;
    }

    @ExcludeFromDocs
    public NUIDeliverOoapEntitlementParams createParams() {
        // Passes the five values by position in this order, nulls included, so reordering the
        // builder arguments would swap fields.
        final NUIDeliverOoapEntitlementParams deliverParams = new NUIDeliverOoapEntitlementParams.Builder(this.stampToken, this.checkDeliveryStatus, this.csMeta, this.servicePayload, this.productMeta)
                .build();
        return deliverParams;
    }

    @Override
    @ExcludeFromDocs
    public String toString() {
        // Each of the three strings prints as (null) when null or empty and as hidden otherwise.
        // For example, csMeta "" shows (null) while "x" shows hidden. The stamp token prints as
        // is.
        return "NPDeliverOoapEntitlementInfo { stampToken:" + this.stampToken + ",\n" + "checkDeliveryStatus:" + this.checkDeliveryStatus + ",\n" + "csMeta:" + (this.csMeta == null || this.csMeta.isEmpty() ? "(null)" : "hidden") + ",\n" + "servicePayload:" + (this.servicePayload == null || this.servicePayload.isEmpty() ? "(null)" : "hidden") + ",\n" + "productMeta:" + (this.productMeta == null || this.productMeta.isEmpty() ? "(null)" : "hidden") + " }";
    }
}
