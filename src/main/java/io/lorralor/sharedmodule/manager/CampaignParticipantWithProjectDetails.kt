/*
 * Fetches a campaign's participant by sending the campaign id to the
 * getCampaignParticipantWithProjectDetails cloud function and storing each returned entry in
 * KmmThinkerDataManager. It then lets that manager fetch users it has not loaded yet, and reads
 * the participant back from it. The suspending call waits on the Main dispatcher until a callback
 * resumes it on the UI thread, either with the participant or, through ParticipantFailureCallback,
 * with the error.
 */
package io.lorralor.sharedmodule.manager

import com.rickclephas.kmp.nativecoroutines.NativeCoroutines
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@NativeCoroutines
@Throws(Throwable::class)
suspend fun getCampaignParticipantWithProjectDetails(campaignId: String): KmmCampaignParticipant? {
    return withContext(Dispatchers.Main) {
        // suspendCoroutine turns the callback-based fetch into a suspending call; the continuation
        // may be resumed only once, and a second resume throws IllegalStateException.
        suspendCoroutine { continuation ->
            try {
                // Failures inside this launched block are caught by its own try; the surrounding try
                // only covers starting the launch.
                launch {
                    try {
                    // A response that is not a JsonObject fails this cast with ClassCastException,
                    // which the catch below turns into a failed lookup.
                    val jsonObj = KmmNetworkManager.parseCloudKMM(
                        "getCampaignParticipantWithProjectDetails",
                        mapOf("campaignId" to campaignId),
                        KmmParseResponseType.JSON_OBJECT
                    ) as JsonObject
                    for (pair in jsonObj) {
                        KmmThinkerDataManager.addParticipantDetail(pair.key, pair.value)
                    }
                    // The participant is read only inside this callback, after the unfetched users
                    // are loaded, and may be null if none is stored for the campaign.
                    KmmThinkerDataManager.getUnFetchedUsersFromProjectsItems(null) {
                        val participant = KmmThinkerDataManager.getParticipantWithCampaignId(campaignId)
                        Platform.runOnUiThread { continuation.resume(participant) }
                    }
                    } catch (e: Throwable) {
                        Platform.runOnUiThread(ParticipantFailureCallback(continuation, e))
                    }
                }
            } catch (e: Throwable) {
                Platform.runOnUiThread(ParticipantFailureCallback(continuation, e))
            }
        }
    }
}
