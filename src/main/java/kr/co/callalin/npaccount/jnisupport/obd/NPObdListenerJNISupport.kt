/*
 * Forwards every result, progress and downloaded callback to native code: each payload is turned
 * into a JSON string and passed, along with nativePtr, to one of five external functions. All
 * result overloads go through processResult. processResult does nothing when the pointer is zero,
 * uses the shared Gson for NPObdCheckResourceResult and uses NXPJsonUtil for every other result.
 * The progress and downloaded callbacks call their external functions directly, with no
 * zero-pointer check and no exception handling. resultType is passed unchanged with every result.
 */
package kr.co.callalin.npaccount.jnisupport.obd

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kr.co.callalin.npaccount.jnisupport.NXPToyResultListenerJNISupport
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
import kr.co.callalin.npaccount.obd.result.model.NPObdCheckResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceDownloaded
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdValidateResourceProgress
import kr.co.callalin.toy.listener.NPListener

class NPObdListenerJNISupport @JvmOverloads constructor(
    val nativePtr: Long,
    val resultType : Int = 0
) : NPListener,
    NPObdCheckBuildVersionResultListener,
    NPObdCheckResourceProgressListener,
    NPObdCheckResourceResultListener,
    NPObdCheckResourceVersionResultListener,
    NPObdDownloadResourceDownloadedListener,
    NPObdDownloadResourceProgressListener,
    NPObdDownloadResourceResultListener,
    NPObdValidateResourceProgressListener,
    NPObdGetExecutionInfoResultListener
{
    // These external functions must be provided by a loaded native library; calling one before
    // that library is loaded throws UnsatisfiedLinkError.
    private external fun OnResult(nativePtr: Long,resultType : Int, jsonResult: String)
    private external fun OnCheckResourceProgress(nativePtr: Long, jsonResult: String)
    private external fun OnValidateResourceProgress(nativePtr: Long, jsonResult: String)
    private external fun OnDownloadResourceProgress(nativePtr: Long, jsonResult: String)
    private external fun OnDownloadResourceDownloaded(nativePtr: Long, jsonResult: String)

    // Each typed overload below passes its result to the same processResult, so how a result is
    // serialized depends on its runtime class, not on the overload that received it.
    override fun onResult(result: NXToyResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdCheckBuildVersionResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdCheckResourceResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdCheckResourceVersionResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdDownloadResourceResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdGetExecutionInfoResult) {
        processResult(result)
    }

    override fun onProgress(progress: NPObdCheckResourceProgress) {
        // If NXPJsonUtil gives no string, orEmptyJsonString supplies the fallback before the
        // native call.
        OnCheckResourceProgress(nativePtr, NXPJsonUtil.toJsonString(progress).orEmptyJsonString())
    }

    override fun onProgress(progress: NPObdValidateResourceProgress) {
        OnValidateResourceProgress(nativePtr, NXPJsonUtil.toJsonString(progress).orEmptyJsonString())
    }

    override fun onProgress(progress: NPObdDownloadResourceProgress) {
        // Unlike the other progress callbacks, this one serializes with the shared Gson and has no
        // orEmptyJsonString fallback.
        OnDownloadResourceProgress(nativePtr, NXPToyResultListenerJNISupport.sharedDefaultGson().toJson(progress))
    }

    override fun onDownloaded(downloaded: NPObdDownloadResourceDownloaded) {
        OnDownloadResourceDownloaded(nativePtr, NXPJsonUtil.toJsonString(downloaded).orEmptyJsonString())
    }

    fun processResult(result: NXToyResult) {
        // A zero pointer means there is no native target, so the result is dropped silently and
        // never logged.
        if (nativePtr == 0L) {
            return
        }

        try {
            // An NPObdCheckResourceResult takes the Gson branch even when it arrives through the
            // generic NXToyResult overload.
            val json = when (result) {
                is NPObdCheckResourceResult -> NXPToyResultListenerJNISupport.sharedDefaultGson().toJson(result)
                else -> NXPJsonUtil.toJsonString(result).orEmptyJsonString()
            }
            // The full JSON is logged before the native call, so a log line can appear even when
            // OnResult then fails.
            ToyLog.dd(json.toString())
            OnResult(nativePtr,resultType, json)
        } catch (e: Exception) {
            ToyLog.dd("Failed to convert result to json string : $result")
            e.printStackTrace()
        }
    }
}
