@file:JvmName("NPCartKt")

package kr.co.callalin.npaccount.cart

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult
import kr.co.callalin.npaccount.auth.result.NPInitCartResult

/** 장바구니 초기화 결과 콜백 타입 */
@ExcludeFromDocs
typealias NPInitCartResultCallback = (NPInitCartResult) -> Void?

/** 장바구니 상품 수 조회 결과 콜백 타입 */
@ExcludeFromDocs
typealias NPGetCartProductCountResultCallback = (NPGetCartProductCountResult) -> Void?

/** 장바구니 아이템 추가 결과 콜백 타입 */
@ExcludeFromDocs
typealias NPAddCartItemResultCallback = (NXToyResult) -> Void?
