package com.callalin.pub.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.callalin.pub.bar.util.NXApplicationUtil;
import com.callalin.pub.bar.util.NXPatcherNXLog;
import com.callalin.pub.bar.util.NXReflection;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess, unused")
public class NXPatcher {

    /**
     * Group that checkPatchVersion adds to any explicit group list and that the default
     * checkPatchVersion and verifyResource overloads use on their own; checkResource also adds it
     * whenever containDefaultAndEve is true.
     */
    static String DEFAULT_GROUP_NAME = "default";
    /**
     * Second implicit group, added together with the default group when checkResource runs with
     * containDefaultAndEve, so the overloads that take no group list always check it as well.
     */
    static String EVE_RESOURCE_GROUP_NAME = "nxpatch_eve";

    /** 진행 상태 확인 구현을 위한 핸들러 */
    @Deprecated
    public interface ICheckVersionResultHandler {
        /**
         * Receives the shared PatchInformation from wrappedCheckVersion. That object stores
         * nothing itself, so it keeps reporting current numbers as later checks and progress
         * updates replace the outer static state.
         */
        void onResult(PatchInformation patchInfo);
        void onError(Error error);
        /**
         * Relays the progress of the analysis step of checkResource unchanged, as curNo out of
         * totalNo.
         */
        void onProgress(int curNo, int totalNo);
    }

    /**
     * Called once by finishCheckPatchVersion. On failure the status is Error and err is set; while
     * a download is running the answer is Downloading with no error.
     */
    public interface ICheckPatchVersionHandler {
        void onCheckPatchVersionResult(PatchStatus patchStatus, Error err);
    }

    public interface IPatcherInitHandler {
        /**
         * isSuccess is true only when version data and then patch data were both fetched, in which
         * case err is null; a failed version request or patch data download gives false with the
         * mapped error.
         */
        void onInitResult(boolean isSuccess, Error err);
    }

    public interface ICheckBuildHandler {
        /**
         * Gets a status with Error and an sdkInitFirst error when init has not yet produced
         * version data; otherwise err is null, including after the market dialog.
         */
        void onCheckBuildResult(BuildStatus buildStatus, Error err);
    }

    public interface IValidateResourceHandler {
        /**
         * Progress comes from the strict validation of every file of the patch inside
         * validateResource.
         */
        void onValidateResourceProgress(int curNo, int totalNo);
        /**
         * err is null when every file validated; a failed validation gives needPatchRecovery after
         * the local patch version map is deleted.
         */
        void onValidateResourceResult(Error err);
    }

    public interface ICheckResourceHandler {
        /**
         * downloadInformation is null on most error paths; on a downloaderBusy answer for groups
         * already downloading it carries the running session's totals.
         */
        void onCheckResourceResult(PatchStatus patchStatus, DownloadInformation downloadInformation, Error err);
        void onCheckResourceProgress(int progress, int total);
    }

    /**
     * Marker type that lets one static field hold either handler style; each dispatch site tests
     * the concrete interface with instanceof before calling it.
     */
    interface IInternalDownloadHandler {}

    /** 패치 다운로드 상태 확인 구현을 위한 핸들러 */
    public interface IDownloadHandler extends IInternalDownloadHandler {
        /**
         * Gets the shared _downloadInformation instance, which later progress updates mutate in
         * place, and only while the app is in the foreground.
         */
        void onDownloadProgress(DownloadInformation downloadInformation);
        /**
         * Sent after setFileDownloadCompleted has marked the file Completed in the current patch.
         */
        void onFileDownloaded(String filename, String fullPath);
        /**
         * On success downloadedFile maps each file name to its absolute resource path; after file
         * failures it holds only the failed files; on stop or other errors it is null.
         * targetPatchVersion is 0 when no patch is loaded.
         */
        void onComplete(Map<String, String> downloadedFile, int targetPatchVersion, Error err);
    }

    @Deprecated
    public interface IDownloadResultHandler extends IInternalDownloadHandler {
        void onProgress(PatchInformation patchInfo);
        void onDownloaded(String filename, String fullPath);
        /**
         * Called when the service reports that the download stopped; the new interface gets
         * onComplete with a userCancelled error instead.
         */
        void onStop();
        /**
         * errorFilesInfo is null for general errors and describes the failed files only when the
         * service reported files in DownloadFail state.
         */
        void onError(Error error, FilesInfo errorFilesInfo);
        void onComplete(Map<String, String> downloadFilesInfo);
    }

    /**
     * Classifies the installed build against the server's latest and minimum build numbers; the
     * status is fixed at construction.
     */
    public static class BuildStatus {

        public Status.Build getStatus() {
            return _buildStatus;
        }

        private void setStatus(Status.Build buildStatus) { _buildStatus = buildStatus; };

        private Status.Build _buildStatus;

        /**
         * Used only for error results, where checkBuild assigns the status directly with
         * setStatus.
         */
        private BuildStatus(){}
        /**
         * Example: latest 120 and installed 120 give Latest; installed 110 with minimum 100 gives
         * UpdateAvailable; installed 90 with minimum 100 gives UpdateNeeded.
         */
        BuildStatus(Context context, Version version){
            int curBuild = NXSystemInfo.getBuildNumber(context);

            if(version.getLatestBuildNumber() <= curBuild){
                _buildStatus = Status.Build.Latest;
            }else if(_version.getMinBuildNumber() <= curBuild){
                _buildStatus = Status.Build.UpdateAvailable;
            }else{
                _buildStatus = Status.Build.UpdateNeeded;
            }
        }
    }

    /**
     * Patch state of a set of groups, computed from the server version, the locally installed
     * group versions and the download service state.
     */
    public static class PatchStatus {

        public Status.Patch getStatus() {
            return _patchStatus;
        }

        private Status.Patch _patchStatus;

        /**
         * Used for error and Downloading answers, where the status is set directly afterwards.
         */
        private PatchStatus(){}
        /**
         * Latest when the version has no patch or every requested group already has the server
         * patch version. Otherwise checkPaused still runs for its side effect of discarding temp
         * data from another patch version, and the result is Downloading only when the service is
         * downloading exactly this group set, else UpdateNeeded.
         */
        PatchStatus(Context context, Version version, Set<String> groupNames){
            if(version.getPatch() == null || checkLatest(context, groupNames, version)){    //All Files are latest state.
                _patchStatus = Status.Patch.Latest;
                return;
            }

            if(NXPatcherDownloadService.isDownloading()){                                   //Downloading
                // Set equality: asking about a subset or superset of the running groups does not
                // count as Downloading and yields UpdateNeeded.
                if(groupNames.equals(_downloadingGroupList))
                    _patchStatus = Status.Patch.Downloading;
                else
                    _patchStatus = Status.Patch.UpdateNeeded;
            }else if(checkPaused(context, groupNames, version)) {   //Download Paused
                _patchStatus = Status.Patch.UpdateNeeded;
            }else{                                                                  //Need Patch
                _patchStatus = Status.Patch.UpdateNeeded;
            }
        }

        /**
         * Compares each group's installed patch version with the server's; an empty group set
         * returns true. Example: server patch 7 with default at 7 and eve at 6 returns false.
         */
        private boolean checkLatest(Context context, Set<String> groupNames, Version version){
            int curPatch = version.getPatch().getPatchVersion();
            for(String groupName : groupNames){
                if(curPatch != NXSystemInfo.getPatchVersion(context, groupName))
                    return false;
            }
            return true;
        }

        /**
         * Reads each group's saved downloading version: 0 means nothing pending; a positive value
         * different from the server patch version is an older download, so the saved version is
         * zeroed and that group's temp files deleted. Returns true only when every group has a
         * pending download of the current version, and also for an empty set.
         */
        private boolean checkPaused(Context context, Set<String> groupNames, Version version){
            if(version.getPatch() == null)
                return false;

            boolean allDownloading = true;
            for(String groupName : groupNames) {
                int downloadingPatchVersion = NXSystemInfo.getPatchDownloadingVersion(context, groupName);
                if(downloadingPatchVersion == 0){
                    allDownloading = false;
                }else if(downloadingPatchVersion > 0 && downloadingPatchVersion != version.getPatch().getPatchVersion()){   //서버에 설정된 패치 버전과 다를경우
                    //Old Version Check
                    NXFileManager.saveTempPatchVersion(context, 0, groupName);
                    NXFileManager.deleteTempGroup(context, groupName);

                    allDownloading = false;
                }
            }
            return allDownloading;
        }

        /**
         * Package-private so that analyzeResource and the error paths can change a status after
         * construction.
         */
        void setStatus(Status.Patch patchStatus) {
            _patchStatus = patchStatus;
        }
    }

    /**
     * Forwards to NXPatcherPatch; the cast of NXFileManager.loadPatch in OnCompleteAsyncTask
     * throws ClassCastException unless the loaded object is this subtype.
     */
    static class Patch extends NXPatcherPatch {
        @Override
        Map<String, File> getDownloadTargetFiles() {
            return super.getDownloadTargetFiles();
        }

        @Override
        Map<String, Map<String, File>> getFiles() {
            return super.getFiles();
        }

        Patch(Context context, JSONObject pathJson) {
            super(context, pathJson);
        }
    }

    /**
     * Per-file record of path, size, hash and download state, built from one entry of the patch
     * JSON.
     */
    static class File extends NXPatcherFile {

        File(String filePath, JSONObject fileJson) {
            super(filePath, fileJson);
        }
    }

    /**
     * Size and count of a file list, computed once at construction; used to describe failed files
     * to deprecated handlers.
     */
    public static class FilesInfo {
        /** download한 Files의 Byte 크기 */
        private long _size;
        private int _count;
        private List<File> _files;

        /**
         * Sums getSize over the list; an empty list gives size 0 and count 0, and later changes to
         * the list do not update the totals.
         */
        FilesInfo(List<File> files){
            _files = files;
            _count = files.size();
            for(File f : _files){
                _size += f.getSize();
            }
        }

        /** Download된 Files의 Byte 크기를 반환합니다. */
        public long getSize(){
            return _size;
        }

        /** Download된 Files의 개수를 반환합니다. */
        public int getCount(){
            return _count;
        }
    }

    /**
     * Deprecated view that holds no data of its own: every getter reads the outer static
     * _downloadInformation, _buildStatus and _patchStatus, so the values change after each check
     * or progress update and fall back to 0, null or Error while those are unset.
     */
    public static class PatchInformation {
        /** Patch Resource Total Byte */
        public long getTotalByte(){
            if(_downloadInformation == null)
                return 0;
            return _downloadInformation.getTotalDownloadSize().getTotalByte();
        }

        /** Patch Resource Downloaded Byte */
        public long getDownloadedByte(){
            if(_downloadInformation == null)
                return 0;
            return _downloadInformation.getTotalDownloadSize().getDownloadedByte();
        }

        /** Patch Resource Total Count */
        public int getTotalFileCount(){
            if(_downloadInformation == null)
                return 0;
            return _downloadInformation.getTotalDownloadSize().getTotalFileCount();
        }

        /** Patch Resource Downloaded Count */
        public int getDownloadedFileCount(){
            if(_downloadInformation == null)
                return 0;
            return _downloadInformation.getTotalDownloadSize().getDownloadedFileCount();
        }

        public Status.Build getBuildStatus(){
            if(_buildStatus == null)
                return Status.Build.Error;
            return _buildStatus.getStatus();
        }

        public Status.Patch getPatchStatus(){
            if(_patchStatus == null)
                return Status.Patch.Error;
            return _patchStatus.getStatus();
        }

        /**
         * Current sizes count only this session, total sizes include what was present before it;
         * both are null while no check has produced download information.
         */
        public NXPatcherDownloadSize getCurrentDownloadSize() {
            if(_downloadInformation == null)
                return null;
            return _downloadInformation.getCurrentDownloadSize();
        }

        public NXPatcherDownloadSize getTotalDownloadSize() {
            if(_downloadInformation == null)
                return null;
            return _downloadInformation.getTotalDownloadSize();
        }

        /**
         * Only wrappedCheckVersion creates an instance, lazily, and reuses it for every later
         * result.
         */
        private PatchInformation(){}
    }

    /**
     * Keeps two views of progress: totalDownloadSize covers the whole patch, currentDownloadSize
     * subtracts the bytes and files already present before this session, held in the _prev fields.
     */
    public static class DownloadInformation{
        private long _prevDownloadedByte;
        private int _prevDownloadedFileCount;
        /**
         * Stays 0 until checkResource finds a patch and stores its version.
         */
        private int targetPatchVersion = 0;
        private NXPatcherDownloadSize currentDownloadSize;
        private NXPatcherDownloadSize totalDownloadSize;
        /**
         * Requested group name mapped to the patch version installed locally when the check ran.
         */
        private Map<String, Integer> downloadGroup;

        /**
         * Starts with empty size objects and an empty group map, so every getter works before any
         * setter is called.
         */
        public DownloadInformation(){
            currentDownloadSize = new NXPatcherDownloadSize();
            totalDownloadSize = new NXPatcherDownloadSize();
            downloadGroup = new HashMap<>();
        }

        public NXPatcherDownloadSize getCurrentDownloadSize() {
            return currentDownloadSize;
        }

        public NXPatcherDownloadSize getTotalDownloadSize() {
            return totalDownloadSize;
        }

        public long getTotalByte(){
            return totalDownloadSize.getTotalByte();
        }

        public long getDownloadedByte(){
            return totalDownloadSize.getDownloadedByte();
        }

        public int getTotalFileCount(){
            return totalDownloadSize.getTotalFileCount();
        }

        public int getDownloadedFileCount(){
            return totalDownloadSize.getDownloadedFileCount();
        }

        long getPrevDownloadedByte() { return _prevDownloadedByte; }
        int getPrevDownloadedFileCount() { return _prevDownloadedFileCount; }

        /**
         * Set the prev values before the total and downloaded setters: those subtract them once at
         * call time, and changing prev afterwards does not update currentDownloadSize.
         */
        void setPrevDownloadedByte(long _prevDownloadedByte) { this._prevDownloadedByte = _prevDownloadedByte; }

        void setPrevDownloadedFileCount(int _prevDownloadedFileCount) { this._prevDownloadedFileCount = _prevDownloadedFileCount; }

        /**
         * Example: prev 300 bytes and total 1000 give a current total of 700.
         */
        void setTotalByte(long totalByte){
            totalDownloadSize.setTotalByte(totalByte);
            currentDownloadSize.setTotalByte(totalByte - _prevDownloadedByte);
        }

        /**
         * Example: prev 300 and downloaded 450 give a current downloaded value of 150; onProgress
         * clamps the downloaded value to the total before calling this.
         */
        void setDownloadedByte(long downloadedByte){
            totalDownloadSize.setDownloadedByte(downloadedByte);
            currentDownloadSize.setDownloadedByte(downloadedByte - _prevDownloadedByte);
        }

        /**
         * Example: 40 files in total with 10 already present give 30 files for this session.
         */
        void setTotalFileCount(int totalFileCount){
            totalDownloadSize.setTotalFileCount(totalFileCount);
            currentDownloadSize.setTotalFileCount(totalFileCount - _prevDownloadedFileCount);
        }

        void setDownloadedFileCount(int downloadedFileCount){
            totalDownloadSize.setDownloadedFileCount(downloadedFileCount);
            currentDownloadSize.setDownloadedFileCount(downloadedFileCount - _prevDownloadedFileCount);
        }

        public Map<String, Integer> getDownloadGroup() {
            return downloadGroup;
        }

        /**
         * A group requested twice keeps a single entry, the last put.
         */
        void addDownloadGroupInfo(String groupName, int patchVersion){
            downloadGroup.put(groupName, patchVersion);
        }

        public int getTargetPatchVersion() {
            return targetPatchVersion;
        }

        void setTargetPatchVersion(int targetPatchVersion) {
            this.targetPatchVersion = targetPatchVersion;
        }
    }

