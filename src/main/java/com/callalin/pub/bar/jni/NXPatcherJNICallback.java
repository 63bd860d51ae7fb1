/*
 * Declares the static entry points through which the Java patcher handlers pass results and
 * progress to the native engine. They cover initialization, the build check, the resource check
 * and its progress, download progress and per-file completion, the final result, the patch-version
 * check and resource validation. None has a Java body, so calling one before the engine's library
 * has registered it throws UnsatisfiedLinkError.
 */
package com.callalin.pub.bar.jni;

/**
 * 자바 핸들러의 결과를 네이티브단(엔진)으로 전달하기 위한 콜백.
 * The bodies live in the engine's native library, which registers them when it loads.
 */
public class NXPatcherJNICallback {

    /**
     * Each result callback carries an errorCode and errorMessage next to its own payload, so the
     * engine gets the status and the failure detail in one call.
     */
    public static native void nativePatcherInitResult(boolean isSuccess, int errorCode, String errorMessage);

    public static native void nativeCheckBuildResult(int buildStatus, int errorCode, String errorMessage);

    public static native void nativeCheckResourceProgress(int resourceCount, int totalCount);

    /**
     * Totals for the whole patch (total*) and for the current step (current*) arrive side by side:
     * byte counts as long, file counts as int. Download groups come as two separate strings, one
     * for keys and one for values.
     */
    public static native void nativeCheckResourceResult(int patchStatus,
                                                        long totalByte, long totalDownloadedByte,
                                                        int totalFileCount, int totalDownloadedFileCount,
                                                        long currentByte, long currentDownloadedByte,
                                                        int currentFileCount, int currentDownloadedFileCount,
                                                        String downloadGroupKeys, String downloadGroupValues,
                                                        int targetPatchVersion, int errorCode, String errorMessage);

    /**
     * Carries the same counters as the resource-check result, but with no status or error fields,
     * so the engine can show progress before the final result arrives.
     */
    public static native void nativeOnDownloadProgress(long totalByte, long totalDownloadedByte,
                                                       int totalFileCount, int totalDownloadedFileCount,
                                                       long currentByte, long currentDownloadedByte,
                                                       int currentFileCount, int currentDownloadedFileCount,
                                                       String downloadGroupKeys, String downloadGroupValues,
                                                       int targetPatchVersion);

    public static native void nativeOnFileDownloaded(String remotePath, String localPath);

    /**
     * Final result: result keys and values as two strings, the version reached in successVersion,
     * and the error pair.
     */
    public static native void nativeOnComplete(String resultKeys, String resultValues, int successVersion, int errorCode, String errorMessage);

    public static native void nativeOnCheckPatchVersionResult(int patchStatus, int errorCode, String errorMessage);

    public static native void nativeOnValidateResourceProgress(int verifiedCount, int totalCount);

    public static native void nativeOnValidateResourceResult(int errorCode, String errorMessage);
}
