/*
 * Adds a download state and an optional binary-diff file to the base file record; a new file
 * starts in the state that needs a full resource download.
 */
package com.callalin.pub.bar;

import org.json.JSONObject;

abstract class NXPatcherFile extends NXPatcherFileBase {

    /**
     * Stays null until set, so code that marks a file NeedBDiffDownload must set it first, because
     * the download manager reads the diff's paths in that state.
     */
    private NXBDiffFile bDiffFile = null;

    public enum FileState {
        Completed(0),
        NeedResourceDownload(1),
        NeedBDiffDownload(2),
        DownloadFail(3),
        NeedDecodingPatch(4);

        private final int state;

        FileState(int state) {
            this.state = state;
        }

        public int getValue() {
            return this.state;
        }
    }

    private FileState fileState;

    NXBDiffFile getBDiffFile() {
        return bDiffFile;
    }

    @SuppressWarnings("unused")
    void setBDiffFile(NXBDiffFile bdiffFile) {
        this.bDiffFile = bdiffFile;
    }

    FileState getFileState() {
        return fileState;
    }

    void setFileState(FileState state) {
        this.fileState = state;
    }

    NXPatcherFile(String groupPath, JSONObject root) {
        super(groupPath, root);
        setFileState(FileState.NeedResourceDownload);
    }
}
