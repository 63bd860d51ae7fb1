package com.callalin.core_ktx.community

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityRequestManager
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityRequest
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityThreadsRequest
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.request.NXPNewRecordNumRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse

/**
 * Reads and writes go straight to the shared preference store, so these values outlive the process
 * and are shared with anything else using that controller.
 */
object NXPCommunity {
    /**
     * 저장되는 마지막 커뮤니티 이동 id
     */
    var lastAccessCommunityId: Long = 0
        get() {
            // The getter never reads the backing field; the stored preference is the only source
            // of truth.
            return NXToyCommonPreferenceController.getInstance().lastAccessCommunityId
        }
        set(communityId) {
            field = communityId
            // Zero means "no community": it removes the key instead of storing 0.
            if (communityId == 0L) {
                NXToyCommonPreferenceController.getInstance().removeLastAccessCommunityId()
            } else {
                NXToyCommonPreferenceController.getInstance().setLastAccessCommunityId(field)
            }
        }

    /**
     * 리젼 변경 메시지 표시 여부
     */
    var regionChangeAlertShown: Boolean = false
        get() {
            // As above, the preference decides the value and the backing field is only written.
            return NXToyCommonPreferenceController.getInstance().isRegionChangeAlertShown
        }
        set(show) {
            field = show
            // false removes the key rather than storing false, so "never shown" and "reset" read
            // the same.
            if(show) {
                NXToyCommonPreferenceController.getInstance().setRegionChangeAlertShown()
            } else {
                NXToyCommonPreferenceController.getInstance().removeRegionChangeAlertShown()
            }
        }

    /**
     * 커뮤니티 정보 가져오기
     */
    fun fetchCommunityInfo(
        clientId: String = NXPApplicationConfigManager.getInstance().getClientId(),
        countryCode: String,
        moveId: Long = lastAccessCommunityId,
        metaData: Map<String, String> = mapOf(),
        callback: NXPNetworkCallback<NXPGetCommunityResponse>
    ) {
        // countryCode is sent as the request's locale, and moveId as its displayId. By default
        // moveId is the stored last-accessed community, which is 0 when none is saved.
        val request = NXPGetCommunityRequest(
            clientId = clientId,
            countryCode = countryCode,
            moveId = moveId,
            meta = metaData
        )
        // A new manager per call; the result arrives only through callback.
        val requestManager = NXPCommunityRequestManager()
        requestManager.enqueue(
            request,
            NXPGetCommunityResponse::class.java,
            callback
        )
    }

    /**
     * 게시글 목록 가져오기 (기본값)
     *
     * @param boardId 게시판 id
     * @param callback 수신결과
     */
    fun fetchThreads(boardId: Long, callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>) {
        // This shortcut asks for 4 threads in MORE mode with no lastKey, which is the first batch.
        // The full overload's own default is 25.
        fetchThreads(
            boardId,
            4,
            "MORE",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            callback
        )
    }

    /**
     * 게시글 목록 가져오기
     *
     * PaginationType = "MORE" 인 경우
     * @param boardId             게시판 아이디
     * @param pageSize           한번에 보여지는 글 개수 (기본값: 25)
     * @param paginationType       "MORE"
     * @param lastKey            마지막 키
     * @param callback             수신 결과
     *
     * PaginationType = "PAGE" 인 경우
     * @param boardId             게시판 아이디
     * @param pageSize           한번에 보여지는 글 개수
     * @param paginationType       "PAGE"
     * @param pageNo             게시글 목록 페이지
     * @param blockSize          페이지네이션 블럭 사이즈
     * @param blockStartKey      페이지네이션을 생성할 때 사용할 키값
     * @param blockStartNo       blockStartKey의 정렬된 위치
     * @param searchKeywordType  검색 키워드 형식
     * @param keywords           검색 키워드
     * @param callback             수신 결과
     */
    fun fetchThreads(
        boardId: Long,
        pageSize: Int? = 25,
        paginationType: String = "MORE",
        lastKey: List<Long>?,
        pageNo: Int?,
        blockSize: Int?,
        blockStartKey: List<Long>?,
        blockStartNo: Int?,
        searchKeywordType: String?,
        keywords: String?,
        callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>
    ) {
        // Arguments are passed by position, so their order must match the request constructor's
        // parameter order.
        val request = NXPGetCommunityThreadsRequest(
            boardId,
            pageSize,
            paginationType,
            lastKey,
            pageNo,
            blockSize,
            blockStartKey,
            blockStartNo,
            searchKeywordType,
            keywords
        )
        val requestManager = NXPCommunityRequestManager()
        requestManager.enqueue(
            request,
            NXPGetCommunityThreadsResponse::class.java,
            callback
        )
    }

    /**
     * 새글 카운트 받아오기
     */
    fun fetchNewRecordNum(communityId: Long, apiKey: String, callback: NXPNetworkCallback<NXPNewRecordNumResponse>){
        // The sender id is the configured prefix with the numeric community id appended. For
        // example, prefix "c" and id 12 give "c12".
        val senderId = NXPApplicationConfigManager.getInstance().getBoaraSenderIdPrefix() + communityId
        val request = NXPNewRecordNumRequest(senderId, apiKey)
        // New-post counts go through a different request manager from the community calls above.
        val requestManager = NXPInfaceRequestManager()
        requestManager.enqueue(
            request,
            NXPNewRecordNumResponse::class.java,
            callback
        )
    }
}
