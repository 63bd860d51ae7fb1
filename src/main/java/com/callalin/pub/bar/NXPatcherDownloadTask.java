/*
 * Downloads one URL over HTTPS into a local file, continuing after any bytes already in the file
 * by sending a Range request. run() moves through connect, response-check and read steps and
 * records the current step for error reports. It reports a result to the callback through
 * onComplete, onError, or onPause for any exception. cancel() only changes the status, and the
 * read loop sees it after its next chunk. close() then releases the stream, the file and the
 * connection.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class NXPatcherDownloadTask implements Runnable {
    private InputStream input;
    private RandomAccessFile output;
    private HttpsURLConnection connection;
    private URL mUrl;
    private String mPath;
    private NXPatcherDownloadCallback mDownloadManagerCallback;
    private TaskStatus mStatus;
    private final Context context;
    private long mTotal;
    private DownloadStep step;
    NXSSLSocketFactory socketFactory;

    NXPatcherDownloadTask(String path, String url, NXPatcherDownloadCallback downloadManagerCallback, Context context) {
        step = DownloadStep.STEP_NONE;

        input = null;
        output = null;
        connection = null;
        socketFactory = new NXSSLSocketFactory();

        mPath = path;
        try {
            // Each segment after the first is URL-encoded; '+' becomes %20 and an encoded '%'
            // before two hex digits is restored, so 'a b%20c' goes to 'a+b%2520c', then
            // 'a%20b%2520c', then 'a%20b%20c'. If the URL cannot be built, mUrl stays null.
            String[] urlPart = url.split("/");
            for (int i = 1; i < urlPart.length; i++)
                urlPart[i] = URLEncoder.encode(urlPart[i], "UTF-8").replace("+", "%20")
                        .replaceAll("%25([0-9A-Fa-f]{2})", "%$1");

            String escapedUrl = TextUtils.join("/", urlPart);

            mUrl = new URL(escapedUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mDownloadManagerCallback = downloadManagerCallback;
        mStatus = TaskStatus.STATUS_INIT;
        this.context = context;
    }

    @Override
    public void run() {
        mStatus = TaskStatus.STATUS_STARTED;

        try {
            File oldSavedFile = new File(mPath);
            // Opening in rw mode creates the file if needed, and writing starts after any bytes
            // from an earlier attempt.
            output = new RandomAccessFile(mPath, "rw");
            output.seek(output.length());

            connection = (HttpsURLConnection) mUrl.openConnection();
            connection.setSSLSocketFactory(socketFactory);

            long downloadedLength = 0;

            // The file was just opened, so it exists here; a new file has length 0 and asks for
            // bytes=0-.
            if (oldSavedFile.exists()) {
                downloadedLength = output.length();

                connection.setRequestProperty("Accept-Ranges", "bytes");
                connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
                connection.setRequestProperty("Connection", "close");
            }

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            step = DownloadStep.STEP_CONNECT;

            connection.connect();

            step = DownloadStep.STEP_RESPONSE_CODE;

            // 416: requested range not satisfiable, the file is already complete
            if (connection.getResponseCode() == 416) {
                this.mDownloadManagerCallback.onComplete(mPath);
                close();
                return;
            } else if (connection.getResponseCode() != HttpURLConnection.HTTP_OK &&
                    connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                NXPatcher.Error e = NXPatcher.Error.httpUrlConnectionError();
                this.mDownloadManagerCallback.onError(null, e.getCode(), e.getMessage());
                close();
                return;
            }

            // A 200 answer carries the whole body, so earlier partial bytes are discarded.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                output.setLength(0);
                output.seek(0);
            }

            mStatus = TaskStatus.STATUS_PROGRESS;

            step = DownloadStep.STEP_READ;
            input = connection.getInputStream();

            byte[] chunks = new byte[1024 * 16];

            int len;
            mTotal = output.length();

            // getContentLength is -1 when the length is unknown or exceeds the int range, so with
            // nothing saved the sum is -1 and the file is refused as too large, while 10 saved
            // bytes give 9 and pass.
            if (connection.getContentLength() + mTotal < 0) {
                NXPatcher.Error e = NXPatcher.Error.largeToDownload();
                this.mDownloadManagerCallback.onError(null, e.getCode(), e.getMessage());
                close();
                return;
            }

            while ((len = input.read(chunks)) != -1) {
                // The status is checked after the read, so the chunk read when a cancel is seen is
                // not written.
                if (mStatus != TaskStatus.STATUS_PROGRESS)
                    break;

                this.mTotal += len;
                this.mDownloadManagerCallback.onProgress(len);
                output.write(chunks, 0, len);
            }

            // A canceled task reports an error with its path so the manager can count it while
            // draining.
            if (mStatus == TaskStatus.STATUS_CANCELED) {
                this.mDownloadManagerCallback.onError(mPath, 0, null);
            } else {
                mStatus = TaskStatus.STATUS_COMPLETED;
                this.mDownloadManagerCallback.onComplete(mPath);
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            reportError(e, socketFactory.getSocket());
            // Any exception, including a timeout, is reported as a pause with the bytes so far,
            // and the partial file is kept for a later request.
            mDownloadManagerCallback.onPause(mPath, mTotal);
        }

        close();
    }

    private void close() {
        step = DownloadStep.STEP_DISCONNECT;

        try {
            if (output != null)
                output.close();
            if (input != null)
                input.close();
        } catch (IOException e) {
            reportError(e, socketFactory.getSocket());
        }

        if (connection != null)
            connection.disconnect();

        output = null;
        input = null;
        connection = null;
        socketFactory = null;
    }

    /**
     * True unless the exception is an SSLException or UnknownHostException, or its lowercased
     * message contains 'connect' or 'hostname'.
     */
    private boolean isUnExpectedError(java.lang.Exception e) {
        String className = e.getClass().getSimpleName();
        String exceptionMessage = "";
        if (e.getMessage() != null)
            exceptionMessage = e.getMessage().toLowerCase();

        if (!className.equals("SSLException") && !className.equals("UnknownHostException") &&
                !exceptionMessage.contains("connect") &&
                !exceptionMessage.contains("hostname")) {
            return true;
        }

        return false;
    }

    /**
     * Sends one report with the message, network availability, URL, the step number reached and,
     * when a socket is given, its options; if reading the options fails, the text built so far is
     * still sent.
     */
    private void reportError(Throwable e, Socket socket) {
        String msg = e.getMessage();
        msg += "\nisNetworkConnected : " + NXSystemInfo.isAvailableNetworkStateWithConfig(context);
        msg += "\nURL : " + (mUrl == null ? "URL is null." : mUrl.toString());
        msg += "\nCurrent Error Step : " + step.getStep();

        if (socket != null) {
            try {
                msg += "\nSocket Info";
                msg += "\n - KeepAlive : " + socket.getKeepAlive();
                msg += "\n - SoLinger : " + socket.getSoLinger();
                msg += "\n - SoTimeout : " + socket.getSoTimeout();
                msg += "\n - ReuseAddress : " + socket.getReuseAddress();
                msg += "\n - TcpNoDelay : " + socket.getTcpNoDelay();
            } catch (SocketException e1) {
                e1.printStackTrace();
            }
        }

        NXReport.getInstance().reportError(msg, NXFileManager.getStackTrace(e));
    }

    /**
     * Started counts as running, so the manager also cancels and de-duplicates tasks that have not
     * yet reached the read loop.
     */
    boolean isRunning() {
        if (mStatus == TaskStatus.STATUS_PROGRESS || mStatus == TaskStatus.STATUS_STARTED) {
            return true;
        }

        return false;
    }

    boolean isCanceled() {
        return mStatus == TaskStatus.STATUS_CANCELED;
    }

    void cancel() {
        mStatus = TaskStatus.STATUS_CANCELED;
    }

    enum TaskStatus {
        STATUS_INIT(100),
        STATUS_STARTED(101),
        STATUS_PROGRESS(102),
        STATUS_COMPLETED(103),
        STATUS_CANCELED(104),
        STATUS_FAILED(105);

        private int status;

        public int getStatus() {
            return this.status;
        }

        TaskStatus(int status) {
            this.status = status;
        }
    }

    enum DownloadStep {
        STEP_NONE(0),
        STEP_CONNECT(1),
        STEP_RESPONSE_CODE(2),
        STEP_READ(3),
        STEP_DISCONNECT(4);

        private final int step;

        public int getStep() {
            return this.step;
        }

        DownloadStep(int step) {
            this.step = step;
        }
    }
}
