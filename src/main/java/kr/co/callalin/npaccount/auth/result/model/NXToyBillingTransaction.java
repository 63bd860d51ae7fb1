/*
 * Models one billing transaction as a result object: its state, whether it is one-time or a
 * subscription, the products, the stamp id and token, a service payload and an error. Gson reads
 * and writes each State and Type as its numeric string. getValue and getStateFromValue convert
 * State to and from plain ints. The State codes grow in the listed order from 0 to 50, with 93 and
 * 99 set apart for cancel and failure. toString dumps the fields for logs.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

public class NXToyBillingTransaction extends NXClassInfo {
    //객체 생성시 초기화를 해주도록 합니다.
    public State state = State.Initialized;

    //결제 상태 종류
    public enum State {
        /**
         * 인스턴스 생성 multi.setProduct() 호출 전 상태
         **/
        @SerializedName("0")
        @ExcludeFromDocs
        Initialized(0),

        /**
         * Promotion 상품 결제
         **/
        @SerializedName("2")
        @ExcludeFromDocs
        PromotionInitialized(2),

        /**
         * Serialized as "3", and getStateFromValue(3) returns this constant.
         */
        @SerializedName("3")
        @ExcludeFromDocs
        RecoverInitialized(3),

        /**
         * 구매 중
         **/
        @SerializedName("5")
        @ExcludeFromDocs
        VendorChecked(5),

        /**
         * 토큰 발급
         **/
        @SerializedName("10")
        @ExcludeFromDocs
        Issued(10),

        /**
         * Vendor의 구매처리된 상태
         **/
        @SerializedName("15")
        @ExcludeFromDocs
        VendorPurchased(15),

        /**
         * 구매완료 상태로 Vendor에서 구매가 완료된 상태
         **/
        @SerializedName("20")
        @ExcludeFromDocs
        Purchased(20),

        /**
         * 소비완료 상태로 팅커에서 아이템이 전송완료된 상태
         **/
        @SerializedName("30")
        @ExcludeFromDocs
        Consumed(30),

        /**
         * 결제 완료
         **/
        @SerializedName("35")
        PaymentCompleted(35),

        /**
         * 검증 완료
         **/
        @SerializedName("40")
        @ExcludeFromDocs
        Verified(40),

        /**
         * 아이템 수령 완료 , 트랜잭션 종료
         **/
        @SerializedName("50")
        Finished(50),

        /**
         * Vendor 없이 취소 상태
         **/
        @SerializedName("93")
        @ExcludeFromDocs
        Canceled(93),

        /**
         * 실패 트랜잭션 종료
         **/
        @SerializedName("99")
        Failed(99);

        /**
         * The numeric code paired with the SerializedName string; getValue returns it.
         */
        private final int value;

        private State(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * This hand-written switch must list the same codes as the SerializedName annotations. A
         * code with no case, such as 1 or 25, returns null, so any constant added above needs a
         * case here too.
         */
        public static State getStateFromValue(int value) {
            switch (value) {
                case 0:
                    return Initialized;
                case 2:
                    return PromotionInitialized;
                case 3:
                    return RecoverInitialized;
                case 5:
                    return VendorChecked;
                case 10:
                    return Issued;
                case 15:
                    return VendorPurchased;
                case 20:
                    return Purchased;
                case 30:
                    return Consumed;
                case 35:
                    return PaymentCompleted;
                case 40:
                    return Verified;
                case 50:
                    return Finished;
                case 93:
                    return Canceled;
                case 99:
                    return Failed;
                default:
                    return null;
            }
        }
    }

    //결제 구분 (1회성 결제, 구독)
    public Type type;

    /**
     * Unlike State, Type has no int field. Its codes exist only in the SerializedName values, so
     * Inapp is "0" and Subscription is "1" in JSON.
     */
    public enum Type {
        @SerializedName("0")
        Inapp,
        /**
         * 구독 상품 처리
         **/
        @SerializedName("1")
        Subscription,
    }

    //결제 상품 목록
    public List<NXPPaymentProduct> products = new ArrayList<NXPPaymentProduct>();

    //임시 결제 ID 정보
    public String stampId = "";

    //임시 결제 번호
    public String stampToken = "";

    //결제 부가정보
    public String servicePayload = "{}";

    //에러 정보
    public NXToyBillingTransactionError error = new NXToyBillingTransactionError();

    @Override
    public String toString() {
        // servicePayload is left out of this dump. state and type print as constant names, such as
        // Initialized, not as codes.
        return "NXToyBillingTransaction { state:" + this.state + ",\n" + "products:" + this.products + ",\n" + "stampId:" + this.stampId + ",\n" + "stampToken:" + this.stampToken + ",\n" + "type:" + this.type + ",\n" + "error:" + this.error + " }";
    }
}
