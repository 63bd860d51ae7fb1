/*
 * Keeps the patcher's files under a "PUB" root that holds three subdirectories. Temp receives
 * downloads at group/path. Resource holds the finished files at path. Patch holds serialized
 * metadata: the patch object, the version map, the hash map and the report map. Downloads are
 * checked by MD5 against NXPatcherFile hashes, can be rebuilt with xdelta3 from a Resource base
 * and a diff in Temp, and are then moved group by group into Resource. The Patch, Temp and
 * Resource directories are cached in static fields, derived from a default root chosen on first
 * use, and rebuilt when one disappears. Metadata goes through Java serialization, and a missing or
 * unreadable file reads as null, which loaders turn into 0 or an empty collection.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import com.callalin.pub.bar.jni.NXPatcherXDelta3Patch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the cached directory fields are the only state, and they are shared
 * by all callers.
 */
class NXFileManager {
    /**
     * NXFileManager 의 기본 디렉토리를 Default, 파일이 받아질 디렉토리를 Temp, 패치 종료 후 파일이 관리될 디렉토리를 Resource 라고 칭한다.
     */

    private static final String NXRootDirectory = "PUB";

    /**
     * 패치 관련 폴더들 하위에 생성될 폴더의 이름을 나열한다.
     */
    private static final String NXTempDirectory = "Temp";
    /**
     * Directory names under the PUB root; the three accessor methods create these directories on
     * demand.
     */
    private static final String NXPatchDirectory = "Patch";
    private static final String NXResourceDirectory = "Resource";

    /**
     * The same file name is used in Temp and in Patch; savePatch/loadPatch pick the copy by
     * isTemp, and moveTempPatchToStable promotes the Temp copy.
     */
    private static final String NXPatchFileName = "patchData";
    /**
     * The hash map is written to Temp, moved to Patch with the downloaded groups, and read back
     * from Patch, or from Resource when Patch has none.
     */
    private static final String NXPatchFilesHash = "patch.file.hash";
    private static final String NXPatchOBBVersionFile = "patch.obb.version";
    private static final String NXPatchReportMap = "patch.report.data";
    private static final String NXPatchVersionKey = "patch.version";
    /**
     * The key string is also the file name of the serialized path-to-version map, kept in Temp
     * while downloading and in Patch afterwards.
     */
    private static final String NXPatchVersionMapKey = "patch.version.map";
    private static final String NXPrevPatchInformation = "patch.prev.information";
    private static final String NXPatchDownloadingGroupName = "patch.downloading.groupname";
    private static final String NXPatchDownloadFilesName = "download_files_info";
    /**
     * Resource-root file holding a random UUID; deleteFilesNotIn never removes it.
     */
    private static final String NXResourceUUIDFile = "res_ver";

    /**
     * Lazily resolved directories; each accessor returns the cached value only while that
     * directory still exists on disk.
     */
    private static File _defaultDirectory = null;
    private static File _tempDirectory = null;
    private static File _patchDirectory = null;
    private static File _resourceDirectory = null;

    /**
     * Read buffer for hashing, 16 KiB per read.
     */
    private static final int BUFFER_SIZE = 16*1024;

    /**
     * MD5 digests are rendered as lowercase hex, so comparisons against stored hashes use
     * equalsIgnoreCase.
     */
    private static final String HASH_ALGORITHM = "MD5";

    /**
     * Temp/Resource 폴더 또는 StreamingAssets 에 파일이 존재하는지 확인한다.
     */
    static boolean fileExistsOnLocal(Context context, NXPatcherFile f, boolean objectFile) {
        if (f == null)
            return false;

        // Resource and Temp are checked before assets, so the asset is only opened, and possibly
        // hashed, when no local copy qualifies.
        return fileExistsOnTempAndResourcePath(context, f, objectFile) || fileExistsOnStreamingAssetsPath(context, f, objectFile);
    }

