/*
 * Runs one screen-recording job at a time through shared singleton state. start stores the command
 * id, end time and finish callback, then asks the top activity for screen-capture permission. A
 * granted result starts the foreground service, whose start callback fetches room info and
 * connects the RTC client. Once the client reports connected, a screen publisher built from the
 * stored projection intent is published and streaming begins. Expiry, errors and a stopped
 * projection all end in stopRTCStreaming, which reports the reason, disconnects and stops the
 * service.
 */
package io.lorralor.apptest.manager

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager

import io.lorralor.apptest.MTKApplicationTracker
import io.lorralor.apptest.NexonGSMTKService
import io.lorralor.apptest.utility.Global
import io.lorralor.sdk.rtc.MTKPublisher
import io.lorralor.sdk.rtc.MTKRTCDataManager
import io.lorralor.sdk.rtc.MTKVideoChatClient
import io.lorralor.sdk.rtc.util.MTKError
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.datetime.Instant
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.manager.KmmTOYManager
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val defaultEndTime: Instant = Instant.epoch

object NexonGSRTCManager: MTKVideoChatClient.MTKRTCClientCoreListener, CoroutineScope {
    /**
     * The getter builds a new Job on every access, so each launch gets its own parent job and runs
     * on the Default dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default

    private var rtcClient: MTKVideoChatClient? = null
    private var publisher: MTKPublisher? = null
    private var projectionIntent: Intent? = null
    private var isStreaming = false
    /**
     * An empty id means no job is set; handleStreamingJob checks this before acting on the end
     * time.
     */
    private var commandId: String = ""
    private var endTime: Instant = defaultEndTime
    private var onRecordingFinished: (String) -> Unit = ::ignoreFinishReason
    private fun ignoreFinishReason(it: String) {}
  private fun ignoreDefaultFinish(it: String) {}

    private fun isEndTimeReached(): Boolean {
        // True when the end time lies before the current clock time. The reset value, epoch,
        // always counts as reached, so callers also check commandId.
        return endTime < Clock.System.INSTANCE.now()
    }

  /**
   * Called once the foreground service has started; starts broadcasting.
   */
  private fun onStreamingStart () {
    startRTCStreaming()
  }

  /**
   * Called when the foreground service stops.
   */
  private fun onStreamingStop () {
    publisher?.stopScreenCapturer()
  }

    private fun initRTC(roomInfo: KmmJanusRoomInfo) {
        rtcClient = MTKVideoChatClient.Builder()
            .context(MTKApplicationTracker.getApp())
            .roomType("screenrecording")
            .roomId(roomInfo.id)
            .roomPin(roomInfo.pin)
            .bucket(roomInfo.bucketName)
            .sId(MTKApplicationTracker.sessionId)
            .projectId(KmmIdentityManager.nexon_service_id)
            .secret("")
            .stunUri(roomInfo.stunUrlStr)
            .socketURL(roomInfo.socketUrl)
            .userId(KmmIdentityManager.nexon_guid)
            .roomToken(commandId)
            .apiToken(roomInfo.apiToken)
            .baseFeature("apptest_sdk")
            .targetServer("sdk")
            .isMicrophoneAllowed(false)
            .coreListener(this)
            .build()

        // Connection results arrive through onChangedClientState, and failures arrive through
        // onError.
        rtcClient?.connect()
    }

  private fun setRecordingParams(newCommandId: String, newEndTime: Instant, newCallback: (String) -> Unit) {
      commandId = newCommandId
      endTime = newEndTime
      onRecordingFinished = newCallback
  }

  private fun requestScreenCapture() {
    MTKApplicationTracker.topActivity?.let {
      val projectionManager = it
        .getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
      val intent = projectionManager.createScreenCaptureIntent()

      // mediaProjectPermissionHandling only handles results that carry this request code.
      it.startActivityForResult(intent, Global.REQUEST_SCREEN_SHARING)
    }
  }

  private fun startRTCStreaming() {
    launch {
      // isStreaming is still false at this point, so stopRTCStreaming would return early. The
      // failure branch therefore notifies and stops the service itself.
      KmmRemoteAppTestNetwork.callGetJanusRoomInfo(commandId) { roomInfo, error ->
        if (error != null) {
          KmmTOYManager.reportSkippedJob(commandId, "getJanusRoomInfo failed")
          notifyRecordingFinished("getJanusRoomInfo failed")
          NexonGSMTKService.stop()
        } else if (roomInfo != null) {
          // Set the recording path before connecting
          MTKRTCDataManager.setRecordingPath(roomInfo.recordingPath)
          initRTC(roomInfo)
        }
      }
    }
  }

    fun handleStreamingJob() {
        // All three must hold. For example, an expired end time before the publisher is up does
        // nothing.
        if (commandId.isNotEmpty() && isEndTimeReached() && isStreaming)
            stopRTCStreaming("Recording time expiration")
    }

  fun mediaProjectPermissionHandling(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != Global.REQUEST_SCREEN_SHARING) return
    if (resultCode == RESULT_OK && data != null) {
      this.projectionIntent = data

      // If the service is already running, run returns at once. The new intent is then stored, but
      // onStreamingStart is not called again.
      NexonGSMTKService.run(::onStreamingStart, ::onStreamingStop)
    } else {
      // Post stream error and reset data
        notifyRecordingFinished("media projection failed")
    }
  }

  // Callback for global rtc client state listener
  override fun onChangedClientState(state: MTKVideoChatClient.MTKVideoChatClientState?) {
    when (state) {
      MTKVideoChatClient.MTKVideoChatClientState.connected -> {
        // Only create the publisher once
        if (this.publisher == null) {
          // Without a granted projection intent, nothing is published.
          val intent = this.projectionIntent ?: return

          // Ending the projection from outside, for example through the system, also stops the
          // stream and reports the reason.
          val newPublisher = MTKPublisher.makeScreenPublisher(intent, object: MediaProjection.Callback() {
            override fun onStop() {
              stopRTCStreaming("media projection stopped")
              super.onStop()
            }
          })
          publisher = newPublisher

            newPublisher?.setPublishAudio(false)
            publisher?.setPublishVideo(true)
          rtcClient?.publish(publisher)
          // This is the only place streaming is marked active, which arms stopRTCStreaming and
          // handleStreamingJob.
          isStreaming = true

        }
      }
      else -> return
    }
  }

  override fun onError(error: MTKError?) {
    val reason = error?.message ?: "Unknown error"
    stopRTCStreaming(reason)
  }

  fun start(
      commandID: String,
      endTime: Instant,
      onRecordingFinished: (String) -> Unit
  ) {
    setRecordingParams(commandID, endTime, onRecordingFinished)
    requestScreenCapture()
  }

  fun stopRTCStreaming(reason: String) {
    // Because of this guard, only the first stop after publishing reports a reason; later errors
    // or expiry checks are ignored.
    if (!isStreaming) {
      // No active stream.
      return
    }

    notifyRecordingFinished(reason)

    // Reset states
    isStreaming = false

    // Clear stream client
    rtcClient?.disconnect()

    // Stop the foreground service
    NexonGSMTKService.stop()
    // Clearing the publisher lets the next connected state build a fresh one.
    publisher = null
  }

  private fun notifyRecordingFinished(reason: String) {
    onRecordingFinished(reason)
    // Resetting the parameters makes the finish callback fire at most once per job. The empty
    // command id also disables later expiry checks.
    setRecordingParams("", defaultEndTime, ::ignoreDefaultFinish)
  }
}
