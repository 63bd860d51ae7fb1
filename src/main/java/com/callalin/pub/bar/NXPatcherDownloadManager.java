/*
 * Queues file downloads on a fixed thread pool, one NXPatcherDownloadTask per file, and relays
 * each task's callbacks to the service callback. requestDownload saves every file under a .nx temp
 * name and records the relative path it must be moved to, which onComplete uses to move the
 * finished file. cancelAll marks the manager CANCELED and flags running tasks. The last task to
 * report back sets the task map to null and shuts the pool down, and the next requestDownload
 * builds a fresh map and pool.
 */
package com.callalin.pub.bar;

import android.content.Context;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NXPatcherDownloadManager implements NXPatcherDownloadCallback {

    private Map<String, NXPatcherDownloadTask> mDownloadTaskMap;
    private NXPatcherDownloadService.DownloadServiceCallBack mDownloadServiceCallback;
    private ManagerStatus mStatus;
    private long mDownloaded;
    private ExecutorService downloadManagerThreadPool;
    private final int mPoolSize;
    /**
     * Maps a temp key such as g/T.nx to its target g/a/b.dat, so a finished temp file can be moved
     * to its real name.
     */
    private Map<String, String> mDownloadFileMappingInfo;
    private String mTempDirectoryPath;

    NXPatcherDownloadManager(Context context, NXPatcherDownloadService.DownloadServiceCallBack callback, int poolSize) {
        mPoolSize = poolSize;
        downloadManagerThreadPool = Executors.newFixedThreadPool(poolSize);
        mDownloadTaskMap = new ConcurrentHashMap<>();
        mDownloadServiceCallback = callback;
        mDownloaded = 0;
        mTempDirectoryPath = NXFileManager.getTempFileDownloadPath(context, null).getAbsolutePath();

        if (mDownloadFileMappingInfo == null) {
            mDownloadFileMappingInfo = new ConcurrentHashMap<>();
        }

        mStatus = ManagerStatus.PROGRESS;
    }

    /**
     * Setting PROGRESS here lets a call after cancelAll resume the manager, and the pool is
     * rebuilt under the lock if it was shut down.
     */
    void requestDownload(Context context, NXPatcher.File target) {

        String fileToSave, tempFileName;
        String remotePath, pathId;

        mStatus = ManagerStatus.PROGRESS;
        mDownloadServiceCallback.setPaused(false);

        synchronized (this) {
            if (mDownloadTaskMap == null || downloadManagerThreadPool.isShutdown()) {
                mDownloadTaskMap = new ConcurrentHashMap<>();
                downloadManagerThreadPool = Executors.newFixedThreadPool(mPoolSize);
            }
        }

        // A file in the binary-diff state downloads its diff file, so the diff's own paths become
        // the save, temp and remote paths.
        if (target.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {
            fileToSave = target.getBDiffFile().getPath();
            tempFileName = target.getBDiffFile().getTempFilePath() + ".nx";
            remotePath = target.getBDiffFile().getFullPath();
            pathId = NXFileManager.pathCombine(target.getGroupName(), fileToSave);
        } else {
            fileToSave = target.getPath();
            tempFileName = target.getTempFilePath() + ".nx";
            remotePath = target.getFullPath();
            pathId = NXFileManager.pathCombine(target.getGroupName(), fileToSave);
        }

        // Only a running task blocks a duplicate request; a finished or paused entry with the same
        // id is overwritten below.
        if (isTaskIdExists(pathId)) {
            return;
        }

        File saveFile = NXFileManager.getTempFileDownloadPath(context, NXFileManager.pathCombine(target.getGroupName(), tempFileName));
        String savePath = saveFile.getAbsolutePath();

        // Canonical paths are compared, so a path whose '..' climbs out of the temp directory is
        // rejected for the temp file or the target, and nothing is queued.
        if (!isInsideTempDirectory(savePath)
                || !isInsideTempDirectory(NXFileManager.pathCombine(mTempDirectoryPath, pathId))) {
            NXLog.i(String.format("%s | %s is outside of the download directory.", fileToSave, savePath));
            return;
        }

        // This key must equal the save path minus the temp directory and '/'; otherwise
        // getOriginFile finds no mapping and the completed file is not moved.
        mDownloadFileMappingInfo.put(target.getGroupName() + "/" + tempFileName, NXFileManager.pathCombine(target.getGroupName(), fileToSave));

        NXLog.i(String.format("%s | %s will download by patcher.", fileToSave, savePath));

        NXPatcherDownloadTask task = new NXPatcherDownloadTask(savePath, remotePath, this, context);
        mDownloadTaskMap.put(pathId, task);
        downloadManagerThreadPool.submit(task);
    }

    int size() {

        if (mDownloadTaskMap != null) {
            return mDownloadTaskMap.size();
        }

        return -1;
    }

    /**
     * A second call while canceled does nothing. The status flips first so tasks finishing during
     * the loop take the canceled branches of the callbacks.
     */
    void cancelAll() {
        if (mDownloadTaskMap == null || mStatus == ManagerStatus.CANCELED) {
            return;
        }

        mStatus = ManagerStatus.CANCELED;

        synchronized (this) {
            for (NXPatcherDownloadTask task : mDownloadTaskMap.values()) {
                if (task != null && task.isRunning()) {
                    task.cancel();
                }
            }
        }

        mDownloadServiceCallback.onCancel();
    }

    boolean isManagerRunning() {
        if (mDownloadTaskMap == null || !mStatus.equals(ManagerStatus.PROGRESS)) {
            return false;
        }

        return true;
    }

    /**
     * Returns an empty string without moving anything when the path has no mapping.
     */
    private String recoverDownloadedFilePath(String path) {
        String origin = getOriginFilePath(path);
        if (!origin.isEmpty()) {
            NXFileManager.moveFile(path, origin);
        }

        return origin;
    }

    /**
     * Strips the temp directory prefix to get the mapping key; returns an empty string for a null
     * path, an unknown key or a blank mapping.
     */
    private String getOriginFile(String path) {
        String file = path;

        if (file == null) {
            return "";
        }

        file = file.replace(mTempDirectoryPath + "/", "");

        String origin = mDownloadFileMappingInfo.get(file);
        if (origin == null || origin.trim().isEmpty()) {
            return "";
        }

        return origin;
    }

    private String getOriginFilePath(String path) {

        String origin = getOriginFile(path);
        if (origin.trim().isEmpty()) {
            return "";
        }

        return NXFileManager.pathCombine(mTempDirectoryPath, origin);
    }

    private String getTaskId(String path) {
        return getOriginFile(path);
    }

    /**
     * The separator is appended before the prefix test, so a sibling dl2 next to a temp directory
     * dl does not count as inside; an unresolvable path counts as outside.
     */
    private boolean isInsideTempDirectory(String path) {
        try {
            String base = new File(mTempDirectoryPath).getCanonicalPath();
            String resolved = new File(path).getCanonicalPath();
            return resolved.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isTaskIdExists(String taskId) {
        if (!mDownloadTaskMap.containsKey(taskId)) {
            return false;
        }

        NXPatcherDownloadTask task = mDownloadTaskMap.get(taskId);
        if (task == null) {
            return false;
        }

        if (task.isRunning()) {
            return true;
        }

        return false;
    }

    boolean isCanceled() {
        return mStatus.equals(ManagerStatus.CANCELED);
    }

    @Override
    public void onProgress(long totalRead) {

        // Sums the chunks of all tasks into one total; bytes read while canceled still count but
        // are not reported.
        mDownloaded += totalRead;

        if (mStatus.equals(ManagerStatus.PROGRESS)) {
            mDownloadServiceCallback.onProgress(mDownloaded);
        }

    }

    @Override
    public void onComplete(String path) {
        if (mDownloadTaskMap != null) {
            mDownloadTaskMap.remove(getTaskId(path));
        }

        // After a cancel the file is neither moved nor reported, and whichever task leaves the map
        // empty tears down the map and pool.
        if (mStatus.equals(ManagerStatus.CANCELED)) {
            synchronized (this) {
                if (mDownloadTaskMap != null && mDownloadTaskMap.isEmpty()) {
                    mDownloadTaskMap = null;
                    downloadManagerThreadPool.shutdown();
                }
            }

            return;
        }

        mDownloadServiceCallback.onComplete(recoverDownloadedFilePath(path));
    }

    @Override
    public void onError(String path, int errorCode, String message) {

        // While canceled, only errors from tasks whose own status is canceled count toward
        // draining; other errors never reach the service.
        if (mStatus.equals(ManagerStatus.CANCELED)) {

            NXPatcherDownloadTask task = mDownloadTaskMap.get(getTaskId(path));
            if (task == null || !task.isCanceled()) {
                return;
            }

            mDownloadTaskMap.remove(getTaskId(path));

            synchronized (this) {
                if (mDownloadTaskMap != null && mDownloadTaskMap.isEmpty()) {
                    mDownloadTaskMap = null;
                    downloadManagerThreadPool.shutdown();
                }
            }

            return;
        }

        // Task HTTP errors pass a null path, which maps to an empty string here.
        mDownloadServiceCallback.onError(getOriginFilePath(path), errorCode, message);
    }

    /**
     * Removing the entry lets a later request for the same file start a new task that continues
     * from the bytes already on disk.
     */
    @Override
    public void onPause(String path, long pausedByte) {
        if (mDownloadTaskMap != null) {
            mDownloadTaskMap.remove(getTaskId(path));
        }

        mDownloadServiceCallback.onPause(getOriginFilePath(path), 0L);
    }

    enum ManagerStatus {

        PROGRESS(200),
        CANCELED(201);

        private int status;

        public int getStatus() {
            return this.status;
        }

        ManagerStatus(int status) {
            this.status = status;
        }
    }
}
