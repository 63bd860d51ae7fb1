/*
 * Contract for a game-security backend picked by NPNgsFactory: process pause and resume hooks,
 * initialize and run calls that report back through a listener, token retrieval, and a detection
 * listener.
 */
package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.Context

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import kr.co.callalin.npaccount.listener.NPNgsListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener

@ExcludeFromDocs
interface NPNexonGameSecurity {

    fun onResume()
    fun onPause()

    /**
     * The listener receives a nullable OK flag, a nullable code and a message.
     */
    fun initialize(activity: Activity, serviceId: Int, listener: (Boolean?, Int?, String) -> Unit)
    fun run(npaCode: String, guid: String, listener: (Boolean?, Int?, String) -> Unit)

    fun getNgsToken(applicationContext: Context, listener: NXPGetNgsmTokenListener)

    fun setNgsDetect(listener: NPNgsListener)

}
