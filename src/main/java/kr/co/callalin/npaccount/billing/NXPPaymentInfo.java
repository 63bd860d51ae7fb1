/*
 * Gathers one product purchase: the product id, quantity, optional JSON meta and service payload,
 * and whether the quantity dialog is shown. createPaymentParams turns these into store UI purchase
 * params with a single product, Base64-encoding the JSON parts. toString logs the values with the
 * JSON hidden.
 */
package kr.co.callalin.npaccount.billing;

import android.util.Base64;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPurchaseParams;
import com.callalin.platform.ui.store.model.NUIPurchaseProduct;

import java.util.Collections;

import org.json.JSONObject;

/** 결제에 사용하는 값을 저장하고 결제 파라미터를 생성합니다. */
public class NXPPaymentInfo {
    private String productId;
    private int quantity;
    private JSONObject meta;
    private JSONObject servicePayload;
    private boolean quantityDialogFlag;

    /**
     * A new object buys one unit and asks for the quantity dialog.
     */
    public NXPPaymentInfo(String productId) {
        this.productId = productId;
        this.quantity = 1;
        this.quantityDialogFlag = true;
    }

    public NXPPaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    /**
     * Any call, even setQuantity(1), turns the quantity dialog off, and no method turns it back
     * on.
     */
    public NXPPaymentInfo setQuantity(int quantity) {
        this.quantity = quantity;
        this.quantityDialogFlag = false;
        return this;
    }

    public String getProductId() {
        return this.productId;
    }

    public JSONObject getMeta() {
        return this.meta;
    }

    public JSONObject getServicePayload() {
        return this.servicePayload;
    }

    public int getQuantity() {
        return this.quantity;
    }

    @ExcludeFromDocs
    public NUIPurchaseParams createPaymentParams() {
        NUIPurchaseProduct purchaseProduct = new NUIPurchaseProduct();
        purchaseProduct.setProductId(this.productId);
        purchaseProduct.setQuantity(this.quantity);

        // meta, servicePayload base64 encode
        String metaStr = null;
        String servicePayloadStr = null;
        // A null JSON object leaves its string null, so the builder gets null rather than an
        // encoded empty value.
        if (this.meta != null) {
            // Encodes the JSON text as one Base64 line, since NO_WRAP adds no line breaks; {} for
            // example becomes e30=.
            metaStr = NXStringUtil.base64EncodeStr(this.meta.toString(), Base64.NO_WRAP);
        }
        if (this.servicePayload != null) {
            servicePayloadStr = NXStringUtil.base64EncodeStr(this.servicePayload.toString(), Base64.NO_WRAP);
        }

        //결제
        final NUIPurchaseParams paymentParams = new NUIPurchaseParams.Builder(Collections.singletonList(purchaseProduct), metaStr, servicePayloadStr, null, null, this.quantityDialogFlag, null, null)
                .build();
        // The builder received the product as a one-element list, nulls for both present fields
        // and the two trailing arguments, and the dialog flag.
        return paymentParams;
    }

    @Override
    @ExcludeFromDocs
    public String toString() {
        // meta and servicePayload always print as hidden, even when they are null.
        return "NXPPaymentInfo { productId:" + this.productId + ",\n" +
                "meta:" + "hidden" + ",\n" +
                "servicePayload:" + "hidden" + ",\n" +
                "quantity:" + this.quantity + ",\n" +
                "quantityDialogFlag:" + this.quantityDialogFlag + " }";
    }
}
