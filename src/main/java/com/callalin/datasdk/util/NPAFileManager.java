/*
 * Stores, reads, copies and deletes text files under the app's internal files directory, with most
 * paths given relative to that directory and appended to it directly. Appended files hold one
 * record per line, every line after the first starting with a comma, so readFileBySplitting can
 * wrap runs of lines in brackets as JSON-array chunks and deleteFileContent can drop leading lines
 * while keeping that shape. A lazily created singleton also keeps a running total of log storage
 * in 4 KB blocks. readFileSize scans the nxlog directory once, and later overwrite writes and
 * deletes adjust that total only while offline mode is on.
 */
package com.callalin.datasdk.util;

import android.content.Context;

import com.callalin.datasdk.feature.offline.NPAOfflineInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The results of mkdirs and delete calls are not checked, and this annotation silences the
 * warnings about that.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class NPAFileManager
{
    /**
     * Allocation unit for size accounting: a file of length n counts as ((n + 4097) / 4096) * 4096
     * bytes, so 0 and 100 bytes count as 4096, while 4095 and 4096 bytes count as 8192.
     */
    public static final int BLOCK_SIZE = 4 * 1024; // 4KB

    public static final int LIMIT_FILE_READ_SIZE = 512 * 1024;  // 512KB
    /**
     * Append writes stop once a file has reached this size, and overwrite writes refuse text whose
     * encoded length exceeds it.
     */
    public static final int LIMIT_FILE_WRITE_SIZE = 800 * 1024; // 800KB : Exception

    private static NPAFileManager INSTANCE = null;

    /**
     * Cached storage total in bytes, filled by the first readFileSize call and then moved by
     * addTotalLogFileSize and removeTotalLogFileSize; changes made before that first call are
     * replaced by the scan.
     */
    private long totalLogFileSize;
    /**
     * Set once the directory scan has run, so later readFileSize calls return the cached total
     * without touching the disk.
     */
    private boolean firstLoadTotalLogFile;

    /**
     * The default constructor for NPAFileManager must be mandatorily private
     * prevents the instantiation of NPAFileManager.
     */
    private NPAFileManager()
    {
        //do nothing.
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static NPAFileManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new NPAFileManager();
        }

        return INSTANCE;
    }

    /**
     * Builds names like <date>_<zone>_3_nxlog for index 3; the US locale keeps %d in ASCII digits
     * whatever the device locale.
     */
    public String createNxLogFileName(long prevLogIndex, String createTimeZone, long createTime)
    {
        return NPAStringUtil.formatWithUSLocale("%s_%s_%d_nxlog",
                NPAConvertUtil.convertToSimpleDateString(createTime), createTimeZone, prevLogIndex);
    }

    /**
     * filePath is concatenated onto the files directory path without a separator, so it must begin
     * with one; returns null when context is null or nothing exists there.
     */
    public File getFile(final Context context, final String filePath)
    {
        if (context == null)
        {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);
        if(!file.exists())
        {
            NPALogger.d("file not exists!");
            return null;
        }

        return file;
    }

    /**
     * @param context Context
     * @param text writing text
     * @param filePath File path
     * @param fileName File name
     */
    public void writeAppendableFile(final Context context, final String text, final String filePath,
                      final String fileName)
    {
        if(context == null)
        {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return;
        }

        // Creates the target directory tree on first use so the FileWriter below can create the
        // file inside it.
        File directory = new File(context.getFilesDir().getAbsolutePath() + filePath);

        if(!directory.exists())
        {
            NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
            directory.mkdirs();
        }

        File file = new File(directory + "/"+ fileName);

        // This flag drives both the size check and the comma prefix: an empty or absent file gets
        // the record bare and later records get a leading comma, so writes of A then B leave the
        // lines A and ,B.
        boolean hasExistingContent = file.exists() && file.length() > 0;

        if (hasExistingContent)
        {
            long currentFileSize = file.length();
            // Once the file is at or over 800 KB, new records are dropped rather than rotated, so
            // existing content is kept whole; a file just under the limit still takes a record of
            // any size.
            if (currentFileSize >= NPAFileManager.LIMIT_FILE_WRITE_SIZE)
            {
                NPALogger.w("Exception file reached limit size(" +
                        currentFileSize + "). Skip writing to preserve existing logs.");
                return;
            }
        }

        BufferedWriter writer = null;
        try
        {
            // Opens in append mode; the close in finally flushes the buffered record to the file.
            writer = new BufferedWriter(new FileWriter(file, true));

            if (hasExistingContent)
            {
                writer.append(",");
            }

            writer.append(text);
            writer.newLine();
        }
        catch (Exception e)
        {
            NPALogger.e("Write File, " + e.toString());
        }
        finally
        {
            if(writer != null)
                close(writer);
        }
    }

    /**
     * Replaces the file's content with text and returns true on success; null or empty text
     * returns false without touching the file.
     */
    public boolean writeFileByOverwrite(final Context context, final String text, final String filePath,
                                        final String fileName)
    {
        if(context == null)
        {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return false;
        }

        if (text == null || text.isEmpty())
        {
            return false;
        }

        File directory = new File(context.getFilesDir().getAbsolutePath() + filePath);

        if(!directory.exists())
        {
            NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
            directory.mkdirs();
        }

        File file = new File(directory + "/"+ fileName);

        // Size is measured with the platform default charset; text over the limit also deletes any
        // existing file of that name, so an oversized overwrite leaves no old content behind.
        int fileSize = text.getBytes().length;
        if(fileSize > LIMIT_FILE_WRITE_SIZE)
        {
            NPALogger.e("message size("+ fileSize + ") more than limit byte size(" +
                    LIMIT_FILE_WRITE_SIZE + ")");

            file.delete();

            return false;
        }

        try (FileWriter writer = new FileWriter(file))
        {
            writer.write(text);
        }
        catch (Exception e)
        {
            NPALogger.e("Write File error, " + e);

            // A write that fails part-way removes the file rather than leave partial content.
            file.delete();
            return false;
        }

        if(NPAOfflineInfo.getInstance().isOfflineModeOn())
        {
            // Counts the new file in whole blocks; for example, 5000 bytes adds ((5000 + 4097) /
            // 4096) * 4096 = 8192.
            addTotalLogFileSize(((file.length() + (BLOCK_SIZE + 1)) / BLOCK_SIZE) * BLOCK_SIZE);
        }

        return true;
    }

    /**
     * Returns the whole file as one string, or null when context is null, the file is missing or
     * reading throws.
     */
    public String readFileByEntire(final Context context, final String filePath)
    {
        if(context == null)
        {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);
        if(!file.exists())
        {
            NPALogger.d("readFile, file not exists!");
            return null;
        }

        // The buffer is sized from the file length cast to int and filled by a single read call;
        // the bytes are decoded with the platform default charset.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        String read = null;

        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file)))
        {
            buf.read(bytes, 0, bytes.length);
            read = new String(bytes);
        }
        catch (Exception ex)
        {
            NPALogger.e("Read File, " + ex.toString());
        }

        return read;
    }

    /**
     * Partitioned according to the given size limit, The message body is returned a series of List<String>
     *
     * @param context Context
     * @param fileLimitSizeByte File limit size
     * @param filePath File path
     * @return List of file string content
     */
    public List<String> readFileBySplitting(final Context context, long fileLimitSizeByte, final String filePath)
    {
        if (context == null)
        {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);
        if (!file.exists())
        {
            NPALogger.d("file not exists!");
            return null;
        }

        // Each entry is a bracketed chunk of consecutive lines joined without separators, so
        // comma-led records read back as JSON array text.
        List<String> list = new ArrayList<>();

        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(file));

            String readStr;
            StringBuilder readBuilder = new StringBuilder();
            readBuilder.append("[");

            // Tracks the chunk's size against the limit: each incoming line's UTF-8 byte length is
            // added, and after a line is kept the count is reset to the builder's character
            // length, which includes the opening bracket.
            long totalReadSize = 0;
            while (true)
            {
                readStr = br.readLine();
                // At end of file the open chunk is closed and added, so a file with no lines
                // yields the single entry [].
                if (readStr == null)
                {
                    readBuilder.append("]");
                    list.add(readBuilder.toString());
                    break;
                }

                totalReadSize = totalReadSize + readStr.getBytes(StandardCharsets.UTF_8).length;
                // With limit 10 and lines a1234 and ,b123: 5 < 10 keeps the first line (the count
                // becomes 6 for [a1234), then 6 + 5 = 11 closes [a1234] and starts the next chunk
                // as [b123, which end of file closes as [b123].
                if (totalReadSize < fileLimitSizeByte)
                {
                    readBuilder.append(readStr);
                    totalReadSize = readBuilder.length();
                }
                else
                {
                    readBuilder.append("]");
                    list.add(readBuilder.toString());

                    // 파일 사이즈 제한 초기화
                    totalReadSize = 0;
                    // 문자열 내용 초기화
                    readBuilder.setLength(0);

                    // A comma-led line is carried into the new chunk, with its comma turned into
                    // the chunk's opening bracket.
                    if (readStr.charAt(0) == ',')
                    {
                        readBuilder.append(readStr);
                        // 맨 앞 "," 를 "[" 로 교체
                        readBuilder.replace(0, 1, "[");
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A read failure is logged, and the chunks collected so far are still returned.
            NPALogger.e("Read File, " + ex.toString());
        }
        finally
        {
            if (br != null)
                close(br);
        }

        return list;
    }

    /**
     * Copies fileName from the nxlog directory under the files dir into copyPath, an absolute
     * directory created if needed; returns the new file, or null if the source is missing, the
     * destination already exists or the copy throws.
     */
    public File copyFile(final Context context, final String fileName, final String copyPath)
    {
        String inputPath = context.getFilesDir().getAbsolutePath() + "//analytics_subdata" + "/nxlog";

        File dir = new File(copyPath);

        if (!dir.exists())
        {
            dir.mkdirs();
        }

        File sourceFile = new File(inputPath + "/" + fileName);
        if (!sourceFile.exists())
        {
            return null;
        }

        File destFile = new File(copyPath + "/" + fileName);

        if (destFile.exists())
        {
            NPALogger.e("exist copy file. filepath:" + destFile.getAbsolutePath());
            return null;
        }

        BufferedInputStream inBuffer = null;
        BufferedOutputStream outBuffer = null;

        try
        {
            inBuffer = new BufferedInputStream(new FileInputStream(sourceFile));
            outBuffer = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buffer = new byte[1024];
            int read = 0;

            // Copies through a 1 KB buffer; read returns -1 at end of stream, which ends the loop.
            while ((read = inBuffer.read(buffer)) > 0)
            {
                outBuffer.write(buffer, 0, read);
            }

        }
        catch (IOException ie)
        {
            NPALogger.e("IOException Copy File : " + ie.toString());
            destFile = null;
        }
        catch (Exception e)
        {
            NPALogger.e("Copy File : " + e.toString());
            destFile = null;
        }
        finally
        {
            // Output is closed first so its buffered bytes are flushed before the input is
            // released.
            close(outBuffer);
            close(inBuffer);
        }

        return destFile;
    }

    /**
     * Function of deleting the contents recorded in the file line by line
     *
     * @param context Context
     * @param filePath File path
     * @param lineNumber Number of lines
     * @return Number of lines deleted
     */
    public int deleteFileContent(final Context context, final String filePath, int lineNumber)
    {
        if (context == null)
        {
            NPALogger.e("NPAExceptionFileManager deleteFileContent(), context is null");
            return 0;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);
        if (!file.exists())
        {
            NPALogger.d("file not exists!");
            return 0;
        }

        FileWriter fileWriter = null;
        BufferedReader reader = null;
        // count ends as the number of leading lines skipped, at most lineNumber, and it is also
        // the return value when an error stops the rewrite.
        int count = 0;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder deletedLineBuilder = new StringBuilder();

            boolean isStartWithComma = false;

            String line;
            while ((line = reader.readLine()) != null)
            {
                // Example: lines A, ,B, ,C with lineNumber 1 skip A, then ,B loses its comma, so
                // the file becomes B and ,C and 1 is returned.
                if (count < lineNumber)
                {
                    count++;
                    continue;
                }

                // Only the first comma-led line that is kept gets stripped, which gives the new
                // first record the bare form that writeAppendableFile produces.
                if(!isStartWithComma && line.startsWith(","))
                {
                    isStartWithComma = true;
                    line = line.substring(1);
                }

                deletedLineBuilder.append(line);
                deletedLineBuilder.append("\n");
            }

            // Truncates and rewrites only after every line has been read; if lineNumber covers all
            // lines, the file ends empty, and deleteFileForZeroLength can then remove it.
            fileWriter = new FileWriter(file);
            fileWriter.write(deletedLineBuilder.toString());

            return count;
        }
        catch (IOException e)
        {
            NPALogger.e("deleteFileContent() IOException, " + e);
        }
        catch (Exception e)
        {
            NPALogger.e("deleteFileContent() Exception, " + e);
        }
        finally
        {
            close(fileWriter);
            close(reader);
        }

        return count;
    }

    /**
     * Function of removing 0 byte file data in file
     *
     * @param context Context
     * @param filePath File path
     * @return Delete the file size is zero = true, other = false
     */
    public boolean deleteFileForZeroLength(final Context context, final String filePath)
    {
        if (context == null)
        {
            NPALogger.e("NPAExceptionFileManager deleteFileForZeroLength(), context is null");
            return false;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);

        // A missing or non-empty file is left alone, and the method returns false.
        if(file.exists() && file.length() == 0)
        {
            return file.delete();
        }

        return false;
    }

    public boolean deleteFile(final Context context, final String filePath)
    {
        if (context == null)
        {
            NPALogger.e("NPAExceptionFileManager deleteFile(), context is null");
            return false;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + filePath);

        if(!file.exists())
        {
            NPALogger.d("deleteFile, file not exists!");
            return false;
        }

        // Subtracts the block-rounded size while the file still exists, because length reads as 0
        // once it is deleted.
        if(NPAOfflineInfo.getInstance().isOfflineModeOn())
        {
            removeTotalLogFileSize(((file.length() + (BLOCK_SIZE + 1)) / BLOCK_SIZE) * BLOCK_SIZE);
        }

        return file.delete();
    }

    /**
     * Deletes contents depth-first, since a directory must be empty before its delete succeeds,
     * then deletes the directory itself; returns false for a missing directory.
     */
    public boolean deleteDirectory(File dirFile)
    {
        if (!dirFile.exists())
            return false;

        File[] childs = dirFile.listFiles();

        for (File child : childs)
        {
            if (child.isDirectory())
            {
                deleteDirectory(child);
            }
            child.delete();
        }

        return dirFile.delete();
    }

    /**
     * Null-tolerant close that logs an IOException instead of throwing, so finally blocks can call
     * it on resources that were never opened.
     */
    public static void close(Closeable c)
    {
        if (c == null) return;
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            NPALogger.e("close : " + e.getMessage());
        }
    }

    /**
     * Synchronized with the add and remove methods so the one-time scan and later adjustments to
     * the cached total do not interleave.
     */
    public synchronized long readFileSize(final Context context)
    {
        if(!firstLoadTotalLogFile)
        {
            // The double slash in this path resolves like a single separator.
            String inputPath = context.getFilesDir().getAbsolutePath() + "//analytics_subdata" + "/nxlog";
            File dirFile = new File(inputPath);

            totalLogFileSize = getDiskSize(dirFile);

            firstLoadTotalLogFile = true;
        }

        return totalLogFileSize;
    }

    /**
     * Sums the block-rounded sizes of all files below dirFile recursively; a path that is not a
     * directory, or whose listing is null, gives 0.
     */
    private long getDiskSize(File dirFile)
    {
        long totalSize = 0;

        if(dirFile.isDirectory())
        {
            File[] childs = dirFile.listFiles();

            if (childs != null)
            {
                for (File child : childs)
                {
                    if(child.isDirectory())
                    {
                        totalSize += getDiskSize(child);
                    }
                    else
                    {
                        totalSize += ((child.length() + (BLOCK_SIZE + 1)) / BLOCK_SIZE) * BLOCK_SIZE;
                    }
                }
            }
        }

        return totalSize;
    }

    /**
     * Rounds the nxlog database file to whole blocks like the log files; it is measured on every
     * call rather than cached, and gives 0 when absent.
     */
    public long readDBFileSize(final Context context)
    {
        File dbFile = context.getDatabasePath("nxlog");

        if(!dbFile.exists())
            return 0;

        return ((dbFile.length() + (BLOCK_SIZE + 1)) / BLOCK_SIZE) * BLOCK_SIZE;
    }

    /**
     * Total storage in bytes: the cached log directory total plus the current database size.
     */
    public long loadTotalFileSize(final Context context)
    {
        return readFileSize(context) + readDBFileSize(context);
    }

    private synchronized void addTotalLogFileSize(long fileSize)
    {
        totalLogFileSize += fileSize;
    }

    private synchronized void removeTotalLogFileSize(long fileSize)
    {
        totalLogFileSize -= fileSize;
    }
}
