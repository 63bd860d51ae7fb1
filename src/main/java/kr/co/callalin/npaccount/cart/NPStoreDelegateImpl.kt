package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.cart.NUIStoreDelegate
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIPurchaseProduct

import kr.co.callalin.npaccount.store.NPStore

@ExcludeFromDocs
class NPStoreDelegateImpl(
    override val cartId: String = ""
) : NUIStoreDelegate {

  /**
   * 결제 요청
   *
   * 넥슨 결제 UI를 실행합니다. requestPayment API의 Wrapper API입니다.
   *
   * @param activity Activity
   * @param products 상품 정보
   * @param csMeta 개발자에게 전달이 필요한 추가 데이터
   * @param servicePayload 개발자에게 전달이 필요한 추가 데이터
   * @param callback 결과 콜백
   *
   * @see NPStore.requestPayment
   */
  override fun purchase(
      activity: Activity,
      products: List<Map<String, String>>,
      csMeta: String,
      servicePayload: String,
      callback: (errorCode: Int, errorText: String, errorDetail: String) -> Unit
  ) {
    // A new NPStore is created per call; nothing is kept between purchases.
    NPStore().apply {
      requestPayment(
          activity = activity,
          params = NUIPurchaseParams.Builder(
              products.map {
                // Missing map keys fall back to an empty productId, zero quantity and empty meta
                // rather than failing the purchase.
                NUIPurchaseProduct().apply {
                  productId = it["productId"] ?: ""
                  // toInt throws NumberFormatException when quantity is present but not a plain
                  // integer, so callers must pass digits only.
                  quantity = it["quantity"]?.toInt() ?: 0
                  meta = it["meta"] ?: ""
                }
              },
              csMeta,
              servicePayload,
              null,
              null,
              false,
              null,
              cartId
          ).build()
      ) {
        // Only the error fields are forwarded; a successful purchase reaches the callback with
        // whatever errorCode the result carries.
        callback(it.errorCode, it.errorText, it.errorDetail)
      }
    }
  }

  /**
   * 상품 정보 요청
   *
   * requestProduct API의 Wrapper API입니다.
   *
   * @param context Activity or Applicaiton
   * @param productIds 상품 ID 목록
   * @param callback 결과 콜백
   *
   * @see NPStore.requestProduct
   */
  override fun getProducts(
      context: Context,
      productIds: List<String>,
      callback: (errorCode: Int, errorText: String, errorDetail: String, products: List<Any>?) -> Unit
  ) {
    NPStore().requestProduct(
        context = context,
        productIds = productIds
    ) {
      // Products arrive untyped as List<Any>, so callers cast them to the element type themselves.
      callback(it.errorCode, it.errorText, it.errorDetail, it.result.products)
    }
  }
}
