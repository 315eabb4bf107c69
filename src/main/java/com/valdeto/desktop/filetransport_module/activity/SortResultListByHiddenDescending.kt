/*
 * Orders PathBean entries descending by isHidden; passing o2 before o1 to compareValues reverses
 * the order, so nulls come last.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListByHiddenDescending : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o2.isHidden, o1.isHidden)
    }
}
