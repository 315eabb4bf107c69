/*
 * Orders PathBean entries descending by modifiedTime; passing o2 before o1 to compareValues
 * reverses the ascending order, putting nulls last.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListByModifiedTimeDescending : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o2.modifiedTime, o1.modifiedTime)
    }
}
