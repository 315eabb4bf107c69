/*
 * Collects files and folders for an upload by walking a path tree, and answers size and name
 * queries on local paths through java.io.File. The walk fills two caller-owned lists in one pass:
 * each non-directory entry becomes a FileInfo, and each directory path goes to a separate list. A
 * shared instance is reached through getInstance.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.utils;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfo;

import java.io.File;
import java.util.List;

public class FileOperatorHelper {

    // 单例
    public static final class InstanceHolder {
        /**
         * The JVM initializes this holder class on the first getInstance call, so the instance is
         * created lazily under the JVM's thread-safe class initialization.
         */
        public static final FileOperatorHelper instance = new FileOperatorHelper();

        private InstanceHolder() {
        }
    }

    public static FileOperatorHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取上传目录文件集合，递归，并且将所有文件夹路径记录到了filePathFolderList。
     *
     * @param filePath             上传文件夹或文件的路径
     * @param uploadFileList       所有上传的文件集合
     * @param filePathFolderList 上传文件夹内所有文件夹路径的集合（递归）
     */
    public void acquireUploadFolderFiles(String filePath, List<FileInfo> uploadFileList, List<String> filePathFolderList) {
        if (filePath == null) {
            return;
        }
        // Anything that is not a directory is recorded as a file, including a path that does not
        // exist, for which File.length reports 0.
        File file = new File(filePath);
        if (!file.isDirectory()) {
            uploadFileList.add(new FileInfo(file.getName(), file.getPath(), file.length()));
        } else {
            // The folder is added before its children are visited, so a parent's path comes before
            // every path beneath it. listFiles returns null when the directory cannot be read,
            // which ends only this branch.
            filePathFolderList.add(filePath);
            File[] subFile = file.listFiles();
            if (subFile == null) {
                return;
            }
            for (File f : subFile) {//递归调用方法
                // Children are passed as absolute paths, so entries below the root are absolute
                // even when the root was given as a relative path.
                acquireUploadFolderFiles(f.getAbsolutePath(), uploadFileList, filePathFolderList);
            }
        }

    }

    public long getFileSize(String path) {
        long fileSize = -1;
        File file = null;
        if (path == null) {
            return fileSize;
        }
        file = new File(path);
        // Directories and missing paths fail isFile and keep -1, which callers can tell apart from
        // a real 0-byte file.
        if (file.isFile()) {
            fileSize = file.length();
        }
        return fileSize;
    }


    /**
     * 获取文件/文件夹名称
     */
    public String getFolderOrFileName(String relativePath) {

        if (relativePath != null && relativePath.length() >= 1 && (relativePath.charAt(relativePath.length() - 1) == '\\'
                || relativePath.charAt(relativePath.length() - 1) == '/')) {
            // One trailing separator is dropped, so "a/b/" becomes "a/b" and yields the name "b".
            relativePath = relativePath.substring(0, relativePath.length() - 1);
        }

        // The last backslash is used when one is present, otherwise the last slash. With no
        // separator, lastIndexOf gives -1, the substring starts at 0, and the whole string is
        // returned.
        int posUnix = relativePath.contains("\\") ? relativePath.lastIndexOf("\\") : relativePath.lastIndexOf("/");
        return relativePath.substring(posUnix + 1);
    }

}
