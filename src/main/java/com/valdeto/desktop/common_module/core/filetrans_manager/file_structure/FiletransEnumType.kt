/*
 * Gathers the enum types the transfer code shares: path kinds, per-chunk read and write results,
 * the choices for read errors, write errors and same-name files, file versus folder entries, event
 * states and transfer error kinds. The class also carries Int path-type constants whose values 0
 * to 10 line up with PATH_TYPE ordinals. They are instance properties, so reading them needs an
 * instance of FiletransEnumType.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure

class FiletransEnumType {
    // 文件传输相关数据
    enum class PATH_TYPE {


        PATH_TYPE_UNKNOWN,
        PATH_TYPE_FILE,
        PATH_TYPE_DRIVE_REMOVABLE,
        PATH_TYPE_DRIVE_FIXED,
        PATH_TYPE_DRIVE_REMOTE,
        PATH_TYPE_DRIVE_CDROM,
        PATH_TYPE_DRIVE_RAM,
        PATH_TYPE_FOLDER_DESKTOP,
        PATH_TYPE_FOLDER_HOME,
        PATH_TYPE_FOLDER,
        PATH_TYPE_LINK
    }

    /**
     * Write results come first and read results after; each group runs from its error or wait
     * cases through OK to END and ABANDON.
     */
    enum class FILE_OPER_RESULT {
        FILE_OPER_WRITE_ERR, // 写文件出错
        FILE_OPER_WRITE_OK, // 写文件成功
        FILE_OPER_WRITE_END,// 写完整个文件
        FILE_OPER_WRITE_ABANDON, // 写文件失败，放弃该文件后续的写入
        FILE_OPER_READ_WAIT,  // 读文件等待中
        FILE_OPER_READ_PATHERR,// 读文件路径错误
        FILE_OPER_READ_ERR,  // 读文件错误
        FILE_OPER_READ_OK,   // 读文件
        FILE_OPER_READ_END,  // 读取完标记文件，在结束传输时调用
        FILE_OPER_READ_ABANDON  // 写文件失败，放弃该文件后续的读取

    }

    /**
     * OPER_READERR and OPER_WRITEERR offer the same three choices plus UNKNOWN, which
     * ScreenDownLoadFileSingle uses as its starting value.
     */
    enum class OPER_READERR {
        OPER_READERR_UNKNOWN,
        OPER_READERR_OVERWRITE,  // 重新读取，覆盖  
        OPER_READERR_SKIP,       // 跳过当前文件，跳到下一个
        OPER_READERR_WAIT        // 间隔一段时间后重新读取

    }

    enum class OPER_WRITEERR {
        OPER_WRITEERR_UNKNOWN,
        OPER_WRITEERR_OVERWRITE,  // 重新写入，覆盖  
        OPER_WRITEERR_SKIP,       // 跳过当前文件，跳到下一个
        OPER_WRITEERR_WAIT        // 间隔一段时间后重新写入
    }

    enum class OPER_SAMEFILE {
        OPER_SAMEFILE_UNKNOWN,
        OPER_SAMEFILE_OVERWRITE,   // 覆盖
        OPER_SAMEFILE_SKIP         // 跳过
    }

    enum class FILESINGLETYPE {
        FILEEVENT,   // 单个文件event
        FOLDEREVENT // 文件夹event

    }

    enum class FILEEVENT_STATE {
        FILEEVENT_READY,     // 立即进行
        FILEEVENT_TIMEOUT,   // 超时
        FILEEVENT_END,       // 文件event全部结束
        FILEEVENT_PAUSE      // 暂停
    }

    // 上传下载类错误类型
    enum class UPDOWNLOAD_ERR {
        OPER_UPDOWNLOADERR_CREATREDIR_FAIL,     // 文件夹创建失败
        OPER_UPDOWNLOADERR_UPLOAD_FILEEXIST,    // 上传文件夹重复
        OPER_UPDOWNLOADERR_UPLOAD_WRITEERR,     // 上传文件写入出错
        OPER_UPDOWNLOADERR_READ_PATHERR,        // 读取文件夹路径不存在
        OPER_UPDOWNLOADERR_READ_ERR,            // 读取文件夹错误
        OPER_UPDOWNLOADERR_READ_ABANDON,        // 终止读取该文件
        OPER_UPDOWNLOADERR_WRITE_ERR,           // 写文件（夹）失败
        OPER_UPDOWNLOADERR_DOWNLOAD_FILE_EXIST      // 下载文件夹（文件）重复
    }


    // 路径类型定义
    var PATH_TYPE_UNKNOWN             = 0
        private set
    /**
     * Each value equals the ordinal of the PATH_TYPE constant with the same name, so reordering
     * either one breaks that match; PATH_TYPE_UNKNOWN above can only be changed from inside this
     * class.
     */
    val PATH_TYPE_FILE                 = 1
    val PATH_TYPE_DRIVE_REMOVABLE     = 2
    val PATH_TYPE_DRIVE_FIXED         = 3
    val PATH_TYPE_DRIVE_REMOTE         = 4
    val PATH_TYPE_DRIVE_CDROM         = 5
    val PATH_TYPE_DRIVE_RAM            = 6
    val PATH_TYPE_FOLDER_DESKTOP     = 7
    val PATH_TYPE_FOLDER_HOME         = 8
    val PATH_TYPE_FOLDER             = 9
    val PATH_TYPE_LINK                 = 10

}
