/*
 * Collects analytics events and sends them to the center as one batch. Each ReqHitsData holds one
 * event, timestamped when it is created. The static getByteBuffer turns a list of them into a
 * single hitsdata message with device details, one hitevent per item in list order, and one
 * tecevent. The result is framed with an extra zero fdnum for ToDeskIn clients.
 */
package com.valdeto.desktop.common_module.core.protobean;

import android.annotation.SuppressLint;
import android.os.Build;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.utils.NetUtils;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * center desktop->type=81
 */
public class ReqHitsData extends Req {

    private String logType, module, page, action, ckUrl, clientType, netType, eventType, errStr, version, deviceId, timePoint;
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ReqHitsData(String logType, String module, String page, String action, String ckUrl, String clientType, String errStr) {
        this.deviceId = UserPref.getId();
        this.version = Constant.versionName;
        this.logType = logType;
        this.module = module;
        this.page = page;
        this.action = action;
        this.eventType = logType;//日志类型(等同于logtype)
        this.ckUrl = ckUrl;
        this.clientType = clientType;
        this.errStr = errStr;
        // Records when the event happened; the tecevent built in getByteBuffer instead records the
        // send time.
        this.timePoint = df.format(new Date());// 事件点
    }

    public static ByteBuffer getByteBuffer(List<ReqHitsData> datas) {
        ByteBuffer buffer = null;
        Center.hitsdata.Builder hitsData = Center.hitsdata.newBuilder();
        hitsData.setType(0);
        hitsData.setDeviceId(UserPref.getId());
        hitsData.setVersion(Constant.versionName);
        hitsData.setPlantform("android");
        hitsData.setUuid(Build.ID);
        hitsData.setManufacturer(Build.BRAND);
        hitsData.setIp(UserPref.getIp());

        List<Center.hitevent> hitevents = new ArrayList<Center.hitevent>();
        // An empty list produces no hitevents, but the tecevent is still added.
        for (int i = 0; i < datas.size(); i++) {
            Center.hitevent.Builder hitev = Center.hitevent.newBuilder();
            hitev.setLogtype(datas.get(i).logType);
            hitev.setModule(datas.get(i).module);
            hitev.setPage(datas.get(i).page);
            hitev.setAction(datas.get(i).action);
            // The ckUrl value goes into the hitdata field.
            hitev.setHitdata(datas.get(i).ckUrl);
            hitev.setTimepoint(datas.get(i).timePoint);
            hitevents.add(hitev.build());
        }
        hitsData.addAllHevent(hitevents);

        Center.tecevent.Builder tdata = Center.tecevent.newBuilder();
        String type = NetUtils.getNetworkType(true);
        // Network type is set only when NetUtils returns a non-null value.
        if (type != null) {
            tdata.setNettype(type);
        }
        tdata.setTimepoint(df.format(new Date()));// 事件点
        // connectid is set only when the verify code is neither null nor empty.
        if (UserPref.getVerifyCode() != null && !"".equals(UserPref.getVerifyCode())) {
            tdata.setConnectid(UserPref.getVerifyCode());
        }
        // Inserts the tecevent at index 0, the front of the tevent list.
        hitsData.addTevent(0, tdata);

        byte[] data = hitsData.build().toByteArray();
        // ToDeskIn frames write 0 as a 4-byte fdnum, so the length becomes data plus 5 instead of
        // plus 1.
        if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            buffer = ByteBuffer.allocate(data.length + 9);
            buffer.putInt(data.length + 5);// 4位长度
            buffer.putInt(0);// 4位fdnum
        } else {
            buffer = ByteBuffer.allocate(data.length + 5);
            buffer.putInt(data.length + 1);// 4位长度
        }
        buffer.put(Type.Type_HitsData);// 类型
        buffer.put(data);
        buffer.flip();
        return buffer;
    }
}
