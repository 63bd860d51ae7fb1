/*
 * Once this object is first accessed, each non-null log string from the delivery manager's
 * observer is forwarded to MTKSDK.
 */
package kr.co.callalin.npaccount.stats

import com.callalin.datasdk.delivery.NXDDeliveryManager

import kr.co.callalin.npaccount.lorralor.MTKSDK

internal object NPNXLogForMTK {
    init {
        // Assigning the observer here replaces any observer set earlier, and Kotlin runs this
        // block only on the object's first access.
        NXDDeliveryManager.observer = NXDDeliveryManager.Observer { logString ->
            if(logString != null){
                MTKSDK.handleNXLog(logString)
            }
        }
    }
}
