/*
 * Holds one remote device's record as plain strings, plus a separate isChecked selection flag.
 * Static factories build partial records for particular updates, setting only the fields each
 * update concerns and leaving the rest null, so null here means not supplied. The two machine
 * converters copy fields from Center protobuf messages and turn non-string values into text.
 * Because the class is Serializable, every instance field, isChecked included, takes part in Java
 * serialization.
 */
package com.valdeto.desktop.common_module.core.protobean;

import center.Center;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 被控设备信息 bean
 */
public class ControlledDeviceBean implements Serializable {

    public static final String ID_ONLY_LOCAL_DEVICE = "only_local_device";
    //广告 banner 设备的 id
    public static final String ID_ADVERT_BANNER_DEVICE = "advert_banner_device";
    public static final String Tag_ClearPassword = "__ClearPassword__";

    /**
     * These are the values meant for isShow. No shown constructor or factory sets them, so callers
     * supply them.
     */
    public static final String TAG_SHOW = "1";
    public static final String TAG_HIDE = "0";
    /**
     * Both machine converters fill this from machine.getControlled(), in its text form.
     */
    private String controled;
    // 被控端软件版本号
    private String clientXp;


    /**
     * Text codes for the source of a connection, kept as strings like every other field of this
     * bean.
     */
    public static final String TAG_CONNECT_FROM_UNKNOWN = "0";//默认类型
    public static final String TAG_CONNECT_FROM_DEVICE_LIST = "1";//设备列表
    public static final String TAG_CONNECT_FROM_TEMPORARY = "2";//临时连接
    /**
     * 设备远程Id
     */
    private String id;
    /*
    设备远控密码
     */
    private String password;

    //其他字段
    private String name;//终端设备名
    private String groupId;//群组编号
    private String remark;//设备备注
    private String lastConnectTime;//最后连接时间
    private String isOnline;// 是否在线
    private String headPortrait;//头像
    // 操作系统类型
    private String os;
    // 状态
    private String state;
    // 显示为 1 隐藏为 0
    private String isShow;

    private String ip;// IP 地址
    private String region;//区域
    private String connectType;//连接来源类型
    private String lastFrame;//连接时的图片

