/*
 * Orders PathBean entries descending by path; passing o2 before o1 to compareValues reverses
 * natural order, so nulls come last.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListByPathDescending : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o2.path, o1.path)
    }
}
