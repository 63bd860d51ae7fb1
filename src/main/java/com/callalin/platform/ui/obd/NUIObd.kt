/*
 * Runs a resource update flow for an app: it gets game information and a build-version status,
 * compares a server live manifest with a locally stored manifest, and decides for each file which
 * objects must still be downloaded. A file can be downloaded whole, rebuilt partly from matching
 * local objects, or patched from a diff. All state sits in this singleton: gameInformation,
 * buildVersionStatus, the live, local and diff manifests, and the downloadResources list that the
 * entry points fill and read in turn. downloadResource needs gameInformation, a build status other
 * than ERROR or UPDATE_NEEDED (set by checkBuildVersion), and a non-empty downloadResources list
 * (filled by analyzeResource during a resource check). It then hands the work to a WorkManager
 * download worker. Most public calls pass their work to NUIObdInternalQueue on an IO coroutine,
 * and lifecycle hooks set up at init cancel stale workers and read server and token values from
 * incoming intents.
 */
package com.callalin.platform.ui.obd

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.ToyLog.d
import com.callalin.core_ktx.core.log.ToyLog.dd
import com.callalin.core_ktx.core.log.ToyLog.e
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.obd.NXPObd
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.Path
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.getFileList
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.getSpaceAvailable
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.getSystemPath
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.isEnoughSpaceAvailable
import com.callalin.platform.ui.obd.log.NUIObdNXLog
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.obd.manifest.FileEntry
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation
import com.callalin.platform.ui.obd.worker.NUIObdDispatchLocalPushWorker
import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow
import com.callalin.platform.ui.obd.worker.NUIObdDownloadWorker
import com.callalin.platform.ui.obd.worker.NUIObdNotify
import com.callalin.platform.ui.obd.worker.NUIObdTaskSwipeDetectorService
import com.callalin.platform.ui.obd.worker.resource.NUIObdDownloadResourceInfo
import com.callalin.platform.ui.obd.worker.resource.NUIObdResourceObject
import com.callalin.platform.ui.util.NUILocaleManager.Companion.localizedContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import com.google.gson.reflect.TypeToken

/**
 * Holds all update state as one object; its init block runs on the first access to NUIObd, so the
 * lifecycle hooks are registered only once something touches the object.
 */
@ExcludeFromDocs
object NUIObd {

    /**
     * Outcome of the build check; status is the integer passed to checkBuildVersion's onResult,
     * and ERROR is also the reset value kept until a check runs with game information present.
     */
    internal enum class BuildVersionStatus(val status: Int) {
        ERROR(-1),
        LATEST(0),
        UPDATE_NEEDED(1),
        UPDATE_AVAILABLE(2),
        ;
    }

    /**
     * Per-resource outcome returned by analyzeResource and used as per-group state in
     * checkResourceInternal; Latest means no download entry was produced, UpdateNeeded means one
     * was queued.
     */
    enum class ResourceStatus(val status: Int) {
        ERROR(-1),
        Latest(0),
        UpdateNeeded(1),
        ;
    }

    /**
     * Tag added to both the download work request and the Wi-Fi notification work request.
     */
    private const val GS_ONE_BUILD_DEPLOY = "GSOneBuildDeploy"

    /**
     * Unique work name for the download worker; workerCancel defaults to it, and downloadResource
     * enqueues under it with KEEP, so a second call does not start a parallel worker.
     */
    private const val GS_DOWNLOAD_WORKER = "GSDownloadWorker"

    /**
     * Unique work name for the delayed Wi-Fi push; downloadResource cancels this work before it
     * starts a download.
     */
    private const val GS_WIFI_CONNECT_NOTIFY_WORKER = "GSWifiConnectNotifyWorker"

    // 리소스 오브젝트 한 개의 크기 (32MB)
    private const val OBJECT_SIZE = 33554432L

    /**
     * Length of each read when copyResourceObject copies a matching local object into the partial
     * download file, 64 KiB per read.
     */
    private const val BUFFER_SIZE = 65536L

    /**
     * Coroutine that collects download events for the current downloadResource call; it is
     * cancelled before a new one is launched, so only one collector forwards callbacks.
     */
    private var sharedFlowCollectJob: Job? = null

    /**
     * Written by every workerCancel call and true only when the cancel comes from a finishing
     * activity; a plain cancel sets it back to false.
     */
    internal var isApplicationFinishing: Boolean = false

    /**
     * Manifest read from the local "localManifest" file; readLocalManifest replaces it, and
     * analyzeResource adds entries to it when a file exists on disk without one.
     */
    var localManifest = NUIObdManifestInfo()

    /**
     * Manifest fetched from the server by getManifestInformation; analyzeResource returns ERROR
     * for every resource while this is null.
     */
    var liveManifest: NUIObdManifestInfo? = null

    /**
     * Diff manifests keyed by "default" or by a group name; a key may map to null when the server
     * has no diff file for that pair of versions.
     */
    val diffManifestMap = mutableMapOf<String, NUIObdManifestInfo?>()

    /**
     * Server game information; downloadResource, openStore and addDownloadResource depend on it,
     * and checkBuildVersion reports ERROR while it is null.
     */
    internal var gameInformation: NXPGetGameInformationResponse? = null

    /**
     * Server environment from the "server" query parameter of an intent whose host is "path"; it
     * is also passed to every PlexLog call.
     */
    internal var environment = ""

    /**
     * Token from the "token" query parameter of the same kind of intent; a later matching intent
     * without the parameter resets it to empty.
     */
    internal var webToken = ""

    /**
     * Resources queued for download by addDownloadResource; downloadResource fails with
     * DownloadManifestFailed when this list is empty, and initializeProperty clears it.
     */
    val downloadResources: MutableList<NUIObdDownloadResourceInfo> = ArrayList()

    /**
     * Resources queued for removal by addDeleteResource, each stored with its plain name and its
     * base64-encoded name.
     */
    val deleteResources: MutableList<NUIObdDownloadResourceInfo> = ArrayList()

    internal var applicationId = ""

    /**
     * Download totals; totalBytes drives the storage check in downloadResource and the start log.
     */
    var downloadInformation = NUIObdDownloadInformation()

    /**
     * Groups reported in the download start log.
     */
    var downloadGroups = mutableSetOf<String>()

    /**
     * Result of the last checkBuildVersion; it stays ERROR until that call runs, and
     * downloadResource refuses ERROR as well as UPDATE_NEEDED, so checkBuildVersion must run
     * before a download.
     */
    internal var buildVersionStatus = BuildVersionStatus.ERROR

    /**
     * Time in milliseconds of the last progress notification, used to throttle
     * notifyDownloadProgress.
     */
    private var notifyProgressTime = 0L

    /**
     * Hooks registered when the object is first touched. The application hook cleans up and
     * resends logs at app start, and the activity hooks read deep-link data and cancel the
     * download when an activity finishes.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance()
            .addApplicationLifecycleCallbacks { application: Application ->
                dd("NUIObd ApplicationLifecycleCallbacks, application: $application")
                // WorkManager is queried only when it is already initialized; in that case any
                // download worker left from an earlier run is cancelled at app start.
                if (WorkManager.isInitialized()) {
                    workerCancel(application.applicationContext)
                }
                // 어플리케이션 생성 후 NUIObdStateMachine에 applicationContext 세팅
                NUIObdStateMachine.setApplicationContext(application.applicationContext)
                // Pending PlexLog entries are resent once the application context is available.
                NUIObdPlexLog.retransmitPlexLog(application.applicationContext)
            }

        NXPActivityLifecycleCallbackManager.getInstance()
            .addActivityLifecycleCallbacks(object : NXPActivityLifecycleCallbackAdapter() {
                override fun onActivityStarted(activity: Activity) {
                    d(
                        OBD.OBD,
                        "onActivityStarted activity:$activity"
                    )
                    // Every activity start re-reads that activity's intent, so the server and
                    // token values follow the most recently started activity.
                    handleIntent(activity.intent)
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Only a finishing activity cancels the download, not one destroyed while it
                    // is not finishing; isFinishing=true is recorded in isApplicationFinishing by
                    // workerCancel.
                    if (activity.isFinishing) {
                        dd("onActivityDestroyed activity finishing!!")
                        workerCancel(activity.applicationContext,
                            isFinishing = true, uniqueWorkName = GS_DOWNLOAD_WORKER)
                    }
                }
            })
    }

    /**
     * 실패한 경우 실패를 그대로 전달하고, 성공한 경우 결과값으로 block을 수행한다.
     */
    private inline fun <T, R> Result<T>.flatMap(block: (T) -> Result<R>): Result<R> =
        fold(onSuccess = { block(it) }, onFailure = { Result.failure(it) })

