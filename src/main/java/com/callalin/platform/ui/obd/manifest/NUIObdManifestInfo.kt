/*
 * Keeps a local manifest of resource files, keyed by base64-encoded relative path, in a top-level
 * map plus named sub-groups that each carry a version string, and writes it as JSON.
 * restoreManifest rebuilds the top-level entries and the requested groups from a live manifest. It
 * resets state, checks which listed files exist on disk, hashes each present file through
 * createFileEntry and reports progress for every file, then flags the manifest as locally built
 * and saves it. The get, set and delete methods edit the same two maps in place, and an empty
 * group name means the top-level map.
 */
package com.callalin.platform.ui.obd.manifest

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.obd.file.NUIObdFile
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

@ExcludeFromDocs
class NUIObdManifestInfo {
    /**
     * Resets the manifest before a restore. Scalar fields go back to defaults, and the totals go
     * to 0 so createFileEntry can sum them afresh. Only the named groups lose their versions and
     * entries; all other groups are kept.
     */
    private fun initialize(groups:Array<String>) {
        isLocalCreated = false
        manifestName = ""
        subGroupsVersion.keys.removeAll(groups.toSet())
        chunkSize = 0
        totalUncompressedSize = 0
        totalCompressedSize = 0
        version = "1.0"
        totalSizes = null

        // The maps may be null after construction or JSON loading, so they are created here before
        // being cleared or filled.
        if (files==null) {
            files = ConcurrentHashMap<String,FileEntry>()
        }
        if (subGroups==null) {
            subGroups = ConcurrentHashMap<String, MutableMap<String, FileEntry>>()
        }

        // Top-level entries are dropped in full, unlike sub-groups, because restoreManifest
        // rebuilds them from every file of the live manifest.
        files?.clear()
        // subGroups map에 해당 group이 있는지 체크한 후 제거
        subGroups?.keys?.removeAll(groups.toSet())
    }

    fun restoreManifest(
        applicationContext : Context,
        liveManifest : NUIObdManifestInfo,
        groups: Array<String>,
        onProgress : (totalCnt:Int, currentCnt:Int, fileName:String, isReuse:Boolean, group:String)->Unit,
        onComplete :(()->Unit)?=null) {
        initialize(groups)

        val systemPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)
        var currentCount = 0
        // The total counts every top-level live file plus the entries of only the requested
        // groups. For example, 3 files and groups [a], where a has 2 entries and the unrequested
        // group b has 5, gives 5.
        var totalCount = (liveManifest.files?.size ?: 0) + (
                liveManifest.subGroups
                    ?.filterKeys { key -> key in groups }
                    ?.values
                    ?.sumOf { it.size } ?: 0
                )

        // Each key is decoded only to locate the file under the resource directory. The encoded
        // form stays the map key and is the name passed to progress.
        liveManifest.files?.keys?.forEach { encodedPath ->

            val targetPath = encodedPath.base64DecodeStr()
            // A file present on disk is rehashed and reported with isReuse true. A missing file is
            // only counted, so progress still reaches totalCount.
            if (NUIObdFile("$systemPath/$targetPath").exists()) {
                createFileEntry(
                    "$systemPath/$targetPath",
                    ) { serve_file ->
                    files?.put(encodedPath,serve_file)
                    // The counter advances inside the callback, which createFileEntry runs before
                    // it returns, so progress calls stay in order.
                    currentCount++
                    onProgress(totalCount,currentCount,encodedPath,true,"")
                }
            } else {
                currentCount++
                onProgress(totalCount,currentCount,encodedPath,false,"")
            }
        }

        // Requested groups absent from the live manifest are skipped with no progress call, which
        // matches the total, since it also counts only groups that exist.
        groups.forEach { group ->
            liveManifest.subGroups?.get(group)?.let { group_file_entry->
                group_file_entry.forEach { (encodedPath, _)->
                    val targetPath = encodedPath.base64DecodeStr()
                    if (NUIObdFile("$systemPath/$targetPath").exists()) {
                        createFileEntry(
                            "$systemPath/$targetPath",
                        ) { serve_file ->
                            val target_sub_groups = subGroups?.let { subgroups ->
                                subgroups.getOrPut(group) {
                                    // 없을 때만 새 객체 생성
                                    mutableMapOf()
                                }
                            }
                            target_sub_groups?.put(encodedPath,serve_file)
                            currentCount++
                            onProgress(totalCount,currentCount,encodedPath,true,group)
                        }
                    } else {
                        currentCount++
                        onProgress(totalCount,currentCount,encodedPath,false,group)
                    }
                }
            }
        }

