package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.bean.SortBean

/**
 * 根据排序方向更新排序箭头图标。
 */
internal fun updateSortArrow(sort: SortBean, activity: FileTransportManagerActivity) {
    // isOrderType true shows the down arrow, false shows the up arrow.
    if (sort.isOrderType) {
        activity.binding.ivSortArrow.setImageResource(R.drawable.ic_sort_arrow_down)
    } else {
        activity.binding.ivSortArrow.setImageResource(R.drawable.ic_sort_arrow_up)
    }
}