    /**
     * Passes intents delivered through onNewIntent to the same parsing used for the intents of
     * started activities.
     */
    fun onNewIntent(intent: Intent?) {
        d(OBD.OBD, "NUIObd.onNewIntent")
        handleIntent(intent)
    }

    /**
     * Only a URI whose host is "path" is read; any other intent, or one without data, leaves
     * environment and webToken unchanged.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let { it ->
            d(OBD.OBD, "handleIntent intent:$it")
            it.data?.let { data ->
                if (data.host == "path") {
                    // A missing parameter gives null and is stored as an empty string, which
                    // overwrites any earlier value.
                    data.getQueryParameter("server").apply {
                        this@NUIObd.environment = this ?: ""
                    }
                    data.getQueryParameter("token").apply {
                        this@NUIObd.webToken = this ?: ""
                    }
                }
            }
        }
    }

    /**
     * Resets session state; localManifest, environment, webToken, downloadGroups and
     * notifyProgressTime are left as they are.
     */
    internal fun initializeProperty() {
        applicationId = ""
        gameInformation = null
        buildVersionStatus = BuildVersionStatus.ERROR
        liveManifest = null
        diffManifestMap.clear()
        downloadResources.clear()
        deleteResources.clear()
        downloadInformation = NUIObdDownloadInformation()
    }

    // region NXPObd API - start

    /**
     * 초기화 API
     */
    fun initialize(
        applicationContext: Context,
        applicationId: String,
        listener: (Int, String, String) -> Unit
    ) {
        // Returns at once; the listener is handed to initializeBody running on an IO dispatcher
        // coroutine that no lifecycle owns.
        CoroutineScope(Dispatchers.IO).launch {
            NUIObdInternalQueue.initializeBody(applicationContext, applicationId, listener)
        }
    }

    /**
     * 빌드 버전 체크 API
     */
    fun checkBuildVersion(
        applicationContext: Context,
        onResult: (Int, String) -> Unit
    ) {
        // The mandatory version is tested before the optional one; with installed code 100,
        // mandatory "90" and optional "105", the result is UPDATE_AVAILABLE (status 2). Without
        // gameInformation the status is ERROR.
        buildVersionStatus = gameInformation?.let { gameInformation ->
            dd("MandatoryVersion : ${gameInformation.mandatoryBuildVersion} / OptionalVersion : ${gameInformation.optionalBuildVersion}")
            when {
                isBuildUpdateNeeded(gameInformation.mandatoryBuildVersion) -> BuildVersionStatus.UPDATE_NEEDED
                isBuildUpdateNeeded(gameInformation.optionalBuildVersion) -> BuildVersionStatus.UPDATE_AVAILABLE
                else -> BuildVersionStatus.LATEST
            }
        } ?: run {
            e(OBD.OBD, "Game information has not been initialized.")
            BuildVersionStatus.ERROR
        }

        // The status is logged before onResult is called.
        functionResultPlexLog(
            plexLogFunction = NUIObdPlexLog.PlexLogFunction.CheckBuildVersion,
            addLogging = {
                it.put("build_version_status", buildVersionStatus.toString())
            }
        )

        // Every status other than LATEST, ERROR included, gets the update-required text, so
        // callers must branch on the integer status and not on the message.
        val status = buildVersionStatus.status
        val message = when (buildVersionStatus) {
            BuildVersionStatus.LATEST -> ""
            else -> localizedContext(applicationContext).getString(R.string.npres_update_required_common)
        }
        onResult(status, message)
    }

    /**
     * 빌드버전 업데이트가 필요한지 체크하는 API
     *
     * @param targetVersion 빌드버전 체크가 필요한 버전
     */
    fun isBuildUpdateNeeded(targetVersion: String): Boolean {
        val currentBuildVersion =
            NXToyCommonPreferenceController.getInstance().getAppVersionCode()
        // An update is needed while the installed version code is below the target. A target
        // with anything other than digits never asks for an update. For example, if the app is at
        // 105 and the target is "105", this returns false.
        return targetVersion.isDigitsOnly() && currentBuildVersion < targetVersion.toInt()
    }

    /**
     * 리소스 버전 체크 API
     */
    fun checkResourceVersion(
        applicationContext: Context,
        groups: Array<String>,
        onResult: (Int, Int, String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            NUIObdInternalQueue.checkResourceVersionBody(groups, applicationContext, onResult)
        }
    }

    /**
     * 실사용 리소스 매니패스트와 로컬 리소스 매니패스트 비교해 리소스 업데이트가 필요한지 검사하는 API
     *
     * @param liveFiles 실사용 리소스 매니패스트
     * @param localFiles 로컬 리소스 매니패스트
     */
    internal fun isResourceUpdateNeeded(
        liveFiles: Map<String, FileEntry>?,
        localFiles: Map<String, FileEntry>?
    ): Boolean {
        // A missing map on either side counts as needing an update.
        if (liveFiles == null || localFiles == null) {
            return true
        }
        // Differing counts mean a file was added or removed, so the per-file comparison is
        // skipped.
        if (liveFiles.size != localFiles.size) {
            return true
        }
        // A key missing locally gives a null hash that never equals the live one; for example, two
        // maps of the same size with one differing hash give true.
        val updateFiles = liveFiles.filter { (key, value) ->
            localFiles[key]?.hash != value.hash
        }
        return updateFiles.isNotEmpty()
    }

