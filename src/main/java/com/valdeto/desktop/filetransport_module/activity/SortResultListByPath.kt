/*
 * Orders PathBean entries ascending by path using its natural compareTo order, with a null path
 * sorting first.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListByPath : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o1.path, o2.path)
    }
}
