/*
 * Holds one file or folder entry's paths, display name, modification time, size and folder flag
 * for display, optionally with an open input stream to its content.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure;

import java.io.InputStream;
import java.io.Serializable;

public class FileInfoForUI implements Serializable {
    public String localPath_;
    public String remotePath_;
    public String displayName_;
    public long lastModifyTime_;
    public boolean isFolder_;
    public long fileSize_;
    /**
     * Marked transient, so the stream is skipped when the object is serialized and reads back as
     * null.
     */
    public transient InputStream fileInputStream_;

    public FileInfoForUI(String localPath, String remotePath, String displayName, long modifyTime, boolean isfolder, long fileSize, InputStream fileInputStream) {
        localPath_ = localPath;
        remotePath_ = remotePath;
        displayName_ = displayName;
        lastModifyTime_ = modifyTime;
        isFolder_ = isfolder;
        fileSize_ = fileSize;
        fileInputStream_ = fileInputStream;
    }

    /**
     * Leaves the input stream null.
     */
    public FileInfoForUI(String localPath, String remotePath, String displayName, long modifyTime, boolean isfolder, long fileSize) {
        localPath_ = localPath;
        remotePath_ = remotePath;
        displayName_ = displayName;
        lastModifyTime_ = modifyTime;
        isFolder_ = isfolder;
        fileSize_ = fileSize;
    }
}
