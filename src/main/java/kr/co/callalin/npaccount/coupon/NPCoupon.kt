/*
 * Forwards coupon redemption and the coupon web screen to the UI-layer coupon component, and
 * reports each outcome through a callback. Each call launches a new main-dispatcher coroutine,
 * logs its input, and maps the account-side info into the UI info type. It then turns the returned
 * Result into a listener call rather than throwing.
 */
package kr.co.callalin.npaccount.coupon

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.coupon.NUICoupon
import com.callalin.platform.ui.coupon.NUIRedeemCouponInfo
import com.callalin.platform.ui.coupon.NUIWebRedeemCouponInfo
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.toy.listener.NPListener

class NPCoupon {

    fun redeemCoupon(context: Context, redeemCouponInfo: NPRedeemCouponInfo, listener: NPListener) {
        CoroutineScope(Dispatchers.Main).launch {
            ToyLog.dd("redeemCoupon: $redeemCouponInfo")

            NUICoupon().redeemCoupon(context, redeemCouponInfo.let {
                // A null orderId or pin becomes an empty string, and the other fields pass through
                // as they are, nulls included.
                NUIRedeemCouponInfo(it.orderId ?: "", it.pin ?: "", it.characterName, it.worldName, it.characterLevel, it.characterClass, it.realmId)
            }).onSuccess {
                listener.onResult(NXToyResult())
            }.onFailure {
                // The failure is read as NUIError so that its code, message and detail can be
                // forwarded.
                it as NUIError
                listener.onResult(NXToyResult(it.code, it.message, it.detail))
            }
        }
    }

    fun showCouponRedemptionWeb(activity: Activity, webRedeemCouponInfo: NPWebRedeemCouponInfo?, closeListener: NPCloseListener?) {
        CoroutineScope(Dispatchers.Main).launch {
            ToyLog.dd("showCouponRedemptionWeb: $webRedeemCouponInfo")

            NUICoupon().showCouponRedemptionWeb(activity, webRedeemCouponInfo.let {
                // A null info still yields a UI info object, with every field null.
                NUIWebRedeemCouponInfo(it?.characterName, it?.worldName, it?.regionId, it?.regionName, it?.realmId, it?.characterLevel, it?.characterClass)
            }).onSuccess {
                // Success is reported as code 0, an empty message and detail "{}", tagged
                // "couponWeb" like the failure path.
                closeListener?.onClose(NXToyCloseResult(0, "", "{}").apply { screenName = "couponWeb" })
            }.onFailure {
                it as NUIError
                closeListener?.onClose(NXToyCloseResult(it.code, it.message, it.detail).apply { screenName = "couponWeb" })
            }
        }
    }
}
