/*
 * Gates every resource-management call behind the shared NUIObdStateMachine before forwarding it
 * to NUIObd. Each public call first writes a function-call plex log, except openStore,
 * getResourcePath and getExecutionInfo. Guarded calls then ask begin for a step, sometimes with a
 * state argument. On an error code they log it and hand the error to the listener on the main
 * coroutine scope, then return. On success they forward to NUIObd, and the callback either records
 * success with a new state, calls rollback, or calls reset before delivering the result. The
 * states chain as follows: initialize sets Initialize, checkBuildVersion records
 * CheckBuildVersion, checkResource begins with that and records CheckResource, and
 * downloadResource begins with CheckResource and records CheckBuildVersion again.
 */
package kr.co.callalin.npaccount.obd

import android.content.Context
import android.content.Intent

import com.google.gson.reflect.TypeToken

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.NUIObdErrorCode
import com.callalin.platform.ui.obd.NUIObdStateMachine
import com.callalin.platform.ui.obd.log.NUIObdPlexLog

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.obd.listener.NPObdCheckBuildVersionResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceProgressListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceVersionResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceDownloadedListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceProgressListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdGetExecutionInfoResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdValidateResourceProgressListener
import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult
import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult
import kr.co.callalin.npaccount.obd.result.NPObdGetExecutionInfoResult
import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus
import kr.co.callalin.npaccount.obd.result.model.NPObdCheckResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadInformation
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceDownloaded
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus
import kr.co.callalin.npaccount.obd.result.model.NPObdValidateResourceProgress
import kr.co.callalin.toy.listener.NPListener

/**
 * Holds no fields of its own; all ordering state lives in NUIObdStateMachine, so every method here
 * reads and changes the same shared machine.
 */
object NPObd {
    /**
     * Passes the intent, null included, straight to NUIObd with no state check or logging.
     */
    fun onNewIntent(intent: Intent?) {
        NUIObd.onNewIntent(intent)
    }

    /**
     * Begins INITIALIZE with no state argument; only the NUIObd.initialize callback decides which
     * state the machine is reset to.
     */
    fun initialize(applicationContext: Context, applicationId: String, listener: NPListener) {
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.InitializeObd, applicationId)

