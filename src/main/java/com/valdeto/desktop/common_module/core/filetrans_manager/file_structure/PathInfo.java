/*
 * Describes one path entry with its name, type text, size, time and numeric path kind, which
 * defaults to 0.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure;

public class PathInfo {
    public String path_;
    public String displayName_;
    public String type_;
    public long size_ = 0;
    public long time_ = 0;
    public int pathtype_ = 0;

    @Override
    public String toString() {
        return "PathInfo{" +
                "path_='" + path_ + '\'' +
                ", displayName_='" + displayName_ + '\'' +
                ", type_='" + type_ + '\'' +
                ", size_=" + size_ +
                ", time_=" + time_ +
                ", pathtype_=" + pathtype_ +
                '}';
    }
}
