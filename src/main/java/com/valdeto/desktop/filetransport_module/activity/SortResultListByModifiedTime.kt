/*
 * Orders PathBean entries ascending by modifiedTime via compareValues; a null modifiedTime sorts
 * before any non-null one.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.filetransport_module.bean.PathBean
import java.util.Comparator

class SortResultListByModifiedTime : Comparator<PathBean> {
    override fun compare(o1: PathBean, o2: PathBean): Int {
        return compareValues(o1.modifiedTime, o2.modifiedTime)
    }
}
