/*
 * Decides from participant and build setting data whether app testing applies. It answers three
 * questions: whether to fetch a build setting, whether to show its download button, and whether
 * the test is running now.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaignParticipant

object KmmAppTestManager {
    /**
     * 빌드세팅 정보를 받고 있는 앱 테스트인가?
     */
    fun isAppTestInProgress(buildSetting: KmmAppTestBuildSetting?): Boolean {
        if (buildSetting == null)
            return false
        if (!shouldShowDownloadAvailable(buildSetting)) {
            return false
        }
        buildSetting.requiredSessionInfo?.let { requiredSessionInfo ->
            if (requiredSessionInfo.endTime > 0) {
                val nowSec = Clock.System.INSTANCE.now().epochSeconds
                // Bounds are stored in milliseconds but compared in whole seconds, exclusive at
                // both ends: start 1000000 ms and end 2000000 ms accept now from 1001 s to 1999 s.
                if (nowSec < requiredSessionInfo.endTime / 1000 && nowSec > requiredSessionInfo.startTime / 1000) {
                    return true
                }
                return false
            }
        }
        return false
    }

    /**
     * 빌드세팅에 다운로드 버튼을 표시해야 하는 빌드인가?
     */
    fun shouldShowDownloadAvailable(buildSetting: KmmAppTestBuildSetting?): Boolean {
        return buildSetting?.appDownloadable() ?: false
    }

    /**
     * 앱 테스팅 빌드 세팅을 받아야 하는 참가자 인가?
     */
    fun shouldFetchAppTestBuildSetting(participant: KmmCampaignParticipant?): Boolean {
        if (participant == null)
            return false
        if (participant.status == "asked") {
            // 초청 상태인 참가자는 빌드 세팅을 받지 않음.
            return false
        }
        if (participant.features?.contains("appTest") != true) {
            return false
        }
        // Required tasks are checked before optional ones, and any appTest task in either list
        // returns true.
        participant.campaign?.let { campaign ->
            campaign.tasks?.required?.forEach { task ->
                if (task.type == "appTest") {
                    return true
                }
            }
            campaign.tasks?.optional?.forEach { task ->
                if (task.type == "appTest") {
                    return true
                }
            }
        }
        return false
    }


}
