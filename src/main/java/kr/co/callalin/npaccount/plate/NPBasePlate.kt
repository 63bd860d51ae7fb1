/*
 * Builds a plate dialog for a group and routes its logging, recipe filtering, dismiss, error and
 * click events to the handlers here and to the optional listener. Each recipe is checked by
 * recipeFilter. A Kakao account recipe needs a successful, connected Kakao status. Global and KRPC
 * account deletion recipes need a main-provider session type and permission from NUIService. Every
 * other recipe passes. The Kakao check wraps a callback API in a suspend function on the IO
 * dispatcher. Functions in this file share the NPBasePlate facade class with the standalone file.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.service.NUIService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult

/**
 * 다이얼로그
 */
fun showPlate(activity: Activity,
              group: Int,
              params: Map<String, Any>,
              listener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> showPlate (group: $group, params: $params)")

    // Integration test record marking that a plate was requested for this group.
    ToyLog.it(
        Operate.BASE_PLATE,
        NXPIntegrationTestCode.ShowBasePlate,
        "showPlate, group:$group"
    )

    // The same logger goes to the dialog and to onClick, so both report through NPBasePlateLogger.
    val logger = NPBasePlateLogger()
    val plateDialog = NUIBasePlateDialog.newInstance(activity, group)
    plateDialog.logger = logger
    // recipeFilter is a suspend function, so the dialog must run this lambda in a coroutine.
    plateDialog.recipeFilter = { recipeFilter(it, activity) }
    plateDialog.onUserDismissListener = { onUserDismiss(listener) }
    plateDialog.onErrorListener = { onError(it, listener) }
    // The click handler gets the dialog itself along with group, params and listener, so it can
    // act on the open dialog.
    plateDialog.onClickListener = {
        onClick(activity, plateDialog, it, group, params, listener, logger)
    }
    plateDialog.showDialog(activity, "BasePlateDialog")
}

/**
 * The KRPCAccountDeletion and GlobalAccountDeletion branches work alike: a session whose type is
 * not a main provider yields false, and NUIService is never queried.
 */
private suspend fun recipeFilter(recipe: NUIRecipe, context: Context): Boolean =
    when (recipe) {
        is NUIRecipe.KakaoAccount -> {
            context.isKakaoConnected()
        }

        is NUIRecipe.GlobalAccountDeletion -> {
            // The login-type check comes first, so deletion permission is asked only for
            // main-provider sessions.
            if (!NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type)) {
                false
            } else {
                NUIService.getInstance().canDeleteGlobalAccount()
            }
        }

        is NUIRecipe.KRPCAccountDeletion -> {
            if (!NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type)) {
                false
            } else {
                NUIService.getInstance().canDeleteKRPCAccount()
            }
        }

        else -> {
            true
        }
    }


/**
 * Suspends until NXPKakaoSocialManager calls back, and runs the request on the IO dispatcher.
 */
private suspend fun Context.isKakaoConnected(): Boolean =
    withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            NXPKakaoSocialManager.getInstance().getConnectionStatus(this@isKakaoConnected, object : NXPKakaoConnectionStatusListener {
                override fun onResult(connectionStatusResult: NXPKakaoConnectionStatusResult) {
                    // The result is true only when errorCode equals SUCCESS and the result reports
                    // connected, so any error code yields false.
                    continuation.safeResume(connectionStatusResult.errorCode == NXToyErrorCode.SUCCESS.code && connectionStatusResult.result.isConnected)
                }
            })
        }
    }
