/*
 * Moves NXPLog records to and from files under the nxlog directory of the shared application
 * Context, running each file operation on an executor the caller passes in. Writes and reads block
 * the calling thread until their task finishes, converting between the log map and a string via
 * NPAConvertUtil, while deletes return a Future at once. NPAContextManager.setContext must have
 * run first, since every task fetches the Context only when it executes.
 */
package com.callalin.datasdk.core;

import android.content.Context;

import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPAFileManager;
import com.callalin.datasdk.util.NPALogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public enum NPALogFileInteractor {
    INSTANCE;

    /**
     * All three operations resolve file names inside this directory.
     */
    public final static String NXLOG_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog";
    public final static String NXLOG_COPY_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog_copy";

    /**
     * Returns false for any missing argument, for a map that converts to null, or when the task
     * fails or is interrupted; otherwise returns the file manager's result.
     */
    public boolean writeLogFileInSync(ExecutorService executorService, String fileName, final NXPLog log) {
        if (executorService == null || fileName == null || fileName.isEmpty() || log == null)
            return false;

        try {
            final Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Context context = NPAContextManager.getInstance().getContext();
                    String data = NPAConvertUtil.convertMapToString(log.getLog());

                    if (data == null)
                        return false;

                    // Overwrites rather than appends, so each file holds only the latest log
                    // written under that name.
                    return NPAFileManager.getInstance().writeFileByOverwrite(context, data, NXLOG_FILE_PACKAGE_NAME, fileName);
                }
            };

            // get() blocks until the task completes; an exception thrown inside call() surfaces
            // here as ExecutionException.
            return executorService.submit(callable).get();
        } catch (ExecutionException e) {
            NPALogger.e("writeLogFileInSync, ExecutionException : " + e);
            return false;
        } catch (InterruptedException e) {
            NPALogger.e("writeLogFileInSync, InterruptedException : " + e);
            return false;
        }
    }

    /**
     * Returns null for missing arguments, for a file that reads as null, or for a failed or
     * interrupted task; otherwise returns the file's JSON parsed back into a map.
     */
    public Map<String, Object> readLogFileInSync(ExecutorService executorService, String fileName) {
        if (executorService == null || fileName == null || fileName.isEmpty())
            return null;

        try {
            final String file = fileName;
            Callable<Map<String, Object>> callable = new Callable<Map<String, Object>>() {
                @Override
                public Map<String, Object> call() throws Exception {
                    Context context = NPAContextManager.getInstance().getContext();
                    String data = NPAFileManager.getInstance().readFileByEntire(context, NXLOG_FILE_PACKAGE_NAME + "/" + file);

                    if (data == null)
                        return null;

                    return NPAConvertUtil.fromJson(data);
                }
            };

            return executorService.submit(callable).get();
        } catch (ExecutionException e) {
            NPALogger.e("writeLogFileInSync, ExecutionException : " + e);
            return null;
        } catch (InterruptedException e) {
            NPALogger.e("writeLogFileInSync, InterruptedException : " + e);
            return null;
        }
    }

    /**
     * Does not wait: each name is passed to deleteFile in list order, and the returned Future
     * completes after the last attempt, ignoring each delete's outcome.
     */
    public Future deleteLogFileInAsync(ExecutorService executorService, final List<String> fileNames) {
        return executorService.submit(new Runnable() {
            @Override
            public void run() {
                Context context = NPAContextManager.getInstance().getContext();

                for (String fileName : fileNames) {
                    NPAFileManager.getInstance().deleteFile(context, NXLOG_FILE_PACKAGE_NAME + "/" + fileName);
                }
            }
        });
    }
}
