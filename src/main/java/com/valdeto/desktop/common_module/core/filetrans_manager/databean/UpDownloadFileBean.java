/*
 * Plain record of one upload or download task: identity, both paths, size, timing, state and error
 * details. Values are set through the full constructor or the individual setters, and none of them
 * is checked. The class declares TYPE_FILE_ and STATE_FILE_ constants for fileType and fileState,
 * but both are plain ints and any value is stored unchanged. toString prints every field for
 * logging.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.databean;

/**
 * 描述：上传下载任务对应的实体类
 */
public class UpDownloadFileBean {

    private long taskId;// 任务ID

    private String fileName;// 文件名称

    private String fileLocalPath;// 终端保存路 (端上传的路径)

    private String fileRemotePath;// 被控端保存路径 (端下载的路径)

    private boolean isFile;// 是否是文件

    /**
     * Compare with TYPE_FILE_UPLOAD (100) or TYPE_FILE_DOWNLOAD (200); a bean from the no-argument
     * constructor holds 0, which matches neither.
     */
    private int fileType;// 文件类型  100:上传  200:下载

    private long fileSize;// 文件大小

    private long startTime;// 任务开始时间

    private long finishTime;// 任务结束时间

    /**
     * Meant to hold one of the STATE_FILE_ codes 1001 to 1005; a bean from the no-argument
     * constructor starts at 0, outside that range.
     */
    private int fileState;// 任务状态

    /**
     * The state codes run consecutively from 1001 (ready) to 1005 (failed) and do not overlap the
     * type codes 100 and 200, so the two kinds of value cannot be confused.
     */
    public static final int STATE_FILE_START_READY = 1001;// 任务准备开始

    public static final int STATE_FILE_DOING = 1002;// 任务进行中

    public static final int STATE_FILE_PAUSE = 1003;// 任务暂停

    public static final int STATE_FILE_FINISH = 1004;// 任务完成

    public static final int STATE_FILE_LOAD_FAIL = 1005;// 任务失败

    public static final int TYPE_FILE_UPLOAD = 100;// 上传

    public static final int TYPE_FILE_DOWNLOAD = 200;// 下载

    /**
     * Kept separately from fileSize; no setter keeps downloadedSize at or below fileSize.
     */
    private long downloadedSize;// 下载到本地的大小
    private int errorCode; // 错误类型
    private String errorMsg;// 错误说明
    /**
     * Stored and printed like the other fields, but this class defines no constants for it.
     */
    private int documentType;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null name or path prints as null
        // because string concatenation turns a null reference into that text.
        return "UpDownloadFileBean{" +
                "taskId=" + taskId +
                ", fileName='" + fileName + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", fileRemotePath='" + fileRemotePath + '\'' +
                ", isFile=" + isFile +
                ", fileType=" + fileType +
                ", fileSize=" + fileSize +
                ", startTime=" + startTime +
                ", finishTime=" + finishTime +
                ", fileState=" + fileState +
                ", downloadedSize=" + downloadedSize +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", documentType=" + documentType +
                '}';
    }

    // 有参构造
    public UpDownloadFileBean(long taskId, String fileName, String fileLocalPath, String fileRemotePath, boolean isFile, int fileType, long fileSize, long startTime, long finishTime, int fileState, long downloadedSize, int errorCode, String errorMsg, int documentType) {
        // Assigns all fourteen fields in declaration order with no checks, so a caller can rebuild
        // a finished record directly, for example with fileState STATE_FILE_FINISH and
        // downloadedSize equal to fileSize.
        this.taskId = taskId;
        this.fileName = fileName;
        this.fileLocalPath = fileLocalPath;
        this.fileRemotePath = fileRemotePath;
        this.isFile = isFile;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.fileState = fileState;
        this.downloadedSize = downloadedSize;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.documentType = documentType;
    }
    // 无参构造
    public UpDownloadFileBean() {
    }
    // get、set方法
    public long getTaskId() {
        return taskId;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getFileRemotePath() {
        return fileRemotePath;
    }

    public void setFileRemotePath(String fileRemotePath) {
        this.fileRemotePath = fileRemotePath;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getFileState() {
        return fileState;
    }

    /**
     * Any int is accepted and no order of transitions is enforced, so a caller moving a task
     * forward must pass a STATE_FILE_ code itself.
     */
    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

}
