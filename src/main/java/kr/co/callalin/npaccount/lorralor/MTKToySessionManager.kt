/*
 * Logs the lorralor manager in whenever the session changes or updates. It uses the session's user
 * id and token, plus the service id, server URL and environment from the app config. isReady
 * records whether the last attempt had everything it needed and reached initialization, and
 * callers gate their forwarding on it.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.toylog.ToyLog

import io.lorralor.apptest.NexonGSMTKManager

internal class MTKToySessionManager : NXPToySessionObserver {

    var isReady: Boolean = false
        private set

    override fun onChange(toySession: NXToySession?) {
        login(toySession)
    }

    override fun onUpdate(toySession: NXToySession) {
        login(toySession)
    }

    private fun login(toySession: NXToySession?) {
        // Built fresh on each call, so the current usage flags are read every time.
        val lorralorUsage = MTKUsage()
        val serviceId = getServiceId()
        val guid = toySession?.getUserId()
        val npToken = toySession?.getNptoken()
        val serverURL = getServerURL()
        val environment = getEnv()
        // The session token itself is never written to the log.
        val maskedNpToken = if (npToken.isNullOrEmpty()) npToken else "****"

        ToyLog.dd("MTKSDK - toyInitialize (serviceId : $serviceId, guid : $guid, npToken : $maskedNpToken, serverURL : $serverURL, lorralorUsage : $lorralorUsage, environment : $environment)")

        // A missing user id or token, an empty service id, or no enabled feature resets isReady to
        // false and skips the manager. For example, a session with a user id but an empty token
        // gives ready false.
        val ready = !guid.isNullOrEmpty() && !npToken.isNullOrEmpty() &&
                serviceId.isNotEmpty() &&
                lorralorUsage.serviceAvailable()
        if (ready.not()) {
            isReady = false
            return
        }

        // The !! assertions cannot fail here, because ready already required both values to be
        // non-empty.
        NexonGSMTKManager.toyInitialize(
            serviceId = serviceId,
            guid = guid!!,
            npToken = npToken!!,
            serverURL = serverURL,
            useLiveSupport = lorralorUsage.useStreaming,
            useSurvey = lorralorUsage.useSurvey,
            useScreenshot = lorralorUsage.useScreenshot,
            environment = environment
        )
        isReady = true
    }

    private fun getServiceId(): String =
        NXPApplicationConfigManager.getInstance().serviceId

    private fun getServerURL(): String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Lorralor)

    private fun getEnv(): String {
        val live = NXPApplicationConfigManager.getInstance().serverEnvironment
        // Any value other than Live maps to debug.
        return if (live == NXPApplicationConfigInterface.ServerEnvironment.Live) "prod" else "debug"
    }
}
