/*
 * Formats each entry on the caller's thread and queues it. One background thread, started in the
 * constructor, takes entries in arrival order and writes them to Logcat. Long messages are split
 * into pieces of at most 2048 characters, and each level maps to a Logcat priority. The unbounded
 * queue is the only state the two threads share.
 */
package com.callalin.core.toylog.logger;

import android.util.Log;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyLog;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NXToyLogcatLogger extends NXToyLogger {

    /**
     * A 5000-character message prints as characters 0–2047, 2048–4095 and 4096–4999.
     */
    private final int LOG_CHUNK_SIZE = 2048;
    private final BlockingQueue<NXToyLog> logBuffer = new LinkedBlockingQueue<>();

    private final String TOY_LOG_TAG = "[ToyLog]";
    private final String CONTINUE_DELIMITER = "!CONTINUE!";

    public NXToyLogcatLogger() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (true) {

                    NXToyLog nxToyLog;
                    try {

                        // 한 개씩 먼저 출력한다.
                        nxToyLog = logBuffer.take();

                    } catch (InterruptedException e) {

                        // Interruption ends the loop and the thread, so entries still queued are
                        // never printed.
                        break;

                    }

                    String msg = nxToyLog.getLog();
                    int len = msg.length();
                    for (int i = 0; i < len; i += LOG_CHUNK_SIZE) {

                        String logStr = msg.substring(i, Math.min(len, (i + LOG_CHUNK_SIZE)));

                        // Only the second and later pieces carry the marker, so a reader can
                        // rejoin them.
                        if (i > 0) {
                            logStr = CONTINUE_DELIMITER + logStr;
                        }

                        switch (nxToyLog.getLogLevel()) {

                            // DEVELOP shares the debug priority with DEBUG.
                            case DEVELOP:
                            case DEBUG:

                                Log.d(TOY_LOG_TAG, logStr);

                            break;

                            case INFO:

                                Log.i(TOY_LOG_TAG, logStr);

                            break;

                            case ERROR:

                                Log.e(TOY_LOG_TAG, logStr);

                            break;


                            case VERBOSE:
                            // VERBOSE and any level not listed above go out at verbose priority.
                            default:

                                Log.v(TOY_LOG_TAG, logStr);

                            break;

                        }

                    }

                }

            }
        });

        thread.start();

    }

    @Override
    public void addLog(NXToyLogLevel logLevel, String integrationTestCode, String logMessage, Map map, NXToyStackTraceInfo stackTraceInfo) {

        // The map and stack trace info are used below without null checks, so callers must pass
        // both.
        if (NXStringUtil.isNull(logMessage)) {
            return;
        }

        // The result reads "<code> message json trace", or starts with a single space when there
        // is no code.
        logMessage = (NXStringUtil.isNull(integrationTestCode) ? " " : "<" + integrationTestCode + "> ") +
                logMessage + " ";

        if (map.size() > 0) {
            logMessage += NXJsonUtil.toPrettyPrintingJsonString(map) + " ";
        }

        logMessage += stackTraceInfo.toString();

        // The queue has no capacity limit, so add does not block the caller.
        logBuffer.add(new NXToyLog(logLevel, logMessage));

    }

}
