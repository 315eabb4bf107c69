/*
 * Orders PathBean entries ascending by size through compareValues; a null size sorts before any
 * non-null one.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListBySize : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o1.size, o2.size)
    }
}
