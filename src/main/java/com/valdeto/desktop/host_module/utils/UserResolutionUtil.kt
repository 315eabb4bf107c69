/*
 * Keeps each account's resolution choice for each connection in the "remote" MMKV store, as one
 * ResolutionSettingModel parcelable holding a list of ResolutionModel entries. An entry belongs to
 * the current session when its userAccount equals UserPref.getLoginAccount() and its controlledId
 * equals UserPref.verifyCode. The two lookups read the stored list to test for, or return, the
 * first matching entry. saveResolution updates the matching entry or appends a new one, then
 * writes the whole setting back. Every call reads the store again, so nothing is cached between
 * calls.
 */
package com.valdeto.desktop.host_module.utils

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.ResolutionModel
import com.valdeto.desktop.common_module.model.ResolutionSettingModel
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager

class UserResolutionUtil {
    companion object {
        /**
         * Gives true when any stored entry matches the current account and verify code; null
         * entries are skipped, and a missing or empty list gives false.
         */
        fun hasCurrentUserResolution(): Boolean {
            val resolutionSetting: ResolutionSettingModel? =
                MmkvManager.getProcessor("remote")
                    .getParcelable(RemoteProcessor.userResolutionSettingKey, ResolutionSettingModel::class.java)
            LogX.infoWithTag("UserResolutionUtil","resolutionSetting = "+resolutionSetting)
            LogX.infoWithTag("UserResolutionUtil","resolutionList.size = "+resolutionSetting?.resolutionList?.size)
            if (resolutionSetting != null && resolutionSetting.resolutionList != null && resolutionSetting.resolutionList.size > 0) {
                resolutionSetting.resolutionList.forEach { resolutionItem->
                    if (resolutionItem == null) return@forEach
                    LogX.infoWithTag("UserResolutionUtil","userAccount = "+resolutionItem.userAccount +"  controlledId = "+resolutionItem.controlledId)
                    if(resolutionItem.userAccount==UserPref.getLoginAccount()&&resolutionItem.controlledId==UserPref.verifyCode){
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Returns the first matching entry, or null when nothing is stored or no entry matches;
         * every entry is logged on the way, null ones included.
         */
        fun findCurrentUserResolution(): ResolutionModel?{
            val resolutionSetting: ResolutionSettingModel? =
                MmkvManager.getProcessor("remote")
                    .getParcelable(RemoteProcessor.userResolutionSettingKey, ResolutionSettingModel::class.java)
            resolutionSetting?.resolutionList?.forEach {resolutionItem->
                LogX.infoWithTag("UserResolutionUtil","userAccount = "+resolutionItem?.userAccount +"  controlledId = "+resolutionItem?.controlledId)
                if(UserPref.getLoginAccount()==resolutionItem?.userAccount&&UserPref.verifyCode==resolutionItem?.controlledId){
                    return resolutionItem;
                }
            }
            return null;
        }

        /**
         * Example: saveResolution(1920, 1080, false, 2) with a stored entry for the current pair
         * overwrites that entry's four fields; without one it appends a new entry built from the
         * same values.
         */
        fun saveResolution(resolutionX:Int, resolutionY:Int, hidpi: Boolean, checkedIndex:Int) {
            //只有主屏切换分辨率才记录
            GlobalStat.screenList?.let {screenList->
                var mainScreen=screenList.screenList.findLast {screen-> screen.x==0 }
                // The main screen is the last entry whose x is 0; if GlobalStat.screenList is null
                // this whole check is skipped and saving goes ahead.
                LogX.infoWithTag("UserResolutionUtil","mainScreen = "+mainScreen +"   getCheckedScreenId = "+GlobalStat.checkedScreen?.getId())
                // A checked screen whose id differs from the main screen's returns without saving;
                // when neither screen exists both ids are null and saving proceeds.
                if(mainScreen?.id==GlobalStat.checkedScreen?.id ?: null)
                {
                }
                else
                {
                    return
                }
            }

            var hasSameResolution=false
            var resolutionSetting: ResolutionSettingModel? =
                MmkvManager.getProcessor("remote")
                    .getParcelable(RemoteProcessor.userResolutionSettingKey, ResolutionSettingModel::class.java)
            // A non-empty stored list is changed in place, and only the first matching entry is
            // updated before the setting is written back.
            if(resolutionSetting!=null && resolutionSetting.resolutionList!=null && resolutionSetting.resolutionList.size>0){
                for (resolutionItem in resolutionSetting!!.resolutionList){
                    if(resolutionItem==null||resolutionItem.userAccount!=UserPref.getLoginAccount()||resolutionItem.controlledId!=UserPref.verifyCode){
                        continue
                    }

                    resolutionItem.resolutionX=resolutionX
                    resolutionItem.resolutionY=resolutionY
                    resolutionItem.hidpi=hidpi
                    resolutionItem.checkedIndex=checkedIndex

                    hasSameResolution=true
                    MmkvManager.getProcessor("remote")
                        .putParcelable(RemoteProcessor.userResolutionSettingKey, resolutionSetting)
                    break
                }

                // With no matching entry, the new one is appended to the loaded list and the full
                // setting is stored again.
                if(!hasSameResolution){
                    //保存当前账号对此次连接的分辨率
                    val model = ResolutionModel(
                        UserPref.getLoginAccount(),
                        UserPref.verifyCode,
                        resolutionX,resolutionY,
                        hidpi,checkedIndex
                    )
                    resolutionSetting.let {
                        it.resolutionList.add(model)
                        MmkvManager.getProcessor("remote")
                            .putParcelable(RemoteProcessor.userResolutionSettingKey, it)
                    }
                }
            }else{
                //保存当前账号对此次连接的分辨率
                resolutionSetting= ResolutionSettingModel()
                // A missing or empty stored setting is replaced by a new one holding only this
                // entry.
                val model = ResolutionModel(
                    UserPref.getLoginAccount(),
                    UserPref.verifyCode,
                    resolutionX,resolutionY,
                    hidpi,checkedIndex
                )
                resolutionSetting.resolutionList.add(model)
                MmkvManager.getProcessor("remote")
                    .putParcelable(RemoteProcessor.userResolutionSettingKey, resolutionSetting)
            }
        }

    }
}
