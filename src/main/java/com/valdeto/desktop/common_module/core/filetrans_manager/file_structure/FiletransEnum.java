/*
 * Groups the constants shared by the transfer code: path kinds, task states, read and write
 * results, choices for write errors, read errors and existing files, error kinds, and the
 * file-or-folder task type.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure;

public class FiletransEnum {

    /**
     * Each int matches the ordinal of the same-named PATH_TYPE constant, from 0 for UNKNOWN to 10
     * for LINK, so the two orders must change together.
     */
    public static final int PATH_TYPE_UNKNOWN = 0; //未确定路径
    public static final int PATH_TYPE_FILE = 1; //文件
    public static final int PATH_TYPE_DRIVE_REMOVABLE = 2; // moveable usb
    public static final int PATH_TYPE_DRIVE_FIXED = 3; // 固定磁盘
    public static final int PATH_TYPE_DRIVE_REMOTE = 4; //网络文件
    public static final int PATH_TYPE_DRIVE_CDROM = 5; // 光驱
    public static final int PATH_TYPE_DRIVE_RAM = 6; // 内存盘
    public static final int PATH_TYPE_FOLDER_DESKTOP = 7; // 桌面
    public static final int PATH_TYPE_FOLDER_HOME = 8; // 主目录
    public static final int PATH_TYPE_FOLDER = 9; //文件夹
    public static final int PATH_TYPE_LINK = 10; //链接

    public enum PATH_TYPE {
        PATH_TYPE_UNKNOWN, //未确定路径
        PATH_TYPE_FILE, //文件
        PATH_TYPE_DRIVE_REMOVABLE, // moveable usb
        PATH_TYPE_DRIVE_FIXED, // 固定磁盘
        PATH_TYPE_DRIVE_REMOTE, //网络文件
        PATH_TYPE_DRIVE_CDROM, // 光驱
        PATH_TYPE_DRIVE_RAM, // 内存盘
        PATH_TYPE_FOLDER_DESKTOP, // 桌面
        PATH_TYPE_FOLDER_HOME, // 主目录
        PATH_TYPE_FOLDER, //文件夹
        PATH_TYPE_LINK //链接
    }

    //文件事件处理状态
    public enum FILEEVENT_STATE {
        /**
         * Results of CheckSend; a folder task returns READY while children remain and END once its
         * child list is empty.
         */
        FILEEVENT_READY, FILEEVENT_TIMEOUT, FILEEVENT_END, FILEEVENT_PAUSE;
    }

    // 文件下载/上传结果
    public enum FILE_OPER_RESULT {
        FILE_OPER_WRITE_ERR,
        /**
         * A folder task adds received bytes only for WRITE_OK and WRITE_END.
         */
        FILE_OPER_WRITE_OK,
        FILE_OPER_WRITE_END,
        FILE_OPER_WRITE_ABANDON,
        FILE_OPER_READ_WAIT,
        FILE_OPER_READ_PATHERR,
        FILE_OPER_READ_ERR,
        FILE_OPER_READ_OK,
        FILE_OPER_READ_END,
        FILE_OPER_READ_ABANDON
    }

    // 文件写入错误操作
    public enum OPER_WRITEERR {
        OPER_WRITEERR_UNKNOWN,
        OPER_WRITEERR_OVERWRITE,
        OPER_WRITEERR_SKIP,
        OPER_WRITEERR_WAIT;
    }

    // 文件读取错误操作
    public enum OPER_READERR {
        OPER_READERR_UNKNOWN,
        OPER_READERR_OVERWRITE,
        OPER_READERR_SKIP,
        OPER_READERR_WAIT;
    }

    //目的端有相同文件
    public enum OPER_SAMEFILE {
        /**
         * UNKNOWN means no choice has been made; a folder task passes only the other values on to
         * new children.
         */
        OPER_SAMEFILE_UNKNOWN,
        OPER_SAMEFILE_OVERWRITE,
        OPER_SAMEFILE_SKIP;
    }

    public enum UPDOWNLOAD_ERR {
        OPER_UPDOWNLOADERR_CREATREDIR_FAIL, // 创建目录失败
        OPER_UPDOWNLOADERR_UPLOAD_FILEEXIST, // 上传文件/目录 目的端已存在
        OPER_UPDOWNLOADERR_UPLOAD_WRITEERR, // 上传写入文件失败
        OPER_UPDOWNLOADERR_READ_PATHERR, // 文件路径错误
        OPER_UPDOWNLOADERR_READ_ERR, //读取文件错误
        OPER_UPDOWNLOADERR_READ_ABANDON, //读取文件忽略
        OPER_UPDOWNLOADERR_WRITE_ERR, // 下载文件写入错误
        OPER_UPDOWNLOADERR_DOWNLOAD_FILE_EXIST // 下载文件/目录 目的端已存在
    }
    //DownLoadFileSingle
    public enum FILESINGLETYPE {
        /**
         * A folder task accepts listing entries only when its own type is FOLDEREVENT, and builds
         * a file or folder child from this value.
         */
        FILEEVENT,
        FOLDEREVENT
    }
}
