/*
 * Connects page script in a NUIWebDialog to a NUIStoreDelegate. The page calls requestProducts or
 * requestPayment with a base64-encoded JSON request that names a result callback. The request is
 * decoded and parsed, then forwarded to the delegate. If parsing fails, an empty request is
 * forwarded instead. The delegate's error fields and result are gathered into a map, serialized to
 * JSON, base64-encoded and handed back by evaluating a javascript: call to the named callback.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.webkit.JavascriptInterface
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import org.json.JSONObject

class NUICartWebInterface (
    private val activity: Activity,
    private val webDialog: NUIWebDialog,
    private val storeDelegate: NUIStoreDelegate
): NUIWebJavascriptInterface {
    override val name: String = "Commerce"

    /**
     * Base64 text contains no quotes, so it can sit inside the single-quoted argument; for
     * example, callback onPay and data eyJ9 give javascript:onPay('eyJ9').
     */
    private fun makeJavaScript(callback: String, data: String): String {
        return "javascript:${callback}(\'${data}\')"
    }

    /**
     * Called from page script on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun requestPayment(data: String) {
        ToyLog.dd("requestPayment received data: ${data.base64DecodeStr()}")
        // On a parse failure the delegate is still called, with no products, empty meta and
        // payload, and an empty callback name.
        val fromObject = NXPJsonUtil.fromObject<RequestPaymentSpec>(data.base64DecodeStr())
            ?: RequestPaymentSpec(
                RequestPaymentParamSpec(
                    PaymentInfoSpec(listOf(), null, null)
                ),
                ""
            )

        ToyLog.dd("requestPayment json parse result: $fromObject")

        storeDelegate.purchase(
            activity,
            fromObject.params.paymentInfo.products,
            JSONObject(fromObject.params.paymentInfo.meta ?: emptyMap<String, String>()).toString().base64EncodeStr(),
            JSONObject(fromObject.params.paymentInfo.servicePayload ?: emptyMap<String, String>()).toString().base64EncodeStr()
        ) { errorCode, errorText, errorDetail ->
            var result = mutableMapOf<String, Any>()
            result["errorCode"] = errorCode.toString()
            result["errorText"] = errorText
            result["errorDetail"] = errorDetail
            // A payment returns no result data, only the error fields.
            result["result"] = ""

            // If serialization yields null, the page receives an encoded {}.
            val resultJson = NXPJsonUtil.toJsonString(result)?:"{}"
            ToyLog.dd("requestPayment callback json string: $resultJson")
            // With the fallback request the callback name is empty, so the script becomes
            // javascript:('...').
            val script = makeJavaScript(fromObject.callback, resultJson.base64EncodeStr())
            webDialog.evaluateJavascript(script)
        }
    }

    @JavascriptInterface
    fun requestProducts(data: String) {
        ToyLog.dd("requestProducts received data: ${data.base64DecodeStr()}")
        // On a parse failure, an empty product id list is forwarded.
        val fromObject = NXPJsonUtil.fromObject<RequestProductsSpec>(data.base64DecodeStr())
            ?: RequestProductsSpec(RequestProductsParamSpec(listOf()), "")

        ToyLog.dd("requestProducts json parse result: $fromObject")

        storeDelegate.getProducts(
            activity,
            fromObject.params.productIds) { errorCode, errorText, errorDetail, products ->
            val result = mapOf("products" to products)
            var resultMap = mutableMapOf<String, Any>()
            resultMap["errorCode"] = errorCode.toString()
            resultMap["errorText"] = errorText
            resultMap["errorDetail"] = errorDetail
            resultMap["result"] = result

            val resultJson = NXPJsonUtil.toJsonString(resultMap)?:"{}"
            ToyLog.dd("requestProducts callback json string: $resultJson")
            val script = makeJavaScript(fromObject.callback, resultJson.base64EncodeStr())
            webDialog.evaluateJavascript(script)
        }
    }
}
