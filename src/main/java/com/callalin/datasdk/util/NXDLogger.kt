/*
 * Gates all SDK logging behind one shared flag, set by initLogcatLevel only when the toy
 * controller package is installed and one of its signing certificates hashes to an expected value.
 * Before that call, or when the check fails, every e, w, i, d and v call is dropped.
 */
package com.callalin.datasdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

object NXDLogger {
    private const val NXLOG_TAG = "[NXLog]"

    /**
     * Stays false until initLogcatLevel runs, and any later call overwrites it with the new check
     * result.
     */
    private var debugFlag: Boolean = false

    private const val PACKAGE_NAME_TOY_CONTROLLER = "com.callalin.platform.mobile.toycontroller"

    fun initLogcatLevel(context: Context) {
        val packageManager = context.packageManager
        debugFlag = isToyControllerAppInstalled(packageManager)

        // This line logs regardless of the flag, so each check's result always reaches logcat.
        Log.d(NXLOG_TAG, "DebugFlag is set to $debugFlag")
    }

    /* Checks that the toy controller app is installed and signed with the expected certificate */
    @Suppress("DEPRECATION")
    private fun isToyControllerAppInstalled(packageManager: PackageManager): Boolean {
        try {
            // API 28 and later read the current signers from signingInfo, which may be null, and
            // older versions use the deprecated signatures array.
            val sIgnatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val flags = PackageManager.GET_SIGNING_CERTIFICATES
                packageManager.getPackageInfo(PACKAGE_NAME_TOY_CONTROLLER, flags).signingInfo?.apkContentsSigners
            }
            else {
                val flags = PackageManager.GET_SIGNATURES
                packageManager.getPackageInfo(PACKAGE_NAME_TOY_CONTROLLER, flags).signatures
            }

            // A null signingInfo or no signers counts as no match.
            if (sIgnatures.isNullOrEmpty()) {
                return false
            }

            for (signature in sIgnatures) {
                val messageDigest = MessageDigest.getInstance("SHA-1")
                messageDigest.update(signature.toByteArray())

                // Flag 0 is Base64.DEFAULT, which ends the output with a newline, so the expected
                // string keeps its trailing newline.
                val signatureBase64 = Base64.encodeToString(messageDigest.digest(), 0)
                if (signatureBase64 == "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n") {
                    return true
                }
            }
        }
        catch (e: Exception) {
            // getPackageInfo throws when the package is absent, and any exception here yields
            // false.
            Log.d(NXLOG_TAG, "ToyControllerApp was not installed.")
        }

        return false
    }

    fun e(message: String) {
        if (debugFlag) {
            Log.e(NXLOG_TAG, message)
        }
    }

    fun w(message: String) {
        if (debugFlag) {
            Log.w(NXLOG_TAG, message)
        }
    }

    fun i(message: String) {
        if (debugFlag) {
            Log.i(NXLOG_TAG, message)
        }
    }

    fun d(message: String) {
        if (debugFlag) {
            Log.d(NXLOG_TAG, message)
        }
    }

    fun v(message: String) {
        if (debugFlag) {
            Log.v(NXLOG_TAG, message)
        }
    }
}
