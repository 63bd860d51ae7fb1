/*
 * Holds the mutable record of one store purchase as it moves through the billing flow: a current
 * State, plus an append-only list of the integer code of every state it has been set to, along
 * with stamp, user, payload, error and product data. Code in the same package builds and advances
 * it through chained package-private setters, while other code can only read it through the public
 * getters. The three JSON fields are kept non-null by their setters. copy() produces a snapshot
 * whose two lists are duplicated but whose JSON and error objects are shared with the source.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class Transaction {
    // 인앱 Type과 정기결제 Type 분리
    public enum Type {
        Inapp,
        Subscription,
    }

    /**
     * Purchase progress steps, each with an integer code, declared in ascending code order with
     * gaps; Failed (99) and SimulateInitialized (1005) sit outside the main run.
     */
    public enum State {
        Initialized(0),
        RecoverInitialized(1),
        VendorChecked(5),

        ProductInfoChecked(8),
        QuantityChecked(9),
        Issued(10),
        VendorPurchased(15),
        Purchased(20),
        PaymentCompleted(35),
        Verified(40),
        Finished(50),
        Failed(99),
        SimulateInitialized(1005);

        private final int value;

        State(final int value) { this.value = value; }

        public int getValue() { return value; }

        /**
         * Linear search over all constants. Any undeclared code, such as 7 or a negative value,
         * falls back to Initialized rather than failing, so a stored 0 and an unknown code give
         * the same result.
         */
        public static State convertIntToState(int statusValue){

            for (State status : State.values()) {
                if (status.getValue() == statusValue) return status;
            }

            // default value
            return Initialized;
        }
    }

    private State state;

    /**
     * Starts as true in the constructor, and only setQuantityDialogFlag changes it afterwards.
     */
    private boolean quantityDialogFlag;

    private String stampId;
    private String stampToken;
    private String userId;
    /**
     * Marked transient, like servicePayload, so Java serialization skips both JSON objects.
     */
    private transient JSONObject meta;

    private String purchaseData;
    private String payload;
    private transient JSONObject servicePayload;
    /**
     * Codes of the states passed to setState, in call order and including the initial state. It is
     * created lazily by setState, and nothing in this class removes entries.
     */
    private ArrayList<Integer> stateTransitions;

    private JSONObject stampParameters;
    private String encryptedUserId;

    private String consumeToken;
    private String originalId;

    // 정기결제 지원
    private Type billingPlanType;

    // 인플로우 경로 지원
    private String inflowPath;

    private Error error;
    private List<PaymentProduct> paymentProductList;

    /**
     * Assigns state directly and then also calls setState, so the initial state's code becomes the
     * first entry of stateTransitions. A null initialState throws a NullPointerException there.
     * Passing null to the three JSON setters installs empty JSONObjects, so
     * getServicePayloadString can call toString without a null check.
     */
    Transaction(final State initialState) {
        state = initialState;
        quantityDialogFlag = true;
        paymentProductList = new ArrayList<>();
        setMeta(null);
        setServicePayload(null);
        setStampParameters(null);
        setState(initialState);
    }
    // Getters
    public State getState() { return state; }
    public boolean getQuantityDialogFlag() { return quantityDialogFlag; }

    public String getStampId() { return stampId; }
    public String getStampToken() { return stampToken; }
    public String getUserId() { return userId; }
    public JSONObject getMeta() {
        return meta;
    }

    public String getPurchaseData() { return purchaseData; }

    public String getServicePayloadString() {
        // Relies on servicePayload never being null, which setServicePayload guarantees; an empty
        // payload gives "{}".
        return servicePayload.toString();
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public Error getError() { return error; }
    public String getPayload() { return payload; }
    public JSONObject getStampParameters() { return stampParameters; }

    public String getEncryptedUserId() { return encryptedUserId; }
    public String getConsumeToken() { return consumeToken; }
    public String getOriginalId() {
        return originalId;
    }

    public Type getBillingPlanType() {
        return billingPlanType;
    }

    public String getInflowPath() {
        return inflowPath;
    }

    public List<PaymentProduct> getPaymentProductList() {
        return paymentProductList;
    }

    // Setters
    Transaction setState(final State state) {
        // Every call appends, even when the state does not change, so setting Purchased twice
        // records 20 twice.
        this.state = state;

        if (Objects.isNull(stateTransitions)) {
            stateTransitions = new ArrayList<>();
        }
        stateTransitions.add(state.getValue());

        return this;
    }

    Transaction setQuantityDialogFlag(final boolean quantityDialogFlag) {
        this.quantityDialogFlag = quantityDialogFlag;
        return this;
    }
    Transaction setStampId(final String stampId) {
        this.stampId = stampId;
        return this;
    }

    Transaction setStampToken(final String stampToken) {
        this.stampToken = stampToken;
        return this;
    }

    Transaction setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    // 에러세팅
    Transaction setError(Constants.ErrorCode errorCode) {
        // Builds the Error from the code through Error.createError and replaces any earlier error.
        this.error = Error.createError(errorCode);
        return this;
    }

    Transaction setError(Error error) {
        this.error = error;
        return this;
    }

    Transaction setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    Transaction setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * A null argument is replaced by an empty JSONObject, so getMeta never returns null;
     * setServicePayload and setStampParameters follow the same rule.
     */
    Transaction setMeta(JSONObject meta) {
        this.meta = meta;
        if (this.meta == null) {
            this.meta = new JSONObject();
        }
        return this;
    }

    Transaction setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        if (this.servicePayload == null) {
            this.servicePayload = new JSONObject();
        }
        return this;
    }


    Transaction setStampParameters(final JSONObject stampParameters) {
        this.stampParameters = stampParameters;
        if (Objects.isNull(stampParameters)) {
            this.stampParameters = new JSONObject();
        }

        return this;
    }

    Transaction setEncryptedUserId(final String encryptedUserId) {
        this.encryptedUserId = encryptedUserId;
        return this;
    }

    Transaction setConsumeToken(String consumeToken) {
        this.consumeToken = consumeToken;
        return this;
    }

    Transaction setBillingPlanType(Type billingPlanType) {
        this.billingPlanType = billingPlanType;
        return this;
    }

    Transaction setOriginalId(final String originalId) {
        this.originalId = originalId;
        return this;
    }

    Transaction setInflowPath(String inflowPath) {
        this.inflowPath = inflowPath;
        return this;
    }

    /**
     * Appends to whatever list is current. After setProducts, that is the caller's own list, so
     * the caller sees the addition too.
     */
    Transaction addPaymentProduct(final PaymentProduct product) {
        paymentProductList.add(product);
        return this;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made by the caller show up
     * in this transaction.
     */
    Transaction setProducts(List<PaymentProduct> products) {
        paymentProductList = products;
        return this;
    }

    @Override
    public String toString() {
        return "Transaction: " + NXJsonUtil.toJsonString(this);
    }

    /**
     * The product list and the transition history are copied into new lists, so adding to either
     * list on one object does not affect the other. The product objects, meta, servicePayload,
     * stampParameters and error are shared references, so mutating one of those JSON objects is
     * visible through both transactions.
     */
    public Transaction copy() {
        final Transaction newTx = new Transaction(this.state);
        newTx.paymentProductList = new ArrayList<>(this.paymentProductList);
        newTx.quantityDialogFlag = this.quantityDialogFlag;
        newTx.stampId = this.stampId;
        newTx.stampToken = this.stampToken;
        newTx.userId = this.userId;
        newTx.meta = this.meta;
        newTx.servicePayload = this.servicePayload;
        newTx.purchaseData = this.purchaseData;
        newTx.error = this.error;
        newTx.payload = this.payload;
        // Replaces the one-entry history the constructor just created with a copy of the full
        // source history, so the copy's transitions match the original's.
        newTx.stateTransitions = new ArrayList<>(this.stateTransitions);
        newTx.stampParameters = this.stampParameters;
        newTx.encryptedUserId = this.encryptedUserId;
        newTx.consumeToken = this.consumeToken;
        newTx.originalId = this.originalId;
        newTx.billingPlanType = this.billingPlanType;
        newTx.inflowPath = this.inflowPath;

        return newTx;
    }
}