    public static class Status {
        /**
         * Each state carries a fixed number for callers and reports; Error is -1.
         */
        public enum Build {
            Error(-1),
            Latest(0),
            UpdateNeeded(1),
            UpdateAvailable(2);

            Build(final int newValue) {
                code = newValue;
            }

            private final int code;

            public int getCode() { return code; }
        }

        /**
         * The PatchStatus constructor never assigns Paused; analyzeResource keeps it when a status
         * already holds it.
         */
        public enum Patch {
            Error(-1),
            Latest(0),
            UpdateNeeded(1),
            Downloading(2),
            Paused(3);

            Patch(final int newValue) {
                code = newValue;
            }

            private final int code;

            public int getCode() { return code; }
        }
    }

    /**
     * Carries a numeric code and a message. The static factories pick a code constant and look up
     * a localized message with an English default; build maps server responses.
     */
    public static class Error {
        /** network error options */
        public static final int CodeUnexpectedNetworkResponse = 80098;
        public static final int CodeETC = 80099;
        public static final int CodeTimeout = 80001;
        public static final int CodeNoConnection = 80002;
        public static final int CodeAuthFail = 80003;
        public static final int CodeServerFailed = 80004;
        public static final int CodeHTTPURLConnectionError = 80005;
        public static final int CodeUserCanceled = 80006;

        /** unexpected error */
        public static final int CodeWrongFormat = 80101;
        public static final int CodeServiceDenied = 80102;
        public static final int CodeNotEnoughSpace = 80103;
        public static final int CodeUnsupportedMarket = 80104;
        public static final int CodeUnregisteredBuildVersion = 80105;
        public static final int CodeAlreadyLatest = 80106;

        public static final int CodeCanNotAccessStorage =80107;
        public static final int CodeDownloadsFail = 80108;
        public static final int CodeDownloaderBusy = 80109;

        public static final int CodeWrongGroupName = 80110;

        public static final int CodeWrongConfigSetting = 80111;
        public static final int CodeInappropriateBuildStatus = 80112;   // UpdateNeeded

        public static final int CodeUnregisteredPatchResource = 80115;
        public static final int CodeUnregisteredPatchVersion = 80116;

        public static final int CodeUsableSpaceZero = 80117;
        public static final int CodeTooLargeToDownload = 80118;

        public static final int CodeInitMethodNotCalled = 80119;

        public static final int CodeInappropriatePatchStatus = 80121;

        public static final int CodeNeedPatchRecovery = 80122;

        public static final int CodeCreatePatchDataFailed = 80123;

        public static final int CodeServiceTimeout = 80124;

        private int _code;
        private String _msg;
        
        /**
         * Private, so errors come only from the factories, build and wrongFormat(String).
         */
        private Error(int code, String msg) {
            this._code = code;
            this._msg = msg;
        }

        public int getCode() {
            return _code;
        }
        public String getMessage() {
            return _msg;
        }

        /**
         * Uses the given message as is, without localization; the download paths use it for an
         * invalid context.
         */
        static Error wrongFormat(String msg) {
            return new Error(CodeWrongFormat, msg);
        }

        /**
         * Returns null when the response carries no error. A positive HTTP status goes through the
         * status mapping; a status of 0 or less keeps the server's own code and message.
         */
        static Error build(Context context, int statusCode, NXResponse.Error error) {
            if (error != null) {
                if (statusCode > 0) {
                    return new Error(context, statusCode, error);
                } else {
                    return new Error(error.getCode(), error.getMessage());
                }
            }
            return null;
        }

        /**
         * Returns null for a null or empty message; the status code becomes the error code
         * directly and context is not used.
         */
        static Error build(Context context, int statusCode, String msg) {
            if (msg != null && msg.length() > 0) {
                return new Error(statusCode, msg);
            }
            return null;
        }

        /**
         * statusCode:에러 메시지
         * 2xx -> 정상
         * 4xx -> Error
         *   400 : Wrong Format
         *   403 : Service Denied
         * 5xx -> Server Failed
         */
        private Error(Context context, int statusCode, NXResponse.Error error) {
            // The message starts as the server code, a colon and the server message, and stays for
            // every status except 400, where the mapped error replaces code and message. Example:
            // status 403 with server code 7 and message "denied" gives CodeServiceDenied with
            // message "7:denied".
            _code = 0;
            _msg = error.getCode() + ":" + error.getMessage();

            // 404, 500 and any status not listed, including 2xx, become CodeServerFailed.
            switch (statusCode) {
                case 400:
                    Error e = error400(context, error.getCode());
                    _code = e._code;
                    _msg = e._msg;
                    break;
                case 403:
                    _code = CodeServiceDenied;
                    break;
                case 401:
                    _code = CodeAuthFail;
                    break;
                case 404:
                case 500:
                default:
                    _code = CodeServerFailed;
                    break;
            }
        }

        /** 400대 에러 일 때의 error 인스턴스를 생성*/
        private Error error400(Context context, int code) {
            // Maps the server detail code of a 400 response to a localized factory error; codes
            // not listed give CodeETC with a fixed English message, and context is not used.
            Error error;
            switch (code) {
                case 90101:
                case 90102:
                case 90001:
                case 90002:
                    error = wrongFormat();
                    break;
                case 90103:
                    error = unsupportedMarket();
                    break;
                case 90104:
                    error = unregisteredBuildVersion();
                    break;
                case 90106:
                    error = unregisteredPatchResource();
                    break;
                case 90107:
                    error = unregisteredPatchVersion();
                    break;
                default:
                    error = new Error(CodeETC, "Unexpected server error.");
                    break;
            }

            return error;
        }

        /**
         * Example: code 80103 with message "Not enough free storage." prints as "Error : Not
         * enough free storage. (80103)".
         */
        @Override
        public String toString() {
            return "Error : " + _msg + " (" + _code + ")";
        }

        /**
         * Builds a two-field object; a JSONException is only printed, leaving the object partly
         * filled.
         */
        JSONObject toJson() {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("code", getCode());
                errorJson.put("message", getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorJson;
        }

        /**
         * Like every factory below, it takes the context from NXPatcher.getContext, which stays
         * null until some entry point has stored a context.
         */
        public static Error timedOut() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_connection", "Timed out.");

            error = new Error(CodeTimeout, msg);
            return error;
        }

        /**
         * Shares the error_connection key and default text with timedOut; only the code differs.
         */
        public static Error connectionError() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_connection", "Timed out.");

            error = new Error(CodeNoConnection, msg);
            return error;
        }

        /**
         * The localized template's %s is filled with statusCode; with the default template "503"
         * gives "Server Error - 503".
         */
        public static Error serverFailed(String statusCode) {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_server_failed", "Server Error - %s");

            error = new Error(CodeServerFailed, String.format(msg, statusCode));

            return error;
        }

        public static Error httpUrlConnectionError() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_http_url_connection_error", "The response from the HTTP URL connection is abnormal.");