        // The flag is set before saving so the written JSON records the manifest as locally built.
        isLocalCreated = true

        save(applicationContext)

        onComplete?.invoke()
    }

    fun save(applicationContext : Context) {
        // Always writes the fixed name localManifest in the manifest directory, replacing any
        // earlier copy.
        save(NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.MANIFEST),"localManifest")
    }

    fun save(path:String, fileName:String) {
        // Serializes the whole object, including files and subGroups, which have no SerializedName
        // and so keep their property names. Nothing is written if conversion returns null.
        val on_core_info = NXPJsonUtil.toJsonString(this)
        on_core_info?.let {jsonString->
            NUIObdFile(
                path,
                fileName,
                true
            ).overwrite(jsonString.toByteArray())
        }
    }

    fun deleteFileEntry(encodingName:String) {
        files?.remove(encodingName)

        // 모든 subGroup에서 동일 이름 제거 (여러 group에 동명 파일이 있어도 모두 제거)
        subGroups?.values?.forEach { group_files ->
            group_files.remove(encodingName)
        }
    }

    fun deleteSubGroup(groupName: String) {
        subGroups?.remove(groupName)
    }

    /**
     * An empty group name selects the top-level files map; any other name selects a sub-group.
     */
    fun setFileEntry(groupName: String, encodingName:String, fileEntry : FileEntry) {
        if (groupName.isEmpty()) {
            setFileEntry(encodingName,fileEntry)
        } else {
            setGroupFileEntry(groupName,encodingName,fileEntry)
        }
    }

    fun setFileEntry(encodingName:String, fileEntry : FileEntry) {
        // Created lazily so entries can be added before any restore has run.
        if (files==null) {
            files = ConcurrentHashMap<String,FileEntry>()
        }
        files?.put(encodingName,fileEntry)
    }

    fun getFileEntry(groupName:String, encodingName:String): FileEntry? {
        return if (groupName.isEmpty()) {
            getFileEntry(encodingName)
        } else {
            getGroupFileEntry(groupName,encodingName)
        }
    }

    fun getFileEntry( encodingName:String): FileEntry? {
        return files?.get(encodingName)
    }

    fun getGroupFileEntry(
        groupName: String,
        encodingName:String
    ): FileEntry? {
        return subGroups?.get(groupName)?.get(encodingName)
    }

    fun setGroupFileEntry(
        groupName: String,
        encodingName:String,
        fileEntry : FileEntry
    ) {
        if (subGroups==null) {
            subGroups = ConcurrentHashMap()
        }
        // getOrPut adds a group map only when it is absent, so existing entries in that group are
        // kept.
        subGroups?.let { subgroups ->
            subgroups.getOrPut(groupName) {
                // 없을 때만 새 객체 생성
                ConcurrentHashMap<String, FileEntry>()
            }?.put(encodingName,fileEntry)
        }
    }

    fun getSubGroupsKeys():Array<String> {
        return subGroups?.keys?.toTypedArray() ?: emptyArray<String>()
    }


    /**
     * Takes a plain path and encodes it to the stored key form, then checks the top-level map and
     * every group. A file stored only in one group still returns true.
     */
    fun exists(fileName:String):Boolean {
        val encodingName = fileName.base64EncodeStr()
        return (
                files?.containsKey(encodingName) ?: false || subGroups?.values?.any { file  -> file.containsKey(encodingName) } ?: false )
    }


    /**
     * 여러 subGroup의 version을 한 번에 세팅합니다.
     * @param groups group 명 리스트 (ex: setSubGroupsVersion(["group1", "group2"], "1.0.0"))
     * @param version 설정할 version 값 (ex: "1.0.0")
     */
    fun setSubGroupsVersion(groups: Set<String>, version: String) {
        for (group in groups) {
            subGroupsVersion[group] = version
        }
    }
    /**
     * 단일 subGroup의 version을 세팅합니다.
     * @param groupName 그룹 명 (ex: setSubGroupVersion("group1", "1.0.0"))
     * @param version 설정할 version 값 (ex: "1.0.0")
     */
    fun setSubGroupVersion(groupName: String, version: String) {
        subGroupsVersion[groupName] = version
    }

    /**
     * 특정 group의 version을 반환합니다.
     * @param groupName 그룹 명 (ex: getSubGroupVersion("group1"))
     * @return 해당 그룹의 version (String?), 없으면 null
     */
    fun getSubGroupVersion(groupName: String): String? {
        return subGroupsVersion[groupName]
    }

    fun deleteSubGroupsVersion(group:String) {
        subGroupsVersion.remove(group)
    }

    /**
     * 모든 subGroup 버전 정보를 특정 형태로 반환합니다.
     * @return List<Map<String, String>> 형태로 각 그룹 정보를 반환
     * ex: [{"group" to "group1", "version" to "1.0.0"}, ...]
     */
    fun convertSubGroupMapToList():List<Map<String, String>> {
        // On a key clash the right-hand map wins, so a non-empty manifestName replaces any group
        // version stored under default. For example, {g1=1.0.0} with name m gives [{group=g1,
        // version=1.0.0}, {group=default, version=m}].
        val merged = subGroupsVersion.toMap() + if (manifestName.isNotEmpty()) mapOf("default" to manifestName) else emptyMap()
        return merged.map { (key, value) -> mapOf("group" to key, "version" to value) }
    }

    companion object {
        // 32 * 1024 * 1024
        const val CHUNK_SIZE = 33554432L
    }

    // ## member variables list [s]

    // * 공통 된 부분 * [s]
    // 파일 정보
    @SerializedName("manifest_name") var manifestName = ""
    var version = "1.0"
    /**
     * This map is non-null, so initialize and the version setters edit it without null checks. Its
     * keys are group names.
     */
    @SerializedName("sub_groups_version") val subGroupsVersion = mutableMapOf<String, String>()

    // * 공통 된 부분 * [e]
    var files: ConcurrentHashMap<String,FileEntry>?=null
    /**
     * Maps a group name to a map from base64-encoded path to FileEntry, using the same key form as
     * files.
     */
    var subGroups: ConcurrentHashMap<String,MutableMap<String,FileEntry>>?=null

    // 로컬 생성 Flag
    @SerializedName("is_local_created") var isLocalCreated = false

    // 매니패스트 키 정보
    @SerializedName("chunk_size") var chunkSize: Long = 0

    /**
     * Summed by createFileEntry from file lengths during a restore, and reset to 0 by initialize.
     */
    @SerializedName("total_uncompressed_size") var totalUncompressedSize: Long = 0

    @SerializedName("total_compressed_size") var totalCompressedSize: Long = 0

    // 사용 X
    @SerializedName("total_sizes") var totalSizes: TotalSizes? = null
    // ## member variables list [e]


    fun createFileEntry(filePath: String, listener:((FileEntry) -> Unit)?=null) {
        // Object hashes are keyed by their position as a string, "0", "1" and so on.
        // getDifferenceObjects compares entries by these keys.
        val objectHashCodeList = NUIObdFile(filePath)
        val objectGroup = mutableMapOf<String, String>()
        objectHashCodeList.getObjectHashList().forEachIndexed { index, hashcode ->
            objectGroup[index.toString()] = hashcode
        }
        val fileLength = objectHashCodeList.length()
        // The length is added even when no listener is given.
        totalUncompressedSize+=fileLength
        // The entry hash is SHA-1 over the object hashes joined in order, so any changed, added or
        // reordered object changes it. Object sizes are left empty and compressed size is 0.
        listener?.let {
            it(
                FileEntry(
                    objects = objectGroup,
                    objectSizes = emptyMap(),
                    uncompressedSize = fileLength,
                    compressedSize = 0,
                    hash = objectGroup.values.joinToString("").toByteArray().sha1HexString()
                )
            )
        }

    }
}

