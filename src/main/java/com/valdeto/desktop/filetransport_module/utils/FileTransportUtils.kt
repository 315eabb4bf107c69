/*
 * Path helpers: a path containing a colon gets backslash as separator, otherwise slash, and an
 * empty path or "/" counts as root.
 */
package com.valdeto.desktop.filetransport_module.utils

object FileTransportUtils {

    fun getPathSeparator(filepath:String):String{
        return if(filepath.contains(":")){
            "\\"
        }else{
            "/"
        }
    }

    fun isRootOrEmpty(path:String):Boolean{
        return path==""||path=="/"
    }
}
