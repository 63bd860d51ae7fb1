/*
 * Performs application-start setup when the lifecycle callback supplies the Application: it binds
 * the UI service, requests the advertising id, stores an ASCII-only user agent in common
 * preferences, and queries the app set id. Registration of that callback happens in the object's
 * init block, so nothing is set up until GameScaleSDKInitializer is first referenced.
 */
package com.callalin.platform.ui

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.service.NUIService
import kr.co.callalin.android.util.NXAdsUtil

internal object GameScaleSDKInitializer {
    /**
     * Runs once, on first access to this object; initialize then runs whenever the lifecycle
     * manager invokes the registered callback.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks { application -> initialize(application) }
    }

    private fun initialize(application: Application) {
        NXPService.bindService(NUIService.getInstance())
        // No listener is passed, so the advertising id result is not consumed here.
        NXAdsUtil.getAdvertisingIdAfterCaching(application.applicationContext, null)
        initApplicationUserAgent(application.applicationContext)
        NXPDevice.queryAppSetId(application.applicationContext, InitializeDeviceListener())
    }
    /**
     * Builds the agent as package/version (model; Android release; Density/d; WxH), for example
     * com.example.game/1.2 (ModelX; Android 14; Density/2.625; 1080x2400).
     */
    private fun initApplicationUserAgent(applicationContext: Context) {
        val displayMetrics = applicationContext.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val density = displayMetrics.density
        val pm: PackageManager = applicationContext.packageManager
        val packageName: String = applicationContext.packageName

        // Looks up the app's own package info, and a null versionName becomes "Unknown".
        val versionName = pm.getPackageInfo(packageName, 0).versionName ?: "Unknown"

        // A model name that fails the ASCII check is replaced with "Unknown device", so it alone
        // cannot trigger the whole-agent fallback below.
        val safeDeviceModel: String = Build.MODEL.takeIf { NXPStringUtil.isValidASCIIText(it) } ?: "Unknown device"
        val androidVer = Build.VERSION.RELEASE

        // Fall back to a fixed marker when the assembled agent contains non-ASCII characters
        val userAgent = "$packageName/$versionName ($safeDeviceModel; Android $androidVer; Density/$density; ${width}x${height})"
            .takeIf { NXPStringUtil.isValidASCIIText(it) } ?: "Unexpected Character inputted on userAgent!!"

        NXToyCommonPreferenceController.getInstance().setUserAgent(userAgent)
    }
}