    static boolean fileExistsOnStreamingAssetsPath(Context context, NXPatcherFile f, boolean containCheckHash) {
        // f == null 일 경우 파일이 없다고 판단한다.
        if (f == null)
            return false;

        // A null result means the asset could not be opened, which is treated as absent.
        String filePath = getStreamingAssetsFilePath(context, f.getPath());
        if (filePath == null)
            return false;

        if(containCheckHash)
        {
            try {
                // The asset is hashed straight from the AssetManager stream; any exception while
                // opening or reading counts as a mismatch.
                if(f.getHash().equalsIgnoreCase(fileMd5(context.getAssets().open(f.getPath()), f.getPath())))
                    return true;

                return false;
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    static boolean fileExistsOnResourcePath(Context context, NXPatcherFile f, boolean containCheckHash) {
        // f == null 일 경우 파일이 없다고 판단한다.
        if (f == null)
            return false;

        // resolveInside throws IllegalArgumentException for a path that escapes Resource; nothing
        // here catches it.
        File path = resolveInside(resourceDirectory(context), f.getPath());
        boolean isExist = path.exists();
        if(isExist)
        {
            if(containCheckHash)
            {
                // fileMd5 returns null when the file can't be read, and equalsIgnoreCase(null) is
                // false, so an unreadable file counts as a mismatch.
                if(f.getHash().equalsIgnoreCase(fileMd5(path)))
                    return true;

                return false;
            }
        }

        return isExist;
    }

    static boolean fileExistsOnTempAndResourcePath(Context context, NXPatcherFile f, boolean containCheckHash) {
        // f == null 일 경우 파일이 없다고 판단한다.
        if (f == null)
            return false;

        boolean isExist = false;

        File path = resolveInside(resourceDirectory(context), f.getPath());
        isExist = path.exists();
        if(isExist)
        {
            if(containCheckHash)
            {
                if(f.getHash().equalsIgnoreCase(fileMd5(path)))
                    return true;

                // 해시가 다르면 Temp 폴더를 이어서 확인한다.
                isExist = false;
            }
            else
                return true;
        }

        // pathCombine returns null when group or path is empty; then Temp is skipped and the
        // result stays false.
        String combinePath = pathCombine(f.getGroupName(), f.getPath());
        if(combinePath != null)
        {
            path = getTempFileDownloadPath(context, combinePath);
            isExist = path.exists();
            if(isExist)
            {
                if(containCheckHash)
                {
                    if(f.getHash().equalsIgnoreCase(fileMd5(path)))
                        return true;

                    // A Temp copy with a wrong hash reports false even though the file exists.
                    return false;
                }
            }
        }

        return isExist;
    }

    static boolean fileExistsOnTempPath(Context context, NXPatcherFile f, boolean containCheckHash) {
        // f == null 일 경우 파일이 없다고 판단한다.
        if (f == null)
            return false;

        boolean isExist = false;
        // Temp copies live under Temp/groupName/path, so the same path in two groups yields two
        // separate files.
        String combinePath = pathCombine(f.getGroupName(), f.getPath());
        if(combinePath != null)
        {
            File path = getTempFileDownloadPath(context, combinePath);
            isExist = path.exists();
            if(isExist)
            {
                if(containCheckHash)
                {
                    if(f.getHash().equalsIgnoreCase(fileMd5(path)))
                        return true;

                    return false;
                }
            }
        }

        return isExist;
    }

    static boolean xd3FileExists(Context context, NXPatcherFile f) {
        // f == null 일 경우 파일이 없다고 판단한다.
        if (f == null || f.getBDiffFile() == null)
            return false;

        NXBDiffFile xdelta3 = f.getBDiffFile();

        // The diff file is kept under the owning file's group, e.g. group "g1" and diff "a.xd3"
        // gives Temp/g1/a.xd3.
        String combinePath = pathCombine(f.getGroupName(), xdelta3.getPath());
        if(combinePath == null)
            return false;

        File path = getTempFileDownloadPath(context, combinePath);
        if(path.exists() == false)
            return false;

        // The diff always has to match its own hash; there is no option to skip the check.
        return xdelta3.getHash().equalsIgnoreCase(fileMd5(path));
    }

    /**
     * StreamingAssets 폴더에 같은 해쉬값의 파일이 존재할 경우 내부에 저장된 같은 파일/폴더를 삭제한다.
     * @param f
     */
    static void deleteFileAlreadyInStreamingAssetsPath(Context context, NXPatcherFile f) {
        // f == null 일 경우 파일이 없다고 판단한다.
        if (f == null)
            return;

        // Local copies are removed only when the bundled asset already has the expected hash, so
        // the asset can serve the file instead.
        if(fileExistsOnStreamingAssetsPath(context, f, true) == false)
            return;

        String combinePath = pathCombine(f.getGroupName(), f.getPath());
        File path;
        if(combinePath != null) {
            // getTempFileDownloadPath creates missing parent directories even here, where the goal
            // is deletion.
            path = getTempFileDownloadPath(context, combinePath);
            deleteFile(path);
        }

        path = getResourceFilePath(context, f.getPath());
        deleteFile(path);
    }

    /**
     * 해당 path에 대한 파일의 경로를 반환한다.
     * 기본값은 Resource 폴더에서 존재 여부를 확인하고 Resource 경로우선순위로 StreamingAssets 폴더에서 존재 여부를 확인하여 존재하는 경우에 파일의 경로를 반환한다.
     * @param path
     */
    static String getFilePath(Context context, String path) {
        if (path.isEmpty())
            return null;

        // Only one leading slash is stripped, e.g. "/a/b.dat" becomes "a/b.dat".
        if(path.indexOf("/") == 0)
            path = path.substring(1);

        File resourcePath = resolveInside(resourceDirectory(context), path);
        if(resourcePath.exists())
            return resourcePath.getPath();

        // The fallback returns the streaming-assets path string built from config, not a path on
        // the device file system.
        return getStreamingAssetsFilePath(context, path);
    }

    /**
     * 임시 경로설정
     * null 경로이면 Temp 루트폴더 경로 반환, 아니라면 하위경로중 파일이면 폴더 생성여부 확인후 파일 경로 반환
     * @param path
     * @return path 가 null 이면 Temp 루트폴더, 아니면 Temp 하위 File
     */
    static File getTempFileDownloadPath(Context context, String path) {
        if(path == null)
            return tempDirectory(context);

        File temp = resolveInside(tempDirectory(context), path);
        // Parent directories are created in advance, so callers can write to the returned File
        // directly.
        createSubPath(temp);

        return temp;
    }

    /**
     * Patch File의 경로설정
     * @param path
     * @return Patch 폴더 하위 File, path 가 null 이면 null
     */
    static File getPatchFilePath(Context context, String path) {
        if(path == null)
            return null;

        return resolveInside(patchDirectory(context), path);
    }

    /**
     * Resource File의 경로설정
     * @param path
     * @return Resource 폴더 하위 File, path 가 null 이면 null
     */
    static File getResourceFilePath(Context context, String path) {
        if(path == null)
            return null;

        return resolveInside(resourceDirectory(context), path);
    }

    /**
     * 지정된 폴더 하위의 path 에 해당하는 File 을 반환한다.
     * path 가 폴더 밖을 가리키면 IllegalArgumentException 을 던진다.
     */
    private static File resolveInside(File base, String path) {
        // With a null base, new File(null, path) behaves like new File(path) and no containment
        // check is made.
        File file = new File(base, path);
        if (base == null)
            return file;

        try {
            // Canonical paths resolve ".." and symlinks: with base /x/PUB/Resource, the path
            // "../Temp/a" resolves to /x/PUB/Temp/a, which fails the prefix test and throws.
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as /x/PUB/Resource2 from passing the
            // prefix check.
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
                throw new IllegalArgumentException("Path is outside of " + base.getPath() + " : " + path);
        } catch (IOException e) {
            // Canonicalization failures are rethrown unchecked, so callers see a single exception
            // type for bad paths.
            throw new IllegalArgumentException("Invalid path : " + path, e);
        }

        return file;
    }

    /**
     * Resource Directory의 경로 획득
     * @return 폴더 File
     */
    static File getResourceDirectoryPath(Context context) {
        return resourceDirectory(context);
    }

    /**
     * 현재 패치의 정보를 담은 NXPatcherPatch 객체를 내부에 파일로 저장한다.\n
     *
     * @param patch NXPatcherPatch 객체.
     * @return 저장 성공 시에 true.
     */
    static boolean savePatch(Context context, NXPatcherPatch patch, boolean isTemp) {
        // isTemp selects the Temp or Patch copy of patchData; both share a name so the Temp copy
        // can later be moved over the stable one.
        File f = new File(isTemp ? tempDirectory(context) : patchDirectory(context), NXPatchFileName);
        return writeObjectToFile(patch, f);
    }

    /**
     * 현재 패치의 정보를 담은 NXPatcherPatch 객체를 내부로부터 읽어온다.\n
     *
     * @return NXPatcherPatch 객체. 복원 실패 시에 null 반환.
     */
    static NXPatcherPatch loadPatch(Context context, boolean isTemp) {
        File f = new File(isTemp ? tempDirectory(context) : patchDirectory(context), NXPatchFileName);
        return readObjectFromFile(f);
    }

    /**
     * 임시 폴더(Temp)로 경로가 한정된 파일 삭제
     * 삭제전 확장자가 'xd3'가 아닌 오브젝트 파일에 대해서는 로그를 출력한다.
     * @param fileName
     */
    static void deleteTempFile(Context context, String fileName) {
        if (fileName == null)
            return;

        // fileName is relative to the Temp root, so callers pass the group-combined path such as
        // "g1/a.dat".
        File f = resolveInside(tempDirectory(context), fileName);
        if (f.exists()) {
            // Diff files are deleted without a warning because removing them after a successful
            // decode is expected.
            if(fileName.endsWith("xd3") == false)
                NXLog.w(f.getName() + " was deleted because it was invalid.");

            deleteFile(f);
        }
    }

    static void deleteTempGroup(Context context, String groupName) {
        // A null groupName resolves to the Temp root itself, so the entire Temp directory,
        // including the directory, is removed.
        deleteFile(getTempFileDownloadPath(context, groupName));
    }

    static void deleteResourceFile(Context context, String fileName) {
        if (fileName == null)
            return;

        // resolveInside runs outside the try, so a path escaping Resource still propagates as
        // IllegalArgumentException.
        File f = resolveInside(resourceDirectory(context), fileName);

        try {
            if (f.exists()) {
                NXLog.w(f.getName() + " was deleted because it was invalid.");
                deleteFile(f);
            }
        } catch (Exception npe) {
            npe.printStackTrace();
            return;
        }
    }

    /**
     * 현재 저장된 옛날 패치 정보를 지운다.
     *
     */
    static void deletePatch(Context context) {
        if (context == null)
            return;

        // cleanDirectory keeps the Patch directory itself, so the cached directory stays valid.
        cleanDirectory(patchDirectory(context));
    }

    /**
     * NXPatcherPatch를 담고있는 patchData 파일만을 삭제한다
     *
     */
    static void deletePatchData(Context context) {
        if (context == null)
            return;

        // Only patchData is removed; the version map, hash map, OBB version and report map in
        // Patch remain.
        deleteFile(getPatchFilePath(context, NXPatchFileName));
    }

    /**
     * 저장된 임시 데이터를 삭제
     */
    static void deleteAllTemp(Context context) {
        if (context == null)
            return;

        cleanDirectory(tempDirectory(context));
    }

    static void deleteResource(Context context) {
        if (context == null)
            return;

        cleanDirectory(resourceDirectory(context));
    }

    /**
     * patch 폴더에 저장된 패치 버전 맵 파일을 삭제한다.
     */
    static void deletePatchVersionMap(Context context) {
        if (context == null)
            return;

        deleteFile(getPatchFilePath(context, NXPatchVersionMapKey));
    }

    /**
     * Temp 폴더에 있는 patchData 를 Patch 폴더로 옮긴다.\n
     */
    static void moveTempPatchToStable(Context context) {
        File tempPatchDataFile = new File(tempDirectory(context), NXPatchFileName);

        // Nothing to promote means the existing Patch copy is kept untouched.
        if (!tempPatchDataFile.exists()) {
            return;
        }

        moveFile(tempPatchDataFile, new File(patchDirectory(context), NXPatchFileName));
    }

    /**
     * 패치 과정에서 다운로드 받은 임시 파일들을 Resource 폴더로 옮기고 Temp 폴더를 비운다.\n
     *
     */
    static void moveTempDownloadToResource(Context context) {
        // The whole Temp tree, including metadata files at its root, is merged into Resource,
        // overwriting same-named files, and then Temp is emptied.
        moveFile(tempDirectory(context), resourceDirectory(context));
        deleteAllTemp(context);
    }

    static void moveTempDownloadToResourceByGroupList(Context context, Set<String> groupList) {
        // These metadata files sit at the Temp root, which the group loop below never moves, so
        // they are sent to Patch first.
        moveHashFileToPatch(context);
        movePatchVersionFileToPatch(context);

        File resourcePath = resourceDirectory(context);

        for(String groupName : groupList)
        {
            // Group contents land at the Resource root without the group prefix: Temp/g1/a/b.dat
            // becomes Resource/a/b.dat.
            File tempPath = getTempFileDownloadPath(context, groupName);
            moveFile(tempPath, resourcePath);
            // moveFile leaves the emptied source directories behind; this removes them along with
            // anything that failed to move.
            deleteFile(tempPath);
        }
    }

    static void moveHashFileToPatch(Context context) {
        moveTempToPatchByName(context, NXPatchFilesHash);
    }

    static void movePatchVersionFileToPatch(Context context) {
        moveTempToPatchByName(context, NXPatchVersionMapKey);
    }

    // 대상 파일의 부모 폴더가 존재하지 않는다면 생성한다.
    public static void moveFile(String srcPath, String tarPath)
    {
        // Either argument null makes this a no-op; the File overload creates the target's parent
        // folders.
        if(srcPath != null && tarPath != null)
            moveFile(new File(srcPath), new File(tarPath));
    }

    private static void moveTempToPatchByName(Context context, String fileName) {
        File temp = getTempFileDownloadPath(context, fileName);
        File patch = getPatchFilePath(context, fileName);

        moveFile(temp, patch);
    }

    private static void moveResourceToPatchByName(Context context, String fileName) {
        File resource = getResourceFilePath(context, fileName);
        File patch = getPatchFilePath(context, fileName);

        moveFile(resource, patch);
    }

    static void moveTempFileToResource(Context context, String groupName, String filePath) {
        File temp = getTempFileDownloadPath(context, pathCombine(groupName, filePath));
        // The file keyed by group and path in Temp ends up at Resource/path, e.g. ("g1", "a.dat")
        // goes from Temp/g1/a.dat to Resource/a.dat.
        moveFile(temp, getResourceFilePath(context, filePath));
        // After a successful rename this finds nothing; if the rename failed it discards the Temp
        // copy.
        deleteFile(temp);
    }

    private static void moveTempToResourceByName(Context context, String fileName) {
        File temp = getTempFileDownloadPath(context, fileName);
        File resource = getResourceFilePath(context, fileName);

        moveFile(temp, resource);
        deleteFile(temp);
    }

    static boolean saveDownloadFilesInfo(Context context, List<NXPatcher.File> files) {
        File saveFile = getDownloadFilesInfo(context);

        // Stored in Temp, so deleteAllTemp also discards this list.
        return writeObjectToFile(files, saveFile);
    }

    static List<NXPatcher.File> loadDownloadFilesInfo(Context context) {
        File loadFile = getDownloadFilesInfo(context);

        return readObjectFromFile(loadFile);
    }

    static boolean saveObbVersion(Context context, int version) {
        // The OBB version is kept in Patch, so clearing Temp does not affect it.
        File verSaveFile = new File(patchDirectory(context), NXPatchOBBVersionFile);

        return writeObjectToFile(version, verSaveFile);
    }

    static int loadObbVersion(Context context) {

        File loadFile = new File(patchDirectory(context), NXPatchOBBVersionFile);
        Integer version = readObjectFromFile(loadFile);

        // A missing or unreadable file reads as null, which is reported as version 0.
        if (version == null)
            return 0;

        return version;
    }

    static boolean saveDownloadingGroupList(Context context, Set<String> groupList)
    {
        // The list of groups being downloaded lives in Temp and is cleared with it; loading
        // returns an empty set when absent.
        File verSaveFile = new File(tempDirectory(context), NXPatchDownloadingGroupName);

        return writeObjectToFile(groupList, verSaveFile);
    }

    static boolean savePrevPatchInformation(Context context, Map<String, Object> data)
    {
        // Stored in Temp next to the downloading group list and loaded as an empty map when
        // absent.
        File verSaveFile = new File(tempDirectory(context), NXPrevPatchInformation);

        return writeObjectToFile(data, verSaveFile);
    }

    static Set<String> loadDownloadingGroupList(Context context)
    {
        File loadFile = new File(tempDirectory(context), NXPatchDownloadingGroupName);
        Set<String> result = readObjectFromFile(loadFile);
        if (result != null)
            return result;

        return new HashSet<>();
    }

    static Map<String, Object> loadPrevPatchInformation(Context context)
    {
        File loadFile = new File(tempDirectory(context), NXPrevPatchInformation);
        Map<String, Object> result = readObjectFromFile(loadFile);
        if (result != null)
            return result;

        return new HashMap<>();
    }

    static void deleteDownloadingGroupName(Context context)
    {
        File delFile = new File(tempDirectory(context), NXPatchDownloadingGroupName);

        deleteFile(delFile);
    }

    static void deletePrevPatchInformation(Context context)
    {
        File delFile = new File(tempDirectory(context), NXPrevPatchInformation);

        deleteFile(delFile);
    }

    static void deleteDownloadFilesInfo(Context context)
    {
        File delFile = getDownloadFilesInfo(context);

        deleteFile(delFile);
    }

    /**
     * 임시 폴더에 임시 패치 버전을 저장한다. \n
     *
     * @param version 임시 패치 버전.
     * @return 저장 성공 시에 true.
     */
    static boolean saveTempPatchVersion(Context context, int version) {
        File verSaveFile = new File(tempDirectory(context), NXPatchVersionKey);

        return writeObjectToFile(version, verSaveFile);
    }

    static boolean saveTempPatchVersion(Context context, int version, String path) {
        // Read-modify-write of the Temp map: with {a:3} stored, saving version 5 for "b" writes
        // {a:3, b:5}, and saving for an existing key replaces its value.
        Map<String, Integer> versionMap = readObjectFromFile(new File(tempDirectory(context), NXPatchVersionMapKey));
        if(versionMap == null)
            versionMap = new HashMap<>();

        versionMap.put(path, version);

        File verSaveFile = new File(tempDirectory(context), NXPatchVersionMapKey);
        return writeObjectToFile(versionMap, verSaveFile);
    }

    /**
     * 현재 저장된 임시 패치 버전을 반환한다.\n
     *
     * @return 저장되었던 임시 패치 버전. 없으면 0을 반환한다.
     */
    static int loadTempPatchVersion(Context context) {

        File verLoadFile = new File(tempDirectory(context), NXPatchVersionKey);
        Integer version = readObjectFromFile(verLoadFile);

        if (version == null)
            return 0;

        return version;
    }

    static int loadTempPatchVersion(Context context, String path) {
        Map<String, Integer> versionMap = readObjectFromFile(new File(tempDirectory(context), NXPatchVersionMapKey));
        // 0 is returned both when the map file is absent and when the path has no entry, so the
        // two cases can't be told apart.
        if(versionMap == null || versionMap.containsKey(path) == false)
            return 0;

        return versionMap.get(path);
    }

    static void deleteTempPatchVersionMap(Context context) {
        // Goes through deleteTempFile, which logs a warning because the name does not end in
        // "xd3".
        deleteTempFile(context, NXPatchVersionMapKey);
    }

    /**
     * 현재 저장된 패치 버전을 반환한다.\n
     *
     * @return 저장되었던 패치 버전. 없으면 0을 반환한다.
     */
    static int loadPatchVersion(Context context) {

        // Reads patch.version from Resource, where moveTempDownloadToResource carries the Temp
        // copy written by saveTempPatchVersion.
        File verLoadFile = new File(resourceDirectory(context), NXPatchVersionKey);
        Integer version = readObjectFromFile(verLoadFile);

        if (version == null)
            return 0;

        return version;
    }

    static int loadPatchVersion(Context context, String path) {
        // -1 means Patch has no map file; a map that exists but lacks the path returns 0 and
        // Resource is not consulted.
        int version = loadPatchVersionFromMap(path, patchDirectory(context));
        if(version < 0){
            version = loadPatchVersionFromMap(path, resourceDirectory(context));
            if(version < 0)
                return 0;

            // The Resource map is moved into Patch, so later lookups find it in Patch directly.
            moveResourceToPatchByName(context, NXPatchVersionMapKey);
        }

        return version;
    }

    /**
     * Returns -1 when the map file is missing or unreadable, 0 when the path is absent, and
     * otherwise the stored version.
     */
    static int loadPatchVersionFromMap(String path, File directory) {
        Map<String, Integer> versionMap = readObjectFromFile(new File(directory, NXPatchVersionMapKey));

        if(versionMap != null)
        {
            if(versionMap.containsKey(path))
                return versionMap.get(path);
            else
                return 0;
        }
        else
            return -1;
    }

    static void setTempPatchVersionAlreadyExistInPatch(Context context) {
        Map<String, Integer> versionMap = readObjectFromFile(new File(patchDirectory(context), NXPatchVersionMapKey));
        if(versionMap != null)
        {
            Set<String> keySet = versionMap.keySet();

            // Each entry is written through saveTempPatchVersion, which rereads and rewrites the
            // Temp map once per key, with the Patch value replacing any Temp value for that key.
            for(String key : keySet)
            {
                int version = versionMap.get(key);
                saveTempPatchVersion(context, version, key);
            }
        }
    }

    /**
     * 파일들의 해시값을 기존에 저장된 해시값과 합쳐 Temp 폴더에 저장한다.
     */
    static boolean savePatchFilesHash(Context context, Map<String, String> hashMap) {

        // loadPatchFilesHash never returns null; new values win, e.g. stored {a:x} plus {a:y, b:z}
        // gives {a:y, b:z}.
        Map<String, String> tempMap = loadPatchFilesHash(context);
        tempMap.putAll(hashMap);

        // The merged map is saved in Temp; moveHashFileToPatch later moves it into Patch.
        File hashSaveFile = new File(tempDirectory(context), NXPatchFilesHash);

        return writeObjectToFile(tempMap, hashSaveFile);
    }

    /**
     * Patch 폴더(없으면 Resource 폴더)에 저장되었던 파일들의 해시값들을 반환한다.
     */
    static Map<String, String> loadPatchFilesHash(Context context) {
        // Null means Patch has no readable hash file, which triggers the Resource fallback.
        Map<String, String> result = loadFilesHashMap(patchDirectory(context));

        if(result == null){
            Map<String, String> resourceHashMap = loadFilesHashMap(resourceDirectory(context));
            if(resourceHashMap == null)
                return new HashMap<>();

            // The Resource copy is moved into Patch; the map read before the move is returned.
            moveResourceToPatchByName(context, NXPatchFilesHash);
            result = resourceHashMap;
        }

        return result;
    }

    static Map<String, String> loadFilesHashMap(File path) {
        File loadFile = new File(path, NXPatchFilesHash);
        return readObjectFromFile(loadFile);
    }

    /**
     * Resource 폴더 안에 존재하는 파일들의 상대 경로 리스트를 반환한다.
     *
     * @param context
     * @return Resource 폴더에 대한 파일 리스트.
     */
    static List<String> listPathsInResource(Context context) {
        // Paths are relative to Resource and joined with "/", e.g. "a/b.dat".
        return listPaths(resourceDirectory(context));
    }

    /**
     * Resource 내 파일들 중 filePaths 에 포함되지 않는 파일들을 모두 삭제한다. (res_ver 파일은 제외)
     * @param context
     * @param filePaths
     */

    static void deleteFilesNotIn(Context context, Set<String> filePaths) {
        try {
            List<String> list = NXFileManager.listPathsInResource(context);

            for (String filePath : list) {
                // Comparison is exact against the "/"-joined relative paths from listPaths; only
                // res_ver is matched case-insensitively.
                if (!filePaths.contains(filePath) && !filePath.equalsIgnoreCase(NXResourceUUIDFile)) {
                    NXLog.d("Delete " + filePath + " in resource directory");
                    deleteFile(new File(NXFileManager.resourceDirectory(context), filePath));
                }
            }
        } catch (Exception e) {
            // Any exception during listing or deletion is reported through NXReport rather than
            // propagating.
            NXReport.getInstance().reportInitResult(context, true, NXPatcher.Error.noSuchFileOrDirectory());
            NXReport.getInstance().reportError(e.getMessage(), getStackTrace(e));
        }
    }

    static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        // The full printStackTrace output is captured, including the message and causes.
        throwable.printStackTrace(new PrintWriter(stringWriter, true));
        return stringWriter.getBuffer().toString();
    }

    /**
     * 예외 메시지 없이 예외 클래스 이름과 스택 프레임만 문자열로 반환한다.
     */
    public static String getStackTraceStringOnly(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Only the class name and this throwable's own frames are written, each as "\tat frame";
        // the message, causes and suppressed exceptions are left out.
        printWriter.println(throwable.getClass().getName());
        for (StackTraceElement element : throwable.getStackTrace()) {
            printWriter.println("\tat " + element);
        }
        return stringWriter.toString();
    }

    static long getFreeSpace(Context context) {
        // Usable bytes on the volume that holds the PUB root.
        return defaultDirectory(context).getUsableSpace();
    }

    static long getFileSizeInTemp(Context context, String group, String path){
        // An empty group or path, or a file not yet in Temp, gives a length of 0.
        if(TextUtils.isEmpty(group) == false && TextUtils.isEmpty(path) == false){
            File file = getTempFileDownloadPath(context, NXFileManager.pathCombine(group, path));
            if(file.exists()){
                return file.length();
            }
            return 0;
        }
        else
            return 0;
    }

    static void saveReportJsonWithReportID(Context context, long reportID, JSONObject data) {
        if(data == null)
            return;

        // Reports are JSON strings in a serialized map keyed by report ID in Patch; saving an
        // existing ID replaces its data.
        File f = new File(patchDirectory(context), NXPatchReportMap);
        Map<Long, String> reportMap = readObjectFromFile(f);
        if(reportMap == null)
            reportMap = new HashMap<>();

        reportMap.put(reportID, data.toString());

        writeObjectToFile(reportMap, f);
    }

    static JSONObject popReportDataByReportID(Context context, long reportID) {
        File f = new File(patchDirectory(context), NXPatchReportMap);

        Map<Long, String> reportMap = readObjectFromFile(f);
        if(reportMap != null && reportMap.containsKey(reportID)) {
            String report = reportMap.get(reportID);
            // The entry is removed and the file rewritten before parsing, so an entry with invalid
            // JSON is still consumed and null is returned.
            reportMap.remove(reportID);
            writeObjectToFile(reportMap, f);
            try {
                return new JSONObject(report);
            } catch (JSONException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Return File md5 hash value.
     */
    private static String fileMd5(File file) {
        try {
            // A file that can't be opened is caught here and yields null, which callers treat as a
            // hash mismatch.
            return fileMd5(new FileInputStream(file), file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String fileMd5(InputStream fin, final String fileName) {
        try {
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            byte[] buffer = new byte[BUFFER_SIZE];

            // Closing the DigestInputStream also closes the given stream, including the asset
            // streams passed in by fileExistsOnStreamingAssetsPath.
            try (
                    DigestInputStream in = new DigestInputStream(fin, md)
            ) {

                //noinspection StatementWithEmptyBody
                while (in.read(buffer) > -1) ;
            }

            // The 16-byte MD5 digest becomes 32 hex characters.
            String result = byteToHexString(md.digest());

            NXLog.d(fileName + " Hash : " + result);

            return result;

        } catch (NoSuchAlgorithmException | IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * 임시폴더 리셋
     */
    public static void resetTempDirectory() {
        // The reset methods only drop the cache; the next accessor call resolves and creates the
        // directory again.
        _tempDirectory = null;
    }

    /**
     * 임시폴더 디렉토리 획득
     * @param context
     * @return 임시폴더 디렉토리 File
     */
    private static File tempDirectory(Context context) {
        // A cached directory that was deleted is not reused; it is recreated below.
        if (_tempDirectory != null && _tempDirectory.exists())
            return _tempDirectory;

        File directory = new File(defaultDirectory(context), NXTempDirectory);
        if (directory.exists() || directory.mkdirs()) {
            _tempDirectory = directory;
            return directory;
        }

        // Null is returned when the directory neither exists nor can be created.
        return null;
    }

    /**
     * 리소스폴더 리셋
     */
    public static void resetResourceDirectory() {
        _resourceDirectory = null;
    }

    /**
     * 리소스폴더 Directory 획득
     * @param context
     * @return 리소스폴더 디렉토리 File
     */
    private static File resourceDirectory(Context context) {

        if (_resourceDirectory != null && _resourceDirectory.exists())
            return _resourceDirectory;

        File directory = new File(defaultDirectory(context), NXResourceDirectory);
        if (directory.exists() || directory.mkdirs()) {
            _resourceDirectory = directory;
            return directory;
        }

        return null;
    }

    /**
     * 패치폴더 리셋
     */
    public static void resetPatchDirectory() {
        _patchDirectory = null;
    }

    /**
     * 패치폴더 Directory 획득
     * @param context
     * @return 패치폴더 디렉토리 File
     */
    private static File patchDirectory(Context context) {
        if (_patchDirectory != null && _patchDirectory.exists())
            return _patchDirectory;

        File directory = new File(defaultDirectory(context), NXPatchDirectory);
        if (directory.exists() || directory.mkdirs()) {
            _patchDirectory = directory;
            return directory;
        }

        return null;
    }

    /**
     * 기본폴더 리셋
     */
    public static void resetDefaultDirectory() {
        // Only after this reset does a changed config root take effect, because the default
        // directory is resolved once.
        _defaultDirectory = null;
    }

    /**
     * 기본폴더(고정값) 획득
     * @param context
     * @return 기본폴더 디렉토리 File
     */
    private static File defaultDirectory(Context context) {
        // The root comes from config when set, otherwise from the app's external files directory,
        // and "PUB" is appended to it.
        if (_defaultDirectory == null) {
            // config 에 설정된 root 폴더를 가져온다.
            File root = NXPatcher.getConfig().getFileRoot();
            if (root == null) {
                _defaultDirectory = context.getExternalFilesDir(null);
            } else {
                _defaultDirectory = root;
            }

            _defaultDirectory = new File(_defaultDirectory, NXRootDirectory);

            NXLog.i("Default Directory : " + _defaultDirectory);
        }

        // The root is recreated on every call if it has been removed; a failing mkdirs is only
        // logged.
        if (!_defaultDirectory.exists()) {
            _defaultDirectory.mkdirs();
            NXLog.i("_defaultDirectory path does not actually exist. so create _defaultDirectory.\nUsable Space of Default Directory : " + _defaultDirectory.getUsableSpace());
        }

        return _defaultDirectory;
    }

    private static File getDownloadFilesInfo(Context context) {
        return new File(tempDirectory(context), NXPatchDownloadFilesName);
    }

    private static String getStreamingAssetsFilePath(Context context, String path) {
        if (path.isEmpty())
            return null;

        try {
            // The asset is opened only to test that it exists, and is closed right away.
            try (InputStream is = context.getAssets().open(path)) {
                // The returned path combines the configured streaming-assets root with path, e.g.
                // root "assets/" and "a.dat" give "assets/a.dat".
                return pathCombine(NXPatcher.getConfig().getStreamingAssetsPath(), path);
            }
        } catch (Exception e) {
            return null;
        }
    }

    static String pathCombine(String path1, String path2)
    {
        // An empty part yields null, which callers use to skip Temp lookups.
        if(path1.isEmpty() || path2.isEmpty())
            return null;

        // One trailing slash is trimmed from path1 and one leading slash from path2: "a/" + "/b"
        // gives "a/b", but "a//" + "b" gives "a//b".
        int index = path1.lastIndexOf("/");
        if(index == path1.length() - 1){
            path1 = path1.substring(0, path1.length() - 1);
        }

        index = path2.indexOf("/");
        if(index == 0){
            path2 = path2.substring(1);
        }

        return path1 + "/" + path2;
    }

    private static String byteToHexString(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            // Formatting a Byte with %x adds 256 to negative values, so -1 becomes "ff" and each
            // byte yields exactly two digits.
            sb.append(String.format("%02x", b));
        }

        return sb.toString();
    }

    private static <T> boolean writeObjectToFile(T obj, File file) {
        // A null object or file returns false without touching the disk.
        if (obj == null)
            return false;

        if (file == null)
            return false;

        // The file is truncated and fully rewritten; a NotSerializableException is an IOException
        // and also yields false.
        try (
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream os = new ObjectOutputStream(fos)
        ) {

            os.writeObject(obj);
            os.flush();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T readObjectFromFile(File file) {
        if (file == null)
            return null;

        // A missing file yields null instead of creating one.
        if (!file.exists())    // File 생성 안함.
            return null;

        T result;

        try (
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream is = new ObjectInputStream(fis)
        ) {
            //noinspection unchecked
            result = (T) is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * @param file 삭제될 파일 객체.
     */
    private static void deleteFile(File file) {
        if (file == null)
            return;

        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();

                // Children are removed first because File.delete fails on a non-empty directory.
                for (File child : children) {
                    deleteFile(child);
                }
            }

            // Failures are only logged; callers get no signal.
            if (!file.delete())
                NXLog.e("Can't delete " + file.getPath());
        }
    }

    /**
     * 폴더 내 파일들을 모두 삭제하나 해당 폴더는 삭제하지 않는다.
     * @param file
     */
    private static void cleanDirectory(File file) {
        if (file == null)
            return;

        if (file.exists() && file.isDirectory()) {
            // listFiles returns null when the directory can't be listed, so there is nothing to
            // clear.
            if (file.listFiles() == null)
                return;

            File[] children = file.listFiles();

            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * The second argument is the destination path: a file is renamed to it, while a directory's
     * children are merged recursively into same-named entries under it, and the source directories
     * are left in place.
     */
    private static void moveFile(File file, File directory) {

        if (file == null || directory == null)
            return;

        if (file.exists()) {
            if (file.isDirectory()) {
                if (directory.exists() || directory.mkdirs()) {
                    File[] children = file.listFiles();

                    for (File child : children) {
                        File newFile = new File(directory, child.getName());
                        moveFile(child, newFile);
                    }
                }
            } else {
                // A missing destination gets its parent folders; an existing destination is
                // deleted first so the rename can take its place.
                if(!directory.exists())
                    createSubPath(directory);
                else // 이미 존재할 경우 기존 파일을 삭제한 뒤 옮긴다.
                    directory.delete();

                file.renameTo(directory);
            }
        }
    }

    /**
     * 경로의 파일의 이름을 변경시킨다.
     * @param source
     * @param destination
     */
    public static void renameFile(String source, String destination) {
        try {
            File file = new File(source);
            // The rename result is not checked; exceptions are printed and swallowed.
            if (file.exists())
                file.renameTo(new File(destination));
        } catch (Exception npe) {
            npe.printStackTrace();
        }
    }

    private static List<String> listPaths(File directory) {
        return listPaths(directory, null);
    }

    private static List<String> listPaths(File directory, String path) {
        if (directory == null || !directory.exists() || !directory.isDirectory())
            return null;
        try {
            List<String> result = new ArrayList<>();

            File[] files = directory.listFiles();
            for (File file : files) {

                String current = file.getName();
                // The relative prefix grows with each level, so Resource/a/b.dat is listed as
                // "a/b.dat".
                if (path != null && path.length() > 0)
                    current = pathCombine(path, current);

                if (file.isDirectory()) {
                    // A subdirectory that fails to list returns null, which makes addAll throw;
                    // the exception is caught and the whole listing returns null.
                    result.addAll(listPaths(file, current));
                } else {
                    result.add(current);
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static void checkResourceUUID(final Context context) {
        // The "resources" file sits directly in the external files directory, outside the PUB
        // root.
        File r = context.getExternalFilesDir(null);
        if (r == null)
            return;

        File nxFileListData = new File(r, "resources");
        File resUUIDFile = getResourceFilePath(context, NXResourceUUIDFile);
        String strResFileUUID = resUUIDFile.getAbsolutePath();

        String strNXFileListData = readTextFromFile(nxFileListData);

        // That file records the absolute path of Resource/res_ver and is rewritten only when the
        // stored text differs.
        if (strNXFileListData == null || !strNXFileListData.equalsIgnoreCase(strResFileUUID)) {
            writeTextToFile(strResFileUUID, nxFileListData);
        }

        // The UUID is generated only when res_ver is missing or unreadable, so it stays stable
        // across calls.
        if (readTextFromFile(resUUIDFile) == null)
            writeTextToFile(UUID.randomUUID().toString(), resUUIDFile);
    }

    private static void writeTextToFile(String text, File file) {
        BufferedWriter writer = null;
        try {
            // FileWriter truncates any existing content; errors while closing are ignored.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String readTextFromFile(File file) {
        // canRead is false for a missing file, which the caller treats as no data.
        if (!file.canRead())
            return null;

        StringBuilder contents = null;

        try{
            BufferedReader br = new BufferedReader(new FileReader(file));
            contents = new StringBuilder();
            String line;
            while((line = br.readLine()) != null){
                // Lines are joined without separators, so "ab\ncd" reads back as "abcd".
                contents.append(line);
            }
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }

        return contents.toString();
    }

    /**
     * 지정된 path 의 부모 폴더들을 생성한다.
     * @param path
     * @return 부모 폴더가 이미 존재하거나 생성되면 true
     */
    private static boolean createSubPath(File path) {
        // Returns false when the path has no parent or mkdirs fails.
        File dirs = path.getParentFile();

        if(dirs == null)
            return false;

        if(!dirs.exists())
            return dirs.mkdirs();

        return true;
    }

    /**
     * Return all files under the directory, recursively.
     */
    static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        // If parentDir can't be listed, the null array makes the loop throw, which is caught, and
        // an empty list is returned.
        try {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    inFiles.add(file);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return inFiles;
    }

    static boolean xdelta3Decoding(Context context, NXPatcherFile patcherFile) {
        if(context == null || patcherFile == null)
            return false;

        // The base file comes from Resource/path, the diff from Temp/group/diff-path, and the
        // output goes to Temp/group/path.
        String resourcePath = getResourceFilePath(context, patcherFile.getPath()).getAbsolutePath();

        String xdelta3Path = NXFileManager.pathCombine(patcherFile.getGroupName(), patcherFile.getBDiffFile().getPath());
        String xdelta3TempPath = NXFileManager.getTempFileDownloadPath(context, xdelta3Path).getAbsolutePath();

        String pathCombine = NXFileManager.pathCombine(patcherFile.getGroupName(), patcherFile.getPath());
        // getTempFileDownloadPath also creates the output's parent folders before the native
        // decoder writes there.
        String tempPath = NXFileManager.getTempFileDownloadPath(context, pathCombine).getAbsolutePath();

        // Decoding is tried only when the Resource base exists and the diff file matches its hash.
        if(NXFileManager.fileExistsOnResourcePath(context, patcherFile, false) && NXFileManager.xd3FileExists(context, patcherFile)){
            // Success needs both a 0 return from the native decoder and an output whose MD5
            // matches the file's expected hash.
            if(NXPatcherXDelta3Patch.xdelta3Decode(resourcePath, xdelta3TempPath, tempPath) == 0 && NXFileManager.fileExistsOnTempPath(context, patcherFile, true)){
                NXLog.d(pathCombine + " bdiff patch success.");
                // On success only the diff is removed; the rebuilt file stays in Temp to be moved
                // later.
                NXFileManager.deleteTempFile(context, xdelta3Path);
                return true;
            } else{
                NXLog.d(pathCombine + " bdiff patch fail.");
                // On failure the output is removed, so a partial result can't pass a later Temp
                // existence check without a hash check.
                NXFileManager.deleteTempFile(context, pathCombine);
                return false;
            }
        }else{
            return false;
        }
    }
}
