/*
 * Holds connection stats for a remote session through plain accessors, plus the toolbar state,
 * whose setter posts a bus event when the value changes.
 */
package com.valdeto.desktop.common_module.config;

import android.os.Bundle;

import com.valdeto.module_eventbus.BusProvider;

public class RtcData {
    public long receivedBytes;
    public String receivedFrames;
    public String netSpeed;
    public String connType;
    public long delayTime;

    //远程桌面工具栏状态
    public boolean toolbarState;

    public String getConnType() {
        return connType;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getNetSpeed() {
        return netSpeed;
    }

    public String getReceivedFrames() {
        return receivedFrames;
    }

    public boolean isToolbarState() {
        return toolbarState;
    }


    public void setConnType(String connType) {
        this.connType = connType;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    public void setReceivedFrames(String receivedFrames) {
        this.receivedFrames = receivedFrames;
    }




    public void setToolbarState(boolean toolbarState) {

        // The event goes out only on a real change, with click id 2009 in the bundle; the field is
        // set after posting, so a listener that runs synchronously and reads isToolbarState still
        // sees the old value.
        if (this.toolbarState != toolbarState){
            Bundle bundle = new Bundle();
            bundle.putInt("bus_remote_toolbar_click_id",2009);
            BusProvider.getInstance().post("bus_remote_toolbar_adapter_normal_change",bundle);
        }

        this.toolbarState = toolbarState;
    }

    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    /**
     * Leaves out toolbarState.
     */
    @Override
    public String toString() {
        return "RtcData{" +
                "rBytes=" + receivedBytes +
                ", rcvdFr='" + receivedFrames + '\'' +
                ", netSpeed=" + netSpeed +
                ", connType='" + connType + '\'' +
                ", delayTime=" + delayTime +
                '}';
    }
}
