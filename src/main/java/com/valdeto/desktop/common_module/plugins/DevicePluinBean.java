/*
 * Serializable holder for one plugin row: its id, source, installed flag, on/off switch and a
 * state code, as built by PluginUtils.buildDevicePluginList.
 */
package com.valdeto.desktop.common_module.plugins;

import java.io.Serializable;

public class DevicePluinBean implements Serializable {

    //插件ID
    public int pluginId;
    //来源
    public int source;
    //是否安装
    public boolean installed;
    //插件开关状态
    public boolean enabled;
    //状态 包括未安装 尝试使用
    public int state;

    public int getState() {
        return state;
    }

    public int getPluginId() {
        return pluginId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DevicePluinBean(){}

    /**
     * Arguments follow the field order. PluginUtils also uses ids -1 and -2, with matching states,
     * as section header rows rather than real plugins.
     */
    public DevicePluinBean(int pluginId, int source, boolean installed, boolean enabled, int state) {
        this.pluginId = pluginId;
        this.source = source;
        this.installed = installed;
        this.enabled = enabled;
        this.state = state;
    }
}