/**
 * Returns the objects of this entry whose hash differs from target's at the same key, or that
 * target lacks; keys found only in target are dropped. For example, {0=a, 1=b} against {0=a, 1=c}
 * gives {1=b}. Sizes, hash and totals come from this entry, with a missing object size read as 0.
 */
fun FileEntry.getDifferenceObjects(target:FileEntry) : FileEntry {
    // 수정된 Map 생성
    val updatedObjects = mutableMapOf<String, String>()
    val updatedObjectSizes = mutableMapOf<String, Long>()

    // org의 값을 기준으로 target 값과 비교
    this.objects.forEach { (key, hashCode) ->
        if (hashCode != target.objects[key]) {  // hash값이 다를 경우에만
            updatedObjects[key] = hashCode
            updatedObjectSizes[key] = this.objectSizes[key] ?: 0
        }
    }

    return FileEntry(
        objects = updatedObjects,
        objectSizes = updatedObjectSizes,
        uncompressedSize = this.uncompressedSize,
        compressedSize = this.compressedSize,
        hash = this.hash
    )
}

/**
 * Hashes the whole array with SHA-1 and returns the 20-byte digest as hex text through
 * toHexString.
 */
fun ByteArray.sha1HexString(): String {
    val digest = MessageDigest.getInstance("SHA-1")
    digest.update(this)
    return digest.digest().toHexString(true)
}
