/*
 * Holds the current game identifiers (command server, character, channel and world) behind
 * read-only properties, tells registered observers when one of them changes, and offers cloud save
 * get, put, delete and list calls. Each identifier change goes from its private setter through
 * notifyDataSetChanged to every observer's onChange. Each cloud save call builds a request object
 * and sends it through a new NXPSdkApiRequestManager. It then turns the typed response, or the
 * NXPError, into one call of the caller's lambda. On failure, the per-file calls pass "0" as guid
 * and echo the caller's fileKey.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import java.util.concurrent.CopyOnWriteArrayList

object NXPGames : NXPGameIdentifiers {

    /**
     * Plain public var: writing it notifies no observer, unlike the four identifier properties
     * below.
     */
    var gameServerCode: String? = null

    private var nXCMDServerIDValue: String? = null
    override val nXCMDServerID: String?
        get() { return nXCMDServerIDValue }

    /**
     * The four setters share this pattern. They store the value and notify only when it differs by
     * equality. Setting the same value again, including null over null, fires no onChange.
     */
    private fun setNXCMDServerID(commandServerID: String?) {
        if (commandServerID != nXCMDServerIDValue) {
            nXCMDServerIDValue = commandServerID
            notifyDataSetChanged()
        }
    }

    private var characterIDValue: String? = null
    override val characterID: String?
        get() { return characterIDValue }

    private fun setCharacterID(characterID: String?) {
        if (characterID != characterIDValue) {
            characterIDValue = characterID
            notifyDataSetChanged()
        }
    }

    private var channelIDValue: String? = null
    override val channelID: String?
        get() { return channelIDValue }

    private fun setChannelID(channelID: String?) {
        if (channelID != channelIDValue) {
            channelIDValue = channelID
            notifyDataSetChanged()
        }
    }

    private var worldIDValue: String? = null
    override val worldID: String?
        get() { return worldIDValue }

    private fun setWorldID(worldID: String?) {
        if (worldID != worldIDValue) {
            worldIDValue = worldID
            notifyDataSetChanged()
        }
    }

    /**
     * CopyOnWriteArrayList lets an observer add or remove observers, itself included, from inside
     * onChange without a ConcurrentModificationException. The notify loop walks the snapshot taken
     * when iteration began.
     */
    private val observerList: MutableList<NXPGameIdentifiersObserver> = CopyOnWriteArrayList()

    fun addGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        // Duplicates are rejected by equality. An observer registered twice still gets one
        // onChange per change, and a single remove call unregisters it.
        if (!observerList.contains(observer)) observerList.add(observer)
    }

    fun removeGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        observerList.remove(observer)
    }

    /**
     * Observers receive this object itself, not a snapshot, so they read the new values through
     * the interface properties.
     */
    private fun notifyDataSetChanged() {
        for (observer in observerList) {
            observer.onChange(this)
        }
    }

    /**
     * [NEXON SDK] 클라우드 세이브 데이터를 가져옵니다.
     * @param fileKey 파일 키값
     * @param cloudSaveFunction 클라우드 세이브 가져오기 콜백
     */
    fun getCloudSave(fileKey: String,
                     cloudSaveFunction: (guid: String?, fileKey: String, saveData: String?, createdAt: String?, modifiedAt: String?, error: NXPError?) -> Unit) {
        val request = NXPGetCloudSaveRequest(fileKey)
        // The result reaches the caller only through cloudSaveFunction, called from onSuccess or
        // onFailure; getCloudSave itself returns nothing.
        NXPSdkApiRequestManager().enqueue(request, NXPGetCloudSaveResponse::class.java, object: NXPNetworkCallback<NXPGetCloudSaveResponse> {
            override fun onSuccess(response: NXPGetCloudSaveResponse) {
                // A null data field on success reaches the caller as "". saveData is therefore
                // null only together with a non-null error.
                cloudSaveFunction(response.result.guid,
                    response.result.fileKey,
                    response.result.data ?: "",
                    response.result.createdAt,
                    response.result.modifiedAt,
                    null)
            }

            override fun onFailure(nxpError: NXPError) {
                cloudSaveFunction("0", fileKey, null, null, null, nxpError)
            }
        })
    }

    /**
     * [NEXON SDK] 클라우드 세이브 데이터를 저장합니다.
     * @param fileKey 파일 키값
     * @param content 저장할 데이터
     * @param cloudSaveFunction 클라우드 세이브 저장 콜백
     */
    fun putCloudSave(fileKey: String, content: String,
                     cloudSaveFunction: (guid: String?, fileKey: String, createdAt: String?, modifiedAt: String?, error: NXPError?) -> Unit) {
        val request = NXPPutCloudSaveRequest(fileKey, content)
        NXPSdkApiRequestManager().enqueue(request, NXPPutCloudSaveResponse::class.java, object: NXPNetworkCallback<NXPPutCloudSaveResponse> {
            override fun onSuccess(response: NXPPutCloudSaveResponse) {
                // If the server omits fileKey, the key the caller passed is echoed back instead,
                // e.g. a null response fileKey with argument "slot1" yields "slot1".
                cloudSaveFunction(response.result.guid,
                    response.result.fileKey ?: fileKey,
                    response.result.createdAt,
                    response.result.modifiedAt,
                    null)
            }

            override fun onFailure(nxpError: NXPError) {
                cloudSaveFunction("0", fileKey, null, null, nxpError)
            }
        })
    }

    /**
     * [NEXON SDK] 클라우드 세이브 데이터를 삭제합니다.
     * @param fileKey 파일 키값
     * @param cloudSaveFunction 클라우드 세이브 삭제 콜백
     */
    fun deleteCloudSave(fileKey: String,
                     cloudSaveFunction: (guid: String?, fileKey: String, createdAt: String?, modifiedAt: String?, error: NXPError?) -> Unit) {
        val request = NXPDeleteCloudSaveRequest(fileKey)
        // Delete reuses the put response type. Its callback therefore has the same shape and the
        // same fileKey fallback as putCloudSave.
        NXPSdkApiRequestManager().enqueue(request, NXPPutCloudSaveResponse::class.java, object: NXPNetworkCallback<NXPPutCloudSaveResponse> {
            override fun onSuccess(response: NXPPutCloudSaveResponse) {
                cloudSaveFunction(response.result.guid,
                    response.result.fileKey ?: fileKey,
                    response.result.createdAt,
                    response.result.modifiedAt,
                    null)
            }

            override fun onFailure(nxpError: NXPError) {
                cloudSaveFunction("0", fileKey, null, null, nxpError)
            }
        })
    }

    /**
     * [NEXON SDK] 현재 계정에 대한 클라우드 세이브 목록을 가져옵니다.
     *
     * @param cloudSaveListFunction 클라우드 세이브 목록 조회 결과를 처리하는 콜백 함수입니다.
     *   - saves: 조회된 클라우드 세이브 정보들의 리스트 (없으면 빈 리스트)
     *   - error: 조회 과정에서 발생한 에러 객체 (에러가 없는 경우 `null`)
     */
    fun getCloudSaveList(
        cloudSaveListFunction: (saves: List<Map<String, String>>, error: NXPError?) -> Unit
    ) {
        val serviceId: String = NXPApplicationConfigManager.getInstance().serviceId
        // Without a valid session, userId falls back to "0", so the request is still sent instead
        // of failing locally.
        val userId = NXToySessionManager.getInstance().validSession?.userId ?: "0"

        val request = NXPCloudSaveListRequest(serviceId, userId)
        NXPSdkApiRequestManager().enqueue(
            request,
            NXPGetCloudSaveListResponse::class.java,
            object : NXPNetworkCallback<NXPGetCloudSaveListResponse> {
                override fun onSuccess(response: NXPGetCloudSaveListResponse) {
                    // Each metadata entry becomes a map with exactly the keys guid, fileKey,
                    // createdAt and modifiedAt. Null values become "" to fit Map<String, String>,
                    // e.g. an entry with guid "a1" and no modifiedAt gives modifiedAt "".
                    val fsInfo = response.result.metaList.map {
                        mapOf(
                            "guid" to (it.guid ?: ""),
                            "fileKey" to (it.fileKey ?: ""),
                            "createdAt" to (it.createdAt ?: ""),
                            "modifiedAt" to (it.modifiedAt ?: "")
                        )
                    }
                    cloudSaveListFunction(fsInfo, null)
                }

                // An empty list, never null, is passed with the error, so callers can iterate
                // saves without a null check.
                override fun onFailure(nxpError: NXPError) {
                    // 모든 에러는 실패 콜백을 통해 전달
                    cloudSaveListFunction(emptyList(), nxpError)
                }
            }
        )
    }
}
