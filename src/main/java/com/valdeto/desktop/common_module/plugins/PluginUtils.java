/*
 * Builds the ordered plugin list shown for a controlled device. Candidate plugin ids come from
 * FunctionUtil, chosen by the device's os code. Each id is then checked against the functions the
 * device reports: a reported function with status 0 goes to the supported list, and everything
 * else goes to the unsupported list with a state that tells whether it can be tried. Devices with
 * os "4" get plugin 6 added separately, and unsupported entries that FunctionUtil flags as
 * concurrent are dropped. Finally the two lists are joined, optionally with header rows.
 */
package com.valdeto.desktop.common_module.plugins;

import androidx.annotation.Nullable;

import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.model.FunctionModel;
import com.valdeto.desktop.common_module.utils.FunctionUtil;
import com.valdeto.desktop.common_module.utils.LogX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PluginUtils {

    //与 clientXp 比较的值
    public static String clientXpValue = "1";

    /**
     * Synchronized on the class, so concurrent builds run one at a time. Example: os "2", optional
     * ids {3, 5}, the device reports 3 with status 0, and isPluginEnabled(5) is true. With
     * isAddTip the result is [-1 header, 3 (source 0, installed, enabled, state 0), -2 header, 5
     * (source 1, not installed, state 2)].
     */
    public synchronized
    static List<DevicePluinBean> buildDevicePluginList(List<FunctionModel> deviceList, ControlledDeviceBean mBean, boolean isAddTip) {
        List<DevicePluinBean> supportList = new ArrayList<>();
        List<DevicePluinBean> unsupportList = new ArrayList<>();

        // Keyed by function id; if deviceList repeats an id, the last model wins.
        HashMap<Integer, FunctionModel> deviceHashMap = new HashMap<>();

        if (deviceList != null && deviceList.size() > 0) {
            for (FunctionModel model : deviceList) {
                deviceHashMap.put(model.getFunctionId(), model);
            }
        }
        Set<Integer> allPluginList = new HashSet<>();

        if (mBean != null && mBean.getOs() != null) {
            int osType = -1;
            String os = mBean.getOs();
            // The os codes map to osType as "1"→1, "2"→0, "5"→2 and "4"→3. Any other string leaves
            // -1, which the next switch treats like "1".
            switch (os) {
                case "1":
                    osType = 1;
                    break;
                case "2":
                    osType = 0;
                    break;
                case "5":
                    osType = 2;
                    break;
                case "4":
                    osType = 3;
                    break;
                default:
                    break;
            }
            switch (osType) {
                case 0:
                    allPluginList.addAll(FunctionUtil.Companion.getOptionalFunctionIds());
                    break;
                case 1:
                    allPluginList.addAll(FunctionUtil.Companion.getRequiredFunctionIds());
                    break;
                case 2:
                    allPluginList.addAll(FunctionUtil.Companion.getSpecialFunctionIds());
                    break;
                // os "4" adds no candidates, so for such devices plugin 6, added below, is the
                // only entry and the unsupported list stays empty.
                case 3:
                    break;
                default:
                    allPluginList.addAll(FunctionUtil.Companion.getRequiredFunctionIds());
                    break;
            }
            LogX.infoWithTag("PluginUtils", "mBean.getClientXp()=" + mBean.getClientXp() + ",allPluginList=" + allPluginList);
        } else {
            // With no bean or no os, the required id set is used as FunctionUtil returns it.
            allPluginList = FunctionUtil.Companion.getRequiredFunctionIds();
        }


        //clientXp 不匹配时移除插件 16
        if (mBean != null) {
            if (!clientXpValue.equals(mBean.getClientXp())) {
                allPluginList.remove(16);
            }
        }

        for (Integer pluinId : allPluginList) {
            LogX.infoWithTag("PluginUtils", "pluinId=" + pluinId);
            if (deviceHashMap.containsKey(pluinId)) {
                FunctionModel upgradePluginModel = deviceHashMap.get(pluinId);
                // A reported function counts as supported only when its status is 0. Any other
                // status, or a null model, gives an installed but disabled entry with state 1.
                if (upgradePluginModel != null && upgradePluginModel.getStatus() == 0) {
                    //已安装插件
                    supportList.add(new DevicePluinBean(upgradePluginModel.getFunctionId(),
                            0, true, true,
                            0));
                } else {
                    unsupportList.add(new DevicePluinBean(pluinId, 1, true, false,
                            1));
                }

            } else {
                // For a plugin the device does not report, the state is 2 if FunctionUtil says it
                // can be tried, otherwise 1.
                boolean canTry = FunctionUtil.Companion.isPluginEnabled(pluinId);
                LogX.infoWithTag("PluginUtils", "pluinId=" + pluinId + " is canTry=" + canTry);
                if (canTry) {
                    unsupportList.add(new DevicePluinBean(pluinId, 1, false, false,
                            2));
                } else {
                    unsupportList.add(new DevicePluinBean(pluinId, 1, false, false,
                            1));
                }

            }
        }


        if (mBean != null && mBean.getOs() != null) {
            if ("4".equals(mBean.getOs())) {
                // When a controlled function exists, both branches add the same installed, enabled
                // entry. Without one, a device whose controlled flag is "1" still gets an
                // installed entry. Otherwise isPluginEnabled(6) chooses between a try entry (state
                // 2) and a disabled entry (state 1).
                if (FunctionUtil.Companion.getControlledFunction() != null) {
                    if ("1".equals(mBean.getControled())) {
                        //被控
                        supportList.add(new DevicePluinBean(6, 0, true, true, 0));
                    } else {
                        //主控
                        supportList.add(new DevicePluinBean(6, 0, true, true, 0));
                    }
                } else {
                    boolean canTry = FunctionUtil.Companion.isPluginEnabled(6);
                    LogX.infoWithTag("PluginUtils", "android 被控+canTry=" + canTry);
                    if ("1".equals(mBean.getControled())) {
                        //被控
                        supportList.add(new DevicePluinBean(6, 1, true, true, 0));
                    } else if (canTry) {
                        supportList.add(new DevicePluinBean(6, 1, false, true,
                                2));
                    } else {
                        supportList.add(new DevicePluinBean(6, 1, false, false,
                                1));
                    }
                }

            }
        }

        // Only unsupported entries are filtered for concurrency. The iterator's remove lets the
        // list shrink safely during the loop.
        Iterator<DevicePluinBean> iterator = unsupportList.iterator();
        while (iterator.hasNext()) {
            DevicePluinBean bea = iterator.next();
            LogX.infoWithTag("PluginUtils", "check bea=" + bea.toString());
            if (FunctionUtil.Companion.hasConcurrentPlugin(bea.getPluginId())) {
                LogX.infoWithTag("PluginUtils", "hasConcurrencePlugin remove =" + bea.getPluginId());
                iterator.remove();
            }
        }
        // Header -1 goes first only if there are supported entries, and -2 only if there are
        // unsupported ones, so an empty section gets no header.
        if (isAddTip) {

            if (!supportList.isEmpty()) {
                supportList.add(0, new DevicePluinBean(-1, 0, true, false,
                        -1));
            }
            if (!unsupportList.isEmpty()) {
                supportList.add(new DevicePluinBean(-2, 0, false, false,
                        -2));
            }
            supportList.addAll(unsupportList);

        } else {
            supportList.addAll(unsupportList);
        }
        return supportList;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj);
    }
}
