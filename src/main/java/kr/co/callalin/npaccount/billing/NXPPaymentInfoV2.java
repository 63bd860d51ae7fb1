/*
 * Gathers a multi-product purchase that may be a present: the product list, the present flag and
 * meta, optional JSON meta and service payload, and whether the quantity dialog is shown.
 * createPaymentParams copies each product into a store UI purchase product, Base64-encodes the
 * JSON parts and passes everything to the purchase params builder. toString logs the values with
 * the meta parts hidden.
 */
package kr.co.callalin.npaccount.billing;

import android.util.Base64;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPurchaseParams;
import com.callalin.platform.ui.store.model.NUIPurchaseProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 결제에 사용하는 값을 저장하고 결제 파라미터를 생성합니다. 선물 사용 가능*/
public class NXPPaymentInfoV2 {
    /**
     * The list is kept by reference as passed in, so later changes to the caller's list show up in
     * createPaymentParams.
     */
    private List<NXPPaymentProduct> products;
    private String presentFlag;
    private String presentMeta;
    private JSONObject meta;
    private JSONObject servicePayload;
    private boolean quantityDialogFlag;

    /**
     * The dialog starts on. notUseQuantityDialog is the only way to turn it off, and nothing turns
     * it back on.
     */
    public NXPPaymentInfoV2(List<NXPPaymentProduct> products) {
        this.products = products;
        this.quantityDialogFlag = true;
    }


    public NXPPaymentInfoV2 setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfoV2 setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPPaymentInfoV2 setPresentFlag(String presentFlag) {
        this.presentFlag = presentFlag;
        return this;
    }

    public NXPPaymentInfoV2 setPresentMeta(String presentMeta) {
        this.presentMeta = presentMeta;
        return this;
    }

    public NXPPaymentInfoV2 notUseQuantityDialog() {
        this.quantityDialogFlag = false;
        return this;
    }

    public List<NXPPaymentProduct> getProducts() {
        return this.products;
    }

    public JSONObject  getMeta() {
        return this.meta;
    }

    public JSONObject getServicePayload() {
        return this.servicePayload;
    }

    public String getPresentFlag() {
        return this.presentFlag;
    }

    public String getPresentMeta() {
        return this.presentMeta;
    }

    @ExcludeFromDocs
    public NUIPurchaseParams createPaymentParams() {
        List<NUIPurchaseProduct> products = new ArrayList<>();

        // A null list throws NullPointerException here, and an empty list yields params with no
        // products.
        for(NXPPaymentProduct product:this.products){
            // Copies id, quantity, name, price, discount flag and meta field by field, making one
            // new purchase product per entry in list order.
            NUIPurchaseProduct purchaseProduct = new NUIPurchaseProduct();
            purchaseProduct.setProductId(product.productId);
            purchaseProduct.setQuantity(product.quantity);
            purchaseProduct.setName(product.name);
            purchaseProduct.setPrice(product.price);
            purchaseProduct.setDiscountFlag(product.discountFlag);
            purchaseProduct.setMeta(product.meta);

            products.add(purchaseProduct);
        }

        // meta, servicePayload base64 encode
        String metaStr = null;
        String servicePayloadStr = null;
        // Same encoding as the single-product class: null JSON stays null, and otherwise its text
        // goes out as unwrapped Base64.
        if (this.meta != null) {
            metaStr = NXStringUtil.base64EncodeStr(this.meta.toString(), Base64.NO_WRAP);
        }
        if (this.servicePayload != null) {
            servicePayloadStr = NXStringUtil.base64EncodeStr(this.servicePayload.toString(), Base64.NO_WRAP);
        }

        //결제
        final NUIPurchaseParams paymentParams = new NUIPurchaseParams.Builder(products, metaStr, servicePayloadStr, this.presentFlag, this.presentMeta, this.quantityDialogFlag, null, null)
            .build();
        // Unlike the single-product form, the builder here also receives presentFlag and
        // presentMeta, still with nulls for the last two arguments.
        return paymentParams;
    }

    @Override
    @ExcludeFromDocs
    public String toString() {
        // presentFlag prints as is, while presentMeta, meta and servicePayload always show as
        // hidden.
        return "NXPPaymentInfo { products:" + this.products + ",\n" +
            "meta:" + "hidden" + ",\n" +
            "servicePayload:" + "hidden" + ",\n" +
            "presentFlag:" + this.presentFlag + ",\n" +
            "presentMeta:" + "hidden" + ",\n" +
            "quantityDialogFlag:" + this.quantityDialogFlag + " }";
    }
}
