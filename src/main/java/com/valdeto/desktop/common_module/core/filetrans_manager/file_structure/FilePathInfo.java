/*
 * Mutable paths, offset and size for one transfer step, with a default buffer length of 10240
 * bytes.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure;

//文件传输
public class FilePathInfo {
    public String localPath = "";   //本地路径
    public String remotePath = "";  //对端路径
    public long filePos = 0; //文件偏移
    public long filesize = 0;   //文件大小
    public long bufferSize = 10 * 1024; //buffer长度
    public int state_ = 0;
}
