package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure;

/**
 * One local file found for an upload: its name, full path and size in bytes.
 */
public class FileInfo {
    private final String fileName;
    private final String filePath;
    private final long fileSize;

    public FileInfo(String fileName, String filePath, long fileSize) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }
}
