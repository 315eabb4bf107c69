/*
 * Pairs an integer id with a name, set once in init and read-only from outside.
 */
package com.valdeto.desktop.filetransport_module.bean

class UploadSelectBean(id: Int, name: String) {
  var id: Int? = null
    private set
  var name: String? = null
    private set

  companion object {}

  init {
    this.id = id
    this.name = name
  }
}
