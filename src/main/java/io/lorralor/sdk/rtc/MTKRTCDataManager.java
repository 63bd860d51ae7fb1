/*
 * Holds one process-wide recording path; while it is null, publishers ask for no recording.
 */
package io.lorralor.sdk.rtc;

/**
 * Settings of the recording the publisher asks the server for.
 */
public class MTKRTCDataManager {
    private static String recordingPath;

    public static void setRecordingPath(String path) {
        recordingPath = path;
    }

    public static String getRecordingPath() {
        return recordingPath;
    }
}
