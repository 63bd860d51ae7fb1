/*
 * Holds one patch release described by a JSON manifest entry and plans its download. The
 * constructor records the version, the resource list URL and the URLs of the binary-diff lists for
 * each version. downloadPatchData fetches the resource list and filters it by the configured
 * language, texture format and quality level into _files, grouped by name. When xdelta is
 * available it then fetches the diff lists, so files whose group's installed version has a diff
 * switch to a diff download. analyze compares each file of the requested groups with local and
 * temp storage to fill _downloadTargetFiles and the size counters, and validate rechecks files on
 * disk; because setPatchData clears _files, EVE resources from downloadEveResourceData survive
 * only if that call comes after downloadPatchData completes.
 */
package com.callalin.pub.bar;

import android.content.Context;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class NXPatcherPatch implements Serializable {
    /**
     * JSON keys read from the patch entry and from the resource list; the EVE response and each
     * diff list entry also use the resource_path key, written there as literals.
     */
    private static final String NXPatchPatchKeyPatchVersion = "patch_version";
    private static final String NXPatchPatchKeyPatchDataUrl = "resource_path";
    private static final String NXPatchPatchKeyBinaryDiffDataUrl = "bdiff_path";
    private static final String NXPatchPatchKeyResources = "resources";
    private static final String NXPatchPatchKeyCount = "count";
    private static final String NXPatchPatchKeySize = "size";
    /**
     * Keys inside each resource entry that setPatchData uses to filter by configuration; group is
     * also the key under which setGroupCategoryList finds extra group names, and
     * downloadEveResourceData writes it into each EVE entry.
     */
    private static final String CATEGORY_LANG = "lang";
    private static final String CATEGORY_ENCODING_TYPE = "texture_encode_type";
    private static final String CATEGORY_QUALITY_LEVEL = "texture_quality_level";
    private static final String CATEGORY_GROUP = "group";
    /**
     * Stripped from a diff entry's resource_path so that it matches the path of the full file it
     * rebuilds.
     */
    private static final String XD3EXETENSION = ".xd3";

    private int _patchVersion;
    /**
     * Set only by downloadEveResourceData; it stays 0 until that call gets a response with a
     * resource_path.
     */
    private int _evePatchVersion; // Eve Patch Version.

    private String _patchDataUrl;
    /**
     * Derived from _patchDataUrl by dropping the last path segment; setPatchData uses it as the
     * base for every file it builds.
     */
    private String _patchFileBaseUrl; // Base Directory URL for patching files.

    /**
     * Maps a group name to a map from file path to file. setPatchData rebuilds it, and
     * downloadEveResourceData adds the EVE group; entries are written only through
     * putFileIntoGroup.
     */
    private Map<String, Map<String, NXPatcherFile>> _files = new HashMap<>(); // patch files
    /**
     * Filled by analyze with files that are not yet Completed, keyed by file path, and cleared at
     * the start of each analyze call.
     */
    private Map<String, NXPatcherFile> _downloadTargetFiles = new HashMap<>(); // patch files that should be downloaded

    private List<String> _sortedDownloadFiles = new ArrayList<>();
    /**
     * Group names accepted by hasGroup. The first setGroupCategoryList call seeds it with the
     * default and EVE groups, and each call then extends it with the manifest's category.group
     * array.
     */
    private List<String> _groupList = new ArrayList<>();


    /**
     * After setPatchData this covers only the default group; analyze recomputes it over the
     * requested groups, where a file backed by a diff counts its diff size instead of its full
     * size.
     */
    private long _totalSize = 0;
    private int _fileCount = 0;

    /**
     * Progress already on disk as found by analyze: complete files plus the bytes of partial temp
     * or diff downloads.
     */
    private int _downloadedFileCount = 0;
    private long _downloadedSize = 0; // downloaded file size.

    // BDiff Data. (Key is Patch Version.)
    private Map<Integer, String> _bdiffDataUrl = new HashMap<>();
    /**
     * Each diff list URL with its last path segment removed, used as the base URL for the
     * NXBDiffFile entries of that version.
     */
    private Map<Integer, String> _bdiffFileBaseUrl = new HashMap<>();


    // getter
    int getPatchVersion() { return _patchVersion; }
    long getTotalSize() { return _totalSize; }
    int getTotalCount() { return _fileCount; }
    long getDownloadedSize() { return _downloadedSize; }
    int getDownloadedFileCount() { return _downloadedFileCount; }

    String getPatchFileBaseUrl() { return _patchFileBaseUrl; }
    int getEvePatchVersion() { return _evePatchVersion; }

    /**
     * Reads the patch entry. Each key of a bdiff_path object must be a decimal patch version,
     * because it is parsed with Integer.parseInt, and resource_path and every diff path must
     * contain '/' or an unchecked exception escapes. A JSONException, for example from a missing
     * bdiff_path array, is only logged and leaves the later fields unset.
     */
    NXPatcherPatch(Context context, JSONObject patch) {
        try {
            _patchVersion = patch.getInt(NXPatchPatchKeyPatchVersion);
            _patchDataUrl = patch.getString(NXPatchPatchKeyPatchDataUrl);

            if (null != _patchDataUrl && _patchDataUrl.length() > 0) {
                // Example: a resource_path of "cdn/v12/list.json" gives the base "cdn/v12",
                // without a trailing slash.
                _patchFileBaseUrl = _patchDataUrl.substring(0, _patchDataUrl.lastIndexOf("/"));
            }

            JSONArray bdiffArray = patch.getJSONArray(NXPatchPatchKeyBinaryDiffDataUrl);

            if (bdiffArray != null) {
                for (int i = 0; i < bdiffArray.length(); i++) {
                    JSONObject bdiff = bdiffArray.getJSONObject(i);
                    // One object may hold several version-to-URL pairs; every pair is stored under
                    // its integer version in both maps.
                    Iterator bdiffIterator = bdiff.keys();

                    while(bdiffIterator != null && bdiffIterator.hasNext()) {
                        String bdiffKey = bdiffIterator.next().toString();
                        String bdiffPath = bdiff.getString(bdiffKey);
                        String bdiffBaseUrl = bdiffPath.substring(0, bdiffPath.lastIndexOf("/"));

                        _bdiffDataUrl.put(Integer.parseInt(bdiffKey), bdiffPath);
                        _bdiffFileBaseUrl.put(Integer.parseInt(bdiffKey), bdiffBaseUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These return the live maps, so callers see, and can change, the same state that analyze
     * updates.
     */
    Map getDownloadTargetFiles() { return _downloadTargetFiles; }
    Map getFiles() { return _files; }
    List<String> getSortedDownloadFiles() { return _sortedDownloadFiles; }

    @Override
    public String toString() {
        return _patchVersion + " : " + _patchDataUrl;
    }

    /**
     * Fetches the resource list at _patchDataUrl. A network or status error, a version mismatch or
     * an unparsable list is reported as an error. Otherwise, when xdelta is available, the diff
     * lists are loaded before the result is reported.
     */
    void downloadPatchData(final Context context, final CompleteDownloadPatchDataHandler callback) {
        NXNetwork.sendRequest(context, NXNetwork.Methods.GET, _patchDataUrl, null, new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse response) {
                NXPatcher.Error err;
                // Only a null result from Error.build goes on to parse the data; any other value
                // is passed straight to the callback.
                err = NXPatcher.Error.build(context, response.getStatus(), response.getError());

                if (err == null) {
                    // setPatchData fails both on malformed JSON and on a list whose patch_version
                    // differs from this patch, and in the second case the stored patch data has
                    // already been deleted.
                    if (!setPatchData(context, response.getData())) {
                        err = NXPatcher.Error.createPatchDataFailed();
                        callback.onComplete(err);
                    } else {
                        // Diff lists are fetched only when the device can decode xdelta; without
                        // that, every file stays a full download.
                        if (NXPatcher.isXDeltaAvailable()) {
                            setBDiffData(context, new CompleteDownloadBDiffDataHandler() {
                                @Override
                                public void onComplete(NXPatcher.Error err) {
                                    NXLog.d("Set BDiff Data Complete.");

                                    callback.onComplete(err);
                                }
                            });
                        } else {
                            callback.onComplete(null);
                        }
                    }
                } else {
                    callback.onComplete(err);
                }

            }
        });
    }

    /**
     * Asks the patch service for the EVE static resource list and adds each entry to the EVE group
     * of _files. A null resource_path means there are no EVE resources and is reported as success
     * with nothing added, while a JSON error is reported as createPatchDataFailed.
     */
    public void downloadEveResourceData(final Context context, final CompleteDownloadPatchDataHandler callback) {
        NXRequest requestEveResourceData = new NXRequest<>(context, NXService.PATCH, NXServiceAPIPatch.STATIC_RESOURCE, NXNetwork.Methods.POST, new NXRequest.EveResourceDownloadBody(), new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse response) {
                NXPatcher.Error err;
                err = NXPatcher.Error.build(context, response.getStatus(), response.getError());
                if (err == null) {
                    try {
                        JSONObject eveResourceData = response.getData();
                        // This is read before the resource_path check, so a response without a
                        // resources array fails even when it has no URL.
                        JSONArray eveResources = eveResourceData.getJSONArray("resources");

                        if (eveResourceData.isNull("resource_path")) {
                            NXLog.e("Not found download url for EVE resource!");
                            callback.onComplete(null);
                            return;
                        }

                        _evePatchVersion = eveResourceData.getInt("patch_version");
                        String _eveResourceUrl = eveResourceData.getString("resource_path");
                        // A trailing slash is removed so that this base URL has the same form as
                        // _patchFileBaseUrl.
                        if (_eveResourceUrl.charAt(_eveResourceUrl.length() -1) == '/') {
                            _eveResourceUrl = _eveResourceUrl.substring(0, _eveResourceUrl.length() -1);
                        }

                        for (int i = 0; i < eveResources.length(); i++) {
                            JSONObject eveResource = eveResources.getJSONObject(i);

                            // Writes the EVE group name into the entry so the entry names the same
                            // group it is stored under below.
                            eveResource.put(CATEGORY_GROUP, NXPatcher.EVE_RESOURCE_GROUP_NAME);
                            NXPatcher.File eveFile = new NXPatcher.File(_eveResourceUrl, eveResource);
                            putFileIntoGroup(eveFile, NXPatcher.EVE_RESOURCE_GROUP_NAME);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        err = NXPatcher.Error.createPatchDataFailed();
                    }
                }

                callback.onComplete(err);
            }
        });

        requestEveResourceData.execute(context.getApplicationContext());
    }

    /**
     * Sorts every file of the requested groups into done, resumable diff or resumable full
     * download, and resets and recomputes _fileCount, _totalSize, _downloadedFileCount,
     * _downloadedSize and _downloadTargetFiles. Groups that are not in _files are skipped. When a
     * callback is given, it gets onProgress after each file and onComplete with the downloaded
     * byte count at the end, all on the calling thread.
     */
    void analyze(Context context, Set<String> groupSet, boolean hashCheckMode, final IAnalyzeProgressHandler callback) {
        _downloadTargetFiles.clear();
        _downloadedFileCount = 0;
        _downloadedSize = 0;

        // Stored hash per file path from earlier downloads; it is compared with each manifest hash
        // when hashCheckMode is off.
        Map<String, String> pathList = NXFileManager.loadPatchFilesHash(context);

        NXPatcherFile file;
        String downloadedFileHash;

        _fileCount = 0;
        _totalSize = 0;

        // Progress denominator: the summed sizes of the requested groups present in _files,
        // including entries whose value is null.
        int analyzeTotalCount = 0;

        for (String groupKey : groupSet) {
            if (_files.containsKey(groupKey)) {
                analyzeTotalCount += _files.get(groupKey).size();
            }
        }

        for (String groupKey : groupSet) {
            NXLog.i("Analyze group: " + groupKey);
            Map<String, NXPatcherFile> files = _files.get(groupKey);

            if (files == null || files.isEmpty()) {
                continue;
            }

            for (String fileName: files.keySet()) {
                file = files.get(fileName);
                downloadedFileHash = pathList.get(fileName);

                // A null entry still reports progress but is neither counted nor downloaded, so
                // the progress index can stop short of the total.
                if ( file == null ) {
                    if (callback != null) {    // request analyze progress update
                        callback.onProgress(_fileCount, analyzeTotalCount);
                    }

                    continue;
                }


                ++_fileCount;
                _totalSize += file.getSize();

                // Local 저장소에 저장되어 있는 File이 최신 Patch Version의 File이면,
                if ((!hashCheckMode && file.getHash().equals(downloadedFileHash) && NXFileManager.fileExistsOnLocal(context, file, false)) || NXFileManager.fileExistsOnLocal(context, file, true)) {
                    // Local Storage에 파일이 이미 존재하면,
                    _downloadedSize += file.getSize();
                    ++_downloadedFileCount;
                    file.setFileState(NXPatcherFile.FileState.Completed);
                } else {
                    // Local이나 임시 저장소에 없으면,
                    if (file.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload && NXFileManager.fileExistsOnResourcePath(context, file, false)) {
                        // BDiff Data Downloading.
                        // If bdiff file was downloaded, get sum of bdiff data and decode full size file from bdiff data.

                        _totalSize += file.getBDiffFile().getSize() - file.getSize();
                        String prevHash = file.getBDiffFile().getTempFilePath() + ".nx";

                        // A partial diff saved as "<hash>.nx" is renamed to the temp path plus
                        // ".nx", so its size can be read and counted below.
                        this.renameTempFile(context, file.getGroupName(), file.getBDiffFile().getHash() + ".nx", prevHash);

                        file.getBDiffFile().setDownloaded(NXFileManager.getFileSizeInTemp(context, file.getGroupName(), prevHash));
                        _downloadedSize += file.getBDiffFile().getDownloaded();

                        // Only a fully downloaded diff, whose temp size equals the expected size,
                        // is decoded now; a partial diff stays in the target list to finish
                        // downloading.
                        if (file.getBDiffFile().getSize() - file.getBDiffFile().getDownloaded() == 0) {
                            // 바이너리 다운로드가 모두 정상적으로 진행되었거나, 아직 유실되지 않았을 때만 풀사이즈 파일을 생성한다.
                            if (NXFileManager.xd3FileExists(context, file)) {
                                // 이전 바이너리 파일이 있을 경우 삭제.
                                NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(file.getGroupName(), file.getPath()));

                                //Decode Full File from Part File
                                if (NXFileManager.xdelta3Decoding(context, file)) {
                                    // On success the rebuilt file is moved into resources and,
                                    // being Completed, is left out of _downloadTargetFiles;
                                    // _downloadedFileCount is not incremented for it.
                                    file.setFileState(NXPatcherFile.FileState.Completed);
                                    NXFileManager.moveTempFileToResource(context, file.getGroupName(), file.getPath());
                                } else { // Decoding이 실패할경우 Bdiff파일 목록 모두 삭제.
                                    // The diff bytes are taken back out of the progress, so the
                                    // diff counts again from zero; the file's state stays
                                    // NeedBDiffDownload.
                                    _downloadedSize -= file.getBDiffFile().getDownloaded();
                                    file.getBDiffFile().setDownloaded(0);

                                    NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(file.getGroupName(), file.getBDiffFile().getPath()));
                                    NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(file.getGroupName(), file.getPath()));
                                }
                            }
                        }
                    } else {
                        // Full download path: any partial temp file is counted as progress and any
                        // diff assignment is dropped, so a file without its older version or a
                        // usable diff is fetched whole.
                        String prevHash = file.getTempFilePath() + ".nx";

                        this.renameTempFile(context, file.getGroupName(), file.getHash() + ".nx", prevHash);

                        long tempFileSize = NXFileManager.getFileSizeInTemp(context, file.getGroupName(), prevHash);
                        NXLog.d("getFileSizeInTemp = " + tempFileSize);

                        file.setDownloaded(tempFileSize);
                        _downloadedSize += file.getDownloaded();

                        file.setFileState(NXPatcherFile.FileState.NeedResourceDownload);
                        file.setBDiffFile(null);
                    }

                    // Every file not completed by decoding above is queued, keyed by path, so when
                    // two groups share a path only the later one is kept.
                    if (file.getFileState() != NXPatcherFile.FileState.Completed) {
                        _downloadTargetFiles.put(fileName, file); // add to list for download.
                    }
                }

                // Progress.
                if (callback != null) {
                    callback.onProgress(_fileCount, analyzeTotalCount);
                }
            }
        }

        if (callback != null) {
            // Complete.
            callback.onComplete(_downloadedSize);
        }
    }

    /**
     * Renames a file inside the temp download folder of the given group; both names resolve under
     * that group's directory.
     */
    private void renameTempFile(Context context, final String category, final String src, final String dest) {
        final String srcPath = NXFileManager.getTempFileDownloadPath(context, NXFileManager.pathCombine(category, src)).getAbsolutePath();
        final String destPath = NXFileManager.getTempFileDownloadPath(context, NXFileManager.pathCombine(category, dest)).getAbsolutePath();
        NXFileManager.renameFile(srcPath, destPath);
    }

    /**
     * Rechecks the resource files of the given groups. It returns false for a null or empty set,
     * or for any group absent from _groupList. Without hash checking a missing file fails; with
     * hash checking a present file that fails the check is deleted from resources and fails, while
     * a missing file does not. All files are visited even after a failure, so progress reaches the
     * total.
     */
    boolean validate(Context context, Set<String> groupSet, boolean hashCheckMode, final IValidateProgressHandler callback) {
        if (groupSet == null || groupSet.isEmpty()) {
            return false;
        }

        int fileProgressIndex = 0;
        int analyzeTotalCount = 0;

        // The first pass computes the progress total and rejects unknown groups before any file is
        // checked or deleted.
        for (String groupKey : groupSet) {
            if (!hasGroup(groupKey)) {
                return false;
            }

            Map<String, NXPatcherFile> files = _files.get(groupKey);

            if (files == null || files.isEmpty()) {
                continue;
            }

            analyzeTotalCount += files.size();
        }

        boolean validationSuccess = true;

        for (String groupKey : groupSet) {
            if (!hasGroup(groupKey)) {
                return false;
            }

            Map<String, NXPatcherFile> files = _files.get(groupKey);

            if (files == null || files.isEmpty()) {
                continue;
            }

            for (String fileName : files.keySet()) {
                NXPatcherFile file = files.get(fileName);
                if (NXFileManager.fileExistsOnResourcePath(context, file, false)) {
                    if (hashCheckMode && !NXFileManager.fileExistsOnResourcePath(context, file, true)) {
                        validationSuccess = false;
                        NXFileManager.deleteResourceFile(context, file.getPath());
                    }
                } else if (!hashCheckMode) {
                    validationSuccess = false;
                }

                // Progress.
                if (callback != null) {
                    callback.onProgress(++fileProgressIndex, analyzeTotalCount);
                }
            }
        }

        return validationSuccess;
    }

    /**
     * Linear search of _groupList; it returns false until setGroupCategoryList has filled the
     * list.
     */
    boolean hasGroup(String groupName) {
        boolean hasGroup = false;

        if (!_groupList.isEmpty()) {
            for (String group : _groupList) {
                if (groupName.equals(group)) {
                    hasGroup = true;
                    break;
                }
            }
        }

        return hasGroup;
    }

    interface IValidateProgressHandler {
        void onProgress(int index, int total);
    }

    /**
     * onComplete receives _downloadedSize, the bytes already present, so the remaining work is
     * getTotalSize minus that value.
     */
    interface IAnalyzeProgressHandler {
        void onProgress(int index, int total);

        void onComplete(long downloadedSize);
    }

    interface CompleteDownloadPatchDataHandler {
        void onComplete(NXPatcher.Error err);
    }

    interface CompleteDownloadBDiffDataHandler {
        void onComplete(NXPatcher.Error err);
    }

    /**
     * Rebuilds _files from the resource list. It returns false and deletes the stored patch data
     * when the list's patch_version, read as a string and parsed, differs from this patch. A
     * JSONException also returns false, possibly after _files was partly rebuilt.
     */
    private boolean setPatchData(Context context, JSONObject jsonObject) {
        try {
            if (Integer.parseInt(jsonObject.getString(NXPatchPatchKeyPatchVersion)) != _patchVersion){
                NXFileManager.deletePatchData(context);
                return false;
            } // 현재 PatchData Version과 NXPatchPatch의 Version이 다르면. Patch Data를 지운뒤 Patching 을 진행하지 않는다.

            _fileCount = 0;
            _totalSize = 0;

            JSONArray files = jsonObject.getJSONArray(NXPatchPatchKeyResources);

            JSONObject file;

            // Group names are registered before any files, so hasGroup reflects the manifest's
            // category list.
            setGroupCategoryList(jsonObject);
            _files.clear();

            NXPatcher.File patchFile;

            String groupName;
            NXPatcher.Config config = NXPatcher.getConfig();
            String currentLanguage = config.getLanguage();
            String currentType = config.getTextureFormat();
            int currentQualityLevel = config.getQualityLevel();

            // An entry is kept only if each of lang, texture_encode_type and texture_quality_level
            // is absent or matches the current config, with quality level 0 meaning any. Example:
            // with config quality 2, an entry at level 1 is skipped, while one at level 0 or with
            // no level is kept.
            for (int i = 0; i < files.length(); i++) {
                file = files.getJSONObject(i);
                String language = file.optString(CATEGORY_LANG, null);
                if (null != language && !language.equals(currentLanguage)) {
                    continue;
                }
                String type = file.optString(CATEGORY_ENCODING_TYPE, null);
                if (null != type && !type.equals(currentType)) {
                    continue;
                }
                int qualityLevel = file.optInt(CATEGORY_QUALITY_LEVEL, 0);
                if (0 != qualityLevel && qualityLevel != currentQualityLevel) {
                    continue;
                }

                patchFile = new NXPatcher.File(_patchFileBaseUrl, file);
                groupName = patchFile.getGroupName();

                // Only files of the default group are counted here; other groups are counted only
                // when analyze runs over them.
                if (groupName.equals(NXPatcher.DEFAULT_GROUP_NAME)) {
                    _fileCount++;
                    _totalSize += patchFile.getSize();
                }

                putFileIntoGroup(patchFile, groupName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Adds the file to its group's map, creating the map on first use; a second file with the same
     * path replaces the first.
     */
    private void putFileIntoGroup(NXPatcherFile patchFile, String groupName) {
        Map<String, NXPatcherFile> groupFiles = _files.get(groupName);
        if (null == groupFiles) {
            groupFiles = new HashMap<>();
        }
        groupFiles.put(patchFile.getPath(), patchFile);                 // key: download path
        _files.put(groupName, groupFiles);
    }

    /**
     * Each call appends the manifest's group names, so repeated calls can list a group twice;
     * duplicates do not change what hasGroup returns.
     */
    private void setGroupCategoryList(JSONObject data) {
        if (_groupList.isEmpty()) {
            _groupList.add(NXPatcher.DEFAULT_GROUP_NAME);
            _groupList.add(NXPatcher.EVE_RESOURCE_GROUP_NAME);
        }

        JSONObject categories = data.optJSONObject("category");

        if (null != categories) {
            Iterator<String> categoryKeyIterator = categories.keys();

            while (categoryKeyIterator.hasNext()) {
                String categoryKey = categoryKeyIterator.next();

                if (categoryKey.equals(CATEGORY_GROUP)) {
                    JSONArray jsonGroup = categories.optJSONArray(categoryKey);

                    if (null != jsonGroup && jsonGroup.length() > 0) {
                        List<String> groupList = fromJsonArrayToStringArray(jsonGroup);
                        _groupList.addAll(groupList);
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null array; entries are read with optString, so numbers and booleans come
     * back in their string form.
     */
    private List<String> fromJsonArrayToStringArray(JSONArray jsonArray) {
        if (null == jsonArray) {
            return null;
        }

        List<String> strings = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            strings.add(jsonArray.optString(i));
        }

        return strings;
    }

    /**
     * Collects the installed patch version of each group in _files, keeping only positive ones,
     * and requests the diff list for every version that has a known URL. versionMap tracks which
     * versions have answered: hasBDiffURL pre-marks the versions without a URL, and each handler
     * reports completion once every entry is true. If no version has a URL, completion is reported
     * at once with no error.
     */
    private void setBDiffData(final Context context, final CompleteDownloadBDiffDataHandler callback) {
        final Map<Integer, Boolean> versionMap = new HashMap<>();

        for(String key : _files.keySet()) {
            int versionCode = NXSystemInfo.getPatchVersion(context, key);
            if (versionCode > 0) {
                versionMap.put(versionCode, false);
            }
        }

        if (!hasBDiffURL(versionMap)) {
            callback.onComplete(null);
        }

        for (final Integer version : versionMap.keySet()) {
            if (_bdiffDataUrl.containsKey(version)) {
                NXNetwork.sendRequest(context, NXNetwork.Methods.GET, _bdiffDataUrl.get(version), null, new NXNetwork.CompleteHandler() {
                    @Override
                    public void onResult(NXResponse response) {
                        NXPatcher.Error err;
                        err = NXPatcher.Error.build(context, response.getStatus(), response.getError());
                        JSONObject jo = response.getData();

                        if (err == null) {
                            // Files are updated only on a successful response; a failed version
                            // still counts as answered below.
                            setBDiffDataToFiles(context, version, jo);
                        }

                        synchronized (this) {
                            // A 403 answer is reported as success, so that version's files simply
                            // stay full downloads.
                            if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                                err = null;
                            }

                            versionMap.put(version, true);

                            // Report completion only once every version has been answered.
                            boolean completed = true;

                            for (Boolean b: versionMap.values()) {
                                if (!b && completed) {
                                    completed = false;
                                }
                            }

                            if (completed) {
                                // The error passed on is the one from the response that completes
                                // the set; errors from earlier responses are not carried over.
                                callback.onComplete(err);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns whether any collected version has a diff list URL, and marks each version without
     * one as already answered so setBDiffData does not wait for it.
     */
    private boolean hasBDiffURL(Map<Integer, Boolean> versionMap) {
        boolean found = false;

        for (Integer key : versionMap.keySet()) {
            if (_bdiffDataUrl.containsKey(key)) {
                if (!found) {
                    found = true;
                }
            } else {
                versionMap.put(key, true);
            }
        }

        return found;
    }

    /**
     * Attaches diff entries to the files of every group whose installed version equals version.
     * Each entry's resource_path, with ".xd3" removed, is looked up as a file path in that group,
     * and a match gets an NXBDiffFile and the state NeedBDiffDownload. Entries that match no file
     * are ignored, and a JSONException stops processing but keeps earlier matches.
     */
    private void setBDiffDataToFiles(Context context, Integer version, JSONObject jo) {
        try {
            JSONArray files = jo.getJSONArray(NXPatchPatchKeyResources);
            String baseUrl = _bdiffFileBaseUrl.get(version);

            for (String key : _files.keySet()) {
                int versionCode = NXSystemInfo.getPatchVersion(context, key);

                if (version != versionCode) {
                    continue;
                }

                Map<String, NXPatcherFile> filesByGroup = _files.get(key);

                if (files == null) {
                    continue;
                }

                for(int i = 0; i < files.length(); i++){
                    JSONObject fo = files.getJSONObject(i);
                    // Example: "data/map.pak.xd3" becomes "data/map.pak"; replace removes every
                    // ".xd3" occurrence, not only the suffix.
                    String name = fo.getString("resource_path").replace(XD3EXETENSION, "");

                    NXPatcherFile targetFile = filesByGroup.get(name);

                    if (targetFile == null) {
                        continue;
                    }

                    NXBDiffFile bdiff = new NXBDiffFile(baseUrl, fo);
                    targetFile.setBDiffFile(bdiff);
                    targetFile.setFileState(NXPatcherFile.FileState.NeedBDiffDownload);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
