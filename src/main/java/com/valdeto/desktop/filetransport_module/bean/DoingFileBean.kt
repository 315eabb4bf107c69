/*
 * Mutable record of one transfer task in progress: its direction, task id, paths, name, total and
 * transferred sizes, speed, selection flag, integer state and file flag, with a toString that
 * prints every field.
 */
package com.valdeto.desktop.filetransport_module.bean

class DoingFileBean {
  /**
   * Stays TYPE_UNKNOWN until a caller sets the direction.
   */
  var type = FileListAdapterBeanType.TYPE_UNKNOWN
  var taskId: Long = 0
  var localPath: String? = null
  var remotePath: String? = null
  var name: String? = null
  var fileSize: Long = 0
  var downloadedSize: Long = 0
  var transferSpeed: Long = 0
  var isChecked = false
  var state: Int = 0
  var isFile = false

  override fun toString(): String {
    return "DoingFileBean(type=$type, taskId=$taskId, localPath=$localPath, remotePath=$remotePath, name=$name, fileSize=$fileSize, downloadedSize=$downloadedSize, transferSpeed=$transferSpeed, isChecked=$isChecked, state=$state, isFile=$isFile)"
  }
}
