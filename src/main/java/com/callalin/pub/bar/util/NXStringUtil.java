/*
 * Splits a slash-separated path string into its directory part and its last segment, optionally
 * without extension; both methods expect a non-null argument.
 */
package com.callalin.pub.bar.util;

public class NXStringUtil {

    public static String getFilePath(String fileName) {
        // With no slash the result is empty; e.g. "a/b/c.txt" gives "a/b", "c.txt" gives "" and
        // "/c" gives "".
        int index = fileName.lastIndexOf("/");
        if (index >= 0) {
            return fileName.substring(0, index);
        }

        return "";
    }

    public static String getFileName(String fileName, boolean removeExtension) {
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

        // The extension is searched only in the last segment, so "dir.v2/file" gives "file", and
        // "a/c.tar.gz" with removeExtension gives "c.tar".
        int index = fileName.lastIndexOf(".");
        if (removeExtension && index >= 0) {
            fileName = fileName.substring(0, index);
        }

        return fileName;
    }
}
