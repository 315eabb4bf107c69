package com.valdeto.desktop.common_module.core.filetrans_manager.fileshare

/**
 * 分享类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ShareContentType {
    companion object {
        const val TEXT = "text/plain" //文本
        const val IMAGE = "image/*" //图片
        const val AUDIO = "audio/*" //音频
        const val VIDEO = "video/*" //视频
        const val FILE = "*/*" //任意文件
        const val ZIP = "application/x-zip-compressed" //.zip compressed archive
        const val Z = "application/x-compress" //.z compressed archive
        const val TGZ = "application/x-compressed" //.tgz compressed archive
        const val GZIP = "application/x-gzip" //.gzip compressed archive
        const val TAR = "application/x-tar" //.tar archive
    }
}
