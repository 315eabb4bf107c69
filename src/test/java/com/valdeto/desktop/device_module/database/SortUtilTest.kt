package com.valdeto.desktop.device_module.database

import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean
import com.valdeto.desktop.device_module.bean.GroupBean
import org.junit.Assert.assertEquals
import org.junit.Test

class SortUtilTest {

    private fun group(name: String) = ControlledDeviceGroupBean(GroupBean(name, name, "0"), 0, 0, false, emptyList())

    @Test
    fun groupTabsGoLatinFirstThenChineseThenOthersEachSortedIgnoringCase() {
        val tabs = mutableListOf(group("办公室"), group("home"), group("1号机"), group("Dev"), group("家里"), group("abc"))

        val sorted = SortUtil.sortGroupsByNamePriority(tabs).map { it.groupBean.name }

        assertEquals(listOf("abc", "Dev", "home", "办公室", "家里", "1号机"), sorted)
    }
}