    /**
     * 리소스 정보 체크 API
     */
    fun checkResource(
        applicationContext: Context,
        groups: Array<String>,
        onProgress: (Int, Int) -> Unit,
        onResult: (Int, String, Int, String) -> Unit,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            NUIObdInternalQueue.checkResourceBody(groups, applicationContext, onResult, onProgress)
        }
    }

    /**
     * PUB 구조의 리소스를 OBD(OneBuildDeploy) 구조로 변환한다.
     * 한번 마이그레이션이 완료된 이후에는 더 이상 마이그레이션이 수행되지 않는다.
     */
    internal fun migration(applicationContext: Context): Boolean {
        val pubRootPath = getSystemPath(applicationContext, Path.PUB_ROOT)
        val pubResourcePath = getSystemPath(applicationContext, Path.PUB_RESOURCE)
        val obdResourcePath = getSystemPath(applicationContext, Path.RESOURCE)

        // A missing PUB_RESOURCE folder means nothing is left to migrate, so later calls return
        // true at once; after a successful rename, the result is whether the whole PUB root could
        // be deleted.
        val pubResourceDir = NUIObdFile(pubResourcePath)
        // PUB_RESOURCE 폴더가 없는 경우 이미 OBD로 업데이트 된 시작으로 간주
        if (!pubResourceDir.exists()) {
            return true
        }

        // PUB_RESOURCE 폴더에 있는 리소스를 OBD 폴더로 옮기고
        return if (pubResourceDir.renameDirectory(obdResourcePath)) {
            //PUB 폴더를 삭제한다
            NUIObdFile(pubRootPath).deleteDirectory()
        } else {
            // Reached only when moving PUB_RESOURCE to the OBD resource path fails; the PUB root
            // is left in place and false is returned.
            e(OBD.OBD, "Failed to delete PUB folder.")
            false
        }
    }

    /**
     * 어플리케이션에서 다운로드 받아야 하는 리소스의 목록을 결정하는 함수
     *
     * @param applicationContext 어플리케이션의 Context 정보
     * @param liveManifest 서버에서 최신 정보를 가지고 있는 NUIObdManifestInfo 객체
     * @param liveManifestName 라이브 매니패스트 파일명
     * @param groups default 외에 필요한 그룹의 배열
     * @param onProgress 리소스를 체크하는 중간에 호출되는 콜백
     */
    internal suspend fun checkResourceInternal(
        applicationContext: Context,
        liveManifest: NUIObdManifestInfo,
        liveManifestName: String,
        groups: Array<String>,
        onProgress: (Int, Int) -> Unit,
    ): Result<ResourceStatus> = suspendCancellableCoroutine { continuation ->
        val resourcePath = getSystemPath(applicationContext, Path.RESOURCE)
        // Snapshot of the files currently in the resource directory, handed to the completion
        // callback.
        val localFileList = getFileList(resourcePath).toMutableList()
        // Every requested group starts as Latest; groups the live manifest does not define are
        // then dropped and "default" is added, so the state map covers default plus the known
        // requested groups.
        val groupState = mutableMapOf<String, ResourceStatus>()
        groups.forEach { group ->
            groupState[group] = ResourceStatus.Latest
        }

        val checkedGroupState = groupState.filter { (group, _) ->
            liveManifest.getSubGroupsKeys().contains(group)
        }.toMutableMap()

        checkedGroupState["default"] = ResourceStatus.Latest

        // Both callbacks come from NUIObdInternalQueue and share checkedGroupState; only the
        // completion callback receives the continuation, so this suspend call stays suspended
        // until that callback resumes it.
        val checkResourceOnProgress: (Int, Int, String, Boolean, String) -> Unit =
            NUIObdInternalQueue.checkResourceOnProgress(applicationContext, checkedGroupState, onProgress)

        val checkResourceOnComplete: () -> Unit = NUIObdInternalQueue.checkResourceOnComplete(
            localFileList,
            checkedGroupState,
            applicationContext,
            groups,
            continuation,
            liveManifest,
            liveManifestName,
        )

        // With no local manifest ever created, restoreManifest goes over the live manifest and
        // drives the same two callbacks.
        if (!localManifest.isLocalCreated) {
            // 로컬 매니패스트가 생성되지 않은 경우 라이브 매니패스트 정보로 복원
            localManifest.restoreManifest(applicationContext,
                liveManifest,
                groups,
                checkResourceOnProgress,
                checkResourceOnComplete)
        } else {
            // totalFiles counts default files plus the files of requested groups present in the
            // live manifest; 10 default files and one group of 4 give 14, and the progress index
            // runs from 1 to 14 across both loops below.
            val defaultFileCount = liveManifest.files?.size ?: 0
            var subGroupFileCount = 0
            liveManifest.subGroups
                ?.filter { (group, _) ->
                    groups.contains(group)
                }
                ?.forEach { (_, fileList) ->
                    subGroupFileCount += fileList.size
                }
            val totalFiles = defaultFileCount + subGroupFileCount

            var currentIndex = 0
            // Default files are reported with an empty group name; the existence flag is the only
            // local check done here.
            liveManifest.files?.forEach { (encodingName, _) ->
                val fileName = encodingName.base64DecodeStr()
                val filePath = "$resourcePath/$fileName"
                val isLocalExists = NUIObdFile(filePath).exists()
                checkResourceOnProgress(
                    totalFiles,
                    ++currentIndex,
                    encodingName,
                    isLocalExists,
                    "")
            }
            // Requested groups missing from the live manifest are skipped, matching the filter
            // used for subGroupFileCount.
            groups.forEach { group ->
                val fileList = liveManifest.subGroups?.get(group) ?: return@forEach
                fileList.forEach { (encodingName, _) ->
                    val fileName = encodingName.base64DecodeStr()
                    val filePath = "$resourcePath/$fileName"
                    val isLocalExists = NUIObdFile(filePath).exists()
                    checkResourceOnProgress(
                        totalFiles,
                        ++currentIndex,
                        encodingName,
                        isLocalExists,
                        group)
                }
            }
            // On this path completion is signalled right after every file has been reported.
            checkResourceOnComplete()
        }
    }

    /**
     * 필요한 리소스 한 건을 체크하는 함수. 실제 다운로드 대상이라면 다운로드할 리소스 정보를 추가한다.
     *
     * @param applicationContext 어플리케이션의 Context
     * @param encodingName 체크할 리소스의 인코딩된 이름
     * @param localExists 리소스가 로컬에 존재하는지 여부
     * @param groupName 리소스가 속한 그룹 이름
     * @return 리소스 상태 (Latest, UpdateNeeded, ERROR)
     */
    internal fun analyzeResource(
        applicationContext: Context,
        encodingName: String,
        localExists: Boolean,
        groupName: String,
    ): ResourceStatus {
        // Each ERROR return happens before anything is queued or written.
        val liveManifest = this.liveManifest ?: return ResourceStatus.ERROR
        val diffManifest = diffManifestMap[groupName]
        val liveFileEntry = liveManifest.getFileEntry(groupName, encodingName) ?: run {
            dd("Not found live file entry : $encodingName(group = ${groupName.ifEmpty { "default" }})")
            return ResourceStatus.ERROR
        }
        // A name that resolves outside the resource directory, for example by climbing with "..",
        // or to the directory itself, is rejected before any file is touched.
        if (!isInResourceDirectory(getSystemPath(applicationContext, Path.RESOURCE), encodingName.base64DecodeStr())) {
            dd("Resource path is outside of the resource directory : $encodingName(group = ${groupName.ifEmpty { "default" }})")
            return ResourceStatus.ERROR
        }
        var localFileEntry = localManifest.getFileEntry(groupName, encodingName)

        // A file on disk without a local manifest entry gets one built from the file; the callback
        // stores it in localManifest and uses it as localFileEntry for the comparison below.
        if (localExists && localFileEntry == null) {
            dd("[analyzeResource] The resource exists locally, but there is no information in LocalManifest.")
            val resourcePath = getSystemPath(applicationContext, Path.RESOURCE)
            val fileName = encodingName.base64DecodeStr()
            val filePath = "$resourcePath/$fileName"
            localManifest.createFileEntry(filePath) { entry ->
                localManifest.setFileEntry(groupName, encodingName, entry)
                localFileEntry = entry
            }
        }

        var deltaFileEntry: FileEntry? = null
        // A missing local file means the whole live entry, every object included, is downloaded.
        val downloadFileEntry = if (!localExists) {
            liveFileEntry
        } else {
            var fileEntry: FileEntry? = null

            // Identical object maps mean the local file is current: fileEntry stays null, nothing
            // is queued and the status is Latest.
            if (liveFileEntry.objects != localFileEntry?.objects) {

                // A diff entry is tried first: checkDownloadedResource runs in delta mode against
                // the live hash, and a non-null result means diff objects still have to be
                // downloaded.
                if (diffManifest != null) {
                    diffManifest.getFileEntry(encodingName)?.let { diffFileEntry ->
                        // 로컬에 존재하는 리소스의 diff 리소스를 라이브매니패스트의 파일엔트리 정보와 비교
                        deltaFileEntry = checkDownloadedResource(
                            applicationContext,
                            encodingName,
                            diffFileEntry,
                            liveFileEntry.hash,
                            true
                        )
                    }
                }

                // When delta objects remain, the main entry carries only the live size and hash
                // and the diff objects travel as deltaFileEntry. Otherwise matching local objects
                // are first copied into the partial download file, where checkDownloadedResource
                // counts them as already downloaded.
                if (deltaFileEntry != null) {
                    fileEntry = FileEntry(
                        uncompressedSize = liveFileEntry.uncompressedSize,
                        hash = liveFileEntry.hash
                    )
                } else {
                    // 델타 리소스가 유효하지 않은 경우 로컬 오브젝트를 복사한 뒤 다운로드할 엔트리 정보를 체크
                    copyResourceObject(applicationContext, encodingName, liveFileEntry, localFileEntry)
                    fileEntry = checkDownloadedResource(applicationContext,
                        encodingName,
                        liveFileEntry,
                        liveFileEntry.hash)
                }
            }
             fileEntry
        }

        // Only a non-null entry is queued; isDeltaResource is true exactly when a delta entry
        // remains.
        if (downloadFileEntry != null) {
            addDownloadResource(
                applicationContext,
                encodingName,
                downloadFileEntry,
                groupName,
                isDeltaResource = deltaFileEntry != null,
                diffEntry = deltaFileEntry,
            )
        }

        // The status only reflects whether a download entry was queued.
        return if (downloadFileEntry == null) {
            ResourceStatus.Latest
        } else {
            ResourceStatus.UpdateNeeded
        }
    }

    /**
     * 리소스 파일 이름이 리소스 디렉터리 안의 경로를 가리키는지 확인하는 함수
     */
    private fun isInResourceDirectory(resourcePath: String, fileName: String): Boolean {
        // Both paths are made canonical first, so symbolic links and ".." segments are resolved
        // before the prefix check; any IOException counts as outside.
        return try {
            val base = File(resourcePath).canonicalFile
            val target = File(base, fileName).canonicalFile
            // Path.startsWith compares whole name elements, so a sibling folder whose name only
            // begins with the same text does not pass; target != base rejects an empty or "."
            // name.
            target.toPath().startsWith(base.toPath()) && target != base
        } catch (e: IOException) {
            false
        }
    }

    /**
     * 라이브와 로컬에 동일한 오브젝트가 존재하는 경우 로컬 리소스의 오브젝트를 다운로드 파일로 복사하는 함수
     *
     * @param applicationContext 어플리케이션의 Context
     * @param encodingName 체크할 리소스의 인코딩된 이름
     * @param liveFileEntry 실사용 리소스 매니패스트의 한 건의 데이터
     * @param localFileEntry 로컬 리소스 매니패스트의 한 건의 데이터
     */
    private fun copyResourceObject(
        applicationContext: Context,
        encodingName: String,
        liveFileEntry: FileEntry?,
        localFileEntry: FileEntry?,
    ) {
        // Nothing is copied unless both entries are present and the local file is on disk.
        if (liveFileEntry == null || localFileEntry == null) {
            return
        }
        val resourcePath = getSystemPath(applicationContext, Path.RESOURCE)
        val downloadPath = getSystemPath(applicationContext, Path.DOWNLOAD)

        val fileName = encodingName.base64DecodeStr()
        val localFile = NUIObdFile(resourcePath, fileName)
        if (!localFile.exists()) {
            return
        }

        // Partial download file named by the encoded name; it is the same file that
        // checkDownloadedResource later opens as downloadFile.
        val partialFile = NUIObdFile(downloadPath, encodingName, true)
        liveFileEntry.objects.forEach {
            val index = it.key
            val liveHash = it.value
            // An object is copied only where the local and live hashes for the same index match,
            // and it is written at the same offset in the partial file.
            if (localFileEntry.objects[index] == liveHash) {
                // For index "2", start is 67108864; with a local file of 80000000 bytes, end is
                // min(33554432, 12891136) = 12891136, copied in 64 KiB reads. A start at or past
                // the local length is skipped.
                val start = index.toInt() * OBJECT_SIZE
                val localFileLength = localFile.length()
                if (start < localFileLength) {
                    val end = min(OBJECT_SIZE, localFileLength - start)
                    "Copy to $liveHash object($end)".let {
                        dd(it)
                    }
                    var copyLength = 0L
                    while (copyLength < end) {
                        val offset = start + copyLength
                        try {
                            val readBuffer = localFile.read(offset, BUFFER_SIZE)
                            // An empty read means the local file ended early, so the rest of this
                            // object is not copied.
                            if (readBuffer.isEmpty()) {
                                break
                            }
                            partialFile.write(offset, readBuffer, readBuffer.size)
                            copyLength += readBuffer.size
                        } catch (e: IOException) {
                            e.printStackTrace()
                            functionErrorPlexLog(error = e)
                            // An I/O error is logged and abandons only the current object; later
                            // objects are still tried.
                            return@forEach
                        }
                    }
                }
            }
        }
    }

    /**
     * 이미 다운로드 한 오브젝트 리스트를 체크한 후 다운로드가 필요한 오브젝트에 대한 파일 엔트리 정보를 반환하는 함수
     *
     * @param applicationContext 어플리케이션의 컨텍스트 정보
     * @param encodingName 체크할 리소스의 인코딩된 이름
     * @param liveFileEntry 실사용 리소스 매니패스트의 한 건의 데이터
     * @param hash 체크할 리소스의 해시
     * @param isDeltaResource 델타 리소스 체크 여부
     * @return 다운로드할 리소스의 파일 엔트리 정보, 로컬 오브젝트 파일로 전체 리소스가 구성된 경우엔 null 반환
     */
    private fun checkDownloadedResource(
        applicationContext: Context,
        encodingName: String,
        liveFileEntry: FileEntry,
        hash: String,
        isDeltaResource: Boolean = false,
    ): FileEntry? {
        // Working copies of the live objects and sizes; each object found already downloaded is
        // removed, so what remains is what must still be fetched.
        val objects = mutableMapOf<String, String>()
        val objectSizes = mutableMapOf<String, Long>()
        objects.putAll(liveFileEntry.objects)
        objectSizes.putAll(liveFileEntry.objectSizes)

        val downloadPath = getSystemPath(applicationContext, Path.DOWNLOAD)
        val downloadFile = NUIObdFile(downloadPath, encodingName)
        // Objects already in the assembled download file count as done when the hash at the same
        // index matches the live hash.
        if (downloadFile.exists()) {
            val hashList = downloadFile.getObjectHashList()
            for ((key, value) in hashList.withIndex()) {
                val hash = liveFileEntry.objects[key.toString()]
                if (hash == value) {
                    dd("Objects already downloaded(from TempDownloadedResource) : $value")
                    objects.remove(key.toString())
                    objectSizes.remove(key.toString())
                }
            }
        }

        val tempPath = getSystemPath(applicationContext, Path.TEMP)
        // Temp file names are split on dots into encoded name, index and hash, with an optional
        // ".compressed" suffix; a name with fewer than three parts throws and the catch below
        // ignores it.
        NUIObdFile.getFileList(tempPath, false).forEach {
            try {
                val items = it.split(".")
                val downloadResourceEncodingName = items[0]
                val objectIndex = items[1]
                val objectHash = items[2]
                val extension = it.substringAfterLast('.', "")
                // A compressed object is used only once its length equals the expected object
                // size; shorter files stay in place, where getDownloadedResourceSize counts their
                // bytes.
                if (extension == "compressed") {
                    val compressed = NUIObdFile(tempPath, it)
                    val objectSize = objectSizes[objectIndex]
                    val compressedSize = compressed.length()
                    if (objectSize != null && objectSize == compressedSize) {
                        val decompressed = NUIObdFile(
                            tempPath,
                            "${downloadResourceEncodingName}.${objectIndex}.${objectHash}.decompressed",
                            true
                        )
                        // inflate returns the hash of the decompressed data; on a match the object
                        // is written at index times OBJECT_SIZE, e.g. index 3 at 100663296. Both
                        // temp files are deleted whether or not the hash matched.
                        val finalHash = compressed.inflate(decompressed)
                        if (finalHash == objectHash) {
                            dd("Objects already downloaded(from .compressed) : $objectHash")
                            downloadFile.write(objectIndex.toInt() * OBJECT_SIZE, decompressed)
                            objects.remove(objectIndex)
                            objectSizes.remove(objectIndex)
                        } else {
                            dd("Hash verification of already downloaded object failed. (${downloadResourceEncodingName}.${objectIndex}.${objectHash}")
                        }
                        compressed.deleteSafely()
                        decompressed.deleteSafely()
                    }
                } else {
                    // An uncompressed temp object is hashed from offset 0, written in when the
                    // hash matches, and deleted either way.
                    val objectFile = NUIObdFile(tempPath, it)
                    val hash = objectFile.getObjectHash(0)
                    if (hash == objectHash) {
                        dd("Objects already downloaded & inflate : $objectHash")
                        downloadFile.write(objectIndex.toInt() * OBJECT_SIZE, objectFile)
                        objects.remove(objectIndex)
                        objectSizes.remove(objectIndex)
                    } else {
                        dd("Hash verification of already downloaded object failed. (${downloadResourceEncodingName}.${objectIndex}.${objectHash}")
                    }
                    objectFile.deleteSafely()
                }
            } catch (e: Throwable) {
                // ignore
            }
        }
        // With no object left, the file can be assembled entirely from what is already on disk.
        if (objects.isEmpty()) {
            // 이전에 다운로드한 오브젝트 정보로 복원된 경우
            val resourcePath = getSystemPath(applicationContext, Path.RESOURCE)
            val fileName = encodingName.base64DecodeStr()
            dd("This resource has already been downloaded - $fileName(${encodingName})")
            var localFile = downloadFile
            // In delta mode the assembled file is a patch applied to the resource already in
            // place, giving a new file in the download directory; a missing original or a failed
            // apply discards the work and returns the full live entry.
            if (isDeltaResource) {
                val originalFile = NUIObdFile(resourcePath, fileName)
                val patchFile = NUIObdFile(downloadPath, fileName, true)
                if (!originalFile.exists()) {
                    // 원본 파일이 없으므로 델타리소스를 적용할 수 없어
                    // 다운로드 폴더에 복원된 바이너리 파일을 삭제
                    downloadFile.deleteSafely()
                    return liveFileEntry
                }

                if (!patchFile.applyDelta(originalFile, localFile)) {
                    localFile.deleteSafely()
                    return liveFileEntry
                }
                localFile = patchFile
            }

            // The assembled file must hash to the expected value and move into the resource
            // directory; only then is null returned, meaning nothing needs downloading.
            val localFileHash = localFile.getObjectsHash()
            // liveManifest에서 해당 리소스의 hash 값과 다운로드 디렉터리에 저장된 리소스의 최종 hash 값이 일치하면 리소스 다운로드가 완료된 상태
            if (localFileHash == hash && localFile.moveTo("$resourcePath/$fileName")) {
                return null
            }
            // hash 값이 불일치하거나 이동에 실패하면 다운로드 폴더의 바이너리 파일을 삭제
            dd("Full resource hash verification or file move failed.")
            // Any failure here deletes the partial results and asks for the whole file again, not
            // just the missing objects.
            downloadFile.deleteSafely()
            localFile.deleteSafely()
            return liveFileEntry
        }
        // Otherwise only the objects still missing are returned, with the live sizes and hash.
        return FileEntry(objects, objectSizes, liveFileEntry.uncompressedSize, liveFileEntry.compressedSize, liveFileEntry.hash)
    }

    /**
     * 어플리케이션에서 checkResource 결과로 다운로드가 필요한 리소스리스트를 다운로드 하는 함수
     *
     * @param applicationContext 어플리케이션의 Context
     * @param onProgress 진행안황이 변경될 때 호출되는 콜백
     * @param onDownloaded 리소스 한 건의 다운로드가 완료됐을 때 호출되는 콜백
     * @param onSuccess 리소스 다운로드가 완료되고 모든 리소스에 대한 무결성을 체크한 이후에 호출되는 콜백
     * @param onFailure 에러가 발생했을 때 호출되는 콜백
     */
    fun downloadResource(
        applicationContext: Context,
        onProgress: (String) -> Unit,
        onDownloaded: (String, String) -> Unit,
        onSuccess: (Map<String, String>, String) -> Unit,
        onFailure: (NUIError) -> Unit,

        ) {
        // Every failure path goes through onError, so it is logged to PlexLog before onFailure
        // runs.
        val onError: (NUIError) -> Unit = onError@{ error ->
            functionResultErrorPlexLog(
                plexLogFunction = NUIObdPlexLog.PlexLogFunction.DownloadResource,
                error = error,
            )
            onFailure(error)
        }

        // Local copy, so the null check holds below and the same instance goes to the download
        // body.
        val gameInformation = gameInformation
        if (gameInformation == null) {
            e(OBD.OBD, "Game information has not been initialized.")
            val code = NUIObdErrorCode.Uninitialized.code
            val message = localizedContext(applicationContext).getString(R.string.npres_common_api_integration_error)
            onError(NUIError(code = code, message = message))
            return
        }

        // ERROR blocks downloads too, so checkBuildVersion must have run with game information
        // present; UPDATE_AVAILABLE is allowed.
        if (buildVersionStatus == BuildVersionStatus.ERROR
            || buildVersionStatus == BuildVersionStatus.UPDATE_NEEDED
        ) {
            val code = NUIObdErrorCode.BuildUpdateNeeded.code
            val message = localizedContext(applicationContext).getString(R.string.npres_update_required_common)
            onError(NUIError(code = code, message = message))
            return
        }

        // An empty list means the resource check queued nothing; it is reported as a manifest
        // failure.
        if (downloadResources.isEmpty()) {
            val code = NUIObdErrorCode.DownloadManifestFailed.code
            val message = localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)
            onError(NUIError(code = code, message = message))
            return
        }

        val length = downloadInformation.totalBytes
        // A missing ratio falls back to 1.0; isEnoughSpaceAvailable compares free space with
        // totalBytes using that ratio.
        val freeSpaceRatio = gameInformation.freeSpaceRatio ?: 1.0f
        if (!isEnoughSpaceAvailable(applicationContext, length, freeSpaceRatio)) {
            val code = NUIObdErrorCode.NotEnoughStorage.code
            val message = localizedContext(applicationContext).getString(R.string.npres_resource_patch_storage_not_enough)
            onError(NUIError(code = code, message = message))
            return
        }

        // A pending Wi-Fi reminder is dropped because the download starts now, and a collector
        // from an earlier call is stopped before a new one starts.
        workerCancel(applicationContext, GS_WIFI_CONNECT_NOTIFY_WORKER)
        sharedFlowCollectJob?.cancel("DownloadWorker finished")

        // The collector runs in the process lifecycle scope rather than in any activity's scope,
        // so activity changes do not stop it.
        val owner = ProcessLifecycleOwner.get()
        sharedFlowCollectJob = owner.lifecycleScope.launch {
            NUIObdInternalQueue.downloadResourceBody(
                onProgress,
                applicationContext,
                onDownloaded,
                onError,
                onSuccess,
                gameInformation
            )
        }
        // NUIObdDownloadSharedFlow singleton을 다시 초기화
        NUIObdDownloadSharedFlow.initialize()

        // The start log carries the totals, the current free space and the requested groups.
        NUIObdNXLog.sendDownloadStartLog(
            downloadInformation.totalBytes,
            downloadInformation.totalFileCount,
            getSpaceAvailable(applicationContext),
            downloadGroups,
        )

        // Starts the service that detects the task being swiped away while the download runs.
        applicationContext.startService(
            Intent(
                applicationContext,
                NUIObdTaskSwipeDetectorService::class.java
            )
        )
        // 백그라운드에서 리소스를 다운로드하는 작업소 시작
        val data: Data = Data.Builder()
            .putString("manifestName", gameInformation.manifestName)
            .build()
        // Linear backoff: each retry waits 10 seconds times the attempt count; the worker gets the
        // manifest name as input.
        val workRequest = OneTimeWorkRequest.Builder(NUIObdDownloadWorker::class.java)
            .setInputData(data)
            .addTag(GS_ONE_BUILD_DEPLOY)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
            .build()

        // KEEP leaves an already queued or running download worker in place and drops this
        // request.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork(GS_DOWNLOAD_WORKER, ExistingWorkPolicy.KEEP, workRequest)

        // State changes are only logged, and only while the process lifecycle owner is active.
        val liveData = WorkManager.getInstance(applicationContext).getWorkInfoByIdLiveData(workRequest.id)
        liveData.observe(owner, Observer<WorkInfo> { workInfo ->
            workInfo?.let {
                dd("Download WorkInfo.State." + it.state.name)
            }
        })
    }

    /**
     * 어플리케이션에서 이미 다운로드한 리소스에 대한 무결성 체크하는 함수
     *
     * @param applicationContext 어플리케이션의 Context
     * @param groups 체크할 대상 그룹의 문자열 리스트
     * @param onProgress 리소스를 체크하는 중간에 호출되는 콜백
     * @param onResult 리소스 무결성 체크를 완료한 이후에 호출되는 콜백
     */
    fun validateResource(
        applicationContext: Context,
        groups: Array<String>,
        onProgress: (Int, Int) -> Unit,
        onResult: (Int, String) -> Unit,
    ) {
        // Returns at once; validation runs in validateResourceBody on an IO dispatcher coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            NUIObdInternalQueue.validateResourceBody(onResult, applicationContext, groups, onProgress)
        }
    }

    /**
     * SDK를 통해 다운로드를 시작 후 와이파이 연결 시점에 푸시메세지가 필요할때 설정하는 함수
     *
     * @param applicationContext 어플리케이션의 Context
     * @param message 푸시메세지로 전송할 알림 메세지
     * @param initialDelay 푸시메세지를 전송하기 전 대기시간으로 단위는 분(minute)
     */
    fun registerForWiFiConnectedNotification(applicationContext: Context, message: String, initialDelay: Long) {
        val data: Data = Data.Builder()
            .putString("pushMessage", message)
            .build()
        // UNMETERED makes the work wait for a network that is not metered, such as Wi-Fi.
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()

        val request = OneTimeWorkRequest.Builder(NUIObdDispatchLocalPushWorker::class.java)
            .setInputData(data)
            .setConstraints(constraints)
            .addTag(GS_ONE_BUILD_DEPLOY)

        // If setting the delay throws, the error is logged and the request is still enqueued, then
        // without a delay.
        try {
            request.setInitialDelay(initialDelay, TimeUnit.MINUTES)
        } catch (e: Throwable) {
            dd(e.toString())
        }

        // With KEEP, a reminder that is already pending keeps its original message and delay.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork(GS_WIFI_CONNECT_NOTIFY_WORKER,
                ExistingWorkPolicy.KEEP,
                request.build())
    }

    /**
     * 파라미터로 전송된 파일 이름으로 실제 파일 경로를 구성해서 반환하는 함수
     *
     * @param applicationContext 어플리케이션의 Context
     * @param fileName 리소스 파일 이름
     * @return 파일 경로. 파일 이름이 비어 있거나 파일이 존재하지 않으면 null 반환
     */
    fun getResourcePath(applicationContext: Context, fileName: String): String? {
        val path = getSystemPath(applicationContext, Path.RESOURCE)
        val file = NUIObdFile(path, fileName)
        // An empty name would point at the directory itself, so it gives null even though that
        // path exists.
        return if (fileName.isNotEmpty() && file.exists()) {
            file.getPath()
        } else {
            null
        }
    }

    /**
     * 앱 마켓으로 이동하여 애플리케이션 업데이트할 때 호출하는 함수
     */
    fun openStore(applicationContext: Context) {
        val marketUrl = gameInformation?.buildUpdateUrl ?: ""

        // Without a store URL the call only logs an error and returns.
        if (marketUrl.isEmpty()) {
            e(OBD.OBD, "There is no market URL information in gameInformation.")
            return
        }

        val uri = Uri.parse(marketUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Needed because the store activity is started from a context that is not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    }

    /**
     * 모든 리소스를 삭제하는 함수
     *
     * @param applicationContext 어플리케이션의 Context
     * @return 저장 공간의 전체 리소스를 성공적으로 삭제한 경우 true
     */
    fun removeAllResource(applicationContext: Context): Boolean {
        // Deletes the entire OBD root, not only the resource folder, and logs whether that worked.
        val result = NUIObdFile(getSystemPath(applicationContext, Path.OBD_ROOT)).deleteDirectory()

        functionResultPlexLog(
            plexLogFunction = NUIObdPlexLog.PlexLogFunction.RemoveAllResource,
            addLogging = {
                it.put("result", result)
            }
        )

        return result
    }

    /**
     * 어플리케이션 실행 시 필요한 정보를 반환
     *
     * @param applicationContext 어플리케이션의 Context
     * @param listener 실행 정보에 대한 콜백
     */
    fun getExecutionInfo(
        applicationContext: Context,
        listener: (Int, String, String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            NUIObdInternalQueue.getExecutionInfoBody(applicationContext, listener)
        }
    }

    // endregion - NXPObd API

    // region NXPERROR - start
    /**
     * 라이브 매니패스트와 로컬 매니패스트를 불러오고, 로컬 버전과 다른 경우 diff 매니패스트를 가져온다.
     *
     * @param applicationContext application context
     * @param gameInformation 게임정보
     * @param groups default 외에 필요한 그룹의 배열
     *
     * @return Result<Boolean> result
     */
    internal suspend fun getManifestInformation(
        applicationContext: Context,
        gameInformation: NXPGetGameInformationResponse,
        groups: Array<String>,
    ): Result<Boolean> {
        val baseUrl = gameInformation.setupFileUrl
        val manifestName = gameInformation.manifestName
        // The live manifest is fetched and stored in liveManifest, and only then is the local
        // manifest read; the first failure stops the call, and liveManifest stays set if only the
        // local read fails.
        fetchManifest(applicationContext, baseUrl, manifestName)
            .flatMap { manifest ->
                liveManifest = manifest
                readLocalManifest(applicationContext)
            }
            .getOrElse { error ->
                dd((error as NXPError).toString())
                return Result.failure(error)
            }

        // Starts as success, so a missing or matching local version skips diff fetching and still
        // succeeds.
        var diffResult: Result<NUIObdManifestInfo?> = Result.success(null)
        // The diff file name joins the live and local manifest names, e.g. live "m5" with local
        // "m3" requests "m5-m3"; a server "not found" is stored as null and is not a failure.
        if (localManifest.manifestName.isNotEmpty() && manifestName != localManifest.manifestName) {
            diffResult = fetchDiffManifest(applicationContext, baseUrl, "$manifestName-${localManifest.manifestName}")
                .onSuccess { diffManifestMap["default"] = it }
        }

        if (diffResult.isSuccess) {
            // Each requested group whose own recorded version differs from the live one gets its
            // own diff; the loop stops at the first failure.
            for (group in groups) {
                val subGroupVersion = localManifest.getSubGroupVersion(group)
                if (!subGroupVersion.isNullOrEmpty() && manifestName != subGroupVersion) {
                    diffResult = fetchDiffManifest(applicationContext, baseUrl, "$manifestName-$subGroupVersion")
                        .onSuccess { diffManifestMap[group] = it }
                    if (diffResult.isFailure) {
                        break
                    }
                }
            }
        }
        // Any diff failure fails the whole call; otherwise the result is true.
        return diffResult.map { true }
    }

    /**
     * 게임정보를 가져와 반환한다.
     *
     * @param applicationContext application context
     * @param applicationId market id
     * @param environment 환경
     * @param webToken web token
     *
     * @return Result<NXPGetGameInformationResponse> result, server response data
     */
    internal suspend fun getGameInformation(
        applicationContext: Context,
        applicationId: String,
        environment: String,
        webToken: String,
    ): Result<NXPGetGameInformationResponse> {
        // Every failure is mapped to one of two codes: UnAuthorizedUser keeps its code with the
        // generic text, and anything else becomes NetworkFailed with the network text.
        return NXPObd().getGameInformation(applicationId, environment, webToken).fold(
            onSuccess = {
                Result.success(it)
            },
            onFailure = {
                val error = it as NXPError
                val nxError = if (error.errorCode == NUIObdErrorCode.UnAuthorizedUser.code) {
                    NXPError(NUIObdErrorCode.UnAuthorizedUser.code, localizedContext(applicationContext).getString(R.string.npres_common_error_unknown))
                } else {
                    NXPError(NUIObdErrorCode.NetworkFailed.code, localizedContext(applicationContext).getString(R.string.npres_common_error_network))
                }
                Result.failure(nxError)
            }
        )
    }

    /**
     * 리소스 매니패스트 정보를 서버에서 가져오고 리소스 매니패스트 정보를 반환한다.
     *
     * @param applicationContext application context
     * @param manifestUrl 매니패스트 url
     * @param manifestFileName 매니패스트 파일명
     */
    internal suspend fun fetchManifest(applicationContext: Context,
                                      manifestUrl: String,
                                      manifestFileName: String,
    ): Result<NUIObdManifestInfo> {
        val manifestInfo = ByteArrayOutputStream()
        val url = "$manifestUrl/$manifestFileName"
        // Downloaded chunks are collected in memory; returning false reports a failed write to the
        // downloader.
        val onData: (stream: ByteArray, length: Int) -> Boolean = { stream, length ->
            try {
                manifestInfo.write(stream, 0, length)
                true
            } catch (e: Throwable) {
                false
            }
        }

        // Parsing starts only after the whole download succeeds; FileUrlFailed is kept, and any
        // other error becomes NetworkFailed.
        return NXPObd().download(url, 0, onData).fold(
            onSuccess = {
                parseManifest(applicationContext, manifestInfo)
            },
            onFailure = {
                val error = it as NXPError
                val (code, message) = if (error.errorCode == NUIObdErrorCode.FileUrlFailed.code) {
                    NUIObdErrorCode.FileUrlFailed.code to R.string.npres_common_error_unknown
                } else {
                    NUIObdErrorCode.NetworkFailed.code to R.string.npres_common_error_network
                }
                val nxError = NXPError(code, localizedContext(applicationContext).getString(message))
                Result.failure(nxError)
            }
        )
    }

    /**
     * 로컬에 저장된 리소스 매니패스트 정보를 반환한다.
     *
     * @param applicationContext application context
     *
     * @return Result<Boolean> result
     */
    internal fun readLocalManifest(applicationContext: Context): Result<Boolean> {
        val manifestPath = getSystemPath(applicationContext, Path.MANIFEST)
        var manifestFile = NUIObdFile(manifestPath, "localManifest", true)
        // Empty content is read as "{}", which parses to an empty manifest, so a first run still
        // succeeds with a blank local manifest.
        val localManifestBytes = manifestFile.readAll().run {
            if (this.isEmpty()) {
                "{}".toByteArray()
            } else {
                this
            }
        }
        val localManifestJson = String(localManifestBytes)

        val type = object : TypeToken<NUIObdManifestInfo>() {}.type
        var localManifestInfo: NUIObdManifestInfo? = null

        try {
            localManifestInfo = NXPJsonUtil.serializeNullsGson.fromJson(localManifestJson, type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$localManifestJson")
        }

        // A parse failure leaves localManifestInfo null, and a failure Result is returned.
        if (localManifestInfo == null) {
            return Result.failure(NXPError(NUIObdErrorCode.LiveManifestFailed.code,
                localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)))
        }
        // The local manifest is replaced only after a successful parse.
        localManifest = localManifestInfo
        return Result.success(true)
    }

    /**
     * Diff 리소스 매니패스트 정보를 반환한다.
     *
     * @param applicationContext application context
     * @param manifestUrl 매니패스트 url
     * @param manifestFileName 매니패스트 파일명
     */
    private suspend fun fetchDiffManifest(applicationContext: Context,
                                          manifestUrl: String,
                                          manifestFileName: String
    ): Result<NUIObdManifestInfo?> {
        val manifestInfo = ByteArrayOutputStream()
        val url = "$manifestUrl/$manifestFileName"
        // Same in-memory collection as fetchManifest; the result is parsed only on success.
        val onData: (ByteArray, Int) -> Boolean = { stream, length ->
            try {
                manifestInfo.write(stream, 0, length)
                true
            } catch (e: Throwable) {
                false
            }
        }

        return NXPObd().download(url, 0, onData).fold(
            onSuccess = {
                parseManifest(applicationContext, manifestInfo)
            },
            onFailure = {
                val error = it as NXPError
                dd(error.toString())
                if (error.errorCode == NUIObdErrorCode.DownloadNotFound.code) {
                    Result.success(null)
                } else {
                    val nxError = NXPError(NUIObdErrorCode.NetworkFailed.code,
                        localizedContext(applicationContext).getString(R.string.npres_common_error_network),
                        error.toString())
                    Result.failure(nxError)
                }
            }
        )
    }

    /**
     * Manifest 정보를 파싱한다.
     *
     * @param applicationContext application context
     * @param manifestData 매니패스트 정보
     *
     * @return Result<NUIObdManifestInfo>
     */
    private fun parseManifest(applicationContext: Context, manifestData: ByteArrayOutputStream): Result<NUIObdManifestInfo> {
        val manifestBytes = manifestData.toByteArray()
        val manifestJson = String(manifestBytes)
        dd("[Manifest Json]: $manifestJson")
        var manifestInfo: NUIObdManifestInfo? = null

        // The raw text goes through orEmptyJsonString before parsing.
        val originalJsonString = manifestJson.orEmptyJsonString()
        val type = object : TypeToken<NUIObdManifestInfo>() {}.type

        try {
            manifestInfo = NXPJsonUtil.serializeNullsGson.fromJson(originalJsonString, type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originalJsonString")
        }
        // A null from Gson and a thrown exception both end as LiveManifestFailed.
        if (manifestInfo != null) {
            return Result.success(manifestInfo)
        } else {
            val nxError = NXPError(NUIObdErrorCode.LiveManifestFailed.code,
                localizedContext(applicationContext).getString(R.string.npres_common_error_unknown))
            return Result.failure(nxError)
        }
    }
    // endregion - NXPERROR

    // region Private API - start

    /**
     * 제거해야 하는 리소스 정보 추가
     *
     * @param fileName 상대 경로를 포함한 파일명
     */
    internal fun addDeleteResource(fileName: String) {
        dd("Add delete resource : $fileName")
        // Both the plain name and its base64 encoding are kept, matching the encoded names used
        // for downloads.
        deleteResources.add(
            NUIObdDownloadResourceInfo(
                resourceName = fileName,
                resourceEncodingName = fileName.base64EncodeStr(),
            )
        )
    }

    /**
     * 다운로드 하는 리소스 각각에 대한 정보를 모아놓은 downloadResources 리스트에 필요한 정보를 추가하는 함수
     *
     * @param applicationContext Application Context
     * @param encodingName 리소스의 인코딩된 이름
     * @param downloadEntry 다운로드할 리소스의 파일 엔트리
     * @param groupName 다운로드할 리소스가 속한 그룹 이름
     * @param isDeltaResource 델타 리소스 여부
     * @param diffEntry 델타 리소스의 파일 엔트리
     */
    private fun addDownloadResource(
        applicationContext: Context,
        encodingName: String,
        downloadEntry: FileEntry,
        groupName: String = "",
        isDeltaResource: Boolean = false,
        diffEntry: FileEntry? = null,
    ) {
        val objectDetails = mutableListOf<NUIObdResourceObject>()
        // For each object, downloadSize is what is left to fetch: the expected size minus the
        // bytes already in the temp ".compressed" file, e.g. 1000000 expected with 400000 present
        // gives 600000.
        downloadEntry.objects.forEach { (index, hash) ->
            val objectSize = downloadEntry.objectSizes[index]?.toInt() ?: 0
            val downloadedSize =
                getDownloadedResourceSize(applicationContext, encodingName, index, hash)
            val downloadedNowSize = objectSize - downloadedSize
            val indexInt = index.toInt()
            objectDetails.add(
                NUIObdResourceObject(
                    size = objectSize,
                    downloadSize = downloadedNowSize,
                    index = indexInt,
                    hash = hash
                )
            )
        }

        // Delta object details are built only for delta resources whose original file exists;
        // otherwise deltaInfo is null.
        val diffObjectDetails: MutableList<NUIObdResourceObject>? = if (isDeltaResource && diffEntry != null) {
            val originalPath = getSystemPath(applicationContext, Path.RESOURCE)
            val originalFileName = encodingName.base64DecodeStr()
            val originalFile = NUIObdFile(originalPath, originalFileName)
            if (originalFile.exists()) {
                val objectDiffDetails = mutableListOf<NUIObdResourceObject>()
                diffEntry.objects.forEach { (index, hash) ->
                    val objectSize = diffEntry.objectSizes[index]?.toInt() ?: 0
                    val downloadedSize =
                        getDownloadedResourceSize(applicationContext, encodingName, index, hash)
                    val downloadedNowSize = objectSize - downloadedSize
                    val indexInt = index.toInt()
                    objectDiffDetails.add(
                        NUIObdResourceObject(
                            size = objectSize,
                            downloadSize = downloadedNowSize,
                            index = indexInt,
                            hash = hash
                        )
                    )
                }
                objectDiffDetails
            } else {
                null
            }
        } else {
            null
        }

        // gameInformation must be set here, because setupFileUrl is read through a non-null
        // assertion.
        val info = NUIObdDownloadResourceInfo(
            url = gameInformation!!.setupFileUrl,
            resourceName = encodingName.base64DecodeStr(),
            resourceEncodingName = encodingName,
            decompressedSize = downloadEntry.uncompressedSize,
            diffReleaseHash = diffEntry?.hash ?: "",
            groupName = groupName,
            objects = objectDetails,
            deltaInfo = diffObjectDetails,
            verificationHash = downloadEntry.hash,
        )
        downloadResources.add(info)
    }

    /**
     * 로컬에 다운로드한 리소스의 크기를 반환하는 함수
     *
     * @param applicationContext 어플리케이션의 Context 정보
     * @param encodingName 연산하려는 파일의 인코딩 된 이름
     * @param index 연산하려는 오브젝트의 인덱스
     * @param hash 연산하려는 오브젝트의 해시
     * @return 다운로드 된 리소스 사이즈
     */
    private fun getDownloadedResourceSize(
        applicationContext: Context,
        encodingName: String,
        index: String,
        hash: String,
    ): Int {
        // Reads the partial compressed object left by an earlier download; a missing file counts
        // as 0 bytes.
        val tempPath = getSystemPath(applicationContext, Path.TEMP)
        val file = NUIObdFile(tempPath, "$encodingName.$index.$hash.compressed")
        if (file.exists()) {
            dd("${file.getName()} downloaded size : ${file.length().toInt()}")
            return file.length().toInt()
        }
        return 0
    }

    /**
     * 리소스 다운로드하는 백그라운드 작업 취소하는 함수
     *
     * @param applicationContext 어플리케이션의 Context 정보
     * @param uniqueWorkName 취소하려는 작업의 이름
     * @param isFinishing 어플리케이션의 최종 종료 여부
     */
    fun workerCancel(
        applicationContext: Context,
        uniqueWorkName: String = GS_DOWNLOAD_WORKER,
        isFinishing: Boolean = false,
    ) {
        dd("Cancel unique work : $uniqueWorkName")
        // Recorded before the cancel, so code reading the flag during cancellation sees the new
        // value.
        isApplicationFinishing = isFinishing
        WorkManager.getInstance(applicationContext).cancelUniqueWork(uniqueWorkName)
    }

    /**
     * 알림 창에 리소스 다운로드 진행 정보를 1.2초 간격으로 업데이트한다.
     *
     * @param applicationContext 어플리케이션의 Context 정보
     * @param downloadInformation 다운로드 정보
     */
    internal fun notifyDownloadProgress(
        applicationContext: Context,
        downloadInformation: NUIObdDownloadInformation
    ) {
        val currentTime = System.currentTimeMillis()
        // Calls within 1200 ms of the last posted update are dropped.
        if ((currentTime - notifyProgressTime) > 1200) {
            var multiplier = 1.0
            // Totals above Int.MAX_VALUE are divided by 10000 so both values fit into an Int; for
            // example, 3000000000 total and 1500000000 done become 300000 and 150000, which is 50
            // percent.
            if (downloadInformation.totalBytes > Integer.MAX_VALUE) {
                // total size > 2GB
                multiplier = 10000.0
            }
            val downloadedSize = (downloadInformation.downloadedBytes / multiplier).toInt()
            val totalSize = (downloadInformation.totalBytes / multiplier).toInt()
            var progress = ((downloadedSize.toFloat() / totalSize) * 100.0F)
            // The percentage is capped at 100.
            progress = min(progress, 100F)
            // The progress float fills the localized format text; the notification is then posted
            // under a fixed id, so each update replaces the previous one.
            val progressMessage = String.format(
                Locale.getDefault(),
                localizedContext(applicationContext).getString(R.string.npres_download_progress),
                progress
            )
            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                202020,
                NUIObdNotify().getProgressNotification(applicationContext,
                    "download_progress_channel",
                    progressMessage,
                    downloadedSize,
                    totalSize)
            )
            notifyProgressTime = currentTime
        }
    }

    /**
     * 알림 창에 리소스 다운로드 결과를 업데이트한다.
     *
     * @param result 다운로드 결과 알림 메세지
     */
    internal fun notifyDownloadResult(applicationContext: Context, result: String) {
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            202021,
            NUIObdNotify().getDownloadResultNotification(applicationContext,
                "download_progress_channel",
                result)
        )
    }
    // endregion - Private API

    // region PlexLog
    fun functionCallPlexLog(
        plexLogFunction: NUIObdPlexLog.PlexLogFunction,
        marketId: String = applicationId,
        groups: Array<String>? = null,
    ) {
        // The default marketId is read from applicationId at call time, so it is empty while
        // applicationId is empty; the environment comes from the last matching intent.
        with(NUIObdPlexLog) {
            plexLogFunction.call(
                environment,
                marketId,
                groups
            )
        }
    }

    fun functionResultPlexLog(
        plexLogFunction: NUIObdPlexLog.PlexLogFunction,
        marketId: String = applicationId,
        addLogging: ((JSONObject) -> Unit)? = null,
    ) {
        with(NUIObdPlexLog) {
            plexLogFunction.result(
                environment,
                marketId,
            ) {
                // addLogging receives the JSON object of the result log so it can add its own
                // fields.
                addLogging?.invoke(it)
            }
        }
    }

    fun functionResultErrorPlexLog(
        plexLogFunction: NUIObdPlexLog.PlexLogFunction,
        error: NUIError,
        marketId: String = applicationId,
    ) {
        // The error code and message are stored under the "error" key of the result log.
        functionResultPlexLog(
            plexLogFunction = plexLogFunction,
            marketId = marketId,
            addLogging = {
                it.put("error", NUIObdPlexLog.Error(
                    error.code,
                    error.message,
                ).toJsonObject())
            }
        )
    }

    fun functionErrorPlexLog(
        marketId: String = applicationId,
        error: Throwable,
    ) {
        // Thrown errors are logged with the current environment and market id.
        NUIObdPlexLog.error(
            environment,
            marketId,
            error,
        )
    }
    //endregion - PlexLog
}