            error = new Error(CodeHTTPURLConnectionError, msg);
            return error;
        }

        public static Error userCancelled() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_user_cancelled", "User cancelled download.");

            error = new Error(CodeUserCanceled, msg);
            return error;
        }

        public static Error unexpectedNetworkResponse() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_unexpected_network_response", "A network error has occurred.");

            error = new Error(CodeUnexpectedNetworkResponse, msg);
            return error;
        }

        public static Error wrongFormat() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_wrong_format", "Invalid request.");

            error = new Error(CodeWrongFormat, msg);
            return error;
        }

        public static Error notEnoughStorage() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_not_enough_space", "Not enough free storage.");

            error = new Error(CodeNotEnoughSpace, msg);
            return error;
        }

        public static Error unsupportedMarket() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_unsupported_market", "Unsupported market.");

            error = new Error(CodeUnsupportedMarket, msg);
            return error;
        }

        public static Error unregisteredBuildVersion() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_unregistered_build_version", "Unregistered build version.");

            error = new Error(CodeUnregisteredBuildVersion, msg);
            return error;
        }

        public static Error alreadyUpdated() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_already_updated", "Already updated the latest version.");

            error = new Error(CodeAlreadyLatest, msg);
            return error;
        }

        public static Error noSuchFileOrDirectory() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_no_such_file_or_directory",
                    "The operation couldn't be completed. No such file or directory.");

            error = new Error(CodeCanNotAccessStorage, msg);
            return error;
        }

        public static Error downloadsFail() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_download_fail", "Patch download failed.");

            error = new Error(CodeDownloadsFail, msg);
            return error;
        }

        public static Error downloaderBusy() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_downloader_busy", "Downloader is currently in use.");

            error = new Error(CodeDownloaderBusy, msg);
            return error;
        }

        /**
         * The group name replaces %s in the template, as in serverFailed.
         */
        public static Error wrongGroupName(String groupName) {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_wrong_group_name", "Wrong Group Name - %s");

            error = new Error(CodeWrongGroupName, String.format(msg, groupName));
            return error;
        }

        public static Error inappropriateBuildStatus() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_inappropriate_build_status", "The build must be updated first.");

            error = new Error(CodeInappropriateBuildStatus, msg);
            return error;
        }

        public static Error unregisteredPatchResource() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_unregistered_patch_resource", "Unregistered patch resource.");

            error = new Error(CodeUnregisteredPatchResource, msg);
            return error;
        }

        public static Error unregisteredPatchVersion() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_unregistered_patch_version", "Unregistered patch version.");

            error = new Error(CodeUnregisteredPatchVersion, msg);
            return error;
        }

        public static Error usableSpaceZero() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_usable_space_zero",
                    "The free space of the device is 0. Patch Directory did not create for unknown issue.");

            error = new Error(CodeUsableSpaceZero, msg);
            return error;
        }

        public static Error largeToDownload() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_large_to_download", "The file size is too large to download.");

            error = new Error(CodeTooLargeToDownload, msg);
            return error;
        }

        public static Error sdkInitFirst() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_sdk_init_first", "SDK must be initialized first.");

            error = new Error(CodeInitMethodNotCalled, msg);
            return error;
        }

        public static Error inappropriatePatchStatus() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_inappropriate_patch_status", "Inappropriate patch status.");

            error = new Error(CodeInappropriatePatchStatus, msg);
            return error;
        }

        public static Error needPatchRecovery() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_need_patch_recovery", "Patch recovery is required.");

            error = new Error(CodeNeedPatchRecovery, msg);
            return error;
        }

        public static Error createPatchDataFailed() {
            Error error;
            String msg = NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                    "error_create_patch_data_failed", "Failed to create patch data.");

            error = new Error(CodeCreatePatchDataFailed, msg);
            return error;
        }

        /**
         * Decides whether requestVersion falls back to the static version data. Any 400 status
         * counts as defined, and so do the listed codes with any status; every other pair returns
         * true. Example: status 500 with CodeServerFailed returns true, status 500 with
         * CodeNoConnection returns false.
         */
        static boolean isUndefinedServerError(int code, int statusCode) {
            if(statusCode == 400) {
                return false;
            }else {
                switch (code) {
                    case CodeNoConnection: // Connection 연결 안됨.
                    case CodeWrongFormat: // Patch Error
                    case CodeUnsupportedMarket:
                    case CodeUnregisteredBuildVersion:  // Build Error
                    case CodeUnregisteredPatchResource:
                    case CodeUnregisteredPatchVersion:
                    {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    /**
     * getValue returns the lowercase token that Config.setTextureFormat stores and toJson sends as
     * config_texture_format.
     */
    public static class ResourceConfig{
        public enum TextureFormat {
            ETC("etc"),
            ETC1("etc1"),
            ETC1A("etc1-alpha"),
            PVRTC("pvrtc"),
            ATC("atc"),
            ASTC("astc"),
            ETC2("etc2"),
            DXT("dxt");

            private final String format;

            TextureFormat(final String format) {
                this.format = format;
            }

            public String getValue() {
                return format;
            }
        }
    }

    /** 패치 초기 설정을 위한 설정 데이터 */
    public static class Config {
        /**
         * Each NXPatchConfig constant is a key both in the server SDK config JSON and in the
         * nxpub_sdk_config preferences that cache it; appId, language, texture format, quality
         * level, file root and streaming path are set only through setters.
         */
        final String NXPatchConfigEnableSdkConfig = "enable_sdk_config";
        final String NXPatchConfigAppleId = "app_id";
        private String appId;
        final String NXPatchConfigAutoMoveToMarket = "auto_move_to_market";
        private boolean autoMoveToMarket;

        final String NXPatchConfigAllowsCellular = "allows_cellular";
        private boolean allowCellular;

        final String NXPatchConfigConcurrentDownload = "concurrent_download";
        private int conDownload;

        final String NXPatchConfigDownloadCompletedMessage = "download_completed_message";
        private String downloadCompletedMessage;

        final String NXPatchConfigDownloadContinueMessage = "download_continue_message";

        final String NXPatchConfigDownloadProgressMessage = "download_progress_message";
        private String downloadProgressMessage;

        final String NXPatchConfigDownloadPausedMessage = "download_paused_message";
        private String downloadPausedMessage;

        /**
         * This key shares its name with the error_download_fail localized string, so the cached
         * text and the localized fallback use the same key.
         */
        final String NXPatchConfigDownloadFailedMessage = "error_download_fail";
        private String downloadFailedMessage;

        /**
         * Root directory for resource files; null unless set by a make overload or setFileRoot.
         */
        private java.io.File fileRoot;

        final String NXPatchConfigDebugMode = "debug_mode";
        private boolean debugMode;

        final String NXPatchConfigLanguage = "language";
        private String language;

        final String NXPatchConfigTextureFormat = "texture_encoding_type";
        private String textureFormat;

        final String NXPatchConfigQualityLevel = "quality_level";
        private int qualityLevel;

        final String NXPatchConfigStreamingAssetsPath = "streaming_assets_path";
        private String streamingAssetsPath;

        final String NXPatchConfigStorageRate = "storage_rate";
        /**
         * Multiplier applied to the remaining bytes in the free-space check of
         * startDownloadInternal; 1 requires exactly the remaining size, 1.5 requires half as much
         * again.
         */
        private double storageRate;

        final String NXPatchConfigUseNewApi = "use_new_api";
        private boolean useNewApi;
        /**
         * Set from a system property in the constructor; isDebugMode ORs it with debugMode.
         */
        private boolean systemDebug;

        final String NXPatchConfigMarketUrl = "market_url";
        private String marketUrl;

        /**
         * Defaults: 20 concurrent downloads, cellular allowed, storage rate 1, new API on, empty
         * market URL. A failure while reading the debug system property is printed and leaves
         * systemDebug false.
         */
        private Config() {
            useNewApi = true;
            autoMoveToMarket = false;
            appId = null;
            conDownload = 20;
            allowCellular = true;
            downloadCompletedMessage = null;
            downloadProgressMessage = null;
            downloadPausedMessage = null;
            downloadFailedMessage = null;
            fileRoot = null;
            debugMode = false;
            language = null;
            textureFormat = null;
            qualityLevel = 0;
            streamingAssetsPath = null;
            storageRate = 1;
            systemDebug = false;
            marketUrl = "";
            try{
                systemDebug = "true".equalsIgnoreCase(NXSystemInfo.getSystemProp("debug.com.nexon.pub.bar"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public boolean getUseNewApi() {
            return useNewApi;
        }

        public void setUseNewApi(boolean boolUseNewApi) {
            useNewApi = boolUseNewApi;
        }

        /**
         * True when either the setter or the system property enabled it; setDebugMode(false)
         * cannot switch off the property.
         */
        public boolean isDebugMode() {
            return debugMode || systemDebug;
        }

        public void setDebugMode(boolean mode) {
            debugMode = mode;
        }

        public boolean getAutoMoveToMarket() {
            return autoMoveToMarket;
        }

        public void setAutoMoveToMarket(boolean isAutoMoveToMarket) {
            autoMoveToMarket = isAutoMoveToMarket;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appID) {
            appId = appID;
        }

        public int getConcurrentNumber() {
            return conDownload;
        }

        public void setConcurrentNumber(int con) {
            conDownload = con;
        }

        public boolean getAllowCellular() {
            return allowCellular;
        }

        public void setAllowCellular(boolean allow) {
            allowCellular = allow;
        }

        /**
         * Blank or whitespace-only custom text counts as unset, so the localized string, or its
         * English default, is returned instead.
         */
        public String getDownloadCompletedMessage() {
            if(isNullOrEmpty(downloadCompletedMessage))
                return NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                        "download_completed_message", "Download completed.");
            else
                return downloadCompletedMessage;
        }

        public void setDownloadCompletedMessage(String message) {
            downloadCompletedMessage = message;
        }

        /**
         * The default template contains a {p} placeholder; no substitution happens here.
         */
        public String getDownloadProgressMessage() {
            if(isNullOrEmpty(downloadProgressMessage))
                return NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                        "download_progress_message", "Download {p} in progress...");
            else
                return downloadProgressMessage;
        }

        public void setDownloadProgressMessage(String message) {
            downloadProgressMessage = message;
        }

        public String getDownloadPausedMessage() {
            if(isNullOrEmpty(downloadPausedMessage))
                return NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                        "download_paused_message", "Download has been stopped due to network issues.");
            else
                return downloadPausedMessage;
        }

        public void setDownloadPausedMessage(String message) {
            downloadPausedMessage = message;
        }

        /**
         * Falls back to the same localized key and text as Error.downloadsFail.
         */
        public String getDownloadFailedMessage() {
            if(isNullOrEmpty(downloadFailedMessage))
                return NXPatcherLocalizationManager.getLocalizedString(NXPatcher.getContext(),
                        "error_download_fail", "Patch download failed.");
            else
                return downloadFailedMessage;
        }

        public void setDownloadFailedMessage(String downloadFailedMessage) {
            this.downloadFailedMessage = downloadFailedMessage;
        }

        public java.io.File getFileRoot() {
            return fileRoot;
        }

        public void setFileRoot(java.io.File rootPath) {
            fileRoot = rootPath;
        }

        public String getStreamingAssetsPath(){
            return streamingAssetsPath;
        }

        public void setStreamingAssetsPath(String path){
            streamingAssetsPath = path;
        }

        public double getStorageRate() {
            return storageRate;
        }

        public void setStorageRate(double ratio) {
            storageRate = ratio;
        }

        public String getMarketUrl() {
            return marketUrl;
        }

        public void setMarketUrl(String url) {
            marketUrl = url;
        }

        public String getLanguage(){
            return language;
        }

        public void setLanguage(String language){
            this.language = language;
        }

        public String getTextureFormat(){
            return textureFormat;
        }

        public void setTextureFormat(String textureFormat){
            this.textureFormat = textureFormat;
        }

        /**
         * Stores the enum's lowercase token, so both overloads leave a plain string in
         * textureFormat.
         */
        public void setTextureFormat(ResourceConfig.TextureFormat textureFormat){
            this.textureFormat = textureFormat.getValue();
        }

        public int getQualityLevel(){
            return qualityLevel;
        }

        public void setQualityLevel(int qualityLevel){
            this.qualityLevel = qualityLevel;
        }

        /**
         * Each make starts from the constructor defaults and sets only the given fields.
         */
        public static Config make(String appid) {
            Config c = new Config();
            c.setAppId(appid);
            return c;
        }

        public static Config make(java.io.File root) {
            Config c = new Config();
            c.setFileRoot(root);
            return c;
        }

        public static Config make(boolean autoMove) {
            Config c = new Config();
            c.setAutoMoveToMarket(autoMove);
            return c;
        }

        public static Config make(java.io.File root, boolean autoMove, String appid) {
            Config c = new Config();
            c.setAutoMoveToMarket(autoMove);
            c.setFileRoot(root);
            c.setAppId(appid);
            return c;
        }

        /**
         * Optional fields are left out when null, and the quality level when 0; max_download,
         * auto_market and allow_cell are always present. A JSONException is printed and the
         * partial object returned.
         */
        JSONObject toJson() {
            JSONObject config = new JSONObject();
            try {
                config.put("max_download", conDownload);
                config.put("auto_market", autoMoveToMarket);
                if (fileRoot != null) config.put("file_root", fileRoot.getAbsolutePath());
                if (appId != null) config.put("app_id", appId);
                if (downloadCompletedMessage != null) config.put("msg_complete", downloadCompletedMessage);
                if (downloadProgressMessage != null) config.put("msg_progress", downloadProgressMessage);
                config.put("allow_cell", allowCellular);
                if (language != null) config.put("config_language", language);
                if (textureFormat != null) config.put("config_texture_format", textureFormat);
                if (qualityLevel != 0) config.put("config_quality_level", qualityLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return config;
        }

        /**
         * Caches the server values in preferences and then applies them through loadConfig(). A
         * null config or empty language key skips caching and only applies what is cached.
         * enable_sdk_config set to false wipes the cache and returns without applying anything,
         * leaving the current fields as they are. Keys absent from the JSON are removed from the
         * cache, so older values do not linger.
         */
        public void loadConfig(JSONObject sdkConfig, String langKey) {
            if (sdkConfig == null || langKey.length() <= 0) {
                loadConfig(); // Use FileDB Value
                return;
            }

            try {
                // Reads _contextRef directly, so an entry point such as init must already have
                // stored a context.
                SharedPreferences.Editor sdkConfigEditor = NXSystemInfo.getPreferences(NXPatcher._contextRef.get(), NXPATCHER_SDK_CONFIG_FILEDB_NAME).edit();

                // Only an explicit false disables the server config; a missing flag counts as
                // enabled.
                if (sdkConfig.has(NXPatchConfigEnableSdkConfig)
                        && !sdkConfig.getBoolean(NXPatchConfigEnableSdkConfig)) {
                    sdkConfigEditor.clear();
                    sdkConfigEditor.apply();
                    return;
                }

                if (sdkConfig.has(NXPatchConfigAutoMoveToMarket)) {
                    sdkConfigEditor.putBoolean(NXPatchConfigAutoMoveToMarket,
                            sdkConfig.getBoolean(NXPatchConfigAutoMoveToMarket));
                } else {
                    sdkConfigEditor.remove(NXPatchConfigAutoMoveToMarket);
                }

                if (sdkConfig.has(NXPatchConfigAllowsCellular)) {
                    sdkConfigEditor.putBoolean(NXPatchConfigAllowsCellular,
                            sdkConfig.getBoolean(NXPatchConfigAllowsCellular));
                } else {
                    sdkConfigEditor.remove(NXPatchConfigAllowsCellular);
                }

                if (sdkConfig.has(NXPatchConfigConcurrentDownload)) {
                    sdkConfigEditor.putInt(NXPatchConfigConcurrentDownload,
                            sdkConfig.getInt(NXPatchConfigConcurrentDownload));
                } else {
                    sdkConfigEditor.remove(NXPatchConfigConcurrentDownload);
                }

                if (sdkConfig.has(NXPatchConfigStorageRate)) {
                    // Stored as a float, so the value loses double precision; loadConfig widens it
                    // back to double.
                    sdkConfigEditor.putFloat(NXPatchConfigStorageRate,
                            (float) sdkConfig.getDouble(NXPatchConfigStorageRate));
                } else {
                    sdkConfigEditor.remove(NXPatchConfigStorageRate);
                }

                if (sdkConfig.has(NXPatchConfigUseNewApi)) {
                    sdkConfigEditor.putBoolean(NXPatchConfigUseNewApi,
                            sdkConfig.getBoolean(NXPatchConfigUseNewApi));
                } else {
                    sdkConfigEditor.remove(NXPatchConfigUseNewApi);
                }

                if (sdkConfig.has(NXPatchConfigMarketUrl)) {
                    sdkConfigEditor.putString(NXPatchConfigMarketUrl,
                            sdkConfig.getString(NXPatchConfigMarketUrl));
                } else {
                    sdkConfigEditor.remove(NXPatchConfigMarketUrl);
                }

                // Messages are stored for the given language under the same keys that loadConfig()
                // later reads.
                NXPatcherLocalizationManager.saveLocalizedString(sdkConfigEditor, sdkConfig, NXPatchConfigDownloadProgressMessage, langKey);
                NXPatcherLocalizationManager.saveLocalizedString(sdkConfigEditor, sdkConfig, NXPatchConfigDownloadCompletedMessage, langKey);
                NXPatcherLocalizationManager.saveLocalizedString(sdkConfigEditor, sdkConfig, NXPatchConfigDownloadPausedMessage, langKey);
                NXPatcherLocalizationManager.saveLocalizedString(sdkConfigEditor, sdkConfig, NXPatchConfigDownloadFailedMessage, langKey);

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the loadConfig() call below already sees these values.
                sdkConfigEditor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Also reached after a JSONException, in which case the edits were never applied and
            // only the previous cache is used.
            loadConfig();
        }

        /**
         * Only keys present in the cache override fields, so values set through setters survive
         * for absent keys; contains is checked first, so the fallback argument of each getter does
         * not decide the result.
         */
        public void loadConfig() {
            SharedPreferences sdkConfig = NXSystemInfo.getPreferences(NXPatcher._contextRef.get(), NXPATCHER_SDK_CONFIG_FILEDB_NAME);
            if (sdkConfig.contains(NXPatchConfigAutoMoveToMarket)) {
                setAutoMoveToMarket(sdkConfig.getBoolean(NXPatchConfigAutoMoveToMarket, false));
            }

            if (sdkConfig.contains(NXPatchConfigAllowsCellular)) {
                setAllowCellular(sdkConfig.getBoolean(NXPatchConfigAllowsCellular, true));
            }

            if (sdkConfig.contains(NXPatchConfigConcurrentDownload)) {
                setConcurrentNumber(sdkConfig.getInt(NXPatchConfigConcurrentDownload, 2));
            }

            if (sdkConfig.contains(NXPatchConfigStorageRate)) {
                setStorageRate((double) sdkConfig.getFloat(NXPatchConfigStorageRate, 1));
            }

            if (sdkConfig.contains(NXPatchConfigUseNewApi)) {
                setUseNewApi(sdkConfig.getBoolean(NXPatchConfigUseNewApi, false));
            }

            // Message
            if (sdkConfig.contains(NXPatchConfigDownloadProgressMessage)) {
                setDownloadProgressMessage(sdkConfig.getString(NXPatchConfigDownloadProgressMessage, "Download {p} in progress..."));
            }
            if (sdkConfig.contains(NXPatchConfigDownloadCompletedMessage)) {
                setDownloadCompletedMessage(sdkConfig.getString(NXPatchConfigDownloadCompletedMessage, "Download completed."));
            }
            if (sdkConfig.contains(NXPatchConfigDownloadPausedMessage)) {
                setDownloadPausedMessage(sdkConfig.getString(NXPatchConfigDownloadPausedMessage, "Download has been stopped due to network issues."));
            }
            if (sdkConfig.contains(NXPatchConfigDownloadFailedMessage)) {
                setDownloadFailedMessage(sdkConfig.getString(NXPatchConfigDownloadFailedMessage, "Patch download failed."));
            }

            if (sdkConfig.contains(NXPatchConfigMarketUrl)) {
                setMarketUrl(sdkConfig.getString(NXPatchConfigMarketUrl, ""));
            }
        }
    }

    /**
     * Built either from the live version response or from the static version and group responses
     * when the server answer was an undefined error.
     */
    private static class Version extends NXPatcherVersion {

        Version(Context context, NXResponse response) { super(context, response); }

        Version(Context context, JSONObject checkVersionResponse, JSONObject groupVersionResponse) {
            super(context, checkVersionResponse, groupVersionResponse);
        }
    }

    /**
     * Activity that registered the download handler, held weakly; when it is collected, the
     * service callbacks drop the handler as well.
     */
    private static WeakReference<Activity> _downloadContextRef = null;
    /**
     * Single receiver of download events; setDownloadHandler sets it only for Activity contexts,
     * stopDownloadInternal also for other contexts.
     */
    private static IInternalDownloadHandler _patcherDownloadHandler;

    /**
     * Persists what the download service needs on a background thread, then starts and binds the
     * service on the main thread; every failure ends in finishDownloadWithError.
     */
    private static class StartDownloadAsyncTask extends AsyncTask<Void, Void, Error> {

        @Override
        protected Error doInBackground(Void... params) {
            // The context is read through the weak reference; if it was collected the task reports
            // an invalid-context error.
            if (_contextRef != null && _contextRef.get() != null) {
                Context context = _contextRef.get();

                List<File> downloadFiles = new ArrayList<>();
                // The list follows getSortedDownloadFiles, the order setDownloadFiles builds, so
                // chosen files are saved first.
                for (String path : _patch.getSortedDownloadFiles()) {
                    downloadFiles.add(_patch.getDownloadTargetFiles().get(path));
                }

                // Saves the downloading version for the groups, the patch flagged as temp, and the
                // file list; the || chain stops at the first failing save and reports
                // noSuchFileOrDirectory.
                if (!NXSystemInfo.setPatchDownloadingVersions(context, _patch.getPatchVersion(), _downloadingGroupList)
                        || !NXFileManager.savePatch(context.getApplicationContext(), _version.getPatch(), true)
                        || !NXFileManager.saveDownloadFilesInfo(context, downloadFiles)) {
                    NXLog.e("Can't save download config file");
                    return Error.noSuchFileOrDirectory();
                } else {
                    NXLog.i("Download Files Saved (" + downloadFiles.size() + ")");
                }

                // null signals success to onPostExecute.
                return null;

            } else {
                return Error.wrongFormat("Invalid Context");
            }
        }

        @Override
        protected void onPostExecute(Error error) {
            super.onPostExecute(error);

            if (_contextRef != null && _contextRef.get() != null && error == null) {
                Context context = _contextRef.get();

                // Save simple information
                Map<String, Object> prevPatchInfo = new HashMap<>();
                // Totals saved for the service: total bytes, bytes and file count already
                // downloaded, plus the handler class name when a handler is set.
                prevPatchInfo.put(NXPATCHER_PREF_PATCH_SIZE_TOTAL_KEY, _downloadInformation.getTotalByte());
                prevPatchInfo.put(NXPATCHER_PREF_PATCH_SIZE_PREV_KEY, _downloadInformation.getDownloadedByte());
                prevPatchInfo.put(NXPATCHER_PREF_PATCH_COUNT_PREV_KEY, _patch.getDownloadedFileCount());
                if (_patcherDownloadHandler != null)
                    prevPatchInfo.put(NXPATCHER_PREF_PATCH_HANDLER_FULL_CLASS_NAME_KEY, _patcherDownloadHandler.getClass().getName());
                NXFileManager.savePrevPatchInformation(context, prevPatchInfo);

                Intent downloadIntent = new Intent(context, NXPatcherDownloadService.class);
                try {
                    // Start Downloader Service
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // From Android O on, a service started this way must call startForeground
                        // shortly after starting, or the system stops it.
                        context.startForegroundService(downloadIntent);
                    } else {
                        context.startService(downloadIntent);
                    }
                    // Bind Downloader Service
                    context.bindService(downloadIntent, getDownloaderConnection(), 0);
                    // Set once the service is started and bound; a later startDownload in this
                    // process then re-analyzes the saved group list, while analyzeResource resets
                    // it to false.
                    _oldAnalyzing = true;

                } catch (Exception ex) {
                    // Any exception from starting or binding the service is turned into a
                    // downloadsFail-coded error with the exception text.
                    finishDownloadWithError(new Error(Error.CodeDownloadsFail, ex.getLocalizedMessage()), _patcherDownloadHandler);
                    return;
                }

            } else if (error != null) {
                finishDownloadWithError(error, _patcherDownloadHandler);
            } else {
                finishDownloadWithError(Error.wrongFormat("Invalid Context"), _patcherDownloadHandler);
            }
        }
    }

    private static class OnCompleteAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
        @Override
        protected Map<String, String> doInBackground(Void... voids) {           //Save File Info & Move Files

            // Runs after the service reports no failed file: records file hashes, prunes local
            // files outside the patch, promotes the temp patch and the temp downloads of the
            // finished groups, and returns file name to absolute path. A collected context returns
            // null, which reaches the handler as the result map.
            if (_contextRef == null || _contextRef.get() == null) {
                return null;
            }
            Context context = _contextRef.get();

            // Same set object as _downloadingGroupList, which onPostExecute clears; this method
            // has finished with it by then.
            Set<String> successGroupNames = _downloadingGroupList;

            // The saved group list and file list are removed first, so the session no longer looks
            // pending.
            NXFileManager.deleteDownloadingGroupName(context);
            NXFileManager.deleteDownloadFilesInfo(context);

            // When _patch is unset, the patch saved by StartDownloadAsyncTask is loaded with the
            // same true flag.
            if (_patch == null) {
                _patch = (Patch) NXFileManager.loadPatch(context, true);
            }
            Map<String, Map<String, File>> patchFiles = _patch.getFiles();

            NXLog.i(String.format("Download Complete , Downloaded Group is %s", successGroupNames));

            Map<String, File> downloadedFiles = new HashMap<>();
            // Groups missing from the patch are skipped; a file name present in several groups
            // keeps the entry of the last group visited.
            for (String groupName : successGroupNames) {
                if (patchFiles.get(groupName) != null)
                    downloadedFiles.putAll(patchFiles.get(groupName));
            }

            Map<String, String> files = new HashMap<>(downloadedFiles.size());
            Map<String, String> fileHashMap = new HashMap<>(downloadedFiles.size());
            for (String fileName : downloadedFiles.keySet()) {
                File file = downloadedFiles.get(fileName);
                fileHashMap.put(fileName, file.getHash());
                files.put(fileName, NXFileManager.getResourceFilePath(context, fileName).getAbsolutePath());
                // A copy bundled in the streaming assets path is removed in favour of the
                // downloaded file.
                NXFileManager.deleteFileAlreadyInStreamingAssetsPath(context, file);
            }
            // Saved after the loop so the hash map covers every file of the finished groups.
            NXFileManager.savePatchFilesHash(context, fileHashMap);

            // delete files not in the patch
            deleteFilesNotInPatch(context);

            //Move Temp to Real
            NXFileManager.moveTempPatchToStable(context);
            // Only the finished groups are moved, matching the set the file map was built from.
            NXFileManager.moveTempDownloadToResourceByGroupList(context, successGroupNames);

            //Check Resource UUID
            NXFileManager.checkResourceUUID(context);

            return files;
        }
        @Override
        protected void onPostExecute(Map<String, String> files) {

            // Tracking Event
            invokeTrackingEventMethod("kNXPAdsEventDownloadComplete");

            // The tracking event above fires before any handler is notified.
            super.onPostExecute(files);
            // Clearing here also empties successGroupNames, since it is the same set.
            _downloadingGroupList.clear();
            // If the registering Activity is gone the handler is dropped, so no completion is
            // delivered to it.
            if (_downloadContextRef == null || _downloadContextRef.get() == null) {
                _downloadContextRef = null;
                _patcherDownloadHandler = null;
            }
            if (_patcherDownloadHandler != null)
                finishDownload(files, _patcherDownloadHandler);

            // The progress handler is unregistered before the binder reference is dropped, so no
            // further events reach _downloaderHandler from this binder.
            if (_binder != null) {
                _binder.unregisterProgressHandler();
            }
            _binder = null;
            if (_contextRef == null || _contextRef.get() == null) {
                return;
            }

            // unbindService needs the same ServiceConnection object that was bound, which the
            // cached getDownloaderConnection instance provides.
            _contextRef.get().unbindService(getDownloaderConnection());
        }
    }

    /**
     * Stops the download on a background thread: directly through a live binder, or by binding
     * with the DOWNLOAD_STOP action when none is held.
     */
    private static class StopDownloadAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if(_binder != null){
                _binder.stop();
            }else if(_contextRef != null && _contextRef.get() != null){
                Context context = _contextRef.get();
                Intent downloadIntent = new Intent(context, NXPatcherDownloadService.class);
                downloadIntent.setAction("com.callalin.pub.bar.action.DOWNLOAD_STOP");
                // Flag 0 has no auto-create, so this connects only to a service that is already
                // running; onServiceConnected then registers the handler.
                context.getApplicationContext().bindService(downloadIntent, getDownloaderConnection(), 0);
            }
            return null;
        }
    }

    /**
     * True after a download service was started in this process; tells startDownloadInternal to
     * reload and re-analyze the saved groups.
     */
    private static boolean _oldAnalyzing = false;
    /**
     * Progress is forwarded only while true; onChangeAppState updates it and startDownloadInternal
     * samples it at start.
     */
    private static boolean _appForeground = true;
    /**
     * Log of foreground and background switches with timestamps, sent with every download result
     * report and reset when a download starts.
     */
    private static JSONArray _appStates = null;
    /**
     * Last raw byte and file counts from the service, kept beside the clamped values in
     * _downloadInformation.
     */
    private static long _downloadedSize = 0;
    private static int _downloadedCount = 0;

    /**
     * Set by loadNativeLibrary from whether the xdelta3 library loaded.
     */
    private static boolean _isXDeltaAvailable = false;

    // Version Check
    private static Version _version;
    /**
     * Set by requestVersion and its fallbacks; checkResource, analysis and every download step
     * read the file lists and versions from it.
     */
    private static Patch _patch;
    private static BuildStatus _buildStatus;
    private static PatchStatus _patchStatus;
    @Deprecated
    private static PatchInformation _patchInfo;
    /**
     * Replaced by each checkResource answer and updated in place by progress events; startDownload
     * needs it.
     */
    private static DownloadInformation _downloadInformation;

    /**
     * Groups of the current or pending download: PatchStatus compares against it, analyzeResource
     * adds to it, startDownload reloads it from storage, and stop and completion clear it.
     */
    private static Set<String> _downloadingGroupList = new HashSet<>();

    /**
     * Lazily created single-thread handler; all checks post here, so they run one at a time in
     * posting order.
     */
    private static Handler _checkVersionHandlerThread = null;
    /**
     * Application context only; replaced by every entry point that receives a non-null context.
     */
    private static WeakReference<Context> _contextRef = null;
    /**
     * Set when a check starts and cleared by each finish method; a check arriving while it is set
     * returns without calling its callback.
     */
    private static boolean _checkVersionInProgress = false;

    /**
     * Cached by getDownloaderConnection.
     */
    private static ServiceConnection _downloaderConnection = null;
    /**
     * Binder of the running download service; null when unbound or disconnected.
     */
    private static NXPatcherDownloadService.DownloaderBinder _binder = null;
    /**
     * Receives events from the download service; registered on the binder in onServiceConnected
     * and unregistered by OnCompleteAsyncTask.
     */
    private static NXPatcherDownloadService.IDownloaderHandler _downloaderHandler = new NXPatcherDownloadService.IDownloaderHandler() {


        @Override
        public void onProgress(long downloadedSize, int downloadedCount) {
            // Events can arrive before a check has filled _downloadInformation, for example after
            // removeAllPatchData, and are ignored then.
            if (_downloadInformation == null)
                return;

            // Clamped so the reported bytes never exceed the total; a total of 1000 with 1024 from
            // the service reports 1000.
            _downloadInformation.setDownloadedByte(Math.min(_downloadInformation.getTotalByte(), downloadedSize));
            _downloadInformation.setDownloadedFileCount(downloadedCount);

            _downloadedCount = downloadedCount;
            _downloadedSize = downloadedSize;

            // Drops the handler when its Activity was collected; a null _downloadContextRef, as
            // after a non-Activity stop, keeps it.
            if (_downloadContextRef != null && _downloadContextRef.get() == null) {
                _downloadContextRef = null;
                _patcherDownloadHandler = null;
            }

            // Skips only the callback while in the background; the numbers above are still
            // updated, so the next foreground event sends current totals.
            if (_patcherDownloadHandler == null || _appForeground == false)
                return;

            sendDownloadProgress(_patcherDownloadHandler);
        }

        @Override
        public void onComplete(Map<String, File> files) {
            // Any file in DownloadFail turns the whole result into a failure report;
            // OnCompleteAsyncTask runs only when none failed.
            for (File file : files.values()) {
                if (file.getFileState() == NXPatcherFile.FileState.DownloadFail) {
                    finishDownloadWithFailedFiles(files);
                    return;
                }
            }

            new OnCompleteAsyncTask().execute();
        }

        @Override
        public void onStop() {
            // Same collected-Activity check as in onProgress.
            if (_downloadContextRef != null && _downloadContextRef.get() == null) {
                _downloadContextRef = null;
                _patcherDownloadHandler = null;
            }
            if (_patcherDownloadHandler == null)
                return;

            // Deprecated handlers get onStop; new handlers get onComplete with a null map and a
            // userCancelled error, which init, validateResource and removeAllPatch wait for before
            // continuing.
            if (_patcherDownloadHandler instanceof IDownloadResultHandler) {
                ((IDownloadResultHandler) _patcherDownloadHandler).onStop();
            } else if (_patcherDownloadHandler instanceof IDownloadHandler) {
                int targetPatchVersion = 0;
                if (_patch != null)
                    targetPatchVersion = _patch.getPatchVersion();
                NXReport.getInstance().reportDownloadResult(NXPatcher.getContext(), targetPatchVersion, _appStates, Error.userCancelled());

                ((IDownloadHandler) _patcherDownloadHandler).onComplete(null, targetPatchVersion, Error.userCancelled());
            }
        }

        @Override
        public void onError(Error error) {
            // Unlike onProgress, a null _downloadContextRef also drops the handler here, so a
            // handler registered from a non-Activity context gets no error event.
            if (_downloadContextRef == null || _downloadContextRef.get() == null) {
                _downloadContextRef = null;
                _patcherDownloadHandler = null;
            }
            if (_patcherDownloadHandler == null)
                return;

            finishDownloadWithError(error, _patcherDownloadHandler);
        }

        @Override
        public void onChangeAppState(boolean isBackground) {
            // Each switch is appended to _appStates for the result report, and progress callbacks
            // pause while in the background.
            _appForeground = !isBackground;

            if (_appStates == null)
            {
                _appStates = new JSONArray();
            }
            JSONObject state = new JSONObject();
            try {
                // The state object is added before its fields are filled; JSONArray keeps the
                // reference, so the filled fields appear in the array.
                _appStates.put(state);

                if (isBackground)
                    state.put("app_state", "b");
                else
                    state.put("app_state", "f");

                state.put("timestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloaded(String filename, String fullPath) {
            // Marks the file Completed in the current patch before the handler hears about it.
            setFileDownloadCompleted(filename);

            if (_patcherDownloadHandler instanceof IDownloadResultHandler) {
                ((IDownloadResultHandler) _patcherDownloadHandler).onDownloaded(filename, fullPath);
            } else if (_patcherDownloadHandler instanceof IDownloadHandler) {
                ((IDownloadHandler) _patcherDownloadHandler).onFileDownloaded(filename, fullPath);
            }
        }
    };

    /**
     * Preference file names: the first caches SDK config values, the second holds session data
     * written by storeDownloadingInfo.
     */
    private static final String NXPATCHER_SDK_CONFIG_FILEDB_NAME = "nxpub_sdk_config";
    private static final String NXPATCHER_PATCH_INFO_FILEDB_NAME = "nxpub";
    private static final String NXPATCHER_PREF_DOWNLOADING_GROUP_KEY = "downloading_group";
    private static final String NXPATCHER_PREF_START_TIME_KEY = "start_time";
    private static final String NXPATCHER_PREF_TOTAL_SIZE_KEY = "total_size";
    private static final String NXPATCHER_PREF_TOTAL_COUNT_KEY = "total_count";
    private static final String NXPATCHER_PREF_PREV_DOWNLOADED_SIZE_KEY = "prev_downloaded_size";
    private static final String NXPATCHER_PREF_PREV_DOWNLOADED_COUNT_KEY = "prev_downloaded_count";
    /**
     * Suffix appended to a group name; group "default" gives the key "default_prev_patch_version".
     */
    private static final String NXPATCHER_PREF_PATCH_PREV_VERSION_KEY = "_prev_patch_version";
    /**
     * Keys for the map savePrevPatchInformation stores before the service starts: total bytes,
     * downloaded bytes and files, and the handler class name.
     */
    private static final String NXPATCHER_PREF_PATCH_SIZE_TOTAL_KEY = "com.callalin.pub.bar.patch.size_total";
    private static final String NXPATCHER_PREF_PATCH_SIZE_PREV_KEY = "com.callalin.pub.bar.patch.size.prev";
    private static final String NXPATCHER_PREF_PATCH_COUNT_PREV_KEY = "com.callalin.pub.bar.patch.count.prev";
    private static final String NXPATCHER_PREF_PATCH_HANDLER_FULL_CLASS_NAME_KEY = "com.callalin.pub.bar.patch.handler.class.name";

    /**
     * Creates the thread once and keeps it running; every later call returns the same handler.
     */
    private static Handler getCheckVersionHandlerThread(){
        if(_checkVersionHandlerThread == null){
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.versioncheck");
            handlerThread.start();
            _checkVersionHandlerThread = new Handler(handlerThread.getLooper());
        }
        return _checkVersionHandlerThread;
    }

    /**
     * Lazily creates a default Config, so settings can be changed before init; setConfig replaces
     * it.
     */
    public static Config getConfig() {
        if(_config == null) {
            _config = new Config();
        }
        return _config;
    }
    private static Config _config;

    /**
     * Null until an entry point has stored a context or after it was collected; the Error
     * factories and the reports use this.
     */
    public static Context getContext() {
        if (_contextRef != null && _contextRef.get() != null) {
            return _contextRef.get();
        }
        return null;
    }

    /** Patcher Configuration 적용을 위한 Setter. */
    public static void setConfig(Config config) {
        // Replaces the whole object; cached server values are applied to it only on the next
        // loadConfig, as init triggers through loadSdkConfig.
        _config = config;
    }

    /**
     * False until init has loaded the native libraries.
     */
    public static boolean isXDeltaAvailable() {
        return _isXDeltaAvailable;
    }

    public static String getFilePath(Context context, String filename){
        return NXFileManager.getFilePath(context, filename);
    }

    /**
     * Picks, among main.*.obb files in the OBB directory, the highest numeric version that is
     * newer than the last unzipped one and not above the installed build number, records it, then
     * extracts it into the resource directory. Example: saved version 100, build 120, files with
     * versions 110 and 130 give 110, since 130 exceeds the build number.
     */
    private static void unzipOBB(Context context) {
        java.io.File obbFolder = context.getObbDir();
        if (obbFolder == null || !obbFolder.exists()) {
            return;
        }

        java.io.File mainObbFile = null;
        List<java.io.File> obbFiles = NXFileManager.getListFiles(obbFolder);

        int versionCode = 0;
        int obbVersion = NXFileManager.loadObbVersion(context);

        if ((obbFiles != null) && !obbFiles.isEmpty()) {
            Iterator<java.io.File> iterator = obbFiles.iterator();
            while (iterator.hasNext()) {
                java.io.File file = iterator.next();

                // Only paths ending in .obb that contain "/main." are considered.
                if (file.getAbsolutePath().endsWith(".obb") && file.getAbsolutePath().contains("/main.")) {
                    // A name such as main.110.app.obb splits on dots into main, 110, app, obb;
                    // every all-digit token is treated as a version candidate.
                    String[] names = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/main.")).split("\\.");

                    // Expansion file present
                    for (String name : names) {
                        if (name.matches("\\d+")) {
                            int patchObbVersion = Integer.parseInt(name);
                            // >= versionCode keeps the highest candidate seen so far, > obbVersion
                            // skips what was already unzipped, and the build check skips files
                            // newer than the installed build.
                            if (patchObbVersion >= versionCode && patchObbVersion > obbVersion && NXSystemInfo.getBuildNumber(context) >= patchObbVersion) {
                                versionCode = patchObbVersion;
                                mainObbFile = file;
                            }
                        }
                    }
                }
            }
        }

        try {
            if (mainObbFile != null && mainObbFile.exists()) {
                // The version is saved before extraction, so a file whose extraction fails is not
                // chosen again on a later init.
                NXFileManager.saveObbVersion(context, versionCode);
                NXLog.i(String.format("v%d obb is unzipped.", versionCode));

                unzipOBBFile(mainObbFile, NXFileManager.getResourceDirectoryPath(context));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams every entry into destDir. Directory entries are created; a file whose canonical path
     * lies outside destDir stops extraction of all remaining entries; any exception is rethrown
     * wrapped in IOException.
     */
    private static void unzipOBBFile(java.io.File mainObbFile, java.io.File destDir) throws IOException {
        final int BUFFER = 8192;

        // Closing the ZipInputStream through try-with-resources also closes the buffered and file
        // streams beneath it.
        FileInputStream is = new FileInputStream(mainObbFile);
        try {
            try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is))) {
                ZipEntry ze;
                byte[] buffer = new byte[BUFFER];
                int count;

                while ((ze = zis.getNextEntry()) != null) {
                    // The entry name is resolved relative to destDir and checked below before
                    // anything is written.
                    java.io.File targetFile = new java.io.File(destDir, ze.getName());

                    if (ze.isDirectory()) {
                        targetFile.mkdirs();
                        continue;
                    }

                    try {
                        ensureZipPathSafety(targetFile, destDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    // unzip each file
                    try (final FileOutputStream fos = new FileOutputStream(targetFile)) {
                        // Copies in 8 KB chunks until the current entry ends; getNextEntry then
                        // moves to the following entry.
                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void ensureZipPathSafety(final java.io.File outputFile, final java.io.File destDirectory) throws Exception {
        // Canonical paths resolve ".." segments and symbolic links before the comparison; entry
        // "../x" under /data/res resolves to /data/x and is rejected.
        final String destDirCanonicalPath = destDirectory.getCanonicalPath();
        final String outputFileCanonicalPath = outputFile.getCanonicalPath();

        // Compare with a trailing separator so sibling directories sharing the prefix are rejected
        if (!outputFileCanonicalPath.startsWith(destDirCanonicalPath + java.io.File.separator)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability. Output File: %s, Dest Dir: %s", outputFileCanonicalPath, destDirCanonicalPath));
        }
    }

    /**
     * Whitespace-only strings count as empty.
     */
    public static boolean isNullOrEmpty(String string){
        return (string == null || string.trim().isEmpty());
    }

    /**
     * Check Patch Version
     *
     * 1. SDK Init
     * 2. Build Check
     * 3. Resource Check
     */
    @Deprecated
    public static void checkVersion(Context context, ICheckVersionResultHandler callback) {
        // Runs the full flow of init, checkBuild and checkResource without verification.
        checkVersion(context, false, callback);
    }

    @Deprecated
    public static void checkVersion(Context context, String groupName, ICheckVersionResultHandler callback) {
        checkVersion(context, groupName, false, callback);
    }

    /**
     * Without groups: runs init, then checkBuild, then checkResource with the default and eve
     * groups, sending any error to onError; a null callback does nothing at all.
     */
    @Deprecated
    public static void checkVersion(Context context,
                                    boolean verify,
                                    ICheckVersionResultHandler callback) {
        if(callback == null){
            return;
        }
        IPatcherInitHandler initHandler = new IPatcherInitHandler() {
            @Override
            public void onInitResult(boolean isSuccess, Error err) {
                if(isSuccess){
                    checkBuild(context, new ICheckBuildHandler() {
                        @Override
                        public void onCheckBuildResult(BuildStatus buildStatus, Error err) {
                            if(err != null){
                                callback.onError(err);
                            }else{
                                // Reached only without a build error; an UpdateNeeded build still
                                // continues to the resource check.
                                wrappedCheckVersion(context, null, verify, true, callback);
                            }
                        }
                    });
                }else{
                    callback.onError(err);
                }
            }
        };
        init(context, initHandler);
    }

    /**
     * With one group: skips init and checkBuild and checks only that group, without adding default
     * or eve; a null group falls back to the full flow.
     */
    @Deprecated
    public static void checkVersion(Context context,
                                    String groupName,
                                    boolean verify,
                                    ICheckVersionResultHandler callback) {
        if(callback == null){
            return;
        }
        if(groupName == null){
            checkVersion(context, verify, callback);
            return;
        }
        wrappedCheckVersion(context, new String[] {groupName}, verify, false, callback);
    }

    @Deprecated
    public static void checkVersion(Context context, String[] groupNames, ICheckVersionResultHandler callback){
        checkVersion(context, groupNames, false, callback);
    }

    /**
     * Same rules for a list: a non-null list skips init and adds no implicit groups, a null list
     * runs the full flow.
     */
    @Deprecated
    public static void checkVersion(Context context,
                                    String[] groupNames,
                                    boolean verify,
                                    ICheckVersionResultHandler callback) {
        if(callback == null){
            return;
        }
        if(groupNames == null){
            checkVersion(context, verify, callback);
            return;
        }

        wrappedCheckVersion(context, groupNames, verify, false, callback);
    }

    /** checkResource 를 호출하고 그 결과를 ICheckVersionResultHandler 로 전달합니다. */
    private static void wrappedCheckVersion(final Context context,
                                            final String[] groupNames,
                                            final boolean verify,
                                            final boolean containDefaultAndEve,
                                            final ICheckVersionResultHandler callback) {
        // Translates a checkResource answer into the deprecated callback: the sdkInitFirst error
        // gets a message naming checkVersion, any other error is passed on, and success returns
        // the lazily created shared PatchInformation.
        checkResource(context, groupNames, verify, containDefaultAndEve, new ICheckResourceHandler() {
            @Override
            public void onCheckResourceResult(PatchStatus patchStatus, DownloadInformation downloadInformation, Error err) {
                if(err != null){
                    if(err._code == Error.CodeInitMethodNotCalled){
                        err = new Error(Error.CodeInitMethodNotCalled, "NXPatcher checkVersion Method has not been called. Please Call checkVersion first.");
                        callback.onError(err);
                    }else{
                        callback.onError(err);
                    }
                }else{
                    if(_patchInfo == null){
                        _patchInfo = new PatchInformation();
                    }
                    callback.onResult(_patchInfo);
                }
            }

            @Override
            public void onCheckResourceProgress(int progress, int total) {
                callback.onProgress(progress, total);
            }
        });
    }

    /** {@link NXPatcherPatch} 의 analyze 를 호출하고, 완료 시 checkVersionCallback 을 호출합니다. */
    private static void analyzeResource(final Context context,
                                        final Set<String> targetGroups,
                                        final boolean needVerify,
                                        final PatchStatus tempPatchStatus,
                                        final DownloadInformation tempDownInfo,
                                        final ICheckResourceHandler checkVersionCallback) {
        // Runs the analysis on the check thread while _checkVersionInProgress is still set from
        // checkResource; finishCheckResource clears it when the analysis completes.
        getCheckVersionHandlerThread().post(new Runnable() {
            @Override
            public void run() {
                _patch.analyze(context, targetGroups, needVerify, new NXPatcherPatch.IAnalyzeProgressHandler() {
                    @Override
                    public void onProgress(int progress, int total) {
                        // Analysis progress goes straight to the caller on the check thread.
                        checkVersionCallback.onCheckResourceProgress(progress, total);
                    }

                    @Override
                    public void onComplete(long downloadedSize) {
                        // When analysis finds bytes already in place, they become the prev
                        // baseline so current sizes count only what remains. Example: 400 of 1000
                        // bytes present give a current total of 600 and a current downloaded value
                        // of 0.
                        if (downloadedSize > 0) {
                            tempDownInfo.setPrevDownloadedByte(_patch.getDownloadedSize());
                            tempDownInfo.setPrevDownloadedFileCount(_patch.getDownloadedFileCount());
                            tempDownInfo.setDownloadedByte(_patch.getDownloadedSize());
                            tempDownInfo.setDownloadedFileCount(_patch.getDownloadedFileCount());
                        }

                        tempDownInfo.setTotalByte(_patch.getTotalSize());
                        tempDownInfo.setTotalFileCount(_patch.getTotalCount());

                        // Cleared so a following startDownload uses this analysis and does not
                        // re-analyze.
                        _oldAnalyzing = false;

                        //Update Patch Status
                        Map<String, File> downloadTargetFiles = _patch.getDownloadTargetFiles();
                        if (downloadTargetFiles != null) {
                            // No file to fetch: the temp patch version is marked as present, the
                            // groups' downloading version is saved and the temp files are moved,
                            // so the groups report Latest without a download.
                            if (downloadTargetFiles.isEmpty()) {
                                //FileList is empty then Set PREF => Copy Temp to Stable
                                NXFileManager.setTempPatchVersionAlreadyExistInPatch(context); // 실제 패치가 필요하지 않음.
                                NXSystemInfo.setPatchDownloadingVersions(context, _patch.getPatchVersion(), targetGroups);
                                NXFileManager.moveTempDownloadToResourceByGroupList(context, targetGroups);

                                tempPatchStatus.setStatus(Status.Patch.Latest);
                            } else {
                                //Status가 중지 상태가 아닐경우 업데이트 필요.
                                if (tempPatchStatus.getStatus() != Status.Patch.Paused) {
                                    tempPatchStatus.setStatus(Status.Patch.UpdateNeeded);
                                }
                                NXFileManager.saveDownloadingGroupList(context, targetGroups);
                                _downloadingGroupList.addAll(targetGroups);
                                setDownloadFiles(_patch.getDownloadTargetFiles().keySet().toArray(new String[0]));
                            }
                        }

                        // Results are published to the statics only after analysis, so
                        // startDownload sees them together.
                        _patchStatus = tempPatchStatus;
                        _downloadInformation = tempDownInfo;
                        finishCheckResource(_patchStatus, _downloadInformation, null, checkVersionCallback);
                    }
                });
            }
        });
    }

    /**
     * Verify Resource
     *
     * checkVersion 을 검증 옵션과 함께 호출합니다.
     */
    public static void verifyResource(Context context, ICheckVersionResultHandler checkVersionCallback) {
        // Verifies only the default group through the deprecated path, which skips init and
        // checkBuild, so init must already have run.
        verifyResource(context, DEFAULT_GROUP_NAME, checkVersionCallback);
    }

    /**
     * A null group name falls back to the full init, build and resource flow with verification.
     */
    public static void verifyResource(Context context, String groupName, ICheckVersionResultHandler checkVersionCallback) {
        checkVersion(context, groupName, true, checkVersionCallback);
    }

    public static void init(final Context context, IPatcherInitHandler callback) {
        // Directory resets run on every call, before the null-callback and in-progress checks.
        NXFileManager.resetDefaultDirectory();
        NXFileManager.resetTempDirectory();
        NXFileManager.resetResourceDirectory();
        NXFileManager.resetPatchDirectory();

        // A null callback returns after the resets, before anything else happens.
        if(callback == null){
            return;
        }
        if (context != null) {
            // Cancels any pending WiFi push registered through
            // registerForWiFiConnectedNotification.
            _contextRef = new WeakReference<>(context.getApplicationContext());
            // local push 취소
            WorkManager.getInstance(context).cancelUniqueWork("DispatchLocalPushWorker");
        }

        // A second init while a check runs returns without calling its callback.
        if(_checkVersionInProgress){
            return;
        }
        _checkVersionInProgress = true;

        // Loads both native libraries on every init; failures are reported and do not stop init.
        loadNativeLibrary();

        if(_contextRef != null && _contextRef.get() != null) {
            NXReport.getInstance().init(_contextRef.get());
            NXReport.getInstance().reportInit(_contextRef.get());
            // Debug toast appears only when the debug flag or system property is on.
            if(getConfig().isDebugMode()) {
                showDebugToast(_contextRef.get());
            }
        }

        // After version data arrives: downloads patch data and eve data, deletes local files
        // absent from the patch, and reports success; any failure ends through finishInit with
        // false.
        final NXNetwork.CompleteHandler reqSdkConfig = new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse res) {

                if (res.getError() == null && res.getData() != null) {
                    downloadPatchData(_contextRef.get(), new NXPatcherPatch.CompleteDownloadPatchDataHandler() {
                        @Override
                        public void onComplete(Error downloadPatchDataErr) {
                            if(downloadPatchDataErr != null) {
                                finishInit(false, downloadPatchDataErr, callback);
                            } else {
                                deleteFilesNotInPatch(_contextRef.get());

                                finishInit(true, null, callback);
                            }
                        }
                    });
                } else {
                    // The error is built from the HTTP status and the server error; Error.build
                    // returns null when the response has no error, as happens for success without
                    // data.
                    Error err = Error.build(_contextRef.get(), res.getStatus(), res.getError());
                    finishInit(false, err, callback);
                }
            }
        };

        // A running download is stopped first; the version request starts only when the stop
        // reports userCancelled, and that path skips loadSdkConfig and the OBB step.
        if (NXPatcherDownloadService.isDownloading()) {
            stopDownload(context, new IDownloadHandler() {
                @Override
                public void onDownloadProgress(DownloadInformation downloadInformation) {
                }

                @Override
                public void onFileDownloaded(String filename, String fullPath) {

                }

                @Override
                public void onComplete(Map<String, String> downloadedFile, int targetVersion, Error err) {
                    if (err != null && err._code == Error.CodeUserCanceled)
                        requestVersion(_contextRef.get(), reqSdkConfig);
                }
            });
        } else {
            // The config request runs alongside the version request and is not awaited, so cached
            // config may still apply when the checks start.
            loadSdkConfig();
            getCheckVersionHandlerThread().post(new Runnable() {
                @Override
                public void run() {
                    /**   OBB Unzip 복구   */
                    unzipOBB(_contextRef.get());
                    // The version request runs on the check thread after the OBB step, so
                    // extraction finishes before patch data is compared.
                    requestVersion(_contextRef.get(), reqSdkConfig);
                }
            });
        }
    }

    /**
     * Each library load is independent; a failure is logged and reported but never thrown. Only
     * the second load sets _isXDeltaAvailable.
     */
    static void loadNativeLibrary() {
        try {
            System.loadLibrary("patcher");
        } catch (UnsatisfiedLinkError ule) {
            NXLog.w("Fail Load Library patcher");
            ule.printStackTrace();

            NXReport.getInstance().reportError(ule.getLocalizedMessage(), NXFileManager.getStackTrace(ule));
        } catch(Exception e) {
            e.printStackTrace();
            NXReport.getInstance().reportError(e.getLocalizedMessage(), NXFileManager.getStackTrace(e));
        }

        try {
            System.loadLibrary("xdelta3patcher");
            _isXDeltaAvailable = true;
        } catch (UnsatisfiedLinkError ule) {
            NXLog.w("Fail Load Library xdelta3patcher");
            ule.printStackTrace();
            _isXDeltaAvailable = false;
            NXReport.getInstance().reportError(ule.getLocalizedMessage(), NXFileManager.getStackTrace(ule));

        } catch (Exception e) {
            e.printStackTrace();
            _isXDeltaAvailable = false;
            NXReport.getInstance().reportError(e.getLocalizedMessage(), NXFileManager.getStackTrace(e));
        }
    }

    /**
     * Values are read on the calling thread and the toast is posted to the main looper, since
     * Toast needs a looper thread.
     */
    static void showDebugToast(Context context){
        if(context == null){
            return;
        }

        // The configured app id wins; otherwise the id from system info is shown.
        final String appId = (getConfig().getAppId() == null ? NXSystemInfo.getAppId(context) : getConfig().getAppId());
        final int buildNumber = NXSystemInfo.getBuildNumber(context);
        final String buildVersion = NXSystemInfo.getBuildVersion(context);
        final String sdkVersion = NXSystemInfo.getSdkVersion();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String toastString = String.format("SDK Version v%s\nAppID %s\nBuildNumber %s\nBuildVersion %s", sdkVersion, appId, buildNumber, buildVersion);
                Toast.makeText(context, "NXPatcher Debug Mode" + '\n' + toastString, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called by requestVersion before each version request, so every init, checkPatchVersion and
     * validateResource drops earlier version, patch, status and progress data.
     * _downloadingGroupList gets a new set, so code still holding the old set keeps its contents.
     */
    static void initializeClassVariable() {
        // Clear Version information

        _version = null;
        _patch = null;
        _buildStatus = null;
        _patchStatus = null;
        _patchInfo = null;
        _downloadInformation = null;

        _downloadingGroupList = new HashSet<>();
        _oldAnalyzing = false;

        _appForeground = true;
        _appStates = null;
        _downloadedSize = 0;
        _downloadedCount = 0;
    }

    /**
     * Language key: the configured language lowercased, or the system language code when unset or
     * blank. On a failed request the cached values from earlier runs are applied instead.
     */
    private static void loadSdkConfig() {
        NXNetwork.CompleteHandler returnSdkConfig = new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse res) {
                if (res.getError() == null) {
                    String langKey = isNullOrEmpty(getConfig().language) ? NXSystemInfo.getLanguageCode() : getConfig().language.toLowerCase();

                    getConfig().loadConfig(res.getData(), langKey);
                    NXPatcherLocalizationManager.loadLocalizedString(_contextRef.get(), res.getData(), langKey);
                } else {
                    getConfig().loadConfig();
                }
            }
        };
        // Reads _contextRef without a null check, so a stored context is required.
        new NXRequest<>(_contextRef.get(), NXService.PATCH, NXServiceAPIPatch.SDK_CONFIG, NXNetwork.Methods.GET, null, returnSdkConfig).execute(_contextRef.get().getApplicationContext());
    }

    static void requestVersion(final Context context, final NXNetwork.CompleteHandler handler) {
        // Runs before the request is sent, so the old data is gone even when the request fails.
        initializeClassVariable();

        NXNetwork.CompleteHandler reqStaticVersionData = new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse res) {
                // On success with a patch, _version, _patch and _buildStatus are set and the
                // response is returned. Success without a patch passes the response on, and
                // callers then reach downloadPatchData with no patch, which reports
                // createPatchDataFailed.
                if (res.getError() == null) {
                    _version = new Version(context, res);
                    _patch = _version.getPatch();

                    if (_patch != null) {
                        _buildStatus = new BuildStatus(context, _version);
                        handler.onResult(res);
                        return;
                    }
                }

                // An undefined server error switches to the static version and group requests; a
                // defined error is returned as is.
                if (res.getError() != null && Error.isUndefinedServerError(res.getError().getCode(), res.getStatus())){
                    // 정의되지 않은 서버 오류. static version 데이터를 요청한다.
                    requestStaticVersionData(context, handler);
                }else{
                    // 정상적인 API 결과. 정상적으로 리턴해야함.
                    handler.onResult(res);
                }
            }
        };
        new NXRequest<>(context, NXService.PATCH, NXServiceAPIPatch.VERSION_CHECK, NXNetwork.Methods.POST, new NXRequest.PatchCheckVersionBody(), reqStaticVersionData).execute(context.getApplicationContext());
    }

    /** 서버의 API를 대체하는 static CheckVersion 호출, 결과가 정상화 될 시 Group Version 요청 진행. (callback으로 Static Version Response를 Parameter로 넘기고, 이후 다른 동작을 수행하도록 한다.) */
    static void requestStaticVersionData(final Context context, final NXNetwork.CompleteHandler handler) {

        //CheckVersion 요청이 정의되지 않은 서버 오류 => Static Check Version 요청 => 결과에 따라서 Group Version 요청을 한다.
        NXNetwork.CompleteHandler reqGroupVersionData = new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse res) {
                // On failure the static response goes back to the caller, whose error handling
                // treats it like a failed version request.
                if (res.getError() == null && res.getData() != null) {
                    JSONObject staticVersionResponse = res.getData();
                    requestGroupVersionData(context, staticVersionResponse, handler);
                }else{
                    handler.onResult(res);
                }
            }
        };
        new NXRequest<>(context, NXService.PATCH, NXServiceAPIPatch.STATIC_VERSION_CEHCK, NXNetwork.Methods.GET, null, reqGroupVersionData)
                .execute(context);
    }

    /**
     * Builds _version from the static and group responses; the handler always receives the group
     * response, so callers test its error and data.
     */
    static void requestGroupVersionData(final Context context, final JSONObject staticReqResult,
                                        final NXNetwork.CompleteHandler handler) {
        //(Static)CheckVersion의 응답값, Group Version의 응답값.
        NXNetwork.CompleteHandler checkVersionResult = new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse res) {
                if (res.getError() == null && res.getData() != null) {

                    //Group요청 결과에 따른 Version Class 생성
                    JSONObject groupVersionResponse = res.getData();
                    NXLog.i("Static CheckVersion Response\n" + staticReqResult.toString());
                    NXLog.i("Group Response\n" + groupVersionResponse.toString());
                    _version = new Version(context, staticReqResult, groupVersionResponse);
                    _patch = _version.getPatch();

                    // _buildStatus is set only when a patch exists, matching requestVersion.
                    if (_patch != null) {
                        _buildStatus = new BuildStatus(context, _version);
                    }
                }

                handler.onResult(res);
            }
        };

        new NXRequest<>(context, NXService.PATCH, NXServiceAPIPatch.GROUP, NXNetwork.Methods.GET, null, checkVersionResult).execute(context);
    }

    static void downloadPatchData(Context context, NXPatcherPatch.CompleteDownloadPatchDataHandler handler) {
        // Fetches patch data first and eve data only after it succeeded; without a patch it
        // reports createPatchDataFailed at once.
        if (_patch != null){
            _patch.downloadPatchData(context, new NXPatcherPatch.CompleteDownloadPatchDataHandler() {
                @Override
                public void onComplete(Error err) {
                    if (err != null) {
                        handler.onComplete(err);
                        return;
                    }

                    _patch.downloadEveResourceData(context, new NXPatcherPatch.CompleteDownloadPatchDataHandler() {
                        @Override
                        public void onComplete(Error err) {
                            // The eve error is dropped, so this chain fails only when the patch
                            // data step fails.
                            handler.onComplete(null); // EVE Resource 생성 실패 시에도 정상으로 처리
                        }
                    });
                }
            });
        }else {
            handler.onComplete(Error.createPatchDataFailed());
        }
    }

    /**
     * Check Patch Version
     *
     * 1. request To Server(Version)
     */
    public static void checkPatchVersion(final Context context, final ICheckPatchVersionHandler callback) {
        // Checks only the default group.
        checkPatchVersion(context, new String[] { DEFAULT_GROUP_NAME }, callback);
    }

    public static void checkPatchVersion(final Context context, final String groupName, final ICheckPatchVersionHandler callback) {
        // An empty or null group name returns without calling the callback.
        if (TextUtils.isEmpty(groupName)) return;

        checkPatchVersion(context, new String[] { groupName }, callback);
    }

    /**
     * A running download is answered at once with Downloading; otherwise, on the check thread,
     * version and patch data are requested and a PatchStatus is computed for the groups plus
     * default, or for every patch group when groupNames is null.
     */
    public static void checkPatchVersion(final Context context, final String[] groupNames, final ICheckPatchVersionHandler callback) {
        if (callback == null) return;
        if (context != null) {
            _contextRef = new WeakReference<>(context.getApplicationContext());
        }

        // Checked before posting to the check thread, so this answer does not wait for other
        // checks.
        if (NXPatcherDownloadService.isDownloading()) {
            PatchStatus patchStatus = new PatchStatus();
            patchStatus.setStatus(Status.Patch.Downloading);
            finishCheckPatchVersion(patchStatus, null, groupNames, callback);
            return;
        }

        getCheckVersionHandlerThread().post(new Runnable() {
            @Override
            public void run() {
                // A check already in progress makes this call return without calling the callback.
                if (_checkVersionInProgress) return;

                _checkVersionInProgress = true;

                NXReport.getInstance().reportCheckPatchVersion(_contextRef.get(), groupNames);

                requestVersion(_contextRef.get(), new NXNetwork.CompleteHandler() {
                    @Override
                    public void onResult(NXResponse res) {
                        if (res.getError() == null && res.getData() != null) {
                            downloadPatchData(_contextRef.get(), new NXPatcherPatch.CompleteDownloadPatchDataHandler() {
                                @Override
                                public void onComplete(Error err) {
                                    PatchStatus patchStatus;

                                    if (err != null) {
                                        patchStatus = new PatchStatus();
                                        patchStatus.setStatus(Status.Patch.Error);

                                        finishCheckPatchVersion(patchStatus, err, groupNames, callback);
                                        return;
                                    }

                                    // Example: groupNames {"maps"} gives {default, maps}; the eve
                                    // group is not added here.
                                    Set<String> groupSet = new HashSet<>();
                                    if (groupNames != null) {
                                        groupSet.add(DEFAULT_GROUP_NAME);
                                        groupSet.addAll(Arrays.asList(groupNames));
                                    } else {
                                        if (_patch == null) {
                                            _patch = _version.getPatch();
                                        }

                                        groupSet.addAll(_patch.getFiles().keySet());
                                    }

                                    patchStatus = createPatchStatus(_contextRef.get(), groupSet);
                                    // The final group set goes to the report for the minimum
                                    // installed patch version.
                                    finishCheckPatchVersion(patchStatus, null, groupSet.toArray(new String[0]), callback);
                                }
                            });
                        } else {
                            Error err = Error.build(_contextRef.get(), res.getStatus(), res.getError());
                            PatchStatus patchStatus = new PatchStatus();
                            patchStatus.setStatus(Status.Patch.Error);

                            finishCheckPatchVersion(patchStatus, err, groupNames, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Without version data the status is Error; otherwise the PatchStatus constructor runs,
     * including its cleanup of stale temp downloads.
     */
    static PatchStatus createPatchStatus(Context context, Set<String> groupSet) {
        if (_version == null) {
            PatchStatus patchStatus = new PatchStatus();
            patchStatus.setStatus(Status.Patch.Error);
            return patchStatus;
        }

        return new PatchStatus(context, _version, groupSet);
    }

    /**
     * Check Build
     *
     * Check Build Version
     */
    public static void checkBuild(final Context context, final ICheckBuildHandler callback) {
        // A null callback returns before the context is stored and before any report.
        if (callback == null) {
            return;
        }
        if (context != null) {
            _contextRef = new WeakReference<>(context.getApplicationContext());
        }
        // The report is sent before the in-progress check, so it goes out even for a call that is
        // then ignored.
        NXReport.getInstance().reportCheckBuild(_contextRef.get());

        getCheckVersionHandlerThread().post(() -> {
            if (_checkVersionInProgress) {
                return;
            }
            _checkVersionInProgress = true;

            // No version data means init has not completed.
            if (_version == null) {
                // init 함수를 호출해야 합니다.
                BuildStatus buildStatus = new BuildStatus();
                buildStatus.setStatus(Status.Build.Error);
                _buildStatus = buildStatus;
                finishCheckBuild(buildStatus, Error.sdkInitFirst(), callback);
                return;
            }

            // Recomputed from _version and the installed build on each call.
            final BuildStatus buildStatus = new BuildStatus(_contextRef.get(), _version);
            // Without auto move, an Activity context or a pending update, the status is reported
            // directly without a dialog.
            if (getConfig().getAutoMoveToMarket() == false
                    || !(context instanceof Activity)
                    || buildStatus.getStatus() == Status.Build.Latest) {
                _buildStatus = buildStatus;
                finishCheckBuild(buildStatus, null, callback);
                return;
            }

            // auto market url.
            ((Activity) context).runOnUiThread(() -> {
                // Dialog text comes from localized strings with English fallbacks.
                String msg = NXPatcherLocalizationManager.getLocalizedString(context, "check_build_message", "New update is available.\\nPlease download the update.");
                String ok = NXPatcherLocalizationManager.getLocalizedString(context, "check_build_ok", "Ok");

                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setCancelable(false);
                b.setMessage(msg);
                // _checkVersionInProgress stays set while the dialog is open, so checks posted
                // meanwhile return without callbacks.
                b.setPositiveButton(ok, (dialog, which) -> {
                    NXSystemInfo.goToMarket(_contextRef.get());
                    _buildStatus = buildStatus;
                    finishCheckBuild(buildStatus, null, callback);
                    dialog.dismiss();
                });
                // Show cancel option if UpdateAvailable(optional update)
                if (buildStatus.getStatus() == Status.Build.UpdateAvailable) {
                    String cancel = NXPatcherLocalizationManager.getLocalizedString(context, "check_build_cancel", "Cancel");
                    b.setNegativeButton(cancel, (dialog, which) -> {
                        _buildStatus = buildStatus;
                        finishCheckBuild(buildStatus, null, callback);
                        dialog.dismiss();
                    });
                }
                AlertDialog dialog = b.create();
                dialog.setCanceledOnTouchOutside(false);
                // For UpdateNeeded neither Cancel nor the back key reports; the dialog is not
                // cancelable, so only OK closes it. Returning false leaves the key event to
                // default handling.
                dialog.setOnKeyListener((d, i, ke) -> {
                    // Catch back click
                    if (i == KeyEvent.KEYCODE_BACK && buildStatus.getStatus() == Status.Build.UpdateAvailable) {
                        _buildStatus = buildStatus;
                        finishCheckBuild(buildStatus, null, callback);
                        d.dismiss();
                    }
                    return false;
                });

                dialog.show();
            });
        });
    }

    /** 기존의 SDK 정보, 현재 패치, 그룹과 패치의 상태를 반환합니다. */
    public static void checkResource(final Context context, final ICheckResourceHandler callback) {
        // Checks the default and eve groups without verification.
        NXLog.i("resource checking will start.");
        checkResource(context, null, false, true, callback);
    }

    /** 현재 Hash 정보와 서버 정보를 비교하여 패치하고, 패치된 정보과 패치, 그룹 등의 정보를 반환합니다.
     *
     * @param verify 검증여부 : true, 사용 안함 : false
     */
    public static void checkResource(final Context context, boolean verify, final ICheckResourceHandler callback) {
        // Checks the default and eve groups, verifying files when verify is true.
        NXLog.i("resource checking will start with verification(" + verify + ").");
        checkResource(context, null, verify, true, callback);
    }

    /**
     * 기존의 SDK 정보, 현재 패치, 그룹과 패치의 상태를 반환합니다.
     * @param groupNames 체크를 원하는 그룹명 리스트 (default(필수 그룹, 코어 패치)는 사용자가 정의안해도 무조건 추가, default, nxpatch_eve는 null이 넘어가도 치게됨). null 일 경우, default, nxpatch_eve 그룹에 대해서만 처리.
     */
    public static void checkResource(Context context, String[] groupNames, ICheckResourceHandler callback) {
        NXLog.i("resource checking will start with groups");
        checkResource(context, groupNames, false, true, callback);
    }

    /** 현재 Hash 정보와 서버 정보를 비교하여 패치하고, 패치된 정보과 패치, 그룹 등의 정보를 반환합니다.
     *
     * @param groupNames 체크를 원하는 그룹명 리스트 (default(필수 그룹, 코어 패치)는 사용자가 정의안해도 무조건 추가, default, nxpatch_eve는 null이 넘어가도 치게됨). null 일 경우, default, nxpatch_eve 그룹에 대해서만 처리.
     */
    public static void checkResource(Context context, String[] groupNames, boolean verify, ICheckResourceHandler callback) {
        NXLog.i("resource checking will start with groups with verification(" + verify + ").");
        checkResource(context, groupNames, verify, true, callback);
    }

    /** 업데이트가 필요한 그룹과 패치의 상태를 반환합니다.
     *
     * @param groupNames 체크를 원하는 그룹명 리스트 (default(필수 그룹, 코어 패치)는 사용자가 정의안해도 무조건 추가, default, nxpatch_eve는 null이 넘어가도 치게됨). null 일 경우, default, nxpatch_eve 그룹에 대해서만 처리.
     * @param verify 검증여부 : true, 사용 안함 : false
     * @param containDefaultAndEve 필수 그룹에 default, nxpatch_eve를 포함 여부
     */
    private static void checkResource(final Context context, final String[] groupNames, final boolean verify, final boolean containDefaultAndEve, final ICheckResourceHandler callback) {
        // A null callback returns before anything is reported or stored.
        if(callback == null){
            return;
        }
        if (context != null) {
            _contextRef = new WeakReference<>(context.getApplicationContext());
        }

        // Reported on the calling thread, before the check thread sees the in-progress flag.
        NXReport.getInstance().reportCheckResource(_contextRef.get(), verify, groupNames);
        getCheckVersionHandlerThread().post(new Runnable() {
            @Override
            public void run() {
                // The guard runs on the check thread, so a call posted during another check ends
                // without a callback.
                if (_checkVersionInProgress) { return; }

                // No version data means init has not completed; the Error status is also stored in
                // _patchStatus.
                if(_version == null){
                    PatchStatus errPatchStatus = new PatchStatus();
                    errPatchStatus.setStatus(Status.Patch.Error);
                    _patchStatus = errPatchStatus;
                    finishCheckResource(_patchStatus, null, Error.sdkInitFirst(), callback);
                    return; // 예외처리
                }

                if(_patch == null){
                    _patch = _version.getPatch();
                }
                // From here every path ends in finishCheckResource, directly or through
                // analyzeResource, which clears the flag.
                _checkVersionInProgress = true;

                // Example: containDefaultAndEve with {"maps"} gives {default, nxpatch_eve, maps};
                // duplicate names collapse.
                Set<String> tgtGroups = new HashSet<>();
                if(containDefaultAndEve) {
                    tgtGroups.add(NXPatcher.DEFAULT_GROUP_NAME);
                    tgtGroups.add(NXPatcher.EVE_RESOURCE_GROUP_NAME);
                }
                if(groupNames != null) {
                    tgtGroups.addAll(Arrays.asList(groupNames));
                }

                // Previous figures are kept so a Downloading answer can repeat the running
                // session's totals.
                long prevDownloadedSize = 0;
                int prevDownloadedCount = 0;
                long totalDownloadedSize = 0;
                int totalDownloadedCount = 0;
                if(_downloadInformation != null){
                    prevDownloadedSize = _downloadInformation.getPrevDownloadedByte();
                    prevDownloadedCount = _downloadInformation.getPrevDownloadedFileCount();
                    totalDownloadedSize = _downloadInformation.getTotalByte();
                    totalDownloadedCount = _downloadInformation.getTotalFileCount();
                }
                // Creating the status also discards temp data of groups whose pending download
                // belongs to another patch version.
                PatchStatus tempPatchStatus = createPatchStatus(_contextRef.get(), tgtGroups);
                DownloadInformation tempDownInfo = new DownloadInformation();
                // Only explicitly requested groups are listed, not the implicit default and eve
                // groups.
                if(groupNames != null) {
                    for(String groupName : groupNames) {
                        tempDownInfo.addDownloadGroupInfo(groupName, NXSystemInfo.getPatchVersion(_contextRef.get(), groupName));
                    }
                }
                if(_patch != null) {
                    tempDownInfo.setTargetPatchVersion(_patch.getPatchVersion());
                }


                //downloading 상태의 경우 기존 다운로드 정보를 전달하고 downloaderBusy 에러로 종료한다.
                if(tempPatchStatus.getStatus() == Status.Patch.Downloading){
                    NXLog.i("requested group is already downloading");
                    // Prev values are set before the totals so the current totals subtract them;
                    // downloaded counts stay 0.
                    tempDownInfo.setPrevDownloadedFileCount(prevDownloadedCount);
                    tempDownInfo.setPrevDownloadedByte(prevDownloadedSize);
                    tempDownInfo.setTotalFileCount(totalDownloadedCount);
                    tempDownInfo.setTotalByte(totalDownloadedSize);
                    _patchStatus = tempPatchStatus;
                    _downloadInformation = tempDownInfo;
                    finishCheckResource(_patchStatus, _downloadInformation, Error.downloaderBusy(), callback);
                }
                else
                {
                    _patch = _version.getPatch();

                    //patch 정보를 업데이트 하기 전에 두번째 검사.
                    if(_patch != null) {
                        //DownloadService read/write patch information security
                        if(NXPatcherDownloadService.isDownloading()){
                            NXLog.w("Downloader busy.");
                            finishCheckResource(null, null, Error.downloaderBusy(), callback);
                            return;
                        }
                        // Every target group, the implicit ones included, must exist in the patch;
                        // the first unknown name ends the check with wrongGroupName.
                        for(String groupName : tgtGroups){
                            if(!_patch.hasGroup(groupName)){
                                NXLog.w("requested wrong group name - " + groupName);
                                //에러
                                PatchStatus errPatchStatus = new PatchStatus();
                                errPatchStatus.setStatus(Status.Patch.Error);
                                _patchStatus = errPatchStatus;
                                finishCheckResource(_patchStatus, null, Error.wrongGroupName(groupName), callback);
                                return;
                            }
                        }
                        // Fast path: Latest, no verification requested, and a non-strict
                        // validation of the groups (false flag, no progress handler) answer at
                        // once; otherwise analyzeResource decides.
                        if(tempPatchStatus.getStatus() == Status.Patch.Latest && verify == false && _patch.validate(_contextRef.get(), tgtGroups, false, null)) {
                            //현재 상태 정보를 보내고 onComplete콜백을 호출한다.
                            NXLog.i("requested group state is latest.");
                            _patchStatus = tempPatchStatus;
                            _downloadInformation = tempDownInfo;
                            finishCheckResource(_patchStatus, _downloadInformation, null, callback);
                            return;
                        }

                        analyzeResource(context, tgtGroups, verify, tempPatchStatus, tempDownInfo, callback);
                    } else {
                        //서버 응답은 성공이나 Patch가 존재하지 않을 경우
                        PatchStatus errPatchStatus = new PatchStatus();
                        errPatchStatus.setStatus(Status.Patch.Error);
                        _patchStatus = errPatchStatus;
                        finishCheckResource(_patchStatus, null, Error.unregisteredPatchVersion(), callback);
                        return;
                    }

                }

            }
        });
    }

    /**
     * Validate Resource
     *
     * 1. Validate All File Hash
     */
    public static void validateResource(final Context context, final Config newConfig, final IValidateResourceHandler callback) {
        // A null context keeps the previously stored context.
        if (context != null) _contextRef = new WeakReference<>(context.getApplicationContext());

        // Checked on the calling thread; a second call while a check runs returns without a
        // callback.
        if (_checkVersionInProgress) return;
        _checkVersionInProgress = true;

        NXReport.getInstance().reportValidateResource(_contextRef.get());

        // After fresh version and patch data, every group of the patch is validated strictly with
        // progress; a failure deletes the local patch version map and reports needPatchRecovery.
        final NXNetwork.CompleteHandler checkVersion = new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse res) {

                if (res.getError() == null && res.getData() != null) {

                    NXPatcher.downloadPatchData(_contextRef.get(), new NXPatcherPatch.CompleteDownloadPatchDataHandler() {
                        @Override
                        public void onComplete(Error err) {
                            if (err != null) {
                                finishValidateResource(err, callback);
                                return;
                            }

                            // requestVersion reset and refilled _patch, so this is the freshly
                            // fetched patch.
                            NXPatcher.Patch patch = _patch;
                            Set<String> groups = new HashSet<>(patch.getFiles().keySet());

                            NXPatcherPatch.IValidateProgressHandler validateProgressHandler = new NXPatcherPatch.IValidateProgressHandler() {
                                @Override
                                public void onProgress(int progress, int total) {
                                    callback.onValidateResourceProgress(progress, total);
                                }
                            };

                            if (patch.validate(_contextRef.get(), groups, true, validateProgressHandler)) {
                                finishValidateResource(null, callback);
                            } else {
                                NXFileManager.deletePatchVersionMap(_contextRef.get());
                                Error e = Error.needPatchRecovery();
                                finishValidateResource(e, callback);
                            }
                        }
                    });

                } else {
                    Error err = Error.build(_contextRef.get(), res.getStatus(), res.getError());
                    finishValidateResource(err, callback);
                }
            }
        };

        // Replaces the whole config before the request when one is given.
        if (newConfig != null) { setConfig(newConfig); }

        // As in init, a running download is stopped first and the request waits for a
        // userCancelled completion.
        if (NXPatcherDownloadService.isDownloading()) {
            stopDownload(context, new IDownloadHandler() {
                @Override
                public void onDownloadProgress(DownloadInformation downloadInformation) {
                }

                @Override
                public void onFileDownloaded(String filename, String fullPath) {

                }

                @Override
                public void onComplete(Map<String, String> downloadedFile, int targetVersion, Error err) {
                    if (err != null && err._code == Error.CodeUserCanceled)
                        requestVersion(_contextRef.get(), checkVersion);
                }
            });
        } else {
            getCheckVersionHandlerThread().post(new Runnable() {
                @Override
                public void run() {
                    requestVersion(_contextRef.get(), checkVersion);
                }
            });
        }

    }

    /**
     * Null when no resource directory can be resolved for the context.
     */
    public static String getFileRoot(Context context){
        if(NXFileManager.getResourceDirectoryPath(context) == null){
            return null;
        }

        return NXFileManager.getResourceDirectoryPath(context).getAbsolutePath();
    }

    private static void finishInit(boolean isSuccess, Error err, IPatcherInitHandler callback) {
        // Every finish method clears the flag before reporting and calling back, so a callback may
        // start the next check at once.
        _checkVersionInProgress = false;
        NXReport.getInstance().reportInitResult(getContext(), isSuccess, err);
        callback.onInitResult(isSuccess, err);
    }

    private static void finishCheckPatchVersion(PatchStatus patchStatus, Error err, String[] groupNames, ICheckPatchVersionHandler handler) {
        // Also stores the status in _patchStatus, which startDownload later reads.
        _patchStatus = patchStatus;
        _checkVersionInProgress = false;
        NXReport.getInstance().reportCheckPatchVersionResult(getContext(), patchStatus, NXSystemInfo.getMinimumPatchVersion(getContext(), groupNames), err);
        handler.onCheckPatchVersionResult(patchStatus, err);
    }

    private static void finishValidateResource(Error err, IValidateResourceHandler callback) {
        _checkVersionInProgress = false;
        NXReport.getInstance().reportValidateResourceResult(getContext(), err);
        callback.onValidateResourceResult(err);
    }

    private static void finishCheckBuild(BuildStatus result, Error err, ICheckBuildHandler callback) {
        _checkVersionInProgress = false;
        // The report carries the version API info, or an empty string without version data.
        NXReport.getInstance().reportCheckBuildResult(getContext(), result, err, _version == null ? "" : _version.getVersionApiInfo());
        callback.onCheckBuildResult(result, err);
    }

    private static void finishCheckResource(PatchStatus patchStatus, DownloadInformation downloadInformation, Error err, ICheckResourceHandler callback){
        _checkVersionInProgress = false;
        NXReport.getInstance().reportCheckResourceResult(getContext(), patchStatus, downloadInformation, err);
        callback.onCheckResourceResult(patchStatus, downloadInformation, err);
    }

    /**
     * Null when no analysis result exists; the order follows the map's iteration, not the download
     * order.
     */
    public static String[] getFileList() {
        String[] result = null;
        if (_patch != null && _patch.getDownloadTargetFiles() != null) {
            result = new String[_patch.getDownloadTargetFiles().size()];

            int i = 0;
            Iterator iterator = _patch.getDownloadTargetFiles().keySet().iterator();

            while (iterator.hasNext()) {
                result[i] = (String) iterator.next();
                i++;
            }
        }

        return result;
    }

    /**
     * For Setting Download Files
     *
     * @param files : result of getFileList()
     */
    public static void setFileList(String[] files) {
        // The array must name as many files as there are download targets; a different length is
        // logged and ignored.
        if(files == null || _patch.getDownloadTargetFiles().size() != files.length) {
            NXLog.e("Failed to set download target file list with the array you sent. Please ensure that the String array to be passed is correct. ");
            return;
        }
        setDownloadFiles(files);
    }

    /**
     * Rebuilds the download order: given names that are targets come first in the given order,
     * then the remaining targets. Example: targets {a, b, c} and files [c, x] give [c, a, b], with
     * a and b in map order and x dropped.
     */
    private static void setDownloadFiles(String[] files) {
        //set patch downloadFiles
        _patch.getSortedDownloadFiles().clear();
        for (String name : files) {
            if (_patch.getDownloadTargetFiles().containsKey(name)) {
                _patch.getSortedDownloadFiles().add(name);
            }
        }
        List<String> setList = Arrays.asList(files);
        List<String> allList = new ArrayList(_patch.getDownloadTargetFiles().keySet());
        allList.removeAll(setList);
        if (!allList.isEmpty()) {
            _patch.getSortedDownloadFiles().addAll(allList);
        }
    }

    public static boolean moveToMarket(Context context) {
        return NXSystemInfo.goToMarket(context.getApplicationContext());
    }

    /**
     * Writes the start time, totals and already-downloaded values, plus each downloading group's
     * installed version under name plus suffix; group "default" at version 5 writes
     * default_prev_patch_version = 5.
     */
    private static void storeDownloadingInfo(Context context) {
       SharedPreferences.Editor editor  = NXSystemInfo.getPreferences(context, NXPATCHER_PATCH_INFO_FILEDB_NAME).edit();

       editor.putLong(NXPATCHER_PREF_START_TIME_KEY, System.currentTimeMillis());

       if(_downloadInformation != null){
           editor.putLong(NXPATCHER_PREF_TOTAL_SIZE_KEY, _downloadInformation.getTotalByte());
           editor.putInt(NXPATCHER_PREF_TOTAL_COUNT_KEY, _downloadInformation.getTotalFileCount());
           editor.putLong(NXPATCHER_PREF_PREV_DOWNLOADED_SIZE_KEY, _downloadInformation.getDownloadedByte());
           editor.putInt(NXPATCHER_PREF_PREV_DOWNLOADED_COUNT_KEY, _downloadInformation.getDownloadedFileCount());
       }

        if(_downloadingGroupList != null){
           editor.putStringSet(NXPATCHER_PREF_DOWNLOADING_GROUP_KEY, _downloadingGroupList);
           for(String name : _downloadingGroupList){
               editor.putInt(name + NXPATCHER_PREF_PATCH_PREV_VERSION_KEY, NXSystemInfo.getPatchVersion(context, name));
           }
        }

        // apply writes to disk in the background; the values are visible in memory at once.
        editor.apply();
    }


    /**
     * 패치 다운로드 시작
     *
     * @param context DB 파일의 저장및 디렉토리 생성을 위한 Context
     * @param patcherDownloadHandler Download Progress 및 Error, Complete를 처리하기위한 핸들러
     */
    @Deprecated
    public static void startDownload(final Context context, final IDownloadResultHandler patcherDownloadHandler){
        // Same path as the newer overload; the handler type only changes which callbacks are used.
        startDownloadInternal(context, patcherDownloadHandler);
    }

    public static void startDownload(final Context context, final IDownloadHandler patcherDownloadHandler){
        startDownloadInternal(context, patcherDownloadHandler);
    }

    /**
     * Checks run on a new thread in this order: init done, patch status present and not Error, not
     * Latest, free space non-zero and sufficient, re-analysis when _oldAnalyzing, build not
     * UpdateNeeded, network allowed; the first failure goes to the handler.
     */
    private static void startDownloadInternal(final Context context, final IInternalDownloadHandler patcherDownloadHandler){
        if (context != null) {
            _contextRef = new WeakReference<>(context.getApplicationContext());
            // Sampled once here; later changes arrive through onChangeAppState.
            _appForeground = NXApplicationUtil.isRunningForeground(context);

            // local push 취소
            WorkManager.getInstance(context).cancelUniqueWork("DispatchLocalPushWorker");
        }

        // A running download only swaps the handler; no new session starts.
        if(NXPatcherDownloadService.isDownloading()){
            setDownloadHandler(context, patcherDownloadHandler);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both are set by a successful version request, so init must have completed.
                if(_version == null || _buildStatus == null){
                    finishDownloadWithError(Error.sdkInitFirst(), patcherDownloadHandler);
                    return;// 예외처리
                }

                if(context != null){
                    NXReport.getInstance().reportDownloadStart(context);
                    NXPatcherNXLog.getInstance().sendDownloadStartNXLog(_patch.getDownloadedSize(), _patch.getTotalCount(), NXFileManager.getFreeSpace(context), _downloadingGroupList);
                }
                if(_patchStatus == null || _downloadInformation == null || _patchStatus.getStatus() == Status.Patch.Error) {
                    finishDownloadWithError(Error.inappropriatePatchStatus(), patcherDownloadHandler);
                    return;
                }

                if(_patchStatus.getStatus() == Status.Patch.Latest){
                    finishDownloadWithError(Error.alreadyUpdated(), patcherDownloadHandler);
                    return;
                }

                // Zero free space gets its own error, before the size comparison.
                long freeSpaceSize = NXFileManager.getFreeSpace(context);
                if(freeSpaceSize == 0){
                    finishDownloadWithError(Error.usableSpaceZero(), patcherDownloadHandler);
                    return;
                }

                // Example: total 1000, downloaded 400, rate 1.5 need at least 900 bytes free.
                if(freeSpaceSize < (_downloadInformation.getTotalByte() - _downloadInformation.getDownloadedByte()) * getConfig().getStorageRate() ){
                    finishDownloadWithError(Error.notEnoughStorage(), patcherDownloadHandler);
                    return;
                }

                //If _oldAnalyzing is true, analyzing case
                if(_oldAnalyzing) {
                    // Reloads the groups saved by the earlier session; an empty list means the
                    // saved patch information no longer applies, so init is required.
                    _downloadingGroupList = NXFileManager.loadDownloadingGroupList(context);

                    if(_downloadingGroupList.isEmpty()){
                        //오래된 Patch File 정보 들어옴
                        _oldAnalyzing = false;
                        finishDownloadWithError(Error.sdkInitFirst(), patcherDownloadHandler);
                        return;
                    }

                    if (_contextRef != null && _contextRef.get() != null) {
                        _patch.analyze(context, _downloadingGroupList, false, new NXPatcherPatch.IAnalyzeProgressHandler() {
                            @Override
                            public void onProgress(int progress, int total) {

                            }

                            @Override
                            public void onComplete(long analyzedSize) {
                                // Rebuilds the download order from the fresh analysis, dropping
                                // any custom order set earlier.
                                setDownloadFiles(_patch.getDownloadTargetFiles().keySet().toArray(new String[0]));

                                if(_downloadInformation == null) {
                                    _downloadInformation = new DownloadInformation();
                                    _downloadInformation.setTargetPatchVersion(_patch.getPatchVersion());
                                    if (analyzedSize > 0) {
                                        _downloadInformation.setPrevDownloadedByte(_patch.getDownloadedSize());
                                        _downloadInformation.setPrevDownloadedFileCount(_patch.getDownloadedFileCount());
                                        _downloadInformation.setDownloadedByte(_patch.getDownloadedSize());
                                        _downloadInformation.setDownloadedFileCount(_patch.getDownloadedFileCount());
                                    }
                                }
                                // Downloaded totals are refreshed whether the object was just
                                // created or already existed.
                                _downloadInformation.setDownloadedByte(_patch.getDownloadedSize());
                                _downloadInformation.setDownloadedFileCount(_patch.getDownloadedFileCount());
                            }
                        });
                    }
                }

                if(_downloadInformation == null){
                    finishDownloadWithError(Error.sdkInitFirst(), patcherDownloadHandler);
                    return;//예외처리
                }

                // An optional update still allows downloading; only UpdateNeeded blocks it.
                if(_buildStatus.getStatus() == Status.Build.UpdateNeeded){
                    finishDownloadWithError(Error.inappropriateBuildStatus(), patcherDownloadHandler);
                    return; // 예외처리
                }

                // Uses the config, such as allowCellular, to decide whether the current network
                // may be used.
                if(!NXSystemInfo.isAvailableNetworkStateWithConfig(context)){
                    finishDownloadWithError(Error.connectionError(), patcherDownloadHandler);
                    return; // 예외처리
                }

                // Store downloading info on preference
                storeDownloadingInfo(context);

                // Starts a fresh app-state log for this download's result report.
                _appStates = null;

                // Only an Activity context registers the handler here; with another context the
                // earlier handler stays.
                setDownloadHandler(context, patcherDownloadHandler);

                // Reloaded from storage, where analyzeResource saved the groups, so
                // StartDownloadAsyncTask records the saved set.
                _downloadingGroupList = NXFileManager.loadDownloadingGroupList(context);
                new StartDownloadAsyncTask().execute();
            }
        }).start();
    }

    /**
     * 패치 중지
     *
     * @param context 서비스를 실행시키고 있는 Context
     */
    @Deprecated
    public static void stopDownload(Context context, IDownloadResultHandler callback){
        stopDownloadInternal(context, callback);
    }

    public static void stopDownload(Context context, IDownloadHandler callback){
        // Stops through the service; the handler later receives onComplete with a userCancelled
        // error.
        stopDownloadInternal(context, callback);
    }

    /**
     * The handler is stored for any context; for a non-Activity context it is kept without an
     * Activity reference. The group list is cleared at once, while the actual stop happens
     * asynchronously.
     */
    private static void stopDownloadInternal(Context context, IInternalDownloadHandler callback){
        // getApplicationContext is called without a check, so context must not be null here.
        _contextRef = new WeakReference<>(context.getApplicationContext());
        setDownloadHandler(context, callback);
        if (!(context instanceof Activity)) {
            _downloadContextRef = null;
            _patcherDownloadHandler = callback;
        }
        _downloadingGroupList.clear();
        //Service API : Stop
        new StopDownloadAsyncTask().execute();
    }

    /**
     * 패치 재시작
     *
     * @param context 서비스를 실행시키고 있는 Context
     */
    @Deprecated
    public static void resumeDownload(Context context, IDownloadResultHandler patcherDownloadHandler) {
        // Registers the handler and then follows the startDownload path.
        resumeDownloadInternal(context, patcherDownloadHandler);
    }

    @Deprecated
    public static void resumeDownload(Context context, IDownloadHandler patcherDownloadHandler) {
        resumeDownloadInternal(context, patcherDownloadHandler);
    }

    /**
     * Registers the handler, then runs the same checks as startDownload, which registers it once
     * more.
     */
    private static void resumeDownloadInternal(Context context, IInternalDownloadHandler patcherDownloadHandler){
        if (context != null) {
            _contextRef = new WeakReference<>(context.getApplicationContext());
            setDownloadHandler(context, patcherDownloadHandler);
        }

        startDownloadInternal(context, patcherDownloadHandler);
    }

    // To set callback handler when context will change dynamically
    public static void setDownloadHandler(Context context, IInternalDownloadHandler patcherDownloadHandler) {
        // Null arguments leave the current handler in place.
        if (context == null || patcherDownloadHandler == null) return;

        // Non-Activity contexts are ignored here, so startDownload with an application context
        // keeps any earlier handler.
        if (context instanceof Activity) {
            _downloadContextRef = new WeakReference<>((Activity) context);
            _patcherDownloadHandler = patcherDownloadHandler;
        }
    }

    /**
     * Schedules one DispatchLocalPushWorker run that waits for an unmetered network and the delay
     * in minutes; KEEP leaves an already queued request in place, and init and startDownload
     * cancel it by the same unique name.
     */
    public static void registerForWiFiConnectedNotification(Context context, String msg, long delay) {
        NXReport.getInstance().reportWiFiNotification(context);
        Data inputData = new Data.Builder()
                .putString("pushMessage", msg)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DispatchLocalPushWorker.class);
        builder.setInputData(inputData);
        builder.setConstraints(constraints);
        // If setting the delay throws IllegalArgumentException, the error is logged and the
        // request is queued without a delay.
        try {
            builder.setInitialDelay(delay, TimeUnit.MINUTES);
        } catch (IllegalArgumentException e) {
            NXLog.e(e.toString());
        }

        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniqueWork("DispatchLocalPushWorker", ExistingWorkPolicy.KEEP, builder.build());

    }

    /**
     * Two independent checks; a handler implementing both interfaces gets both callbacks.
     */
    private static void sendDownloadProgress(IInternalDownloadHandler callback){
        if(callback instanceof IDownloadResultHandler){
            ((IDownloadResultHandler) callback).onProgress(_patchInfo);
        }
        if(callback instanceof IDownloadHandler){
            ((IDownloadHandler) callback).onDownloadProgress(_downloadInformation);
        }
    }

    /**
     * Deprecated handlers get the map only; new handlers also get the target version, and only
     * they trigger the result report.
     */
    private static void finishDownload(Map<String, String> result, IInternalDownloadHandler callback) {
        if(callback instanceof IDownloadResultHandler){
            ((IDownloadResultHandler) callback).onComplete(result);
            return;
        }

        int targetVersion = 0;
        if(callback instanceof IDownloadHandler){
            if(_patch != null){
                targetVersion = _patch.getPatchVersion();
            }
            NXReport.getInstance().reportDownloadResult(getContext(), targetVersion, _appStates, null);
            ((IDownloadHandler) callback).onComplete(result, targetVersion, null);
        }
    }

    /**
     * A null or unknown handler gets nothing and no report is sent.
     */
    private static void finishDownloadWithError(Error error, IInternalDownloadHandler callback){
        if(callback instanceof IDownloadResultHandler){
            ((IDownloadResultHandler) callback).onError(error, null);
            return;
        }

        int targetVersion = 0;
        if(callback instanceof IDownloadHandler){
            if(_patch != null){ targetVersion = _patch.getPatchVersion(); }
            NXReport.getInstance().reportDownloadResult(getContext(), targetVersion, _appStates, error);
            ((IDownloadHandler)callback).onComplete(null, targetVersion, error);
        }
    }
    /**
     * Collects DownloadFail entries keyed by path. Deprecated handlers get a FilesInfo of them;
     * new handlers get name to absolute path for the failed files only, with downloadsFail, and
     * eve failures are reported too. The handler is used without the collected-Activity check.
     */
    private static void finishDownloadWithFailedFiles(Map<String, File> _files){
        if(_files == null){
            return;
        }
        Map<String, File> errFiles = new HashMap<>();
        for(File file : _files.values()){
            if(file.getFileState() == NXPatcherFile.FileState.DownloadFail){
                errFiles.put(file.getPath(), file);
            }
        }
        Error error = Error.downloadsFail();

        if(_patcherDownloadHandler instanceof IDownloadResultHandler){
            List<File> fileList = new ArrayList<>(errFiles.values());
            ((IDownloadResultHandler)_patcherDownloadHandler).onError(error, new FilesInfo(fileList));
        } else if(_patcherDownloadHandler instanceof IDownloadHandler){
            int targetVersion = 0;
            int eveVersion = 0;
            if(_patch != null){
                targetVersion = _patch.getPatchVersion();
                eveVersion = _patch.getEvePatchVersion();
            }
            NXReport.getInstance().reportDownloadResult(getContext(), targetVersion, _appStates, error);
            NXReport.getInstance().reportEveErrorResult(_files, eveVersion);

            Map<String, String> result = new HashMap<>();

            // Without a context the result map stays empty, yet the error is still delivered.
            if(getContext() != null) {
                for (File file : errFiles.values()) {
                    String path = file.getPath();
                    result.put(path, NXFileManager.getResourceFilePath(getContext(), path).getAbsolutePath());
                }
            }

            ((IDownloadHandler)_patcherDownloadHandler).onComplete(result, targetVersion, error);
        }
    }


    /** Remove All Patch Files and Information by Synchronizing */
    public static void removeAllPatch(Context context) {
        // The stop callback removes data after any completion, not only userCancelled; the context
        // is held weakly until then.
        WeakReference<Context> contextRef = new WeakReference<>(context.getApplicationContext());
        if (NXPatcherDownloadService.isDownloading()) {
            stopDownload(context, new IDownloadHandler() {
                @Override
                public void onDownloadProgress(DownloadInformation downloadInformation) {}

                @Override
                public void onFileDownloaded(String filename, String fullPath) {}

                @Override
                public void onComplete(Map<String, String> downloadedFile, int targetVersion, Error err) {
                    removeAllPatchData(contextRef.get());
                }
            });
        } else {
            removeAllPatchData(contextRef.get());
        }
    }

    /**
     * Clears the in-memory patch state, then deletes temp, patch and resource storage;
     * _downloadingGroupList and _config are kept.
     */
    private static void removeAllPatchData(Context context) {
        _patch = null;
        _version = null;
        _patchInfo = null;
        _patchStatus = null;
        _buildStatus = null;
        _downloadInformation = null;

        NXFileManager.deleteAllTemp(context.getApplicationContext());
        NXFileManager.deletePatch(context.getApplicationContext());
        NXFileManager.deleteResource(context.getApplicationContext());
    }

    public static String getSdkVersion(){
        return NXSystemInfo.getSdkVersion();
    }

    //Inner Functions

    private static ServiceConnection getDownloaderConnection(){
        // One cached instance, so bind and unbind pair with the same object; onServiceConnected
        // registers the progress handler and starts the download, onServiceDisconnected only drops
        // the binder.
        if(_downloaderConnection == null){
            _downloaderConnection = new ServiceConnection(){
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    NXLog.d("Downloader is bound.");
                    _binder = ((NXPatcherDownloadService.DownloaderBinder) iBinder);
                    _binder.registerProgressHandler(_downloaderHandler);
                    _binder.start();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    NXLog.i("Downloader is unbound");
                    _binder = null;
                }
            };
        }

        return _downloaderConnection;
    }

    private static void setFileDownloadCompleted(String fileName){
        // Names outside the current download targets are ignored.
        if(_patch != null && _patch.getDownloadTargetFiles().containsKey(fileName)){
            NXLog.d(fileName + " is Download Completed.");
            _patch.getDownloadTargetFiles().get(fileName).setFileState(NXPatcherFile.FileState.Completed);
        }
    }

    private static void deleteFilesNotInPatch(Context context) {
        // Union of file names across all groups of _patch; local files outside that set are
        // deleted, so _patch must be set.
        Map<String, Map<String, File>> files = _patch.getFiles();

        Set<String> groupNames = files.keySet();
        Set<String> fileNames = new HashSet<>();
        for (String groupName : groupNames) {
            fileNames.addAll(files.get(groupName).keySet());
        }
        NXFileManager.deleteFilesNotIn(context, fileNames);
    }

    private static void invokeTrackingEventMethod(String keyName) {
        // Looks up a String constant named keyName in the class named here and passes its value to
        // that class family's static trackingEvent method; an empty or null value skips the call.
        String className = "com.callalin.platform.ads.NXPToyAdsEventConstants";
        String eventName = (String) NXReflection.readField(className, keyName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        className = "com.callalin.platform.ads.NXPToyAds";
        keyName = "trackingEvent";
        NXReflection.invokeStaticMethod(className, keyName, new Class[] { String.class }, eventName);
    }

    static String getPatchFileBaseUrl(){
        // Empty string when no patch is loaded.
        if(_patch != null) return _patch.getPatchFileBaseUrl();
        return "";
    }

}
