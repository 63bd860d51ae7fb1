/*
 * Holds one static instance of each patcher callback interface and forwards every callback to a
 * native method on NXPatcherJNICallback, flattening objects into primitives and strings that the
 * native side can take. Each result callback turns a non-null error into a code and message pair
 * and sends code 0 with a null message otherwise. Maps such as download groups and patch result
 * codes cross as two strings: the keys joined with "|" and the values joined with "|". The only
 * mutable state is prevDate, which all download progress events share to throttle how often they
 * are forwarded.
 */
package com.callalin.pub.bar.wrapper;

import android.text.TextUtils;

import com.callalin.pub.bar.NXPatcher;
import com.callalin.pub.bar.NXPatcherDownloadSize;
import com.callalin.pub.bar.jni.NXPatcherJNICallback;

import java.util.Map;

/**
 * 네이티브단에서 자바 함수를 호출하기 위해서 만든 클래스.
 * 네이티브단에서 전달받은 handler 를 사용하는 방식으로 구성되어 있다.
 */
public class JavaPatcherHandler {

    /**
     * Starts at 0, so the first progress event after launch always passes the 100 ms check.
     */
    private static long prevDate = 0; // progress 콜백을 너무 자주 전달하지 않기 위한 마지막 전달 시각

    /**
     * Returns the same handler object on every call; the handler keeps no per-call state, so one
     * instance can serve every init request.
     */
    public static NXPatcher.IPatcherInitHandler GetInitHandler() {
        return patcherInitHandler;
    }

    private static NXPatcher.IPatcherInitHandler patcherInitHandler = new NXPatcher.IPatcherInitHandler() {
        @Override
        public void onInitResult(boolean start, NXPatcher.Error error) {
            // start is forwarded unchanged in both branches; only the error fields differ.
            if (error != null) {
                NXPatcherJNICallback.nativePatcherInitResult(start, error.getCode(), error.getMessage());

            } else {
                NXPatcherJNICallback.nativePatcherInitResult(start, 0, null);
            }
        }
    };


    public static NXPatcher.ICheckBuildHandler GetCheckBuildHandler() {
        return checkBuildHandler;
    }

    private static NXPatcher.ICheckBuildHandler checkBuildHandler = new NXPatcher.ICheckBuildHandler() {
        @Override
        public void onCheckBuildResult(NXPatcher.BuildStatus status, NXPatcher.Error error) {
            // status is dereferenced in both branches, so the caller must pass a non-null status
            // even when it reports an error.
            if (error != null)
                NXPatcherJNICallback.nativeCheckBuildResult(status.getStatus().getCode(), error.getCode(), error.getMessage());
            else {
                NXPatcherJNICallback.nativeCheckBuildResult(status.getStatus().getCode(), 0, null);
            }
        }
    };


    public static NXPatcher.ICheckResourceHandler GetCheckResourceHandler() {
        return checkResourceHandler;
    }

    private static NXPatcher.ICheckResourceHandler checkResourceHandler = new NXPatcher.ICheckResourceHandler() {
        @Override
        public void onCheckResourceProgress(int resourceCount, int totalCount) {
            NXPatcherJNICallback.nativeCheckResourceProgress(resourceCount, totalCount);
        }

        @Override
        public void onCheckResourceResult(NXPatcher.PatchStatus status, NXPatcher.DownloadInformation downloadInformation, NXPatcher.Error error) {
            String downLoadContentGroupKey = null;
            String downLoadContentGroupVal = null;
            
            // 다운받을 그룹 정보 초기화
            if (downloadInformation != null && downloadInformation.getDownloadGroup() != null && downloadInformation.getDownloadGroup().size() > 0) {
                // For example, a group map {a=1, b=2} produces "a|b" and "1|2", in the map's own
                // iteration order; with no groups both strings stay null.
                downLoadContentGroupKey = TextUtils.join("|", downloadInformation.getDownloadGroup().keySet());
                downLoadContentGroupVal = TextUtils.join("|", downloadInformation.getDownloadGroup().values());
            }
            
            // On error the status code is forced to -1 and every size and the target version to 0,
            // but the group strings built above are still forwarded.
            if (error != null) {
                NXPatcherJNICallback.nativeCheckResourceResult(-1, 0, 0, 0, 0, 0, 0, 0, 0, downLoadContentGroupKey, downLoadContentGroupVal, 0, error.getCode(), error.getMessage());

            } else {
                // 전체 다운로드 정보 초기화
                NXPatcherDownloadSize curPatchDownloadSize = downloadInformation.getCurrentDownloadSize();
                // The success path reads downloadInformation and both size objects without null
                // checks, so they must be present whenever error is null.
                NXPatcherDownloadSize totalPatchDownloadSize = downloadInformation.getTotalDownloadSize();

                // The native side receives the total-patch figures first and then the
                // current-patch figures, each as total bytes, downloaded bytes, total files and
                // downloaded files.
                NXPatcherJNICallback.nativeCheckResourceResult(
                        status.getStatus().getCode(),
                        totalPatchDownloadSize.getTotalByte(), totalPatchDownloadSize.getDownloadedByte(),
                        totalPatchDownloadSize.getTotalFileCount(), totalPatchDownloadSize.getDownloadedFileCount(),
                        curPatchDownloadSize.getTotalByte(), curPatchDownloadSize.getDownloadedByte(),
                        curPatchDownloadSize.getTotalFileCount(), curPatchDownloadSize.getDownloadedFileCount(),
                        downLoadContentGroupKey, downLoadContentGroupVal,
                        downloadInformation.getTargetPatchVersion(), 0, null);
            }
        }
    };


