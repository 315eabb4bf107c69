/*
 * Orders PathBean entries descending by size; passing o2 before o1 to compareValues reverses the
 * order, putting nulls last.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListBySizeDescending : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o2.size, o1.size)
    }
}
