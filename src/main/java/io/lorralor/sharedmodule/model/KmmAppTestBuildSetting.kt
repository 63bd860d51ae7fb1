/*
 * Decides whether the current platform can download this serializable test build. appDownloadable
 * requires downloadAvailable, Platform.system listed in appTypes, and a ready installation file
 * from installationFileReady. When requiredSessionInfo is present, the session must also still be
 * open.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
data class KmmAppTestBuildSetting(
    val campaign: KmmCampaign? = null,
    val downloadAvailable: Boolean = false,
    val testURL: String? = null,
    val appTypes: List<String>? = null,
    val appSize: Map<String, String>? = null,
    val requiredSessionInfo: _RequiredSessionInfo? = null,
    val appIconURL: String? = null,
    val aosAppIconURL: String? = null,
    val customName: String? = null,
    val originalAppName: String? = null,
    val customNameAndroid: String? = null,
    val originalAppNameAndroid: String? = null,
    val installationFileURL: _InstallationFileURL? = null,
    val options: KmmAppTestBuildSettingOptions? = null
): KmmParseObject() {

    fun appDownloadable(): Boolean {
        if (!downloadAvailable) return false

        // app 타입 목록에 현재 플랫폼(Platform.system)이 포함된 경우만
        if (appTypes != null && appTypes!!.contains(Platform.system)) {
            if(!installationFileReady()) return false

            if(requiredSessionInfo != null) {
                // endTime is divided by 1000 before being compared with epoch seconds, so it is
                // read as milliseconds. For example, endTime 5000 passes only while now is below 5
                // seconds. A zero or negative endTime always fails.
                return requiredSessionInfo!!.endTime > 0 && Clock.System.INSTANCE.now().epochSeconds < requiredSessionInfo!!.endTime / 1000
            } else {
                if(Platform.system == "android" && installationFileURL?.android.isNullOrEmpty()) return false
                return true
            }
        }

        return false
    }

    /**
     * Only "ios" or "android" with a non-blank URL for that platform returns true. Any other
     * system value gives false.
     */
    fun installationFileReady(): Boolean {
        return when (Platform.system) {
            "ios" -> {
                installationFileURL?.ios.isNullOrBlank().not()
            }
            "android" -> {
                installationFileURL?.android.isNullOrBlank().not()
            }
            else -> {
                false
            }
        }
    }

}
