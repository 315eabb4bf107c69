package com.valdeto.desktop.filetransport_module.bean

/**
 * When isOrderType is true the sort is ascending, and when false it is descending. sortType and
 * sortName are set only by the four-argument constructor.
 */
class SortBean {
  var isOrderType = true //true=正序（升序）   false=逆序（降序）
  var isChecked = false
  var sortType = 0
    private set
  var sortName: String? = null
    private set


  companion object {}

  constructor() {}
  constructor(sortType: Int, sortName: String, isChecked: Boolean, orderType: Boolean) {
    this.isChecked = isChecked
    this.sortType = sortType
    this.isOrderType = orderType
    this.sortName = sortName
  }
}
