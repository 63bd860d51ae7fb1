/*
 * Adapts the NgsX library to NPNexonGameSecurity. Lifecycle, init, run and detection calls go to
 * its singleton, and the results are turned into the listener types the interface expects. Token
 * retrieval has no library call behind it and always answers with a not-supported error.
 */
package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.ngsx.NgsX
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.listener.NPNgsListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult

@ExcludeFromDocs
class NPNgsx @Throws(ClassNotFoundException::class) constructor() : NPNexonGameSecurity {
    /**
     * Constructing an instance throws ClassNotFoundException when the NgsX class cannot be found;
     * NPNgsFactory checks that the class is present before constructing one.
     */
    init {
        Class.forName("com.callalin.ngsx.NgsX", false, this::class.java.classLoader)
    }

    override fun onResume() {
        NgsX.getInst().Resume()
    }

    override fun onPause() {
        NgsX.getInst().Pause()
    }

    override fun initialize(activity: Activity, serviceId: Int, listener: (Boolean?, Int?, String) -> Unit) {
        ToyLog.it(Security.NGSX, NXPIntegrationTestCode.UseNGSX, "initialize ngs-x. native version: ${NgsX.getInst().GetVersion()}")
        // A null result from the library is dropped and the listener is never called. Otherwise
        // the OK flag, code and message are passed through.
        NgsX.getInst().Init(activity, serviceId) { result ->
            result?.let {
                ToyLog.d(Security.NGSX, "NGS-X Init completed. response:${result.Code()}, message:${result.Message()}")
                listener(it.IsOK(), it.Code(), it.Message())
            }
        }
    }

    override fun run(npaCode: String, guid: String, listener: (Boolean?, Int?, String) -> Unit) {
        // NgsX takes guid before npaCode, which is the reverse of this method's parameter order.
        NgsX.getInst().Run(guid, npaCode) { result ->
            result?.let {
                ToyLog.d(Security.NGSX, "NGS-X Run completed. response:${result.Code()}, message:${result.Message()}")
                listener(it.IsOK(), it.Code(), it.Message())
            }
        }
    }

    override fun getNgsToken(applicationContext: Context, listener: NXPGetNgsmTokenListener) {
        // Answers at once on the calling thread with NGSM_FEATURE_NOT_SUPPORTED and a message
        // localized through the application context.
        val result = NXPGetNgsmTokenResult().apply {
            errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.code
            errorDetail = NUILocaleManager.localizedContext(applicationContext).getString(R.string.ngsm_feature_not_supported)
        }
        listener.onResult(result)
    }

    override fun setNgsDetect(listener: NPNgsListener) {
        // Each detection event is wrapped in a new NPNgsResult whose ngsInfo carries the OK flag,
        // code and message.
        NgsX.getInst().RegisterDetectListener { result ->
            listener.onResult(NPNgsResult().apply {
                this.result.ngsInfo = NPNgsInfo(result.IsOK(), result.Code(), result.Message())
            })
        }
    }
}
