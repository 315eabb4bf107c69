/*
 * Orders devices by remark and groups by name, both in two stages. Items are first bucketed by
 * StringUtil.getTextType into types 1, 2 and 3. Each bucket is then sorted by
 * StringUtil.getSortKey, and the buckets are joined in type order. The priority methods rewrite
 * the list they receive and return that same list, so callers see the change in place.
 */
package com.valdeto.desktop.device_module.database;

import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.utils.StringUtil;
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {
    public static List<ControlledDeviceBean> sortByRemarkPriority(List<ControlledDeviceBean> list) {
        // Buckets keep the input order. Collections.sort is stable, so items with equal keys stay
        // in that order afterwards.
        List<ControlledDeviceBean> list1 = new ArrayList<>();
        List<ControlledDeviceBean> list2 = new ArrayList<>();
        List<ControlledDeviceBean> list3 = new ArrayList<>();
        //按文本类型 1、2、3 对列表进行分组，其他类型不保留
        for (int i = 0; i < list.size(); i++) {
            // getTextType is evaluated again for each failed branch, up to three calls per item.
            // Example: types [2, 1, 3, 1] give bucket 1 the second and fourth items, bucket 2 the
            // first and bucket 3 the third.
            if (1 == StringUtil.getTextType(list.get(i).getRemark())) {
                list1.add(list.get(i));
            } else if (2 == StringUtil.getTextType(list.get(i).getRemark())) {
                list2.add(list.get(i));
            } else if (3 == StringUtil.getTextType(list.get(i).getRemark())) {
                list3.add(list.get(i));
            }
        }
        //各组内排序
        sortByRemark(list1);
        sortByRemark(list2);
        sortByRemark(list3);
        //合并
        list.clear();
        list.addAll(list1);
        list.addAll(list2);
        list.addAll(list3);
        return list;
    }

    /**
     * Same scheme as sortByRemarkPriority, with each entry keyed on its GroupBean name.
     */
    public static List<ControlledDeviceGroupBean> sortGroupsByNamePriority(List<ControlledDeviceGroupBean> list) {
        List<ControlledDeviceGroupBean> list1 = new ArrayList<>();
        List<ControlledDeviceGroupBean> list2 = new ArrayList<>();
        List<ControlledDeviceGroupBean> list3 = new ArrayList<>();
        //按文本类型 1、2、3 对列表进行分组，其他类型不保留
        for (int i = 0; i < list.size(); i++) {
            if (1 == StringUtil.getTextType(list.get(i).getGroupBean().getName())) {
                list1.add(list.get(i));
            } else if (2 == StringUtil.getTextType(list.get(i).getGroupBean().getName())) {
                list2.add(list.get(i));
            } else if (3 == StringUtil.getTextType(list.get(i).getGroupBean().getName())) {
                list3.add(list.get(i));
            }
        }
        //各组内排序
        sortGroupsByName(list1);
        sortGroupsByName(list2);
        sortGroupsByName(list3);
        //合并
        list.clear();
        list.addAll(list1);
        list.addAll(list2);
        list.addAll(list3);
        return list;
    }

    public static void sortByRemark(List<ControlledDeviceBean> list) {
        Collections.sort(list, new Comparator<ControlledDeviceBean>() {
            @Override
            public int compare(ControlledDeviceBean bean1, ControlledDeviceBean bean2) {
                String str1 = StringUtil.getSortKey(bean1.getRemark());
                String str2 = StringUtil.getSortKey(bean2.getRemark());
                // Plain String.compareTo on the keys, so the order follows the UTF-16 code units
                // of getSortKey's output and is case-sensitive.
                return str1.compareTo(str2);
            }
        });
    }

    public static void sortGroupsByName(List<ControlledDeviceGroupBean> list) {
        Collections.sort(list, new Comparator<ControlledDeviceGroupBean>() {
            @Override
            public int compare(ControlledDeviceGroupBean bean1, ControlledDeviceGroupBean bean2) {
                // Keys are computed again on every comparison rather than once per entry.
                String str1 = StringUtil.getSortKey(bean1.getGroupBean().getName());
                String str2 = StringUtil.getSortKey(bean2.getGroupBean().getName());
                return str1.compareTo(str2);
            }
        });
    }
}
