/*
 * Connects the lorralor manager to the host app. Initialization first checks that the manager
 * classes load and sets up its context and callbacks. It then registers the activity tracker and
 * adds two session observers: one that logs in and one for livestream events. Log strings, debug
 * messages, activity results and permission results reach the manager only while the login
 * observer reports ready.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.web.NUIWebInfo

import io.lorralor.apptest.NexonGSMTKManager

object MTKSDK {
    /**
     * Stays null until initialize succeeds, which keeps isLoggedIn false and turns each forwarding
     * method into a no-op.
     */
    private var sessionManager: MTKToySessionManager? = null

    private val isLoggedIn
        get() = sessionManager?.isReady ?: false

    private val activityTracker = MTKActivityTracker()

    /**
     * The default logger ignores debug messages until setLogger replaces it.
     */
    private var loggerCallback: NXPMTKStringCallback = object : NXPMTKStringCallback(){
        override fun op(result: String) {
        }
    }


    fun initialize(applicationContext: Context) {
        // Stops here when the classes are absent, so neither the tracker nor any observer is
        // registered.
        if (!loadMTKClasses(applicationContext)) return

        activityTracker.register(applicationContext)

        sessionManager = MTKToySessionManager().also {
            NXToySessionManager.getInstance().addToySessionObserver(it)
        }

        // The handler sends extracted livestream data through handleNXLog, so it passes the same
        // login and empty-string checks.
        NXToySessionManager.getInstance().addToySessionObserver(MTKLivestreamHandler(::handleNXLog))
    }

    fun handleNXLog(nxLogString: String?) {
        if (!isLoggedIn) return
        if (nxLogString.isNullOrEmpty()) return

        NexonGSMTKManager.handleNXLog(nxLogString)
    }

    fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        if (!isLoggedIn) return
        if (activity == null) return
        NexonGSMTKManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>?,
        grantResult: IntArray?,
    ) {
        if (!isLoggedIn) return
        if (activity == null) return
        // Permissions fall back to an empty array, but a null grant array ends the call.
        if (grantResult == null) return
        NexonGSMTKManager.onRequestPermissionResult(
            activity,
            requestCode,
            permissions ?: emptyArray(),
            grantResult,
        )
    }

    fun setLogger(cb: NXPMTKStringCallback){
        loggerCallback = cb
    }

    private fun loadMTKClasses(context: Context): Boolean {
        try {
            // Looking up both classes by name means an absent library raises
            // ClassNotFoundException, which the catch turns into a false result.
            Class.forName("io.ktor.client.HttpClient")
            Class.forName("io.lorralor.apptest.NexonGSMTKManager")
            // The manager hands over a URL, which is shown as a web page on the currently resumed
            // activity; closing the page reports the survey as closed. With no resumed activity,
            // the request is dropped.
            NexonGSMTKManager.initContext(context) { s ->
                activityTracker.activity?.let { activity ->
                    NUIWeb.showWeb(
                        activity = activity,
                        webInfo = NUIWebInfo(url = s!!)
                    ) { _, _ ->
                        NexonGSMTKManager.onSurveyClosed()
                    }
                }
            }
            NexonGSMTKManager.useSurfaceViewScreenshot = NXPEngine.isEngine
            NexonGSMTKManager.setupDebugMessageBlock {
                handleDebugMessage(it)
            }
            return true
        } catch (e: Exception) {
            ToyLog.d("Lorralor sdk not found :$e")
            return false
        }
    }

    private fun handleDebugMessage(result: String) {
        if (!isLoggedIn) return
        loggerCallback.op(result)
    }
}