    /**
     * Sets only id, plus the current local time as lastConnectTime. The time is formatted on a
     * 24-hour clock as zero-padded year-month-day hour:minute:second, which is 19 characters for a
     * four-digit year. Every other field stays null.
     */
    public static ControlledDeviceBean getBeanForRemoveDeviceFromRecent(String id) {
        // A new SimpleDateFormat is made per call, so no formatter instance is shared between
        // threads.
        ControlledDeviceBean bean = new ControlledDeviceBean(id, null, null, null, null, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), null, null, null, null);
        return bean;
    }

    /**
     * Carries only id, password, name, groupId and remark; lastConnectTime, isOnline and the rest
     * stay null.
     */
    public static ControlledDeviceBean getBeanForUpdateDevice(String id, String password, String name, String groupId, String remark) {
        ControlledDeviceBean bean = new ControlledDeviceBean(id, password, name, groupId, remark, null, null, null, null, null);
        return bean;
    }

    /**
     * Sets id, password and the current time in the same format as
     * getBeanForRemoveDeviceFromRecent; name, group and remark stay null.
     */
    public static ControlledDeviceBean getBeanForUpdateDeviceConnect(String id, String password) {
        ControlledDeviceBean bean = new ControlledDeviceBean(id, password, null, null, null, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), null, null, null, null);
        return bean;
    }

    /**
     * Only id and the isOnline text are set.
     */
    public static ControlledDeviceBean getBeanForUpdateDeviceOnOffline(String id, String isOnline) {
        ControlledDeviceBean bean = new ControlledDeviceBean(id, null, null, null, null, null, isOnline, null, null, null);
        return bean;
    }

    /**
     * Non-string getter results become text through string concatenation: a groupid of 7 stores
     * "7". lastConnectTime, isShow, connectType, lastFrame and isChecked keep their defaults.
     */
    public static ControlledDeviceBean getBeanFromAddMachine(Center.AddMachine machine) {
        ControlledDeviceBean bean = new ControlledDeviceBean();
        bean.setId(machine.getId());
        bean.setPassword(machine.getPass());
        bean.setRemark(machine.getMark());
        bean.setGroupId(machine.getGroupid() + "");
        bean.setName(machine.getText());
        bean.setIsOnline(machine.getOnline() + "");
        bean.setHeadPortrait(machine.getHeadtype() + "");
        bean.setOs(machine.getClienttype() + "");
        bean.setState(machine.getState() + "");
        bean.setIp(machine.getIp());
        bean.setRegion(machine.getRegion());
        bean.setControled(machine.getControlled() + "");
        bean.setClientXp(machine.getClientxp() + "");
        return bean;
    }

    /**
     * Copies only the editable subset plus the controlled state and client version. Unlike
     * getBeanFromAddMachine, it leaves online state, head portrait, os, state, ip and region null.
     */
    public static ControlledDeviceBean getBeanFromEditMachine(Center.EditMachine machine) {
        ControlledDeviceBean bean = new ControlledDeviceBean();
        bean.setId(machine.getId());
        bean.setPassword(machine.getPass());
        bean.setRemark(machine.getMark());
        bean.setGroupId(machine.getGroupid() + "");
        bean.setName(machine.getText());
        bean.setControled(machine.getControlled() + "");
        bean.setClientXp(machine.getClientxp() + "");
        return bean;
    }

    public String getClientXp() {
        return clientXp;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getControled() {
        return controled;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getLastConnectTime() {
        return lastConnectTime;
    }

    public String getLastFrame() {
        return lastFrame;
    }

    public String getName() {
        return name;
    }

    public String getOs() {
        return os;
    }

    public String getPassword() {
        return password;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    /**
     * The constructors and factories never set this flag, so it starts false, and toString leaves
     * it out.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClientXp(String clientXp) {
        this.clientXp = clientXp;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setControled(String controled) {
        this.controled = controled;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setLastConnectTime(String lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public void setLastFrame(String lastFrame) {
        this.lastFrame = lastFrame;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Leaves every field null and isChecked false; the machine converters start from this and fill
     * fields through setters.
     */
    public ControlledDeviceBean() {
        super();
    }

    /**
     * Sets the ten core fields; isShow, controled, ip, region, connectType, clientXp and lastFrame
     * stay null.
     */
    public ControlledDeviceBean(String id, String password, String name, String groupId, String remark, String lastConnectTime, String isOnline, String headPortrait, String os, String state) {
        super();
        this.id = id;
        this.password = password;
        this.name = name;
        this.groupId = groupId;
        this.remark = remark;
        this.lastConnectTime = lastConnectTime;
        this.isOnline = isOnline;
        this.headPortrait = headPortrait;
        this.os = os;
        this.state = state;
    }

    /**
     * The argument order differs from the twelve-argument overload: here isShow comes before
     * state, while there state comes before isShow. Switching between these overloads without
     * reordering the arguments swaps the two values.
     */
    public ControlledDeviceBean(String id, String password, String name, String groupId, String remark, String lastConnectTime, String isOnline, String headPortrait, String os, String isShow, String state) {
        super();
        this.id = id;
        this.password = password;
        this.name = name;
        this.groupId = groupId;
        this.remark = remark;
        this.lastConnectTime = lastConnectTime;
        this.isOnline = isOnline;
        this.headPortrait = headPortrait;
        this.os = os;
        this.isShow = isShow;
        this.state = state;
    }

    /**
     * Same as the ten-argument form, with isShow and then controled added after state.
     */
    public ControlledDeviceBean(String id, String password, String name, String groupId, String remark, String lastConnectTime, String isOnline, String headPortrait, String os, String state, String isShow, String controled) {
        super();
        this.id = id;
        this.password = password;
        this.name = name;
        this.groupId = groupId;
        this.remark = remark;
        this.lastConnectTime = lastConnectTime;
        this.isOnline = isOnline;
        this.headPortrait = headPortrait;
        this.os = os;
        this.state = state;
        this.isShow = isShow;
        this.controled = controled;
    }

    /**
     * Lists every instance field except isChecked, and prints nulls as the text null.
     */
    @Override
    public String toString() {
        return "ControlledDeviceBean{" +
                "id='" + id + '\'' +
                ", password='" + password + '\'' +
                ", name='" + name + '\'' +
                ", groupId='" + groupId + '\'' +
                ", remark='" + remark + '\'' +
                ", lastConnectTime='" + lastConnectTime + '\'' +
                ", isOnline='" + isOnline + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                ", os='" + os + '\'' +
                ", state='" + state + '\'' +
                ", isShow='" + isShow + '\'' +
                ", ip='" + ip + '\'' +
                ", region='" + region + '\'' +
                ", connectType='" + connectType + '\'' +
                ", controled='" + controled + '\'' +
                ", clientXp='" + clientXp + '\'' +
                ", lastFrame='" + lastFrame + '\'' +
                '}';
    }
}
