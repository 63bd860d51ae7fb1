/*
 * Presents a native-side listener, held by its pointer, as a GSWebListener. Each non-null result
 * is turned into JSON and passed to native OnResult, and close releases the pointer through
 * Finalize at most once.
 */
package kr.co.callalin.npaccount.jnisupport

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import kr.co.callalin.npaccount.web.listener.GSWebListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

class GSWebListenerJNISupport(private var nativePtr: Long) : GSWebListener, AutoCloseable {

    /**
     * When true, the pointer is zeroed after the first delivered result, so later results and
     * close no longer reach native code.
     */
    private var isNeedFree = false

    fun setIsNeedFree(isNeedFree: Boolean) {
        this.isNeedFree = isNeedFree
    }

    /**
     * close zeroes the pointer, so a second close, or a later result, no longer reaches native
     * code with it.
     */
    override fun close() {
        if (nativePtr != 0L) {
            Finalize(nativePtr)
            nativePtr = 0
        }
    }

    private external fun OnResult(nativePtr: Long, jsonResult: String)

    private external fun Finalize(nativePtr: Long)

    override fun onResult(result: NXPToyWebResult?) {
        if (result != null && nativePtr != 0L) {
            val jsonResult = try {
                NXJsonUtil.toJsonString(result)
            } catch (e: Exception) {
                ToyLog.d("Failed to convert result to json string : $result")
                e.printStackTrace()
                "{}"
            }

            OnResult(nativePtr, jsonResult)

            if (isNeedFree) {
                nativePtr = 0
            }
        }
    }
}
