/*
 * Lists the integer result codes given to the result callbacks. Success is 0 and every other entry
 * has its own 500_xxx value. Callers such as resource validation compare a code with Success.code
 * to decide whether it is an error.
 */
package com.callalin.platform.ui.obd

enum class NUIObdErrorCode(val code: Int) {
    Success(0),
    Uninitialized(500_001),
    LiveManifestFailed(500_002),
    MissingCFBuildVersion(500_003),
    BuildUpdateNeeded(500_004),
    ApiAlreadyRunning(500_005),
    DownloadManifestFailed(500_006),
    NotEnoughStorage(500_007),
    DownloadFailed(500_008),
    DownloadTimeout(500_009),
    DownloadDecompressedFailed(500_010),
    DownloadDiffFailed(500_011),
    DownloadNetworkError(500_012),
    DownloadServerError(500_013),
    ValidateResourceFailed(500_014),
    MigrationFailure(500_015),
    NetworkFailed(500_016),
    CheckBuildVersionNotCalled(500_017),
    CheckResourceNotCalled(500_018),
    FileUrlFailed(500_019),
    Unknown(500_999),
    UnAuthorizedUser(500_204),
    DownloadNotFound(500_404),
}
