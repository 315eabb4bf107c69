/*
 * Keeps a local SQLite store of remote-control devices, device groups, recent-connection entries
 * and per-user connection history, and turns rows into beans for the list screens. Schema creation
 * and upgrades run through the SQLiteOpenHelper callbacks. Every data method is static, and most
 * are synchronized on the class; each borrows a writable handle through getDatabase and hands it
 * back with releaseDatabase. Reads go through cursorToDevice, cursorToGroup or
 * cursorToConnectRecord. Writes go through deviceToValues, groupToValues or connectRecordToValues,
 * mostly as update-then-insert upserts keyed by id or groupId. Several writes then post a
 * DEVICE_CHANGED or GROUP_CHANGED event on the bus.
 */
package com.valdeto.desktop.device_module.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import center.Center;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.model.DeviceConnectRecordModel;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.TimeUtil;
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean;
import com.valdeto.desktop.device_module.bean.GroupBean;
import com.valdeto.module_eventbus.BusProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * description：SQLite数据库帮助类
 */
@SuppressLint("Range")
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Schema version 8 is what SQLiteOpenHelper compares with the stored version to choose
     * onCreate or onUpgrade. The application instance serves as the context, and the null argument
     * selects the default cursor factory.
     */
    public MySQLiteOpenHelper(String name) {
        super(BaseApplication.getInstance(), name, null, 8);
    }

    /**
     * Runs only when the database has no schema yet. It builds the device table with a not-null id
     * and sixteen nullable text columns, and the group table with three not-null text columns. It
     * then creates the connection-record and recent-device tables through the same static helpers
     * that onUpgrade uses.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 被控设备记录表
        String createControlledDeviceRecordTable = String.format("create table if not exists %s(" +
                        "_id integer primary key autoincrement," + "%s text not null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null" +
                        ")"
                , "controlledDeviceRecords"
                , "id"
                , "password"
                , "name"
                , "groupId"
                , "remark"
                , "lastConnectTime"
                , "isOnline"
                , "headPortrait"
                , "os"
                , "isShow"
                , "state"
                , "controlled"
                , "ip"
                , "region"
                , "connectType"
                , "clientxp"
                , "endRemoteScreen"
        );
        // These column names must match the ALTER TABLE statements in onUpgrade and the names that
        // cursorToDevice and deviceToValues read and write, since all of them address columns by
        // string.
        db.execSQL(createControlledDeviceRecordTable);
        // 分组记录表
        String createGroupRecordTable = String.format("create table if not exists %s(" +
                        "_id integer primary key autoincrement," + "%s text not null,%s text not null,%s text not null" + ")"
                , "groupRecords"
                , "groupId"
                , "groupName"
                , "readonly"
        );
        // readonly is declared not null here, which is why groupToValues always supplies a value
        // and falls back to "0".
        db.execSQL(createGroupRecordTable);
        // 被控设备连接记录表
        createConnectRecordsTable(db);
        // 最近连接设备记录表
        createRecentDevicesTable(db);
    }

    /**
     * Each branch matches one exact stored version and adds only the columns that version lacked,
     * because SQLite's ALTER TABLE ADD COLUMN fails on a column that already exists. The branches
     * are cumulative tails of one list: version 2 gets eight additions, version 7 only
     * endRemoteScreen. A stored version outside 2 to 7 matches no branch, and nothing changes.
     * Every branch ends by creating connectRecords and recentConnectDeviceRecords, which is
     * harmless when they exist because both statements use create table if not exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 predates state and every later column, so all seven device-table columns plus
        // the group readonly column are added here.
        if (oldVersion == 2) {
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN state Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN controlled Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN ip Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN region Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN connectType Text DEFAULT null");
            // readonly is added with a null default, so upgraded group rows hold null there until
            // they are rewritten. groupToValues writes "0" whenever a bean has no value.
            db.execSQL("ALTER TABLE groupRecords ADD COLUMN readonly Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN clientxp Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN endRemoteScreen Text DEFAULT null");
            // 被控设备连接记录表
            createConnectRecordsTable(db);
            // 最近连接设备记录表
            createRecentDevicesTable(db);
        } else if (oldVersion == 3) {
            // Version 3 already has state, so this list starts at controlled.
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN controlled Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN ip Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN region Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN connectType Text DEFAULT null");
            db.execSQL("ALTER TABLE groupRecords ADD COLUMN readonly Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN clientxp Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN endRemoteScreen Text DEFAULT null");
            // 被控设备连接记录表
            createConnectRecordsTable(db);
            // 最近连接设备记录表
            createRecentDevicesTable(db);
        } else if (oldVersion == 4) {
            // Version 4 already has controlled, so additions start at ip.
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN ip Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN region Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN connectType Text DEFAULT null");
            db.execSQL("ALTER TABLE groupRecords ADD COLUMN readonly Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN clientxp Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN endRemoteScreen Text DEFAULT null");
            // 被控设备连接记录表
            createConnectRecordsTable(db);
            // 最近连接设备记录表
            createRecentDevicesTable(db);
        } else if (oldVersion == 5) {
            // Version 5 already has the connection columns, so only readonly and the two newest
            // device columns remain.
            db.execSQL("ALTER TABLE groupRecords ADD COLUMN readonly Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN clientxp Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN endRemoteScreen Text DEFAULT null");
            // 被控设备连接记录表
            createConnectRecordsTable(db);
            // 最近连接设备记录表
            createRecentDevicesTable(db);
        } else if (oldVersion == 6) {
            // Version 6 has readonly, leaving clientxp and endRemoteScreen.
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN clientxp Text DEFAULT null");
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN endRemoteScreen Text DEFAULT null");
            // 被控设备连接记录表
            createConnectRecordsTable(db);
            // 最近连接设备记录表
            createRecentDevicesTable(db);
        } else if (oldVersion == 7) {
            // Version 7 lacks only endRemoteScreen, the column that cursorToDevice maps to the
            // bean's lastFrame.
            db.execSQL("ALTER TABLE controlledDeviceRecords ADD COLUMN endRemoteScreen Text DEFAULT null");
            // 被控设备连接记录表
            createConnectRecordsTable(db);
            // 最近连接设备记录表
            createRecentDevicesTable(db);
        }
    }

    /**
     * 创建最近连接设备记录表
     */
    public static void createRecentDevicesTable(SQLiteDatabase db) {
        // 最近连接设备记录表(ID，密码，名称，组，备注，最近连接时间，是否在线，头像，系统类型，是否显示在最新连接里等)
        String createControlledDeviceRecordTable = String.format("create table if not exists %s(" +
                        "_id integer primary key autoincrement," + "%s text not null," +
                        "%s text null," + "%s text null," +
                        "%s text null," + "%s text null," +
                        "%s text null," + "%s text null," +
                        "%s text null," + "%s text null," +
                        "%s text null," + "%s text null," +
                        "%s text null," + "%s text null," +
                        "%s text null," + "%s text null," +
                        "%s text null," + "%s text null" +
                        ")"
                , "recentConnectDeviceRecords"
                , "id"
                , "password"
                , "name"
                , "groupId"
                , "remark"
                , "lastConnectTime"
                , "isOnline"
                , "headPortrait"
                , "os"
                , "isShow"
                , "state"
                , "controlled"
                , "ip"
                , "region"
                , "connectType"
                , "clientxp"
                , "endRemoteScreen"
        );
        // Mirrors controlledDeviceRecords column for column, so cursorToDevice and deviceToValues
        // serve both tables unchanged. A column added to one table must also be added to the other
        // and to onUpgrade.
        db.execSQL(createControlledDeviceRecordTable);
    }

    /**
     * 创建被控设备连接记录表
     */
    public static void createConnectRecordsTable(SQLiteDatabase db) {
        // 用户ID，发起端ID/名字/头像，被控端ID/名字/头像，连接开始时间，连接结束时间，连接类型
        String createControlledDeviceRecordTable = String.format("create table if not exists %s(" +
                        "_id integer primary key autoincrement," + "%s text not null,%s text not null,%s text not null,%s text not null,%s text not null,%s text not null,%s text not null,%s long,%s long,%s integer" + ")"
                , "connectRecords"
                , "userId"
                , "sourceId"
                , "sourceName"
                , "sourceHeadUrl"
                , "destId"
                , "destName"
                , "destHeadUrl"
                , "connectStartTime"
                , "connectEndTime"
                , "connectType"
        );
        // connectStartTime and connectEndTime are declared long and connectType integer.
        // cursorToConnectRecord reads them with getLong and getInt, and queryConnectRecordsLimit
        // compares connectStartTime against a millisecond cutoff.
        db.execSQL(createControlledDeviceRecordTable);
    }

    /**
     * 查询所有被控设备 -> 组
     *
     * @return 分组设备列表
     */
    public synchronized static List<ControlledDeviceGroupBean> queryDeviceGroups() {
        // Builds one entry per stored group plus a recent-connect pseudo group. Each entry carries
        // its devices, the device count and the online count, with false as the fourth constructor
        // argument. Groups without devices are kept, unlike in searchDeviceGroups.
        List<ControlledDeviceGroupBean> deviceGroupsList = new ArrayList<>();
        // 查询组列表
        List<GroupBean> groupList = queryAllGroups();
        // 最近连接相当于一个固定组
        GroupBean recentGroup = new GroupBean("-717", BaseApplication.getInstance().getString(R.string.DList_tag_RConnect), "0");
        // Index 0 puts the pseudo group ahead of the stored groups, which queryAllGroups returns
        // newest _id first. Its id "-717" is the same marker that deleteControlledDevice and the
        // name searches check on a device's groupId.
        groupList.add(0, recentGroup);
        for (int i = 0; i < groupList.size(); i++) {
            GroupBean groupBean = groupList.get(i);
            List<ControlledDeviceBean> deviceList;
            // The pseudo group is recognised only by this id string, so any group entry with
            // groupId "-717" takes the top-list branch.
            if ("-717".equals(groupBean.getGroupId())) {
                // 最近连接最多展示5条
                deviceList = queryTopControlledDevices();
            } else {
                deviceList = queryDevicesByGroup(groupBean.getGroupId());
            }
            // Counts devices whose isOnline is exactly "1"; null or any other value counts as
            // offline. Example: isOnline values "1", "0", null, "1" give a size of 4 and an
            // onlineCount of 2.
            int onlineCount = 0;
            for (int j = 0; j < deviceList.size(); j++) {
                if ("1".equals(deviceList.get(j).getIsOnline())) {
                    onlineCount++;
                }
            }
            ControlledDeviceGroupBean deviceGroupBean = new ControlledDeviceGroupBean(groupBean, deviceList.size(), onlineCount, false, deviceList);
            deviceGroupsList.add(deviceGroupBean);
        }
        return deviceGroupsList;
    }

    /**
     * 搜索被控设备 -> 组
     *
     * @return 搜索结果 分组设备列表
     */
    public synchronized static List<ControlledDeviceGroupBean> searchDeviceGroups(String content) {
        // Walks the groups the same way as queryDeviceGroups but uses the search variants. The
        // pseudo group takes its matches from searchUngroupedDevices, which selects rows with a
        // null groupId, rather than from the top list.
        List<ControlledDeviceGroupBean> deviceGroupsList = new ArrayList<>();
        // 查询组列表
        List<GroupBean> groupList = queryAllGroups();
        // 最近连接相当于一个固定组
        GroupBean recentGroup = new GroupBean("-717", BaseApplication.getInstance().getString(R.string.DList_tag_RConnect), "0");
        groupList.add(0, recentGroup);
        for (int i = 0; i < groupList.size(); i++) {
            GroupBean groupBean = groupList.get(i);
            List<ControlledDeviceBean> deviceList;
            if ("-717".equals(groupBean.getGroupId())) {
                // 最近连接最多展示5条
                deviceList = searchUngroupedDevices(content);
            } else {
                deviceList = searchDevicesInGroup(groupBean.getGroupId(), content);
            }
            int onlineCount = 0;
            for (int j = 0; j < deviceList.size(); j++) {
                if ("1".equals(deviceList.get(j).getIsOnline())) {
                    onlineCount++;
                }
            }
            // Groups without a match are dropped, so a search with no hits returns an empty list
            // rather than a list of empty groups. The fourth argument is true where
            // queryDeviceGroups passes false.
            if (deviceList.size() != 0) {
                ControlledDeviceGroupBean deviceGroupBean = new ControlledDeviceGroupBean(groupBean, deviceList.size(), onlineCount, true, deviceList);
                deviceGroupsList.add(deviceGroupBean);
            }
        }
        return deviceGroupsList;
    }

    /**
     * 查询所有被控设备
     *
     * @return 设备列表
     */
    public synchronized static List<ControlledDeviceBean> queryAllControlledDevices() {
        // Returns every row of the device table in whatever order SQLite yields, with no grouping,
        // filtering or sorting. An unusable cursor gives an empty list.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //查询所有
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s ",
                "controlledDeviceRecords"), null);
        // When the handle or cursor fails this check, the loop is skipped, yet releaseDatabase
        // below still runs, so each getDatabase stays paired with exactly one release.
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                deviceList.add(controlledDeviceBean);
            }
            cursor.close();
        }
        releaseDatabase();
        return deviceList;
    }

    /**
     * 查询被控设备列表
     *
     * @return 被控设备列表（OS为4安卓）
     */
    public synchronized static List<ControlledDeviceBean> queryControlledDevices() {
        // Collects devices with os "4" and controlled "1" by walking the stored groups. A device
        // whose groupId has no row in groupRecords, including a null groupId, is therefore never
        // returned. Each group costs a separate queryDevicesByGroup call, and that call's in-group
        // order is kept in the result.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        List<GroupBean> groupList = queryAllGroups();
        for (int i = 0; i < groupList.size(); i++) {
            GroupBean groupBean = groupList.get(i);
            List<ControlledDeviceBean> list = queryDevicesByGroup(groupBean.getGroupId());
            // queryDevicesByGroup always returns a list, so in practice only the empty case skips
            // a group here.
            if (list == null || list.size() == 0) continue;
            for (ControlledDeviceBean controlledDeviceBean : list) {
                // 1被控设备
                if ("4".equals(controlledDeviceBean.getOs()) && "1".equals(controlledDeviceBean.getControled())) {
                    deviceList.add(controlledDeviceBean);
                }
            }
        }
        return deviceList;
    }

    /**
     * 查询非被控设备列表
     *
     * @return 非被控设备列表（OS为4安卓）
     */
    public synchronized static List<ControlledDeviceBean> queryUncontrolledDevices() {
        // Mirror of queryControlledDevices that keeps controlled "0". A device with a null
        // controlled value, or any other value, falls into neither list.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        List<GroupBean> groupList = queryAllGroups();
        for (int i = 0; i < groupList.size(); i++) {
            GroupBean groupBean = groupList.get(i);
            List<ControlledDeviceBean> list = queryDevicesByGroup(groupBean.getGroupId());
            if (list == null || list.size() == 0) continue;
            for (ControlledDeviceBean controlledDeviceBean : list) {
                // 0非被控设备
                if ("4".equals(controlledDeviceBean.getOs()) && "0".equals(controlledDeviceBean.getControled())) {
                    deviceList.add(controlledDeviceBean);
                }
            }
        }
        return deviceList;
    }

    /**
     * 查询所有分组
     *
     * @return 分组列表
     */
    public synchronized static List<GroupBean> queryAllGroups() {
        // Orders by _id descending, so the most recently inserted group comes first.
        // saveEditedGroups reinserts all groups in list order, so after a sync the order is the
        // reverse of the list it received.
        List<GroupBean> groupList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //查询所有
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s order by %s desc", "groupRecords", "_id"), null);
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                GroupBean groupBean = cursorToGroup(cursor);
                groupList.add(groupBean);
            }
            cursor.close();
        }
        releaseDatabase();
        return groupList;
    }

    /**
     * 最近连接（item显示默认5条）
     *
     * @return top5 设备列表
     */
    public synchronized static List<ControlledDeviceBean> queryTopControlledDevices() {
        // Reads up to five device rows with an isShow of at least 1, sorted by online status and
        // then lastConnectTime, both descending. It then either filters or repairs them, depending
        // on the build's client type. The limit applies in SQL before the connectType filter, so
        // that branch can return fewer than five rows even when more qualifying rows exist.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //查询所有
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s >= 1 " +
                        " order by %s desc, %s desc limit 0,5",
                "controlledDeviceRecords", "isShow", "isOnline", "lastConnectTime"), null);
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                //B端只显示连接类型为1的设备（3为本构建的客户端类型）
                if (EnumClientType.Client_ToB.getType() == 3) {
                    ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                    if ("1".equals(controlledDeviceBean.getConnectType())) {
                        deviceList.add(controlledDeviceBean);
                    } else {
                        continue;
                    }
                } else {
                    //c端 a端显示全部设备
                    //数据库中有脏数据，没有初始设备状态和在线状态 设置默认值
                    ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                    // A state other than "1" and a null isOnline are both rewritten to "1"; an
                    // isOnline of "0" is left alone. Example: state null with isOnline "0" becomes
                    // state "1" with isOnline "0" and is saved once.
                    boolean modify = false;
                    if (!"1".equals(controlledDeviceBean.getState())) {
                        controlledDeviceBean.setState("1");
                        modify = true;
                    }
                    if (controlledDeviceBean.getIsOnline() == null) {
                        controlledDeviceBean.setIsOnline("1");
                        modify = true;
                    }
                    // saveDevice writes the repaired bean back by id, then runs
                    // updateRecentDevice, which may insert or update a recentConnectDeviceRecords
                    // row, and then posts DEVICE_CHANGED. It takes and releases its own handle
                    // while this method's cursor is still open. Java's class lock is reentrant for
                    // the same thread, so the nested synchronized call does not block.
                    if (modify) {
                        //更新属性
                        MySQLiteOpenHelper.saveDevice(controlledDeviceBean);
                    }
                    deviceList.add(controlledDeviceBean);
                }
            }
            cursor.close();
        }
        releaseDatabase();
        return deviceList;
    }

    /**
     * 最近连接（item显示默认5条）
     *
     * @return top5 设备列表
     */
    public synchronized static List<ControlledDeviceBean> queryTopShownDevices() {
        // Runs the same query as queryTopControlledDevices but skips the client-type filter and
        // the repair step, so rows come back exactly as stored and nothing is written.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //查询所有
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s >= 1 " +
                        " order by %s desc, %s desc limit 0,5",
                "controlledDeviceRecords", "isShow", "isOnline", "lastConnectTime"), null);
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                deviceList.add(controlledDeviceBean);
            }
            cursor.close();
        }
        releaseDatabase();
        return deviceList;
    }

    /**
     * 根据组查询所有设备
     *
     * @param groupId 组id
     * @return 设备列表，在线设备始终在前面
     */
    public synchronized static List<ControlledDeviceBean> queryDevicesByGroup(String groupId) {
        // Selects one group's devices, ordered in SQL by isOnline descending and then id. It
        // passes them through SortUtil.sortByRemarkPriority and finally sorts on isOnline.
        // Collections.sort is stable, so devices with equal isOnline keep the order SortUtil
        // produced, and the final sort only lifts online devices above offline ones.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //查询所有
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s = ? " +
                        "order by %s desc ,%s",
                "controlledDeviceRecords", "groupId", "isOnline", "id"), new String[]{groupId});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                deviceList.add(controlledDeviceBean);
            }
            cursor.close();
        }
        releaseDatabase();
        // Copying into a new ArrayList gives Collections.sort a list this method owns, whatever
        // list type sortByRemarkPriority returns.
        List<ControlledDeviceBean> groupDeviceList = new ArrayList<>(SortUtil.sortByRemarkPriority(deviceList));
        // 排序 实现方法由java提供
        Collections.sort(groupDeviceList, new Comparator<ControlledDeviceBean>() {
            // Compares isOnline as strings with o2 first, which sorts in descending order. For "1"
            // and "0", "0".compareTo("1") is negative, so the "1" device comes first. Null beans,
            // and a null or empty isOnline, compare as equal to any other device.
            @Override
            public int compare(ControlledDeviceBean o1, ControlledDeviceBean o2) {
                //防崩溃
                if (o2 == null || o1 == null || TextUtils.isEmpty(o2.getIsOnline()) || TextUtils.isEmpty(o1.getIsOnline())) {
                    return 0;
                }
                //按在线状态降序，在线在前
                return o2.getIsOnline().compareTo(o1.getIsOnline());
            }
        });
        return groupDeviceList;
    }

    /**
     * 根据分组id查询所属设备
     *
     * @param groupId 组id
     * @return 包含字段的所有设备
     */
    public synchronized static List<ControlledDeviceBean> searchDevicesInGroup(String groupId, String key) {
        // Matches rows of one group whose id or remark contains key as a substring, with no SQL
        // ordering. It then applies the same remark-priority pass and stable online-first sort as
        // queryDevicesByGroup.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //模糊查询分组下所有设备
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s = ? and (%s like ? or %s like ?)", "controlledDeviceRecords",
                "groupId", "id", "remark"), new String[]{groupId, String.format("%%%s%%", key), String.format("%%%s%%", key)});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                deviceList.add(controlledDeviceBean);
            }
            cursor.close();
        }
        releaseDatabase();
        List<ControlledDeviceBean> groupDeviceList = new ArrayList<>(SortUtil.sortByRemarkPriority(deviceList));
        // 排序 实现方法由java提供
        Collections.sort(groupDeviceList, new Comparator<ControlledDeviceBean>() {
            @Override
            public int compare(ControlledDeviceBean o1, ControlledDeviceBean o2) {
                //防崩溃
                if (o2 == null || o1 == null || TextUtils.isEmpty(o2.getIsOnline()) || TextUtils.isEmpty(o1.getIsOnline())) {
                    return 0;
                }
                //按在线状态降序，在线在前
                return o2.getIsOnline().compareTo(o1.getIsOnline());
            }
        });
        return groupDeviceList;
    }

    /**
     * 根据字段查询最新连接设备  id/备注
     *
     * @param content 搜索内容
     * @return 设备点列表
     */
    public synchronized static List<ControlledDeviceBean> searchUngroupedDevices(String content) {
        // Searches the recent-connect set: rows with a non-empty lastConnectTime, an isShow of 1
        // and no groupId, whose id or remark contains content. lastConnectTime <> '' also drops
        // NULL times, since comparisons with NULL are never true. Results are ordered by
        // lastConnectTime first, unlike the top lists, and capped at five. Matches are repaired
        // and saved back the same way as in queryTopControlledDevices.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //模糊查询最近连接下所有设备
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s <> '' and %s = 1 and %s is null " +
                        "and (%s like ? or %s like ?) order by %s desc,%s desc limit 0,5"
                , "controlledDeviceRecords", "lastConnectTime", "isShow", "groupId"
                , "id", "remark", "lastConnectTime", "isOnline")
                , new String[]{String.format("%%%s%%", content), String.format("%%%s%%", content)});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                boolean modify = false;
                if (!"1".equals(controlledDeviceBean.getState())) {
                    controlledDeviceBean.setState("1");
                    modify = true;
                }
                if (controlledDeviceBean.getIsOnline() == null) {
                    controlledDeviceBean.setIsOnline("1");
                    modify = true;
                }
                if (modify) {
                    //更新属性
                    MySQLiteOpenHelper.saveDevice(controlledDeviceBean);
                }
                deviceList.add(controlledDeviceBean);
            }
            cursor.close();
        }
        releaseDatabase();
        return deviceList;
    }

    /**
     * 根据字段查询设备  id/名称/备注
     *
     * @param name 搜索内容
     * @return 设备点列表
     */
    public synchronized static List<ControlledDeviceBean> searchDevicesByName(String name) {
        // Matches id, name or remark as a substring in every group except the "-717" marker,
        // online first and then newest. Because groupId != -717 is not true for NULL, rows without
        // a groupId are excluded too, so entries that exist only as recent connections never
        // appear here.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //模糊查询最近连接以外的所有设备
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where groupId != -717 " +
                        " and (%s like ? or %s like ? or %s like ?) order by %s desc ,%s desc"
                , "controlledDeviceRecords", "id", "name", "remark"
                , "isOnline", "lastConnectTime")
                , new String[]{String.format("%%%s%%", name), String.format("%%%s%%", name), String.format("%%%s%%", name)});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                deviceList.add(controlledDeviceBean);
            }
            cursor.close();
        }
        releaseDatabase();
        return deviceList;
    }

    /**
     * 根据设备id模糊查询设备
     *
     * @param id 搜索内容
     * @return 设备点列表
     */
    public synchronized static List<ControlledDeviceBean> searchDevicesById(String id) {
        // Uses the same filter and ordering as searchDevicesByName but matches only the id column;
        // rows with a null groupId are likewise left out.
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //模糊查询最近连接以外的所有设备
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where groupId != -717 " +
                        " and %s like ?  order by %s desc ,%s desc"
                , "controlledDeviceRecords", "id", "isOnline", "lastConnectTime")
                , new String[]{String.format("%%%s%%", id)});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                deviceList.add(controlledDeviceBean);
            }
            cursor.close();
        }
        releaseDatabase();
        return deviceList;
    }

    /**
     * 通过id查询被控设备数据
     *
     * @param deviceId 被控设备id
     * @return 被控设备类
     */
    public synchronized static ControlledDeviceBean findControlledDevice(String deviceId) {
        // Returns the first row whose id equals deviceId, or null when none matches or the cursor
        // is unusable. The break makes the loop read at most one row.
        ControlledDeviceBean device = null;
        SQLiteDatabase sqLiteDatabase = getDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s = ?", "controlledDeviceRecords", "id"), new String[]{deviceId});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                device = cursorToDevice(cursor);
                break;
            }
            cursor.close();
        }
        releaseDatabase();
        return device;
    }

    /**
     * 通过id查询最近连接设备数据
     *
     * @param deviceId 被控设备id
     * @return 被控设备类
     */
    public synchronized static ControlledDeviceBean findRecentDevice(String deviceId) {
        // Performs the same single-row lookup against recentConnectDeviceRecords. updateLastFrame
        // and updateRecentDevice call it while already holding a handle, which nests a second
        // getDatabase and releaseDatabase pair.
        ControlledDeviceBean device = null;
        SQLiteDatabase sqLiteDatabase = getDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s = ?", "recentConnectDeviceRecords", "id"), new String[]{deviceId});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                device = cursorToDevice(cursor);
                break;
            }
            cursor.close();
        }
        releaseDatabase();
        return device;
    }

    /**
     * 通过id更新一帧
     *
     * @param lastFrame 一帧画面数据
     * @return 更新的行数
     */
    public synchronized static long updateLastFrame(String deviceId, String lastFrame) {
        // Stores the last frame for one device in both tables. The bean starts with only id and
        // lastFrame set. deviceToValues skips null fields, so the update changes endRemoteScreen
        // and leaves every column this bean holds as null untouched.
        ControlledDeviceBean device = new ControlledDeviceBean();
        device.setId(deviceId);
        device.setLastFrame(lastFrame);
        long row = 0;
        SQLiteDatabase sqLiteDatabase = getDatabase();
        // This row count is the return value, so a caller sees 0 both when the device was absent
        // and when the fallback insert below ran.
        row = sqLiteDatabase.update("controlledDeviceRecords", deviceToValues(device), "id=?", new String[]{device.getId()});
        // The recent copy is read in full and written back with the new frame, so the update also
        // rewrites its other non-null fields with their own stored values.
        ControlledDeviceBean recentDevice = findRecentDevice(deviceId);
        if (recentDevice != null) {
            recentDevice.setLastFrame(lastFrame);
            long connectRowCount = sqLiteDatabase.update("recentConnectDeviceRecords", deviceToValues(recentDevice), "id=?", new String[]{device.getId()});
            LogX.i("MySQLiteOpenHelper", "updateLastFrame,  connectRowCount=" + connectRowCount);
        }
        LogX.i("MySQLiteOpenHelper", "updateLastFrame,  rowCount = " + row);
        // When no device row existed, one is inserted from the same partial values, leaving unset
        // columns null. The recent table gets no new row on this path.
        if (row == 0) {
            long rowId = sqLiteDatabase.insert("controlledDeviceRecords", null, deviceToValues(device));
            LogX.i("MySQLiteOpenHelper", "updateLastFrame,  rowId = " + rowId);
        }
        releaseDatabase();
        // The event is posted after the handle is released, and also when nothing was updated.
        postDeviceChanged(device.getId());
        return row;
    }

    /**
     * 通过组id查询分组
     *
     * @param groupId 组id
     * @return 组
     */
    public synchronized static GroupBean findGroupById(String groupId) {
        // The loop has no break, so when several rows share a groupId, the last one the cursor
        // yields is returned; null means no match.
        GroupBean groupBean = null;
        SQLiteDatabase sqLiteDatabase = getDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s = ?", "groupRecords", "groupId"), new String[]{groupId});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                groupBean = cursorToGroup(cursor);
            }
            cursor.close();
        }
        releaseDatabase();
        return groupBean;
    }

    /**
     * 通过组名查询第一个匹配的分组
     *
     * @param groupName 组名
     * @return 组
     */
    public synchronized static GroupBean findGroupByName(String groupName) {
        // Returns the first row the cursor yields for this exact name. The query has no ORDER BY,
        // so first and last follow SQLite's scan order.
        GroupBean groupBean = null;
        SQLiteDatabase sqLiteDatabase = getDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s = ?", "groupRecords", "groupName"), new String[]{groupName});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                groupBean = cursorToGroup(cursor);
                break;
            }
            cursor.close();
        }
        releaseDatabase();
        return groupBean;
    }

    /**
     * 通过组名查询最后一个匹配的分组
     *
     * @param groupName 组名
     * @return 组
     */
    public synchronized static GroupBean findLastGroupByName(String groupName) {
        // Counterpart of findGroupByName: it keeps overwriting groupBean, so it returns the last
        // matching row, or null when none matches.
        GroupBean groupBean = null;
        SQLiteDatabase sqLiteDatabase = getDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s = ?", "groupRecords", "groupName"), new String[]{groupName});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                groupBean = cursorToGroup(cursor);
            }
            cursor.close();
        }
        releaseDatabase();
        return groupBean;
    }

    /**
     * 保存或更新被控设备
     */
    public synchronized static long saveDevice(ControlledDeviceBean device) {
        // Upserts by id: it updates first and inserts only when no row changed. The return value
        // is the update count, so 0 means an insert was attempted. Only non-null fields are
        // written, so a partial bean updates just those columns of an existing row.
        LogX.i("MySQLiteOpenHelper", "resp1111111======: " + device.toString());
        SQLiteDatabase sqLiteDatabase = getDatabase();
        long row = sqLiteDatabase.update("controlledDeviceRecords", deviceToValues(device), "id=?", new String[]{device.getId()});
        if (row < 1) {
            // A new row takes only the bean's non-null fields; every other column starts as NULL.
            sqLiteDatabase.insert("controlledDeviceRecords", null, deviceToValues(device));
        }
        // The handle is released before updateRecentDevice takes its own, so the recent table is
        // synced only after the device-table write.
        releaseDatabase();
        //最近连接设备
        updateRecentDevice(device);
        // The event is posted after both table writes, so a listener reading either table sees the
        // new values.
        postDeviceChanged(device.getId());
        return row;
    }

    /**
     * 最近连接设备
     */
    public synchronized static long updateRecentDevice(ControlledDeviceBean device) {
        // Mirrors a device into recentConnectDeviceRecords: an existing entry is updated, while a
        // missing one is inserted only when the bean's isShow is "1". It returns the update count,
        // the new rowid, or 0 when nothing was written.
        LogX.i("MySQLiteOpenHelper", "updateRecentConnectDevice resp1111111======: " + device.toString());
        long row = 0;
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //首先查询出在最近连接设备中是否存在，存在后更新
        ControlledDeviceBean recentDevice = findRecentDevice(device.getId());
        if (recentDevice != null) {
            // This sets isShow on the caller's own bean. When called from saveDevice, it runs
            // after controlledDeviceRecords has already been written, so that table keeps the
            // earlier isShow value.
            device.setIsShow("1");
            row = sqLiteDatabase.update("recentConnectDeviceRecords", deviceToValues(device), "id=?", new String[]{device.getId()});
        } else {
            // Example: a device with no recent entry and an isShow of "0" or null gets no row
            // here; with isShow "1" it is inserted.
            if ("1".equals(device.getIsShow())) {
                row = sqLiteDatabase.insert("recentConnectDeviceRecords", null, deviceToValues(device));
            }
        }
        LogX.i("MySQLiteOpenHelper", "updateRecentConnectDevice 222 rowCount= " + row);
        releaseDatabase();
        return row;
    }

    /**
     * 批量保存或更新被控设备
     */
    public static void saveDevicesBatch(List<ControlledDeviceBean> deviceList) {
        // Applies the same id upsert as saveDevice inside one transaction. If an exception
        // escapes, endTransaction runs without setTransactionSuccessful and every write in the
        // batch is rolled back. Unlike saveDevice, it does not touch recentConnectDeviceRecords.
        // The explicit class lock is the same monitor that the static synchronized methods take.
        synchronized (MySQLiteOpenHelper.class) {
            SQLiteDatabase sqLiteDatabase = getDatabase();
            sqLiteDatabase.beginTransaction();
            try {
                for (ControlledDeviceBean device : deviceList) {
                    LogX.i("MySQLiteOpenHelper", "resp1111111======: " + device.toString());
                    // One ContentValues serves both the update and the fallback insert for this
                    // device.
                    ContentValues contentValues = deviceToValues(device);
                    String deviceId = device.getId();
                    long row = sqLiteDatabase.update("controlledDeviceRecords", contentValues, "id=?", new String[]{deviceId});
                    if (row < 1) {
                        sqLiteDatabase.insert("controlledDeviceRecords", null, contentValues);
                    }
                    // One DEVICE_CHANGED event per device is posted inside the loop, so listeners
                    // hear of each device before the transaction commits.
                    postDeviceChanged(deviceId);
                }
                // Marks the batch for commit; this call must come after the last write and before
                // endTransaction in the finally block.
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            releaseDatabase();
        }
    }

    /**
     * 保存或更新分组
     */
    public synchronized static long saveGroup(GroupBean groupBean) {
        // Upserts by groupId through groupToValues, then posts GROUP_CHANGED. The return value is
        // the update count, which is 0 when the group was new.
        SQLiteDatabase sqLiteDatabase = getDatabase();
        long row = sqLiteDatabase.update("groupRecords", groupToValues(groupBean), "groupId=?", new String[]{groupBean.getGroupId()});
        if (row < 1) {
            sqLiteDatabase.insert("groupRecords", null, groupToValues(groupBean));
        }
        releaseDatabase();
        postGroupChanged(groupBean.getGroupId());
        return row;
    }

    /**
     * 更新或者保持云控制台返回的数据
     *
     * @param addMachines 云控制台返回的数据
     */
    public static void saveAddedMachines(List<Center.AddMachine> addMachines) {
        // Stores a device list from the Center messages: each AddMachine becomes a bean and is
        // upserted by its id, without a transaction, so rows written before an exception stay. The
        // entry whose id equals UserPref.getId() also sets the stored device name from its mark.
        // No change event is posted.
        synchronized (MySQLiteOpenHelper.class) {
            SQLiteDatabase sqLiteDatabase = getDatabase();
            for (int i = 0; i < addMachines.size(); i++) {
                Center.AddMachine addMachine = addMachines.get(i);
                ControlledDeviceBean device = ControlledDeviceBean.getBeanFromAddMachine(addMachine);
                ContentValues contentValues = deviceToValues(device);
                if (TextUtils.equals(addMachine.getId(), UserPref.getId())) {
                    UserPref.setDeviceName(addMachine.getMark());
                }
                // Rows already stored but absent from this list are neither deleted nor changed.
                long row = sqLiteDatabase.update("controlledDeviceRecords", contentValues, "id=?", new String[]{addMachine.getId()});
                if (row < 1) {
                    sqLiteDatabase.insert("controlledDeviceRecords", null, contentValues);
                }
            }
            releaseDatabase();
            // The saved count is the list size, not the number of rows in the table;
            // deleteControlledDevice later lowers it by one per removal.
            UserPref.saveMachinesCount(addMachines.size());
        }
    }

    /**
     * 更新或者保持云控制台返回的数据
     *
     * @param editGroups 云控制台返回的数据
     */
    public static void saveEditedGroups(List<Center.EditGroup> editGroups) {
        // Replaces the stored groups with the given list and posts no event. deleteAllGroups runs
        // first and also removes device rows whose lastConnectTime is null or whose isShow is
        // below 1.
        synchronized (MySQLiteOpenHelper.class) {
            //删除所有组
            deleteAllGroups();
            SQLiteDatabase sqLiteDatabase = getDatabase();
            for (int i = 0; i < editGroups.size(); i++) {
                Center.EditGroup editGroup = editGroups.get(i);
                GroupBean group = GroupBean.fromEditGroup(editGroup);
                ContentValues contentValues = groupToValues(group);
                // The table was just emptied, so this update only hits when the list repeats a
                // groupid; the later entry then overwrites the earlier row instead of adding a
                // second one. Example: ids 5, 8, 5 leave two rows, with the third entry's values
                // stored under 5.
                long row = sqLiteDatabase.update("groupRecords", contentValues, "groupId=?", new String[]{String.valueOf(editGroup.getGroupid())});
                if (row < 1) {
                    sqLiteDatabase.insert("groupRecords", null, contentValues);
                }
            }
            releaseDatabase();
        }
    }

    /**
     * 通过被设备id删除被控设备
     *
     * @param deviceId 设备id
     * @return 删除的行数
     */
    public synchronized static long deleteControlledDevice(String deviceId) {
        //先查询
        ControlledDeviceBean device = findControlledDevice(deviceId);
        //如果有数值并且是最新连接设备
        int count = 0;
        // A device counts as a recent-connect entry when its groupId is "-717", or when it has no
        // groupId but a non-empty isShow; deleting such an entry leaves the machine count alone.
        // If no row has this id, device is null, count stays 0 and the machine count is still
        // lowered. Example: with a stored count of 3, deleting a grouped device leaves 2, while
        // deleting an ungrouped entry with isShow "1" leaves 3.
        if (device != null) {
            if ("-717".equals(device.getGroupId())
                    || (TextUtils.isEmpty(device.getGroupId()) && !TextUtils.isEmpty(device.getIsShow()))) {
                count++;
            }
        }
        SQLiteDatabase db = getDatabase();
        // Deletes every device row with this id; a copy in recentConnectDeviceRecords, if any, is
        // kept.
        long rowCount = db.delete("controlledDeviceRecords", String.format("%s = ? ", "id"), new String[]{deviceId});
        LogX.i("MySQLiteOpenHelper", "deleteControlledDevice rowCount=" + rowCount + ",deviceId=" + deviceId);
        releaseDatabase();
        //不是最新连接设备，则计数器-1
        if (count == 0) {
            //设备列表计数
            int machinesCount = UserPref.getMachinesCount();
            //保存设备列表的数量
            UserPref.saveMachinesCount(machinesCount - 1);
        }
        // The event is posted whether or not a row was deleted.
        postDeviceChanged(deviceId);
        return rowCount;
    }

    /**
     * 删除所有最近连接记录
     */
    public static synchronized void clearRecentDevices() {
        // Empties recentConnectDeviceRecords only and posts no event. isShow and lastConnectTime
        // in controlledDeviceRecords are unchanged, so queryTopControlledDevices and
        // queryTopShownDevices still return the same rows.
        SQLiteDatabase sqLiteDatabase = getDatabase();
        long rowCount = sqLiteDatabase.delete("recentConnectDeviceRecords", null, null);
        LogX.i("MySQLiteOpenHelper", "clearSuggestiveControlledDevices rowCount=" + rowCount);
        releaseDatabase();
    }

    /**
     * 通过组id删除分组及组下所有设备
     *
     * @return 删除的行数
     */
    public synchronized static long deleteGroup(String groupId) {
        // Deletes the group row, then every device with the same groupId, as two separate
        // statements without a transaction. It posts GROUP_CHANGED but not DEVICE_CHANGED. The
        // returned count covers groupRecords only; the device count from deleteDevicesByGroup is
        // discarded.
        SQLiteDatabase db = getDatabase();
        long rowCount = db.delete("groupRecords", String.format("%s = ? ", "groupId"), new String[]{groupId});
        releaseDatabase();
        // The handle is released before deleteDevicesByGroup opens its own.
        deleteDevicesByGroup(groupId);
        postGroupChanged(groupId);
        return rowCount;
    }

    /**
     * 删除组下所有设备
     *
     * @return 删除的行数
     */
    public synchronized static long deleteDevicesByGroup(String groupId) {
        SQLiteDatabase db = getDatabase();
        // Removes devices by exact groupId match, so rows with a null groupId never match. The
        // machine count in UserPref is not adjusted.
        long rowCount = db.delete("controlledDeviceRecords", String.format("%s = ? ", "groupId"), new String[]{groupId});
        releaseDatabase();
        return rowCount;
    }

    /**
     * 删除没有连接时间或不显示的被控设备
     *
     * @return 删除的行数
     */
    public synchronized static long deleteAllControlledDevices() {
        SQLiteDatabase db = getDatabase();
        LogX.i("MySQLiteOpenHelper", "deleteAllControlledDevices");
        // Only rows with a null lastConnectTime or an isShow below 1 are deleted, so rows with a
        // connection time and an isShow of 1 or more are kept. A row with a connection time and a
        // null isShow is kept too, because NULL < 1 is not true in SQL.
        long rowCount = db.delete("controlledDeviceRecords", "lastConnectTime is null or isShow < 1", null);
        releaseDatabase();
        return rowCount;
    }

    /**
     * 删除组
     *
     * @return 删除的行数
     */
    public synchronized static long deleteAllGroups() {
        // Clears every group, then prunes devices through deleteAllControlledDevices. Devices kept
        // there retain their old groupId even though its group row is gone. The returned count is
        // the number of groups removed.
        SQLiteDatabase db = getDatabase();
        long rowCount = db.delete("groupRecords", null, null);
        releaseDatabase();
        deleteAllControlledDevices();
        return rowCount;
    }

    /**
     * 获取数据库
     *
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getDatabase() {
        // Every data method pairs one getDatabase with one releaseDatabase, including nested calls
        // such as saveDevice inside the top-list queries, so new code paths must keep that
        // pairing.
        return OpenHelperManager.openWritableDatabase();
    }


    /**
     * 释放数据库
     */
    public static void releaseDatabase() {
        // Called even when a query's cursor check fails, and from a finally block in
        // deleteExpiredConnectRecords, so that it balances the preceding getDatabase.
        OpenHelperManager.releaseDatabase();
    }


    /**
     * 数据库和Cursor是否可用
     */
    public static boolean isDatabaseAndCursorValid(SQLiteDatabase db, Cursor cursor) {
        // Requires a non-null, open handle and a non-null, open cursor. When it fails, callers
        // neither read nor close the cursor.
        return null != db && db.isOpen() && null != cursor && !cursor.isClosed();
    }

    /**
     * 存储连接记录
     *
     * @param modle 连接记录
     * @return 插入的行id
     */
    public static synchronized long insertConnectRecord(DeviceConnectRecordModel modle) {
        // Appends one connection record and returns the rowid from SQLiteDatabase.insert, which is
        // -1 when the insert fails, for example when a not-null column receives null. The change
        // event carries the source id, not the destination id.
        SQLiteDatabase sqLiteDatabase = getDatabase();
        ContentValues contentValues = connectRecordToValues(modle);
        String sourceId = modle.getSourceId();
        //插入连接记录
        long rowCount = sqLiteDatabase.insert("connectRecords", null, contentValues);
        releaseDatabase();
        postDeviceChanged(sourceId);
        return rowCount;
    }

    /**
     * 查询当前指定设备的连接记录
     *
     * @return 设备连接记录列表
     */
    public static synchronized List<DeviceConnectRecordModel> queryConnectRecordsLimit(String deviceId, String limitIndex, String pageSize) {
        // Pages the current user's records for one device, where the device is either the source
        // or the destination, limited to the last seven days and newest first. limitIndex is the
        // number of rows to skip and pageSize the page length: "20" and "10" return the 21st to
        // 30th matching records.
        LogX.i("MySQLiteOpenHelper", "queryConnectRecordLimit,  deviceId = " + deviceId + "  index = " + limitIndex + "  size = " + pageSize);
        List<DeviceConnectRecordModel> recordList = new ArrayList<>();
        //获取数据库
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //查询今天的七天之内的，并按时间排序
        long beforeTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7;
        // The cutoff is seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still
        // fits in an int before it is subtracted from the long current time. Example: a current
        // time of 1,000,000,000,000 gives a cutoff of 999,395,200,000.
        String beforeTimeString = String.valueOf(beforeTime);
        String sql = String.format("select * from %s where (%s = ? and (%s = ? or %s = ?) and %s >= ?)" +
                        " order by %s desc limit ?,?"
                , "connectRecords", "userId", "sourceId", "destId", "connectStartTime"
                , "connectStartTime");
        // The user filter uses UserPref.getIdentify(), so records stored under another account are
        // never returned. deviceId is bound twice, once for sourceId and once for destId.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{UserPref.getIdentify(), deviceId, deviceId, beforeTimeString, limitIndex, pageSize});
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                //数据库bean转内部model
                DeviceConnectRecordModel record = cursorToConnectRecord(cursor);
                recordList.add(record);
            }
            cursor.close();
        }
        releaseDatabase();
        return recordList;
    }

    /**
     * 删除连接记录表中超过7天的数据
     */
    public static synchronized void deleteExpiredConnectRecords() {
        // Scans the current user's records and deletes each one whose day difference from now, as
        // TimeUtil.getDaysBetween reports it, is below 0 or above 7; a difference of exactly 7 is
        // kept. This day-based rule need not agree with the millisecond cutoff in
        // queryConnectRecordsLimit at the boundary. Any exception is logged and swallowed, and the
        // finally block always releases the handle.
        try {
            SQLiteDatabase sqLiteDatabase = MySQLiteOpenHelper.getDatabase();
            //只查询出当前账户的连接记录
            String sql = String.format("select * from %s where %s = ?", "connectRecords", "userId");
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{UserPref.getIdentify()});
            if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
                while (cursor.moveToNext()) {
                    // _id is read as a string so it can be bound directly in the delete below,
                    // which runs while this cursor is still open.
                    @SuppressLint("Range") String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                    long connectStartTime = cursor.getLong(cursor.getColumnIndex("connectStartTime"));
                    //计算天数差
                    long difDays = TimeUtil.getDaysBetween(connectStartTime, System.currentTimeMillis());
                    LogX.i("MySQLiteOpenHelper", "deleteConnectRecordExpire,  difDays = " + difDays);
                    // 0-7天 有效记录
                    if (!(difDays <= 7 && difDays >= 0)) {
                        //数据库删除这条记录
                        long deletedRows = sqLiteDatabase.delete("connectRecords", String.format("%s = ? ", "_id"), new String[]{rowId});
                        LogX.i("MySQLiteOpenHelper", "deleteConnectRecordExpire,  rowId = " + deletedRows);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogX.d("MySQLiteOpenHelper", "deleteConnectRecordExpire,  error = " + e);
        } finally {
            MySQLiteOpenHelper.releaseDatabase();
        }
    }

    /**
     * 最近连接设备显示（item显示默认4条）
     *
     * @return top4 设备列表
     */
    public synchronized static List<ControlledDeviceBean> queryTopRecentDevices() {
        // Works like queryTopControlledDevices but reads recentConnectDeviceRecords and caps at
        // four rows. The repair branch saves through saveDevice, which upserts into
        // controlledDeviceRecords, so a recent entry without a device-table row gains one there.
        // updateRecentDevice then rewrites the recent row with isShow "1".
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getDatabase();
        //查询所有
        Cursor cursor = sqLiteDatabase.rawQuery(String.format("select * from %s where %s >= 1 " +
                        " order by %s desc, %s desc limit 0,4",
                "recentConnectDeviceRecords", "isShow", "isOnline", "lastConnectTime"), null);
        if (isDatabaseAndCursorValid(sqLiteDatabase, cursor)) {
            while (cursor.moveToNext()) {
                //B端只显示连接类型为1的设备（3为本构建的客户端类型）
                if (EnumClientType.Client_ToB.getType() == 3) {
                    ControlledDeviceBean recentDevice = cursorToDevice(cursor);
                    if ("1".equals(recentDevice.getConnectType())) {
                        deviceList.add(recentDevice);
                    } else {
                        continue;
                    }
                } else {
                    //c端 a端显示全部设备
                    //数据库中有脏数据，没有初始设备状态和在线状态 设置默认值
                    ControlledDeviceBean controlledDeviceBean = cursorToDevice(cursor);
                    boolean modify = false;
                    if (!"1".equals(controlledDeviceBean.getState())) {
                        controlledDeviceBean.setState("1");
                        modify = true;
                    }
                    if (controlledDeviceBean.getIsOnline() == null) {
                        controlledDeviceBean.setIsOnline("1");
                        modify = true;
                    }
                    if (modify) {
                        //更新属性
                        MySQLiteOpenHelper.saveDevice(controlledDeviceBean);
                    }
                    deviceList.add(controlledDeviceBean);
                }
            }
            cursor.close();
        }
        releaseDatabase();
        return deviceList;
    }

    /**
     * @param cursor 游标
     * @return 游标转换成被控设备数据
     */
    @NotNull
    public synchronized static ControlledDeviceBean cursorToDevice(Cursor cursor) {
        // Reads columns by name, so it works for both device tables, which share the same layout.
        // controlled and clientxp fall back to "0" when the cursor lacks the column; every other
        // column is read with its index unchecked.
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        String remark = cursor.getString(cursor.getColumnIndex("remark"));
        String lastConnectTime = cursor.getString(cursor.getColumnIndex("lastConnectTime"));
        String isOnline = cursor.getString(cursor.getColumnIndex("isOnline"));
        String headPortrait = cursor.getString(cursor.getColumnIndex("headPortrait"));
        String os = cursor.getString(cursor.getColumnIndex("os"));
        String isShow = cursor.getString(cursor.getColumnIndex("isShow"));
        String controlledState = cursor.getString(cursor.getColumnIndex("state"));
        //某些字段在老版本sqlite没有，只需要判断下-1即可
        int indexControlled = cursor.getColumnIndex("controlled");
        // getColumnIndex returns -1 for an absent column, which the < 0 test catches. Example: a
        // cursor without clientxp yields a clientXp of "0" rather than null.
        String controlled = indexControlled < 0 ? "0" : cursor.getString(indexControlled);
        int indexClientXp = cursor.getColumnIndex("clientxp");
        String clientXp = indexClientXp < 0 ? "0" : cursor.getString(indexClientXp);
        String ip = cursor.getString(cursor.getColumnIndex("ip"));
        String region = cursor.getString(cursor.getColumnIndex("region"));
        String connectType = cursor.getString(cursor.getColumnIndex("connectType"));
        String lastFrame = cursor.getString(cursor.getColumnIndex("endRemoteScreen"));
        // ip, region, connectType, clientXp and lastFrame are not constructor arguments and are
        // set through setters afterward; lastFrame comes from the endRemoteScreen column.
        ControlledDeviceBean device = new ControlledDeviceBean(
                id, //id通过ID查询到了，不需要担心null字段
                password,
                name,
                groupId,
                remark,
                lastConnectTime,
                isOnline,
                headPortrait,
                os,
                controlledState,
                isShow,
                controlled);
        device.setIp(ip);
        device.setRegion(region);
        device.setConnectType(connectType);
        device.setClientXp(clientXp);
        device.setLastFrame(lastFrame);
        return device;
    }

    /**
     * @param cursor 游标
     * @return 游标转换成分组数据
     */
    @NotNull
    public synchronized static GroupBean cursorToGroup(Cursor cursor) {
        // Maps one groupRecords row. readonly can be null for groups added by an upgrade that have
        // not been rewritten since.
        @SuppressLint("Range") String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        @SuppressLint("Range") String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        @SuppressLint("Range") String readonly = cursor.getString(cursor.getColumnIndex("readonly"));
        GroupBean groupBean = new GroupBean(
                groupId, //id通过ID查询到了，不需要担心null字段
                groupName,
                readonly);
        return groupBean;
    }

    /**
     * @param device 被控设备数据
     * @return 设备转为数据库值
     */
    @NotNull
    public static synchronized ContentValues deviceToValues(ControlledDeviceBean device) {
        // Builds values only from non-null fields, so the same map serves both full inserts and
        // partial updates; a null field leaves the stored column untouched on update. password and
        // headPortrait have extra rules below.
        ContentValues deviceValues = new ContentValues();
        String id = device.getId();
        if (null != id) {
            deviceValues.put("id", id);
        }
        String pwd = device.getPassword();
        //特殊处理密码字段
        if ("__ClearPassword__".equals(pwd)) {
            deviceValues.put("password", "");
        } else {
            if (!TextUtils.isEmpty(pwd)) {
                deviceValues.put("password", pwd);
            }
        }
        String name = device.getName();
        if (null != name) {
            deviceValues.put("name", name);
        }
        String groupId = device.getGroupId();
        if (null != groupId) {
            deviceValues.put("groupId", groupId);
        }
        String remark = device.getRemark();
        if (null != remark) {
            deviceValues.put("remark", remark);
        }
        String lastConnectTime = device.getLastConnectTime();
        if (null != lastConnectTime) {
            deviceValues.put("lastConnectTime", lastConnectTime);
        }
        String isOnline = device.getIsOnline();
        if (null != isOnline) {
            deviceValues.put("isOnline", isOnline);
        }
        String headPortrait = device.getHeadPortrait();
        // A headPortrait of "0" is treated like null and is not written.
        if (null != headPortrait && !"0".equals(headPortrait)) {
            deviceValues.put("headPortrait", headPortrait);
        }
        String os = device.getOs();
        if (null != os) {
            deviceValues.put("os", os);
        }
        String isShow = device.getIsShow();
        if (null != isShow) {
            deviceValues.put("isShow", isShow);
        }
        String state = device.getState();
        if (null != state) {
            deviceValues.put("state", state);
        }
        String controlled = device.getControled();
        if (null != controlled) {
            deviceValues.put("controlled", controlled);
        }
        String ip = device.getIp();
        if (null != ip) {
            deviceValues.put("ip", ip);
        }
        String region = device.getRegion();
        if (null != region) {
            deviceValues.put("region", region);
        }
        String connectType = device.getConnectType();
        if (null != connectType) {
            deviceValues.put("connectType", connectType);
        }
        // The bean's clientXp maps to the lowercase clientxp column, and lastFrame below maps to
        // endRemoteScreen.
        String clientXp = device.getClientXp();
        if (null != clientXp) {
            deviceValues.put("clientxp", clientXp);
        }
        String endRemoteScreen = device.getLastFrame();
        if (null != endRemoteScreen) {
            deviceValues.put("endRemoteScreen", endRemoteScreen);
        }
        return deviceValues;
    }

    /**
     * @param group 分组数据
     * @return 分组转为数据库值
     */
    @NotNull
    public static ContentValues groupToValues(GroupBean group) {
        // A null groupId or name is left out, but readonly is always written, defaulting to "0",
        // because onCreate declares that column not null.
        ContentValues groupValues = new ContentValues();
        String id = group.getGroupId();
        if (null != id) {
            groupValues.put("groupId", id);
        }
        String name = group.getName();
        if (null != name) {
            groupValues.put("groupName", name);
        }
        String readonly = group.getReadOnly();
        if (null != readonly) {
            groupValues.put("readonly", readonly);
        } else {
            groupValues.put("readonly", "0");
        }
        return groupValues;
    }

    /**
     * @param record model
     * @return 连接记录值
     */
    @NotNull
    public static ContentValues connectRecordToValues(DeviceConnectRecordModel record) {
        // Unlike deviceToValues, it puts every field, nulls included. The two times are stored as
        // the model supplies them, and cursorToConnectRecord reads them back with getLong.
        ContentValues recordValues = new ContentValues();
        recordValues.put("userId", record.getUserId());
        recordValues.put("sourceId", record.getSourceId());
        recordValues.put("sourceName", record.getSourceName());
        recordValues.put("sourceHeadUrl", record.getSourceHeadUrl());
        recordValues.put("destId", record.getDestId());
        recordValues.put("destHeadUrl", record.getDestHeadUrl());
        recordValues.put("destName", record.getDestName());
        recordValues.put("connectStartTime", record.getConnectStartTime());
        recordValues.put("connectEndTime", record.getConnectEndTime());
        recordValues.put("connectType", record.getConnectType());
        return recordValues;
    }

    /**
     * @param cursor 游标
     * @return 游标转换成连接记录对象
     */
    @NotNull
    public static synchronized DeviceConnectRecordModel cursorToConnectRecord(Cursor cursor) {
        //用户id
        String myId = cursor.getString(cursor.getColumnIndex("userId"));
        //发起方id名称头像
        String sourceId = cursor.getString(cursor.getColumnIndex("sourceId"));
        // Rebuilds the model field by field from the columns that connectRecordToValues writes, so
        // a column renamed in one place must also be renamed in the other and in
        // createConnectRecordsTable.
        String sourceName = cursor.getString(cursor.getColumnIndex("sourceName"));
        String sourceHeadUrl = cursor.getString(cursor.getColumnIndex("sourceHeadUrl"));
        //被控方id名称头像
        String destId = cursor.getString(cursor.getColumnIndex("destId"));
        String destName = cursor.getString(cursor.getColumnIndex("destName"));
        String destHeadUrl = cursor.getString(cursor.getColumnIndex("destHeadUrl"));
        //连接开始时间
        long connectStartTime = cursor.getLong(cursor.getColumnIndex("connectStartTime"));
        //连接结束时间
        long connectEndTime = cursor.getLong(cursor.getColumnIndex("connectEndTime"));
        //连接类型
        int connectType = cursor.getInt(cursor.getColumnIndex("connectType"));
        //拼接内部连接记录实体
        DeviceConnectRecordModel recordModel = new DeviceConnectRecordModel(
                myId,
                sourceId,//发起方id名称头像
                sourceName,
                sourceHeadUrl,
                destId,//被控方id名称头像
                destName,
                destHeadUrl,
                connectStartTime,
                connectEndTime,
                connectType);
        return recordModel;
    }

    /**
     * 发送设备列表刷新通知
     *
     * @param deviceId 设备id
     */
    public static void postDeviceChanged(String deviceId) {
        // The bundle holds DeviceId only for a non-empty id; with a null or empty id the event is
        // still posted, carrying an empty bundle.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(deviceId)) {
            bundle.putString("DeviceId", deviceId);
        }
        BusProvider.getInstance().post(Action.DEVICE_CHANGED, bundle);
    }

    /**
     * 发送分组刷新通知
     *
     * @param groupId 组id
     */
    public static void postGroupChanged(String groupId) {
        // Same rule for groups: GroupId is added only when non-empty, and GROUP_CHANGED is posted
        // either way.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(groupId)) {
            bundle.putString("GroupId", groupId);
        }
        BusProvider.getInstance().post(Action.GROUP_CHANGED, bundle);
    }
}
