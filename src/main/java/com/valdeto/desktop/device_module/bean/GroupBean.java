/*
 * A serializable holder for a group's id, display name and read-only flag, all kept as strings, so
 * it can travel as an Intent extra such as the picker's "Result". The two factories convert Center
 * messages, turning numeric ids into strings with String.valueOf. fromEditGroup replaces the name
 * of a group whose readonly value is 1 with the fixed literal that MoveGroupActivity shows as a
 * localized label.
 */
package com.valdeto.desktop.device_module.bean;

import center.Center;

import java.io.Serializable;

public class GroupBean implements Serializable {
    public String groupId;

    public String groupName;

    public String readOnly;

    /**
     * readOnly is left null here, unlike in fromEditGroup, which always sets it.
     */
    public static GroupBean fromAddGroup(Center.AddGroup addGroup) {
        GroupBean groupBean = new GroupBean();
        groupBean.setGroupId(String.valueOf(addGroup.getGroupid()));
        groupBean.setGroupName(addGroup.getGroupname());
        return groupBean;
    }

    public static GroupBean fromEditGroup(Center.EditGroup editGroup) {
        GroupBean groupBean = new GroupBean();
        groupBean.setGroupId(String.valueOf(editGroup.getGroupid()));
        // Example: readonly 1 stores the fixed literal and "1", while readonly 0 keeps the sent
        // name and stores "0".
        if (editGroup.getReadonly() == 1) {
            groupBean.setGroupName("我的设备");
        } else {
            groupBean.setGroupName(editGroup.getGroupname());
        }
        groupBean.setReadOnly(String.valueOf(editGroup.getReadonly()));
        return groupBean;
    }

    public GroupBean() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getReadOnly() {
        return readOnly;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    public String getName() {
        return groupName;
    }

    public GroupBean(String groupId, String name, String readOnly) {
        this.groupId = groupId;
        this.groupName = name;
        this.readOnly = readOnly;
    }
}
