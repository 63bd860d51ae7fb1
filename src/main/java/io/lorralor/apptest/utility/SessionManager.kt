/*
 * Tracks a usage session whose id, start time and end time are stored through
 * SharedPreferenceManager delegates, and passes the session id to KmmRemoteAppTestNetwork.callPing
 * from the PING_TIMER job and on backgrounding. init replaces all three values and starts the
 * timer. onBackground stamps the end time, cancels the timer and tries one last ping. onForeground
 * restarts the timer and, for an authenticated user, begins a new session id once more than ten
 * minutes have passed since the last end time.
 */
package io.lorralor.apptest.utility

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import java.util.Date

internal object SessionManager {

    private const val PING_TIMER_NAME = "PING_TIMER"
    private const val PING_INTERVAL_MILLIS = 60_000L
    /**
     * Ten minutes in seconds, matching the units of nowSeconds.
     */
    private const val SESSION_TIMEOUT_SECONDS = 10 * 60L

    // Values are read from and written to the shared preferences on every access
    var sessionId : String by SharedPreferenceManager.getProperty("SESSION_ID", KmmCommonUtil.generateRandomString(12))
        private set
    private var sessionStartTime : Long by SharedPreferenceManager.getProperty("SESSION_START_TIME", nowSeconds())
    private var sessionEndTime : Long by SharedPreferenceManager.getProperty("SESSION_END_TIME", nowSeconds())

    private fun nowSeconds() : Long {
        return Date().time / 1000
    }

    private fun startSendPingTimer() {
        JobManager.runTimer(PING_TIMER_NAME, PING_INTERVAL_MILLIS, PING_INTERVAL_MILLIS) {
            sendPingIfNeeded()
        }
    }

    internal fun sendPingIfNeeded() {
        if (!KmmRemoteAppTestDataManager.isLoggedIn)
            return
        val now = nowSeconds()
        // No ping in the first minute of a session: with a start of 1000, a time of 1059 gives 59
        // and returns, while 1060 pings.
        if (now - sessionStartTime < 60)
            return

        KmmRemoteAppTestNetwork.callPing(sessionId)
    }

    fun init() {
        sessionId = KmmCommonUtil.generateRandomString(12)
        sessionStartTime = nowSeconds()
        sessionEndTime = nowSeconds()
        startSendPingTimer()
    }

    /**
     * The check is strictly greater: with an end time of 1000, a time of 1600 is not expired but
     * 1601 is.
     */
    fun isSessionTimeExpired() = nowSeconds() - this.sessionEndTime > SESSION_TIMEOUT_SECONDS

    fun onBackground() {
        this.sessionEndTime = nowSeconds()
        // The ping after the cancel still obeys the login and one-minute checks in
        // sendPingIfNeeded.
        JobManager.cancelTimer(PING_TIMER_NAME)
        sendPingIfNeeded()
    }

    fun onForeground() {
        startSendPingTimer()

        // A user who is neither logged in nor has auth keeps the old session values, although the
        // timer has already been restarted.
        if (!KmmRemoteAppTestDataManager.isLoggedIn) {
            if (!KmmIdentityManager.hasAuth())
                return
        }

        val now = nowSeconds()
        if (isSessionTimeExpired()) {
            this.sessionId = KmmCommonUtil.generateRandomString(12)
            this.sessionStartTime = now
        }
        // The end time is updated even without expiry, so the next expiry check measures from this
        // return to the foreground.
        this.sessionEndTime = now
    }

    fun updateEndTime() {
        sessionEndTime = nowSeconds()
    }
}
