/*
 * Orders PathBean entries ascending by isHidden via compareValues, where a null value sorts before
 * any non-null one.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListByHidden : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o1.isHidden, o2.isHidden)
    }
}
