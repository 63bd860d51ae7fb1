/*
 * Reads SIM and network identity through the TelephonyManager system service, callable from Java
 * as static methods of NXPTelephonyUtil. Each function returns null or an empty string instead of
 * throwing when the service can't be obtained.
 */
@file:JvmName("NXPTelephonyUtil")

package com.callalin.core_ktx.core.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

fun getMcc(context: Context): String? {
    val manager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null

    val simOperator = manager.simOperator ?: ""
    // For "45005" the result is "450"; exactly three characters are returned as they are, and
    // fewer give null.
    return when {
        simOperator.length == 3 -> simOperator
        simOperator.length > 3 -> simOperator.substring(0, 3)
        else -> null

    }
}

fun getMnc(context: Context): String? {
    val manager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null

    val simOperator = manager.simOperator ?: ""
    return when {
        // Needs five or more characters, so "45005" gives "05", while a three- or four-character
        // value gives null.
        simOperator.length >= 5 -> simOperator.substring(3)
        else -> null
    }
}


fun getPhoneNumber(context: Context): String {
    val manager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""

    // Any exception from line1Number is logged and becomes an empty string through getOrDefault
    // below.
    val phoneNumResult = runCatching {
        manager.line1Number ?: ""
    }.onFailure { exception ->
        ToyLog.e(
            category = DefaultCategory.COMMON,
            """
                SecurityException occurred while calling the getLine1Number method. exception:$exception
            """.trimIndent(),
        )
    }

    return phoneNumResult.getOrDefault("").also { ToyLog.dd("getPhoneNumber:[$it]") }
}

fun getNetworkOperatorName(context: Context): String {
    val manager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager?
    val networkOperatorName = manager?.networkOperatorName ?: ""

    return networkOperatorName.also { ToyLog.dd("getNetworkOperatorName:[$it]") }
}
