package com.callalin.core_ktx.obd

import android.util.Patterns
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.NXPObdRequestManager
import com.callalin.core_ktx.core.networking.rpcs.obd.request.NXPFileDownloadRequest
import com.callalin.core_ktx.core.networking.rpcs.obd.request.NXPGetGameInformationRequest
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPObd {
    private enum class Market(val id: Int) {
        /**
         * The ids are sent to the server as they stand and are not contiguous, so they must not be
         * replaced with ordinal.
         */
        GOOGLE(0), ONE(2), SAMSUNG(3);
        companion object {
            fun valueOrDefault(marketName: String?): Market {
                // Matching ignores case, and an unknown or null store type falls back to GOOGLE,
                // so a request is always sent with some market id.
                return entries.find { it.name.equals(marketName, true) } ?: GOOGLE
            }
        }
    }

    /**
     * Get game information request from OBD
     *
     * @param applicationId server id
     * @param environment characteristic to restore the configuration of the shipping or staging server based on it
     * @param webToken NXPlayTimeManager secret token to be received when requested
     * @return It returns [NXPGetGameInformationResponse] containing the game information
     */
    suspend fun getGameInformation(applicationId: String, environment: String, webToken: String): Result<NXPGetGameInformationResponse> {
        // The market id is read from the application config on every call, so a changed store type
        // takes effect on the next request.
        val id = Market.valueOrDefault(NXPApplicationConfigManager.getInstance().getStoreType()).id
        val executedObdRequest = NXPObdRequestManager().execute(
            NXPGetGameInformationRequest(applicationId, id, environment, webToken),
            NXPGetGameInformationResponse::class.java
        )
        return executedObdRequest
    }

    /**
     * XAR Patch
     *
     * @param url :Download url
     * @param downloaded :The size that has already been downloaded
     */
    suspend fun download(url: String, downloaded: Long, listener: (buffer: ByteArray, bytesRead: Int) -> Boolean): Result<Long> {
        // An invalid URL fails locally with the OBD file URL error code and no network request is
        // made.
        return if (!Patterns.WEB_URL.matcher(url).matches()) {
            Result.failure(NXPError(NXToyErrorCode.CODE_OBD_FILE_URL_FAILED.code, "Please check the download url."))
        } else {
            // The listener receives each buffer with its byte count, and the download resumes from
            // the given offset.
            NXPObdRequestManager().downloadExecute(NXPFileDownloadRequest(url, downloaded), listener)
        }
    }

    /**
     * An empty url is passed through unchanged to the request manager.
     */
    suspend fun plexLoggingRequest(url: String = "", logData: String): Result<Boolean> {
        return NXPObdRequestManager().plexLoggingExecute(url, logData)
    }
}
