/*
 * Describes one media folder: its path, derived display name, first image path and image count.
 */
package com.valdeto.desktop.common_module.common;

/**
 * describe: 媒体文件的DirModel
 */
public class DirModel {
    private String mDir;//当前目录的顶部
    private String mFirstImagePath;// 当前文件夹中的顶部图片路径
    private String mDirName;// 当前目录名
    /**
     * -1 stands for a count that has not been set yet.
     */
    private int mCount=-1;// 图片数量

    public int getCount() {
        return mCount;
    }

    public String getDir() {
        return mDir;
    }

    public String getDirName() {
        return mDirName;
    }

    public String getFirstImagePath() {
        return mFirstImagePath;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setDir(String dir) {
        this.mDir = dir;
        // Keeps the text after the last slash: "/sdcard/DCIM/Camera" gives "Camera", a path with
        // no slash gives itself, a trailing slash gives "", and null throws.
        this.mDirName = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public void setFirstImagePath(String firstImagePath) {
        this.mFirstImagePath = firstImagePath;
    }
}
