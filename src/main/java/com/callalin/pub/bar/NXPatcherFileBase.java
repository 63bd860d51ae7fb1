/*
 * Builds a patch file record from a JSON entry: relative path, size, hash, group, the full remote
 * path under a group path, and a temp name and path made from the hash and file name. A null entry
 * leaves every field at its default.
 */
package com.callalin.pub.bar;

import com.callalin.pub.bar.util.NXStringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

abstract class NXPatcherFileBase implements Serializable {

    private static final String NXPatchFileKeyPath = "resource_path";
    private static final String NXPatchFileKeySize = "resource_size";
    private static final String NXPatchFileKeyHash = "resource_hash";
    private static final String CATEGORY_GROUP = "group";

    private String _path;
    private String _fullPath;
    private String _groupName;
    private long _size;
    private String _hash;
    private String _tempFileName;
    private String _tempFilePath;
    private long _downloaded;

    String getPath() {
        return _path;
    }

    String getFullPath() {
        return _fullPath;
    }

    String getGroupName() {
        return _groupName;
    }

    String getHash() {
        return _hash;
    }

    long getSize() {
        return this._size;
    }

    long getDownloaded() {
        return this._downloaded;
    }

    void setDownloaded(long downloaded) {
        this._downloaded = downloaded;
    }

    public String getTempFileName() {
        return _tempFileName;
    }

    public String getTempFilePath() {
        return _tempFilePath;
    }

    NXPatcherFileBase(String groupPath, JSONObject root) {
        if (root != null) {
            try {
                // The three resource keys are required; when one is missing the stack trace is
                // printed, and every field set after it, including the temp names, stays unset.
                this._path = root.getString(NXPatchFileKeyPath);
                this._size = root.getLong(NXPatchFileKeySize);
                this._hash = root.getString(NXPatchFileKeyHash);
                this._groupName = root.optString(CATEGORY_GROUP, NXPatcher.DEFAULT_GROUP_NAME);

                // The hash prefix keeps the temp files of two versions of one file apart; the temp
                // file sits in the target's directory, or at the top level when the path has none.
                this._tempFileName = _hash + "-" + NXStringUtil.getFileName(_path, true);
                String directory = NXStringUtil.getFilePath(_path);
                if (directory.isEmpty()) {
                    this._tempFilePath = this._tempFileName;
                } else {
                    this._tempFilePath = directory + "/" + this._tempFileName;
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

            // The full path is set only when both the group path and the file path are non-empty;
            // otherwise it stays null.
            if (this._path != null && groupPath != null) {
                if (this._path.length() > 0 && groupPath.length() > 0) {
                    this._fullPath = groupPath + "/" + this._path;
                }
            }

            this._downloaded = 0;
        }
    }
}
