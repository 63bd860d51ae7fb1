package com.callalin.pub.bar;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.callalin.pub.bar.util.NXApplicationUtil;
import com.callalin.pub.bar.util.NXPatcherNXLog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXPatcherDownloadService extends Service {

    /**
     * Id of the low-importance notification channel that onCreate creates on Android 8.0 and later
     * when it does not exist yet.
     */
    private String CHANNEL_ID = "patch_notification_channel";

    /**
     * Lifecycle callbacks that track whether the app is in the foreground; null while
     * unregistered, which lets registerAppLifeCycle and unregisterAppLifeCycle be called
     * repeatedly without double registration.
     */
    private Application.ActivityLifecycleCallbacks callbacks;

    /**
     * Download stop intent string.
     */
    static final String DOWNLOAD_STOP = "com.callalin.pub.bar.action.DOWNLOAD_STOP";

    /** Intent string for handler class name.*/
    static final String HANDLER_CLASS_NAME = "com.callalin.pub.bar.patch.handler.class.name";

    /**
     * Total size of patch.
     */
    static final String PATCH_SIZE_TOTAL = "com.callalin.pub.bar.patch.size_total";

    /**
     * Previous downloaded file count.
     */
    static final String PREV_DOWNLOADED_COUNT = "com.callalin.pub.bar.patch.count.prev";

    /**
     * Previous downloaded file size.
     */
    static final String PREV_DOWNLOADED_SIZE = "com.callalin.pub.bar.patch.size.prev";

    // Callback class for Internal Broadcast receiver.
    private IBroadcastReceiverCallback _broadCastReceiverCallback = null;

    // Handler & Runnable for report download speed.
    private Runnable _reportDownloadSpeedRunnable = null;
    /**
     * Handler on the "downloader" HandlerThread, created lazily by getDownloadUpdateHandler; the
     * same handler is passed to DownloadServiceCallBack as its worker thread handler, so service
     * and callback work share one queue.
     */
    private Handler _downloadUpdateHandler = null;

    // Callback interface for DownloadService.
    private DownloadServiceCallBack _downloadServiceCallBack = null;

    // The Download file manager.
    private NXPatcherDownloadManager _downloadManager = null;

    // Handler & Runnable for waiting network connection.
    private DownloadServiceCallBack.NetworkDisconnectRunnable _networkDisconnectRunnable = null;

    /**
     * Static member of download state.
     *
     * true When downloading.
     */
    private static boolean _downloading = false;

    // Ap state
    private boolean _appForeground = true;

    /**
     * Files whose download paused on network loss; each place that re-requests them
     * (handleNetworkChange, onPause, onComplete, NetworkDisconnectRunnable) clears the list right
     * after, so a file is not requested twice from it.
     */
    private List<NXPatcher.File> pauseFilesList;

    /**
     * Total size of patch that should be downloaded.
     */
    private long _totalSize;

    /**
     * Size been downloaded before failed(Pause). This size should be counted as downloaded size.
     */
    private long _prevDownloadedSize;
    /**
     * Files finished in an earlier session; added to _totalCount and to the count reported in
     * onProgress so progress continues from where the earlier session stopped.
     */
    private int _prevDownloadedCount;

    /**
     * Total count of file that should be downloaded.
     * Which is Complete file + Partial file(binary diff).
     */
    private int _totalCount;

    /**
     * Static timestamp of the last posted progress update; onProgress only posts when more than
     * 100 ms have passed since it.
     */
    private static long _prevTime;

    // Handler and runnable of binary diff
    private Handler _diffPatchHandler = null;

    // Network broadcast receiver.
    private static NXBroadcastReceiver _receiver;

    /**
     * Client progress handler set through DownloaderBinder; null when nobody listens, and cleared
     * on error, completion, cancel and network timeout so no further callbacks reach it.
     */
    private IDownloaderHandler _downloadHandler = null;

    // Download & Complete files information list.
    private List<NXPatcher.File> _downloadFilesInfo = null;
    /**
     * Maps each file's absolute temp download path to its entry; getDownloadCompleteFile looks up
     * the path given to the callbacks here, and the whole map is handed to the client on
     * completion.
     */
    private Map<String, NXPatcher.File> _downloadingInfo = null;

    /**
     * App-specific handler class name taken from the start intent; here it is only stored and
     * logged.
     */
    private String _handlerClassName = null;
    /**
     * Position in _downloadFilesInfo of the next file to hand to the manager; it only grows, so
     * each file is requested once by executeDownload.
     */
    private int _index;
    /**
     * Files finished this session, counting Completed, DownloadFail and NeedDecodingPatch results;
     * reaching _downloadFilesInfo.size() triggers the completion path.
     */
    private int _completedFileIndex;

    /**
     * One binder instance is returned for every bind, so all clients talk to the same service
     * state.
     */
    private final IBinder _binder = new DownloaderBinder();

    ConnectivityManager _connectivityManager;
    NotificationManager _notificationManager;

    /**
     * Fetches the NotificationManager on first use and caches it for later calls.
     */
    private NotificationManager getNotiManager(Context context) {
        if (_notificationManager == null) {
            _notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return _notificationManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    /**
     * Removing the app's task cancels all running downloads through stop().
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stop();
    }

    /**
     * Each start posts the stop-action check onto the worker thread, so a DOWNLOAD_STOP intent is
     * handled in order with other queued download work; the service then goes to the foreground,
     * records the app state and watches activity lifecycle.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // Handle Service stop request.
        getDownloadUpdateHandler().post(new Runnable() {
            @Override
            public void run() {

                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null && action.equals(DOWNLOAD_STOP)) {
                        stop();
                    }
                }
            }
        });

        // Set the app-specific handler class name.
        if (intent != null && intent.getStringExtra(HANDLER_CLASS_NAME) != null) {
            _handlerClassName = intent.getStringExtra(HANDLER_CLASS_NAME);
            NXLog.d("Handler class name setting succeeded. - " + _handlerClassName);
        }

        // Start Foreground service.
        _downloadServiceCallBack.startForegroundWithNotification();

        // Snapshot of the app state; the lifecycle callbacks keep it current afterwards, and it
        // decides whether a completion notification is shown.
        _appForeground = NXApplicationUtil.isRunningForeground(getApplicationContext());

        // Guarded by the null check inside, so repeated start commands register the callbacks only
        // once.
        registerAppLifeCycle();

        // Do not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    // Download Manager Start with Activity Context.
    private void startDownload(Context context) {

        // The casts below expect a Long under PATCH_SIZE_TOTAL and PREV_DOWNLOADED_SIZE and an
        // Integer under PREV_DOWNLOADED_COUNT; a missing entry makes unboxing throw.
        Map<String, Object> patchInformation = NXFileManager.loadPrevPatchInformation(getApplicationContext());
        _totalSize = (Long) patchInformation.get(PATCH_SIZE_TOTAL);
        // A zero total aborts before _downloading is set, so isDownloading stays false.
        if (_totalSize == 0) {
            NXLog.e("Patch total size can't be 0 !!!");
            return;
        }

        // Without a usable network the registered handler gets a connection error and the start is
        // abandoned; if no handler is registered, the start continues anyway.
        if (!NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
            if (_downloadHandler != null) {
                _downloadHandler.onError(NXPatcher.Error.connectionError());
                return;
            }
        }

        _prevDownloadedSize = (Long) patchInformation.get(PREV_DOWNLOADED_SIZE);
        _prevDownloadedCount = (Integer) patchInformation.get(PREV_DOWNLOADED_COUNT);

        NXSystemInfo.clearPreferences(context);

        // isDownloading reports true from here on, even if the file list below fails to load.
        _downloading = true;

        // Get and set total size and count of patch files.
        _downloadFilesInfo = NXFileManager.loadDownloadFilesInfo(context.getApplicationContext());
        if (_downloadFilesInfo == null) {
            NXLog.e("Can't start download, Download files can't load");
            return;
        }

        // Counts files across sessions; for example 40 files left now plus 10 finished before
        // gives 50, the count reported in the final onProgress call.
        _totalCount = _downloadFilesInfo.size() + _prevDownloadedCount;

        // Save direct path of the download target.
        _downloadingInfo = new HashMap<>();
        // Keys use the temp path of "group/path", so an entry with group "base" and path "a/b.dat"
        // is stored under the absolute temp path for "base/a/b.dat".
        for (NXPatcher.File dFile : _downloadFilesInfo) {
            String filePath = dFile.getGroupName() + "/" + dFile.getPath();
            _downloadingInfo.put(NXFileManager.getTempFileDownloadPath(context, filePath).getAbsolutePath(), dFile);
        }
        // First speed report after 300000 ms (five minutes); the runnable then reposts itself at
        // the same interval until released.
        getDownloadUpdateHandler().postDelayed(_reportDownloadSpeedRunnable, 300000L);

        NXLog.i("Download Files Loaded (" + _downloadFilesInfo.size() + ")");

        // Start Download !!!
        executeDownload(context);
    }

    /**
     * Download task will be made if the number of tasks is less than concurrentNumber.
     * @param context Context used for requesting downloads.
     */
    public synchronized void executeDownload(Context context) {

        // Nothing to do before startDownload has loaded the file list.
        if (context == null || _downloadFilesInfo == null) {
            return;
        }

        int concurrentNumber = NXPatcher.getConfig().getConcurrentNumber();

        // leftover is the full list size, not the remaining count; _index marks how far the list
        // has been handed out.
        int leftover = _downloadFilesInfo.size();
        int running = _downloadManager.size();

        // running is incremented by every check, so at most concurrentNumber minus the current
        // task count files are requested; with a limit of 3 and 1 running, the checks see 1 and 2
        // and request two files, then 3 stops the loop.
        for ( ; running++ < concurrentNumber; ) {
            try {
                // The loop breaks once the list is exhausted or the manager is no longer running;
                // synchronized keeps two callers from handing out the same index.
                if (_index < leftover) {
                    if (_downloadManager.isManagerRunning()) {
                        NXPatcher.File dFile = _downloadFilesInfo.get(_index++);
                        _downloadManager.requestDownload(context, dFile);
                        continue;
                    }
                }
            } catch (Exception e) {
                // A failed request is printed and ends this round; the file's index was already
                // consumed.
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Callback method when the network status changes.
     */
    private void handleNetworkChange() {
        // Runs on the worker thread; when the network is usable again it stops the waiting
        // runnable and either fills free slots or re-requests the paused files.
        getDownloadUpdateHandler().post(new Runnable() {

            @Override
            public void run() {
                if (NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
                    if (_networkDisconnectRunnable != null) {
                        _networkDisconnectRunnable.cancel();
                        _networkDisconnectRunnable = null;
                    }

                    // Paused files take priority; new files are only started when nothing is
                    // waiting to resume.
                    if (pauseFilesList.isEmpty()) {
                        executeDownload(getApplicationContext());
                    } else {
                        for (final NXPatcher.File pauseFile : pauseFilesList) {
                            _downloadManager.requestDownload(getApplicationContext(), pauseFile);
                        }
                        pauseFilesList.clear();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Connectivity broadcasts are forwarded to handleNetworkChange, which does the actual work
        // on the worker thread.
        _broadCastReceiverCallback = new IBroadcastReceiverCallback() {

            @Override
            public void onConnectivityChanged() {
                handleNetworkChange();
            }
        };

        // The receiver is held in a static field; the cancel, completion, timeout and destroy
        // paths unregister it and set it to null so it is never unregistered twice.
        _receiver = new NXBroadcastReceiver(_broadCastReceiverCallback);
        // Register network broadcast receiver.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(_receiver, intentFilter);

        // Fresh counters for this service instance; executeDownload and onComplete both depend on
        // them starting at zero.
        _index = 0;
        _completedFileIndex = 0;

        pauseFilesList = new ArrayList<>();

        // Initialize the callback & manager class.
        _downloadServiceCallBack = new DownloadServiceCallBack(getApplicationContext(), getDownloadUpdateHandler(), getNotiManager(getApplicationContext()));
        // The manager reports every progress, completion, pause and error event to
        // _downloadServiceCallBack.
        _downloadManager = new NXPatcherDownloadManager(getApplicationContext(),
                _downloadServiceCallBack, NXPatcher.getConfig().getConcurrentNumber());

        // Notification channels exist only from Android 8.0, and a foreground notification there
        // needs one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getNotiManager(getApplicationContext()).getNotificationChannel(CHANNEL_ID) == null) {
                String channelName = NXSystemInfo.getAppName(getApplicationContext());

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

                channel.enableLights(false);
                getNotiManager(getApplicationContext()).createNotificationChannel(channel);
            }
        }

        _connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Periodic speed report with false; the final reports in the cancel, error and completion
        // paths pass true and remove this runnable.
        _reportDownloadSpeedRunnable = new Runnable() {
            @Override
            public void run() {
                NXReport.getInstance().reportDownloadSpeed(false);
                getDownloadUpdateHandler().postDelayed(this, 300000L);
            }
        };
    }

    /**
     * Called when the foreground service reaches its time limit; the timeout is reported as
     * CodeServiceTimeout through onError, which notifies and cancels, and the service then stops
     * itself.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);

        NXLog.e("NXPatcherDownloadService Timeout");

        // Without a callback there is no handler or notification to update, so the service only
        // stops.
        if (_downloadServiceCallBack == null) {
            stopSelf();
            return;
        }

        // Falls back to "Service timeout." when no localized string is found.
        String errorMessage = NXPatcherLocalizationManager.getLocalizedString(getApplicationContext(), "error_foreground_service_timeout", "Service timeout.");
        _downloadServiceCallBack.onError("", NXPatcher.Error.CodeServiceTimeout, errorMessage);
        stop();
        stopSelf();

    }

    @Override
    public void onDestroy() {

        if (_downloadServiceCallBack != null) {
            // The progress notification is removed unless the download completed, where
            // stopForeground already took it away.
            if (!_downloadServiceCallBack._completed) {
                _downloadServiceCallBack.cancelNotification();
            }
            _downloadServiceCallBack.releaseNetworkDisconnectRunnable();
        }

        _downloadUpdateHandler = null;

        // Skipped when the cancel, completion or timeout path already unregistered the receiver
        // and set it to null.
        if (_receiver != null) {
            unregisterReceiver(_receiver);
            _receiver = null;
        }

        _downloadHandler = null;
        unregisterAppLifeCycle();

        super.onDestroy();
    }

    /**
     * Lazily starts the "downloader" HandlerThread; after onDestroy sets the field to null, a
     * later call starts a new thread.
     */
    private Handler getDownloadUpdateHandler() {
        if (_downloadUpdateHandler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.downloader");
            handlerThread.start();
            _downloadUpdateHandler = new Handler(handlerThread.getLooper());
        }
        return _downloadUpdateHandler;
    }

    /**
     * Separate thread so binary diff decoding runs one file at a time without blocking the worker
     * queue; the completion, cancel and timeout paths drop the reference.
     */
    private Handler getDiffPatchHandler() {
        if (_diffPatchHandler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.binaryDiff");
            handlerThread.start();
            _diffPatchHandler = new Handler(handlerThread.getLooper());
        }
        return _diffPatchHandler;
    }

    /**
     * Cancel all downloads unless already canceled.
     */
    private void stop() {

        // Guards against cancelling the manager twice.
        if (!_downloadManager.isCanceled()) {
            _downloadManager.cancelAll();
        }
    }

    // AP Foreground/background state handler.
    private void unregisterAppLifeCycle() {
        Application mApplication = getApplication();
        if (callbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(callbacks);
            callbacks = null;
        }
    }

    /**
     * Only resume and pause are handled; the flag changes only on a transition, so the handler
     * gets one onChangeAppState call per change, true meaning the app went to the background.
     */
    private void registerAppLifeCycle() {
        if (callbacks == null) {
            callbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (!_appForeground) {
                        _appForeground = true;
                        if (_downloadHandler != null) {
                            _downloadHandler.onChangeAppState(false);
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (_appForeground) {
                        _appForeground = false;
                        if (_downloadHandler != null) {
                            _downloadHandler.onChangeAppState(true);
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            getApplication().registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Static flag set in startDownload and cleared by the cancel, completion and network-timeout
     * paths.
     */
    static boolean isDownloading() {
        return _downloading;
    }

    /**
     * Interface for registering progress handler.
     */
    interface IDownloaderHandler {

        /**
         * Receives the map keyed by absolute temp path, with each entry's final file state.
         */
        void onComplete(Map<String, NXPatcher.File> downloadFilesInfo);

        void onError(NXPatcher.Error error);

        /**
         * Bytes include those downloaded in earlier sessions, and the count includes previously
         * finished files.
         */
        void onProgress(long downloadedBytes, int downloadedCount);

        void onStop();

        // AP state must be managed.
        void onChangeAppState(boolean isBackground);

        /**
         * Gets the file's relative path and the path returned by NXFileManager.getFilePath after
         * the temp file was moved to resources.
         */
        void onDownloaded(String relativePath, String downloadedFilePath);
    }

    /**
     * Interface which will be registered on DownloadService Broadcast receiver.
     * For handling network connectivity change.
     */
    interface IBroadcastReceiverCallback {
        // the connectivity of network state is changed.
        void onConnectivityChanged();
    }

    /**
     * Binder methods are package-private; start posts startDownload onto the worker thread, behind
     * any stop check already queued there.
     */
    class DownloaderBinder extends Binder {
        /**
         * Replaces any previously registered handler; only one handler receives callbacks at a
         * time.
         */
        void registerProgressHandler(IDownloaderHandler handler) {
            NXPatcherDownloadService.this._downloadHandler = handler;
        }

        void unregisterProgressHandler() {
            NXPatcherDownloadService.this._downloadHandler = null;
        }

        void stop() {
            NXPatcherDownloadService.this.stop();
        }

        void start() {
            getDownloadUpdateHandler().post(() -> startDownload(getApplicationContext()));
        }
    }

    /**
     * The callback for operating downloader, Listener for native file downloader.
     */
    public class DownloadServiceCallBack implements NXPatcherDownloadCallback {

        /**
         * A fail count below 3 triggers another request, so a file gets at most three retries;
         * when a later completion still cannot be verified, it is marked DownloadFail.
         */
        private static final int MAX_RETRY_COUNT = 3;

        // Notification ids.
        private static final int COMPLETE_NOTIFICATION_ID = 18321;
        /**
         * Foreground, progress and pause notifications share NOTIFICATION_ID; failure and
         * completion use COMPLETE_NOTIFICATION_ID, which cancelNotification leaves in place.
         */
        private static final int NOTIFICATION_ID = 18322;

        private final NotificationManager _notificationManager;

        // Total downloaded size, including previous downloaded size.
        private long _downloadedSize;
        // Map of failed file name & downloading failed count.
        private Map<String, Integer> _downloadFailFiles = null;

        // State variable defind by the internal broadcast receiver.
        private boolean _completed;
        /**
         * True once a pause notification was shown; it suppresses repeats until setPaused(false).
         */
        private boolean _paused;
        /**
         * Time of the last progress notification; notifyDownloadProgress updates the notification
         * at most every 1200 ms.
         */
        private long prevDate;
        /**
         * Accumulated bytes subtracted from reported progress to offset data downloaded again
         * during retries.
         */
        private long _retryDownloadedSize;
        // Worker thread handler.
        private Handler _workerThreadHandler;

        DownloadServiceCallBack(Context context, Handler handler, NotificationManager notiManager) {
            _workerThreadHandler = handler;
            _notificationManager = notiManager;
            _completed = false;
            _paused = false;
            prevDate = System.currentTimeMillis();
            _retryDownloadedSize = 0;
        }

        /**
         * Dropping the runnable makes the next pause create a new one whose one-minute window
         * starts fresh.
         */
        private void releaseNetworkDisconnectRunnable() {
            if (_workerThreadHandler != null && _networkDisconnectRunnable != null) {
                _networkDisconnectRunnable.cancel();
                _networkDisconnectRunnable = null;
            }
        }

        /**
         * Removes the periodic speed report from the worker queue and drops it.
         */
        private void releaseReportDownloadSpeedRunnable() {
            if (_workerThreadHandler != null && _reportDownloadSpeedRunnable != null) {
                _workerThreadHandler.removeCallbacks(_reportDownloadSpeedRunnable);
                _reportDownloadSpeedRunnable = null;
            }
        }

        /**
         * Called when the downloads are canceled.
         * Releases resources and stops the service.
         */
        void onCancel() {
            NXLog.i("Downloader will destroy.");

            // Reset downloading state.
            _downloading = false;

            // Final speed report, flagged true as the other end-of-download paths do.
            NXReport.getInstance().reportDownloadSpeed(true);
            releaseReportDownloadSpeedRunnable();
            // Cancel notification
            cancelNotification();

            // Release network disconnect runnable.
            releaseNetworkDisconnectRunnable();

            // Destroy operation should be handled same with complete case.
            _diffPatchHandler = null;
            // With these handlers null, later callback posts and runnable re-posts are skipped.
            _workerThreadHandler = null;

            if (_receiver != null) {
                unregisterReceiver(_receiver);
                _receiver = null;
            }

            // The client hears onStop once and is then detached.
            if (_downloadHandler != null) {
                _downloadHandler.onStop();
                _downloadHandler = null;
            }
            unregisterAppLifeCycle();

            stopSelf();
        }

        /**
         * On progress of Downloading.
         * @param size Downloaded size.
         */
        @Override
        public void onProgress(long size)
        {
            // Total downloaded size, never negative.
            _downloadedSize = _prevDownloadedSize + size - _retryDownloadedSize > 0 ? _prevDownloadedSize + size - _retryDownloadedSize : 0;

            // For the sum above, for example 1000 bytes from earlier sessions, a reported size of
            // 500 and 200 retry bytes give 1300; a negative result is clamped to 0.
            long now = System.currentTimeMillis();

            // The raw size from the manager is recorded for reporting, before any retry
            // correction.
            NXReport.getInstance().saveDownloadSizeReal(size);

            // Updates are posted at most every 100 ms and only while the manager runs; the static
            // _prevTime is shared by all files.
            if (_downloadManager.isManagerRunning()) {
                if (now - _prevTime > 100) {
                    _prevTime = now;

                    _workerThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Notify downloaded percentages.
                            if (_downloadHandler != null) {
                                // The count is previously finished files plus files finished this
                                // session.
                                _downloadHandler.onProgress(_downloadedSize, _prevDownloadedCount + _completedFileIndex);
                            }
                            notifyDownloadProgress();
                        }
                    });
                }
            }
        }

        /**
         * Retry download at same thread with new http connection.
         * if retry count reaches max count, an error is logged instead.
         * @param path Download Fail file path.
         */
        private void retryDownload(Context context, String path) {
            // Unknown paths are ignored, so nothing is retried for them.
            if (context == null || _downloadingInfo == null || getDownloadCompleteFile(path) == null) {
                return;
            }
            long fileSizeInTemp;
            long fileDownloaded;
            NXPatcher.File completeFile = getDownloadCompleteFile(path);

            // For diff downloads the partial .xd3 temp file is measured and deleted; otherwise the
            // full file's temp copy is.
            if (completeFile.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {
                fileSizeInTemp = NXFileManager.getFileSizeInTemp(context, completeFile.getGroupName(), completeFile.getBDiffFile().getPath());
                fileDownloaded = completeFile.getBDiffFile().getDownloaded();
                NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(completeFile.getGroupName(), completeFile.getBDiffFile().getPath()));
            } else {
                fileSizeInTemp = NXFileManager.getFileSizeInTemp(context, completeFile.getGroupName(), completeFile.getPath());
                fileDownloaded = completeFile.getDownloaded();
                NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(completeFile.getGroupName(), completeFile.getPath()));
            }

            // For example, a temp file of 800 bytes with 300 recorded as downloaded adds 500 to
            // _retryDownloadedSize and removes 300 from _prevDownloadedSize.
            int failCount = getDownloadingFailCount(path);
            if (failCount < MAX_RETRY_COUNT) {
                // Remove previously downloaded size & fill empty downloaded size.
                _retryDownloadedSize += fileSizeInTemp - fileDownloaded;
                _prevDownloadedSize = _prevDownloadedSize - fileDownloaded;

                // Resetting the downloaded counter makes the new request start from the beginning
                // of the file.
                if (completeFile.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {
                    completeFile.getBDiffFile().setDownloaded(0);
                } else {
                    completeFile.setDownloaded(0);
                }
                _downloadingInfo.put(path, completeFile);

                _downloadManager.requestDownload(getApplicationContext(), completeFile);
                NXLog.d("retryDownload : " + completeFile.getPath());
            } else {
                NXLog.e("Can't start download file : " + path);
            }

            // The fail count grows on every call, including when retries are exhausted.
            putDownloadingFailFile(path, failCount);
        }

        /**
         * A diff path maps to its target's entry by dropping the ".xd3" suffix, so ".../a.dat.xd3"
         * looks up ".../a.dat".
         */
        private NXPatcher.File getDownloadCompleteFile(String path) {
            if (path.endsWith(".xd3")) {
                return _downloadingInfo.get(path.substring(0, path.lastIndexOf(".xd3")));
            } else {
                return _downloadingInfo.get(path);
            }
        }

        /**
         * Paths that never failed count as 0.
         */
        private int getDownloadingFailCount(String path) {
            if (_downloadFailFiles == null || _downloadFailFiles.get(path) == null) {
                return 0;
            }
            return _downloadFailFiles.get(path);
        }

        /**
         * Stores the given count plus one, creating the map on first use.
         */
        private void putDownloadingFailFile(String path, int lastFailCount) {
            if (_downloadFailFiles == null) {
                _downloadFailFiles = new HashMap<>();
            }
            _downloadFailFiles.put(path, lastFailCount + 1);
        }

        /**
         * On Complete of Downloading.
         * @param path The path of file which is completed to download.
         */
        @Override
        public void onComplete(String path) {
            // Completions that arrive while the manager is not running are ignored.
            final NXPatcherFile file = getDownloadCompleteFile(path);
            // Start differential patch process after download these files.
            if (_downloadManager.isManagerRunning()) {
                // Run binary diff Medthod on single tread.
                getDiffPatchHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A path with no entry is treated as a failed patch download and reported
                        // through onError.
                        if (file == null) {
                            String errorTitle = NXPatcherLocalizationManager.getLocalizedString(getApplicationContext(), "error_download_fail", "Patch download failed.");
                            onError("", NXPatcher.Error.CodeDownloadsFail, errorTitle);
                            return;
                        }

                        // A successful decode marks the file Completed; a failed one is marked
                        // NeedDecodingPatch for one more attempt after all files finish.
                        if (file.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {

                            if (NXFileManager.xd3FileExists(getApplicationContext(), file)) {
                                // Binary diff patch.
                                boolean result = NXFileManager.xdelta3Decoding(getApplicationContext(), file);
                                if (!result) {
                                    file.setFileState(NXPatcherFile.FileState.NeedDecodingPatch);
                                } else {
                                    file.setBDiffFile(null);
                                    file.setFileState(NXPatcherFile.FileState.Completed);
                                }
                            }
                            // No xd3 file found.
                            else {
                                // When retries are used up and no .xd3 file exists, the diff temp
                                // file and the resource file are both deleted and the file is
                                // marked DownloadFail; otherwise it stays NeedBDiffDownload and
                                // goes to retryDownload below.
                                int count = getDownloadingFailCount(path);
                                if (count >= MAX_RETRY_COUNT) {
                                    String xd3FilePath = NXFileManager.pathCombine(file.getGroupName(), file.getBDiffFile().getPath());
                                    NXFileManager.deleteTempFile(getApplicationContext(), xd3FilePath);
                                    NXFileManager.deleteResourceFile(getApplicationContext(), file.getPath());
                                    file.setFileState(NXPatcherFile.FileState.DownloadFail);

                                } else {
                                    // Download the diff file again
                                    file.setFileState(NXPatcherFile.FileState.NeedBDiffDownload);
                                }

                            }
                        } else {
                            // A full file that is present counts as Completed; a missing one is
                            // retried until the fail count reaches MAX_RETRY_COUNT.
                            if (NXFileManager.fileExistsOnTempAndResourcePath(getApplicationContext(), file, true)) {
                                file.setFileState(NXPatcherFile.FileState.Completed);

                            } else {
                                int count = getDownloadingFailCount(path);
                                // Delete the already downloaded file.
                                if (count >= MAX_RETRY_COUNT) {
                                    NXFileManager.deleteTempFile(getApplicationContext(), NXFileManager.pathCombine(file.getGroupName(), file.getPath()));
                                    file.setFileState(NXPatcherFile.FileState.DownloadFail);
                                } else {
                                    // The file has failed to be downloaded or bdiff-patched.
                                    file.setFileState(NXPatcherFile.FileState.NeedResourceDownload);
                                }

                            }
                        }

                        // Results are applied on the worker thread, so the counters and pause list
                        // are changed from one queue; if the handler was already released, the
                        // result is dropped.
                        if (_workerThreadHandler != null) {
                         _workerThreadHandler.post(() -> {
                                // These three states count as finished; any other state sends the
                                // path to retryDownload.
                                if (EnumSet.of(NXPatcherFile.FileState.Completed, NXPatcherFile.FileState.DownloadFail, NXPatcherFile.FileState.NeedDecodingPatch).contains(file.getFileState())) {
                                    _completedFileIndex++;

                                    if (file.getFileState() == NXPatcherFile.FileState.Completed) {
                                        // The file is moved into resources before the handler
                                        // learns its final path.
                                        NXFileManager.moveTempFileToResource(getApplicationContext(), file.getGroupName(), file.getPath());

                                        if (_downloadHandler != null) {
                                            _downloadHandler.onDownloaded(file.getPath(), NXFileManager.getFilePath(getApplicationContext(), file.getPath()));
                                        }
                                    }
                                    // Finished to download all tasks.
                                    if (_completedFileIndex == _downloadFilesInfo.size()) {
                                        // Retry Decoding Fail
                                        for (NXPatcher.File decodingPatchFile : _downloadingInfo.values()) {
                                            // Each file marked NeedDecodingPatch gets one more
                                            // decode; its diff temp file is deleted either way,
                                            // and a second failure marks it DownloadFail and
                                            // deletes the resource file.
                                            if (decodingPatchFile.getFileState() == NXPatcherFile.FileState.NeedDecodingPatch) {
                                                NXLog.d("Retry decoding "+ NXFileManager.getResourceFilePath(getApplicationContext(), decodingPatchFile.getPath()).getAbsolutePath());
                                                boolean result = NXFileManager.xdelta3Decoding(getApplicationContext(), decodingPatchFile);
                                                NXFileManager.deleteTempFile(getApplicationContext(), NXFileManager.pathCombine(decodingPatchFile.getGroupName(), decodingPatchFile.getBDiffFile().getPath()));
                                                if (!result) {
                                                    decodingPatchFile.setFileState(NXPatcherFile.FileState.DownloadFail);
                                                    NXFileManager.deleteResourceFile(getApplicationContext(), decodingPatchFile.getPath());
                                                } else {
                                                    decodingPatchFile.setBDiffFile(null);
                                                    decodingPatchFile.setFileState(NXPatcherFile.FileState.Completed);
                                                    if (decodingPatchFile.getFileState() == NXPatcherFile.FileState.Completed) {
                                                        NXFileManager.moveTempFileToResource(getApplicationContext(), decodingPatchFile.getGroupName(), decodingPatchFile.getPath());
                                                        if (_downloadHandler != null) {
                                                            _downloadHandler.onDownloaded(decodingPatchFile.getPath(), NXFileManager.getFilePath(getApplicationContext(), decodingPatchFile.getPath()));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Final progress jumps to the full totals; the completion
                                        // callbacks and final speed report are only issued when a
                                        // handler is registered.
                                        if (_downloadHandler != null) {
                                            _downloadHandler.onProgress(_totalSize, _totalCount);
                                            NXReport.getInstance().reportDownloadSpeed(true);
                                            releaseReportDownloadSpeedRunnable();
                                            _downloadHandler.onComplete(_downloadingInfo);
                                        }

                                        // Set complete flag
                                        _completed = true;

                                        _downloading = false;
                                        // Removes the foreground notification along with the
                                        // foreground state.
                                        stopForeground(true);

                                        // A completion notification is only shown when the app is
                                        // in the background.
                                        if (!_appForeground) {
                                            notifyDownloadComplete();
                                        }

                                        // Release network disconnect runnable.
                                        releaseNetworkDisconnectRunnable();
                                        // Teardown matches the cancel path: the handlers,
                                        // receiver, client handler and lifecycle callbacks are
                                        // released before the service stops.
                                        _diffPatchHandler = null;
                                        _workerThreadHandler = null;

                                        if (_receiver != null) {
                                            unregisterReceiver(_receiver);
                                            _receiver = null;
                                        }
                                        _downloadHandler = null;

                                        unregisterAppLifeCycle();
                                        stopSelf();
                                        return;
                                    }

                                    // Start new task.
                                    if (_downloadManager.isManagerRunning()) {
                                        executeDownload(getApplicationContext());
                                    }

                                    // Paused files are also resumed here if the network is usable
                                    // again.
                                    if (!pauseFilesList.isEmpty()) {
                                        if (NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
                                            for (final NXPatcher.File pauseFile : pauseFilesList) {
                                                _downloadManager.requestDownload(getApplicationContext(), pauseFile);
                                            }
                                            pauseFilesList.clear();
                                        }
                                    }
                                } else {
                                    retryDownload(getApplicationContext(), path);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * On Error of Downloading.
         * @param path The path of file corresponding to the error.
         * @param errorCode Error code.
         * @param errorTitle Error relative message.
         */
        @Override
        public void onError(String path, int errorCode, String errorTitle) {
            // Every error ends the speed report and shows the failure notification; only when a
            // handler is registered does it get the error, get detached, and the downloads get
            // cancelled.
            NXReport.getInstance().reportDownloadSpeed(true);
            releaseReportDownloadSpeedRunnable();
            notifyDownloadFail();
            if (_downloadHandler != null) {
                NXPatcher.Error error = NXPatcher.Error.build(getApplicationContext(), errorCode, errorTitle);
                _downloadHandler.onError(error);
                _downloadHandler = null;
                stop();
            }
        }

        /**
         * On pause of Downloading for network disconnect.
         * Network checking runnable - high priority.
         * @param path The path of file corresponding to the pause.
         */
        @Override
        public void onPause(final String path, long resultSize) {
            // Network checking runnable - high priority.
            _workerThreadHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Add this file to pause file list for handling this task on NetworkChange listener.
                    pauseFilesList.add(getDownloadCompleteFile(path));

                    // Check Preferences.
                    boolean config = NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext());
                    // Each pause adds its file to the list before the network is checked, so a
                    // resume also takes files paused earlier.
                    NXLog.i("Download Task Paused by network issue. Network State with Config = " + config);
                    // Handling the pause file path in network connect runnable.
                    if (config){
                        // If the network is already usable again, every paused file is requested
                        // at once.
                        for (final NXPatcher.File pauseFile : pauseFilesList) {
                            _downloadManager.requestDownload(getApplicationContext(), pauseFile);
                        }

                        pauseFilesList.clear();
                    } else {
                        NXLog.i("Download Stopped due to network Issue. Plz check network connection.");

                        // Shown only once until setPaused(false) resets the guard.
                        notifyDownloadPause();

                        // An existing runnable is reused, so its one-minute window still counts
                        // from the first pause.
                        if (_networkDisconnectRunnable == null) {
                            _networkDisconnectRunnable = new NetworkDisconnectRunnable();
                        }

                        if (_workerThreadHandler != null) {
                            // First network check after 5000 ms; the runnable then checks every
                            // second by itself.
                            _workerThreadHandler.postDelayed(_networkDisconnectRunnable, 5000);
                        }
                    }
                }
            });
        }

        // Hold the Foreground service.
        private void startForegroundWithNotification() {
            // Send Local Push for the Downloading Progress Start Notification.
            NXPatcherNXLog.getInstance().sendLocalPushNXLog(NXSystemInfo.getAppName(getApplicationContext()), NXPatcher.getConfig().getDownloadProgressMessage());
            // Remove existing complete notification.
            getNotiManager(getApplicationContext()).cancel(COMPLETE_NOTIFICATION_ID);
            // Hold Foreground service.
            Notification noti = new NXPatcherNotificationBuilder(getApplicationContext()).buildForegroundNotification(getApplicationContext());
            // From API 29 the overload that takes a foreground service type is used.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(NOTIFICATION_ID, noti, 1);
            } else {
                startForeground(NOTIFICATION_ID, noti);
            }
        }

        /**
         * Synchronized so concurrent pauses cannot both pass the _paused check; the network is
         * checked again so no pause notice appears when the connection is back.
         */
        private synchronized void notifyDownloadPause() {
            // Notify download pause once until the paused flag is reset.
            if (!_paused && !NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
                _paused = true;
                String message = NXPatcher.getConfig().getDownloadPausedMessage();
                NXPatcherNXLog.getInstance().sendLocalPushNXLog(NXSystemInfo.getAppName(getApplicationContext()), message);
                Notification noti = new NXPatcherNotificationBuilder(getApplicationContext()).buildFailNotification(getApplicationContext(), message);

                getNotiManager(getApplicationContext()).notify(NOTIFICATION_ID, noti);
            }
        }

        /**
         * Posts under COMPLETE_NOTIFICATION_ID, so a later cancelNotification does not remove it.
         */
        private void notifyDownloadFail() {
            String message = NXPatcher.getConfig().getDownloadFailedMessage();

            NXPatcherNXLog.getInstance().sendLocalPushNXLog(NXSystemInfo.getAppName(getApplicationContext()), message);
            Notification noti = new NXPatcherNotificationBuilder(getApplicationContext()).buildFailNotification(getApplicationContext(), message);

            getNotiManager(getApplicationContext()).notify(COMPLETE_NOTIFICATION_ID, noti);
        }

        /**
         * Sends the completion log push as well as the local notification.
         */
        private void notifyDownloadComplete() {

            NXPatcherNXLog.getInstance().sendDownloadCompletePushNXLog();

            String message = NXPatcher.getConfig().getDownloadCompletedMessage();
            NXPatcherNXLog.getInstance().sendLocalPushNXLog(NXSystemInfo.getAppName(getApplicationContext()), message);
            Notification noti = new NXPatcherNotificationBuilder(getApplicationContext()).buildCompleteNotification(getApplicationContext(), message);

            getNotiManager(getApplicationContext()).notify(COMPLETE_NOTIFICATION_ID, noti);
        }

        private void notifyDownloadProgress() {

            // Do nothing if service was completed for removing foreground service lifecycle issue.
            if (!_completed && _downloadHandler != null) {
                // Sizes beyond the int range are scaled down to fit the progress bar.
                int current = (_totalSize > Integer.MAX_VALUE) ? (int) ((double) (_downloadedSize - _prevDownloadedSize) / 10000.0) : (int) (_downloadedSize - _prevDownloadedSize);
                // Large totals are scaled by 10000 to fit an int; for example a total of
                // 3,000,000,000 bytes with nothing downloaded before gives max 300000, and current
                // is scaled the same way so the ratio holds.
                int max = (_totalSize > Integer.MAX_VALUE) ? (int) ((double) (_totalSize - _prevDownloadedSize) / 10000.0) : (int) (_totalSize - _prevDownloadedSize);

                String progressMessage = NXPatcher.getConfig().getDownloadProgressMessage();
                String message = progressMessage;
                // Message contains percent.
                if (message.contains("{p}")) {
                    // The percentage is capped at 100; for example current 150 and max 600 give
                    // 25, formatted for the locale with at most two decimals.
                    double percentage = Math.min(((double) current / max) * 100, 100);
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(2);
                    message = message.replace("{p}", format.format(percentage) + "%");
                }

                long now = System.currentTimeMillis();
                // Handler callbacks still come every 100 ms, but the notification itself is
                // rebuilt at most every 1200 ms.
                if (now - prevDate > 1200) {

                    Notification noti = new NXPatcherNotificationBuilder(getApplicationContext()).buildProgressNotification(getApplicationContext(), message, progressMessage, current, max);
                    getNotiManager(getApplicationContext()).notify(NOTIFICATION_ID, noti);

                    prevDate = now;
                }
            }
        }

        // Cancel progress notification.
        private void cancelNotification() {
            // Cancels only the foreground and progress id, leaving the failure or completion
            // notification in place.
            getNotiManager(getApplicationContext()).cancel(NOTIFICATION_ID);
        }

        /**
         * Passing false lets the next pause show its notification again.
         */
        public void setPaused(boolean paused) {
            _paused = paused;
        }

        /**
         * Network disconnect runnable.
         * Monitor the status of the network.
         */
        public class NetworkDisconnectRunnable implements Runnable {

            // Interval to check whether the network is disconnected.
            private final int INTERVAL = 1000;
            // Timeout of waiting networking. 1 min.
            private final long TIME_OUT = 60000;

            /**
             * Fixed when the runnable is constructed, so the timeout counts from creation, not
             * from the first run.
             */
            private final long START_TIME = System.currentTimeMillis();
            /**
             * Volatile so a cancel from another thread is seen by run.
             */
            private volatile boolean isCancelled = false;

            public NetworkDisconnectRunnable() {

            }

            @Override
            public void run() {
                if (!isCancelled) {
                    // When the network returns, paused files are requested again and this runnable
                    // releases itself.
                    boolean isNetworkStateWithConfig = NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext());

                    // network connected.
                    if (isNetworkStateWithConfig) {
                        // Retry paused file.
                        for (final NXPatcher.File pauseFile : pauseFilesList) {
                            _downloadManager.requestDownload(getApplicationContext(), pauseFile);
                        }
                        pauseFilesList.clear();
                        releaseNetworkDisconnectRunnable();
                        return;
                    }

                    // 1 min time out
                    long now = System.currentTimeMillis();
                    // After 60000 ms without a network the download ends: the foreground state and
                    // notification go away, a connection error is reported, and everything is
                    // released as on completion.
                    if (now - START_TIME > TIME_OUT) {
                        stopForeground(true);
                        // Notify fail.
                        notifyDownloadFail();
                        if (_downloadHandler != null) {
                            NXPatcher.Error error = NXPatcher.Error.connectionError();
                            _downloadHandler.onError(error);
                        }
                        _downloading = false;
                        releaseNetworkDisconnectRunnable();
                        releaseReportDownloadSpeedRunnable();
                        _diffPatchHandler = null;
                        _workerThreadHandler = null;

                        if (_receiver != null) {
                            unregisterReceiver(_receiver);
                            _receiver = null;
                        }
                        _downloadHandler = null;

                        unregisterAppLifeCycle();
                        stopSelf();
                        return;
                    }
                    // wait 1 sec.
                    if (_workerThreadHandler != null) {
                        // Checks again after 1000 ms for as long as the worker handler exists.
                        _workerThreadHandler.postDelayed(this, INTERVAL);
                    }
                }
            }

            /**
             * The flag stops a run that is already dequeued, and removeCallbacks drops any queued
             * run.
             */
            public void cancel() {
                isCancelled = true;
                if (_workerThreadHandler != null) {
                    _workerThreadHandler.removeCallbacks(this);
                }
            }
        }
    }
}
