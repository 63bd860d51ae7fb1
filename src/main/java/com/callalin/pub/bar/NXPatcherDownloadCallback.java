package com.callalin.pub.bar;

/**
 * Receives the outcome of a download into installDir; positions are in the units the download
 * service reports.
 */
public interface NXPatcherDownloadCallback {

  /**
   * Called when the download has completed.
   */
  void onComplete(String installDir);

  /**
   * Called when an error occurs.
   */
  void onError(String installDir, int code, String message);

  /**
   * Called while downloading, with the current position.
   */
  void onProgress(long position);

  /**
   * Called when the download is paused.
   */
  void onPause(String installDir, long pausePosition);
}