    public static NXPatcher.IDownloadHandler GetDownloadHandler() {
        return downloadHandler;
    }

    private static NXPatcher.IDownloadHandler downloadHandler = new NXPatcher.IDownloadHandler() {
        @Override
        public void onDownloadProgress(NXPatcher.DownloadInformation downloadInformation) {
            // An event is forwarded only if more than 100 ms have passed since the last forwarded
            // one; e.g. events at 1000, 1050 and 1120 ms forward the first and third. Skipped
            // events are dropped, not queued, so the last progress values before completion may
            // never reach native code.
            long currentDate = System.currentTimeMillis();

            // 100 밀리초 보다 크면 native 로 progress 를 전달한다.
            if ((currentDate - prevDate) > 100) {
                // Updated before the arguments are built, so the 100 ms window is measured between
                // forwarded events and not between all events.
                prevDate = currentDate;


                String downLoadContentGroupKey = null;
                String downLoadContentGroupVal = null;

                // 다운받을 그룹 정보 초기화
                if (downloadInformation != null && downloadInformation.getDownloadGroup() != null && downloadInformation.getDownloadGroup().size() > 0) {
                    downLoadContentGroupKey = TextUtils.join("|", downloadInformation.getDownloadGroup().keySet());
                    downLoadContentGroupVal = TextUtils.join("|", downloadInformation.getDownloadGroup().values());
                }

                // 전체 다운로드 정보 초기화
                NXPatcherDownloadSize curPatchDownloadSize = downloadInformation.getCurrentDownloadSize();
                // Unlike the group block above, these size lookups assume downloadInformation is
                // non-null.
                NXPatcherDownloadSize totalPatchDownloadSize = downloadInformation.getTotalDownloadSize();

                // Same size order as nativeCheckResourceResult, but without a status code or error
                // fields.
                NXPatcherJNICallback.nativeOnDownloadProgress(
                        totalPatchDownloadSize.getTotalByte(), totalPatchDownloadSize.getDownloadedByte(),
                        totalPatchDownloadSize.getTotalFileCount(), totalPatchDownloadSize.getDownloadedFileCount(),
                        curPatchDownloadSize.getTotalByte(), curPatchDownloadSize.getDownloadedByte(),
                        curPatchDownloadSize.getTotalFileCount(), curPatchDownloadSize.getDownloadedFileCount(),
                        downLoadContentGroupKey, downLoadContentGroupVal,
                        downloadInformation.getTargetPatchVersion());
            }
        }

        @Override
        public void onFileDownloaded(String remotePath, String localPath) {
            // Forwarded on every call, with no throttling.
            NXPatcherJNICallback.nativeOnFileDownloaded(remotePath, localPath);
        }

        @Override
        public void onComplete(Map<String, String> patchResultCodeMap, int successVerNum, NXPatcher.Error error) {
            // On error both map strings are null; successVerNum is forwarded in both branches.
            if (error != null) {
                NXPatcherJNICallback.nativeOnComplete(null, null, successVerNum, error.getCode(), error.getMessage());

            } else {
                // Success needs a non-null patchResultCodeMap; an empty map gives two empty
                // strings.
                NXPatcherJNICallback.nativeOnComplete(TextUtils.join("|", patchResultCodeMap.keySet()),
                        TextUtils.join("|", patchResultCodeMap.values()), successVerNum, 0, null);
            }
        }
    };

    public static NXPatcher.ICheckPatchVersionHandler GetCheckPatchVersionHandler() {
        return checkPatchVersionHandler;
    }

    private static NXPatcher.ICheckPatchVersionHandler checkPatchVersionHandler = new NXPatcher.ICheckPatchVersionHandler() {
        @Override
        public void onCheckPatchVersionResult(NXPatcher.PatchStatus status, NXPatcher.Error error) {
            // On error the status argument is ignored and -1 is sent, so status may be null there;
            // the success branch dereferences it.
            if(error != null) {
                NXPatcherJNICallback.nativeOnCheckPatchVersionResult(-1, error.getCode(), error.getMessage());

            }else{
                NXPatcherJNICallback.nativeOnCheckPatchVersionResult(status.getStatus().getCode(), 0, null);
            }
        }
    };

    public static NXPatcher.IValidateResourceHandler GetValidateResourceHandler() {
        return validateResourceHandler;
    }

    private static NXPatcher.IValidateResourceHandler validateResourceHandler = new NXPatcher.IValidateResourceHandler() {
        @Override
        public void onValidateResourceProgress(int verifiedCount, int totalCount) {
            // native 로 callback
            NXPatcherJNICallback.nativeOnValidateResourceProgress(verifiedCount, totalCount);
        }

        @Override
        public void onValidateResourceResult(NXPatcher.Error error) {
            // native 로 callback
            if(error != null){
                // The validation result carries only an error code and message, so code 0 with a
                // null message is the native side's only sign of success.
                NXPatcherJNICallback.nativeOnValidateResourceResult(error.getCode(), error.getMessage());
            }
            else{
                NXPatcherJNICallback.nativeOnValidateResourceResult(0, null);
            }
        }
    };

}
