/*
 * Supplies ViewPager2 with one ItemDeviceFragment per group in the shared tab list. Pages are
 * keyed by group id rather than by position, so a fragment stays tied to its group when the list
 * changes. For that to work, getItemId and containsItem must agree.
 */
package com.valdeto.desktop.device_module.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valdeto.desktop.device_module.bean.GroupTabBean
import com.valdeto.desktop.device_module.fragment.ItemDeviceFragment

class GroupTabFragmentAdapter(private val fragment: Fragment, private val dataList: MutableList<GroupTabBean>) :
    FragmentStateAdapter(fragment) {
    /**
     * The stable id is the group id, so two groups that share an id would map to the same page.
     */
    override fun getItemId(position: Int): Long {
        return dataList[position].controlledDeviceGroupBean.groupBean.groupId.toLong()
    }

    /**
     * Scans the whole list. It returns true if any group id matches, which lets ViewPager2 keep
     * the fragment for that page and drop fragments for removed groups.
     */
    override fun containsItem(itemId: Long): Boolean {
        var contains = false
        dataList.forEach {
            if (it.controlledDeviceGroupBean.groupBean.groupId.toLong() == itemId) {
                contains = true
            }
        }
        return contains
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        return ItemDeviceFragment.newInstance(dataList[position].controlledDeviceGroupBean)
    }
}