        // begin reports through an error model rather than throwing; only NUIObdErrorCode.Success
        // lets the step go on, and any other code is passed to the listener unchanged.
        val errorModel = NUIObdStateMachine.begin(NUIObdStateMachine.Step.INITIALIZE)
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.InitializeObd,
                errorModel,
                applicationId
            )

            // The listener is invoked from a coroutine on the main dispatcher rather than inline,
            // so even this early error reaches the caller on the main thread.
            MainScope().launch {
                listener.onResult(NXToyResult(errorModel.code, errorModel.message))
            }

            // Returning here skips the NUIObd call entirely, so a rejected initialize never
            // touches the platform.
            return
        }

        NUIObd.initialize(
            applicationContext,
            applicationId
        ) { code, msg, data ->
            NUIObdStateMachine.reset(
                if (code == NUIObdErrorCode.Success.code)
                    NUIObdStateMachine.State.Initialize
                else
                    NUIObdStateMachine.State.New
            )

            MainScope().launch {
                listener.onResult(NXToyResult(code, msg, data))
            }
        }
    }

    /**
     * Begun with Initialize, so it is meant to follow a successful initialize.
     */
    fun checkBuildVersion(applicationContext: Context, listener: NPObdCheckBuildVersionResultListener) {
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.CheckBuildVersion)

        val errorModel = NUIObdStateMachine.begin(
            NUIObdStateMachine.Step.CHECK_BUILD_VERSION,
            NUIObdStateMachine.State.Initialize
        )
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.CheckBuildVersion,
                errorModel
            )

            MainScope().launch {
                listener.onResult(
                    NPObdCheckBuildVersionResult(
                        errorModel.code,
                        errorModel.message
                    )
                )
            }

            return
        }

        // This callback changes the state machine before launching the coroutine, so the new state
        // is already in place when the listener later runs on the main thread.
        NUIObd.checkBuildVersion(applicationContext) { status, data ->
            if (status == NPObdBuildVersionStatus.Error.status) {
                NUIObdStateMachine.reset()
            } else {
                NUIObdStateMachine.success(
                    NUIObdStateMachine.Step.CHECK_BUILD_VERSION,
                    NUIObdStateMachine.State.CheckBuildVersion
                )
            }

            MainScope().launch {
                listener.onResult(
                    NPObdCheckBuildVersionResult(
                        result = NPObdCheckBuildVersionResult.ResultSet(
                            NPObdBuildVersionStatus.valueOrDefault(
                                status
                            ), data
                        )
                    )
                )
            }
        }
    }

    /**
     * groups defaults to an empty array, and the same array is passed to both the plex log and
     * NUIObd.
     */
    fun checkResourceVersion(
        applicationContext: Context,
        groups: Array<String> = arrayOf(),
        listener: NPObdCheckResourceVersionResultListener
    ) {
        NUIObd.functionCallPlexLog(
            NUIObdPlexLog.PlexLogFunction.CheckResourceVersion,
            groups = groups
        )

        val errorModel = NUIObdStateMachine.begin(
            NUIObdStateMachine.Step.CHECK_RESOURCE_VERSION,
            NUIObdStateMachine.State.Initialize
        )
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.CheckResourceVersion,
                errorModel
            )

            MainScope().launch {
                listener.onResult(
                    NPObdCheckResourceVersionResult(
                        errorModel.code,
                        errorModel.message
                    )
                )
            }

            return
        }

        NUIObd.checkResourceVersion(
            applicationContext,
            groups
        ) { status, code, msg ->
            MainScope().launch {
                // State changes here happen inside the main coroutine, just before the listener
                // runs, unlike checkBuildVersion where they happen first in the platform callback.
                val data = if (code == NUIObdErrorCode.Success.code) {
                    // Calls rollback instead of success, so this query records no state of its own
                    // in the check/download chain.
                    NUIObdStateMachine.rollback()

                    NPObdCheckResourceVersionResult.ResultSet(NPObdResourceStatus.valueOrDefault(status))
                } else {
                    // A failure code resets the whole machine, and the listener gets the code and
                    // message with a null result.
                    NUIObdStateMachine.reset()

                    null
                }

                listener.onResult(NPObdCheckResourceVersionResult(code, msg, result = data))
            }
        }
    }

    /**
     * Begun with CheckBuildVersion, so it belongs after checkBuildVersion or after a completed
     * downloadResource; progressListener may be null, and progress is then dropped.
     */
    fun checkResource(
        applicationContext: Context,
        groups: Array<String> = arrayOf(),
        progressListener: NPObdCheckResourceProgressListener?,
        resultListener: NPObdCheckResourceResultListener
    ) {
        NUIObd.functionCallPlexLog(
            NUIObdPlexLog.PlexLogFunction.CheckResource,
            groups = groups
        )

        val errorModel = NUIObdStateMachine.begin(
            NUIObdStateMachine.Step.CHECK_RESOURCE,
            NUIObdStateMachine.State.CheckBuildVersion
        )
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.CheckResource,
                errorModel
            )

            MainScope().launch {
                resultListener.onResult(
                    NPObdCheckResourceResult(
                        errorModel.code,
                        errorModel.message
                    )
                )
            }

            return
        }

        NUIObd.checkResource(
            applicationContext,
            groups,
            onProgress = { succeededCount, totalCount ->
                MainScope().launch {
                    progressListener?.onProgress(
                        NPObdCheckResourceProgress(
                            succeededCount,
                            totalCount
                        )
                    )
                }
            },
            onResult = { status, json, code, msg ->
                MainScope().launch {
                    if (code == NUIObdErrorCode.Success.code) {
                        // Recording CheckResource here is what lets downloadResource be begun
                        // next.
                        NUIObdStateMachine.success(
                            NUIObdStateMachine.Step.CHECK_RESOURCE,
                            NUIObdStateMachine.State.CheckResource
                        )
                    } else {
                        NUIObdStateMachine.reset()
                    }

                    // The success check runs twice on the same code; the first updates the state
                    // machine and the second builds the payload.
                    val data = if (code == NUIObdErrorCode.Success.code) {
                        NPObdCheckResourceResult.ResultSet(
                            NPObdResourceStatus.valueOrDefault(status),
                            try {
                                // Gson returns null for null or empty input and throws on
                                // malformed JSON; the catch and the elvis default below together
                                // ensure a success result always carries a non-null
                                // NPObdDownloadInformation.
                                NXPJsonUtil.serializeNullsGson.fromJson<NPObdDownloadInformation>(
                                    json,
                                    object :
                                        TypeToken<NPObdDownloadInformation>() {}.type
                                )
                            } catch (e: Exception) {
                                ToyLog.e(
                                    DefaultCategory.COMMON,
                                    "NXPJsonUtil.fromObject exception $e\n originalJsonString:$json"
                                )
                                null
                            }
                                ?: NPObdDownloadInformation()
                        )
                    } else {
                        // On failure there is no ResultSet, so the status and JSON from the
                        // platform are discarded and only code and message are passed on.
                        null
                    }

                    resultListener.onResult(
                        NPObdCheckResourceResult(
                            code,
                            msg,
                            result = data
                        )
                    )
                }
            })
    }

    /**
     * Four callbacks are given to NUIObd in order: progress JSON, one per downloaded file,
     * completion, and exception. Only completion and exception reach resultListener or touch the
     * state machine.
     */
    fun downloadResource(
        applicationContext: Context,
        progressListener: NPObdDownloadResourceProgressListener?,
        downloadedListener: NPObdDownloadResourceDownloadedListener?,
        resultListener: NPObdDownloadResourceResultListener
    ) {
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.DownloadResource)

        val errorModel = NUIObdStateMachine.begin(
            NUIObdStateMachine.Step.DOWNLOAD_RESOURCE,
            NUIObdStateMachine.State.CheckResource
        )
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.DownloadResource,
                errorModel
            )

            MainScope().launch {
                resultListener.onResult(
                    NPObdDownloadResourceResult(
                        errorModel.code,
                        errorModel.message
                    )
                )
            }

            return
        }

        NUIObd.downloadResource(applicationContext, {
            MainScope().launch {
                progressListener?.onProgress(
                    NPObdDownloadResourceProgress(
                        try {
                            // Uses the same parse-or-default rule as checkResource, so each
                            // progress event carries some NPObdDownloadInformation even when its
                            // JSON cannot be read.
                            NXPJsonUtil.serializeNullsGson.fromJson<NPObdDownloadInformation>(it, object :
                                TypeToken<NPObdDownloadInformation>() {}.type)
                        } catch (e: Exception) {
                            ToyLog.e(
                                DefaultCategory.COMMON,
                                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$it"
                            )
                            null
                        }
                            ?: NPObdDownloadInformation()
                    )
                )
            }
        }, { name, path ->
            MainScope().launch {
                // Per-file events give the name and path as received; a null downloadedListener
                // simply ignores them.
                downloadedListener?.onDownloaded(
                    NPObdDownloadResourceDownloaded(
                        name,
                        path
                    )
                )
            }
        }, { download, version ->
            MainScope().launch {
                // Completion records CheckBuildVersion rather than a new state, so the machine
                // returns to where checkResource can be begun again for another check-and-download
                // round.
                NUIObdStateMachine.success(
                    NUIObdStateMachine.Step.DOWNLOAD_RESOURCE,
                    NUIObdStateMachine.State.CheckBuildVersion
                )

                resultListener.onResult(
                    NPObdDownloadResourceResult(
                        result = NPObdDownloadResourceResult.ResultSet(
                            download,
                            version
                        )
                    )
                )
            }
        }, { exception ->
            MainScope().launch {
                // The exception path resets the machine and passes the exception's code and
                // message as the error result.
                NUIObdStateMachine.reset()

                resultListener.onResult(NPObdDownloadResourceResult(exception.code, exception.message))
            }
        })
    }

    /**
     * Begun with Initialize, not with CheckResource, so validation does not depend on the
     * check/download chain; its result uses the generic NPListener and NXToyResult types.
     */
    fun validateResource(
        applicationContext: Context,
        groups: Array<String> = arrayOf(),
        progressListener: NPObdValidateResourceProgressListener?,
        resultListener: NPListener
    ) {
        NUIObd.functionCallPlexLog(
            NUIObdPlexLog.PlexLogFunction.ValidateResource,
            groups = groups
        )

        val errorModel = NUIObdStateMachine.begin(
            NUIObdStateMachine.Step.VALIDATE_RESOURCE,
            NUIObdStateMachine.State.Initialize
        )
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.ValidateResource,
                errorModel
            )

            MainScope().launch {
                resultListener.onResult(NXToyResult(errorModel.code, errorModel.message))
            }

            return
        }

        NUIObd.validateResource(applicationContext, groups, { succeededCount, totalSize ->
            MainScope().launch {
                progressListener?.onProgress(
                    NPObdValidateResourceProgress(
                        succeededCount,
                        totalSize
                    )
                )
            }
        }, { code, msg ->
            MainScope().launch {
                // A success code rolls back and a failure code resets, the same pattern as
                // checkResourceVersion; the result carries only code and message.
                if (code == NUIObdErrorCode.Success.code) {
                    NUIObdStateMachine.rollback()
                } else {
                    NUIObdStateMachine.reset()
                }

                resultListener.onResult(NXToyResult(code, msg))
            }
        })
    }

    /**
     * Passes straight through with no begin, plex log or state change, and returns whatever
     * nullable path NUIObd gives.
     */
    fun getResourcePath(applicationContext: Context, fileName: String): String? {
        return NUIObd.getResourcePath(applicationContext, fileName)
    }

    /**
     * Has no listener, so a rejected begin is only logged and the method returns without any
     * signal to the caller.
     */
    fun registerForWiFiConnectedNotification(
        applicationContext: Context,
        message: String,
        initialDelay: Long
    ) {
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.RegisterForWiFiConnectedNotification)

        val errorModel = NUIObdStateMachine.begin(NUIObdStateMachine.Step.WIFI_CONNECTED_NOTIFICATION)
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.RegisterForWiFiConnectedNotification,
                errorModel
            )

            return
        }

        NUIObd.registerForWiFiConnectedNotification(applicationContext, message, initialDelay)

        // rollback runs right after the synchronous registration call returns.
        NUIObdStateMachine.rollback()
    }

    /**
     * Unlike the other guarded calls it writes no plex log; begin still gates it, and a rejection
     * is only logged locally.
     */
    fun openStore(applicationContext: Context) {
        val errorModel = NUIObdStateMachine.begin(NUIObdStateMachine.Step.OPEN_STORE)
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")

            return
        }

        NUIObd.openStore(applicationContext)

        NUIObdStateMachine.rollback()
    }

    /**
     * Synchronous: returns false when begin rejects the step, and otherwise returns the Boolean
     * from NUIObd.removeAllResource.
     */
    fun removeAllResource(applicationContext: Context): Boolean {
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.RemoveAllResource)

        val errorModel = NUIObdStateMachine.begin(NUIObdStateMachine.Step.REMOVE_ALL_RESOURCE)
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")
            NUIObd.functionResultErrorPlexLog(
                NUIObdPlexLog.PlexLogFunction.RemoveAllResource,
                errorModel
            )
            return false
        }

        val result = NUIObd.removeAllResource(applicationContext)

        // Reset runs whatever the removal result is, the same reset call the failure paths use, so
        // check steps must be repeated afterward.
        NUIObdStateMachine.reset()

        return result
    }

    /**
     * Writes no plex log on call or on a rejected begin; it is begun with Initialize and reports
     * through its own result listener.
     */
    fun getExecutionInfo(
        applicationContext: Context,
        listener: NPObdGetExecutionInfoResultListener
    ) {
        val errorModel = NUIObdStateMachine.begin(
            NUIObdStateMachine.Step.GET_EXECUTION_INFO,
            NUIObdStateMachine.State.Initialize
        )
        if (errorModel.code != NUIObdErrorCode.Success.code) {
            ToyLog.d(OBD.OBD, "OBD State Error : ${errorModel.detail}")

            MainScope().launch {
                listener.onResult(
                    NPObdGetExecutionInfoResult(
                        errorModel.code,
                        errorModel.message
                    )
                )
            }

            return
        }

        NUIObd.getExecutionInfo(applicationContext) { code, msg, executionInfo ->
            MainScope().launch {
                // On success the machine rolls back and the executionInfo is wrapped in a
                // ResultSet; on failure it resets and the result is null, with the code and
                // message still passed to the listener.
                val data = if (code == NUIObdErrorCode.Success.code) {
                    NUIObdStateMachine.rollback()

                    NPObdGetExecutionInfoResult.ResultSet(executionInfo)
                } else {
                    NUIObdStateMachine.reset()

                    null
                }

                listener.onResult(NPObdGetExecutionInfoResult(code, msg, result = data))
            }
        }
    }
}
