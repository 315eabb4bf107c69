/*
 * Keeps a cached list of FunctionModel records, stored as a FunctionSettingModel under
 * "function_info" in the "accountPref" MMKV processor, and answers lookups against it.
 * saveFunctionInfo merges incoming FunctionconPackage entries into that list: it updates matching
 * records in place or appends new ones, then writes the whole model back. Every query method reads
 * the stored model again on each call, so it always sees the most recent save and keeps no copy in
 * memory. isPluginEnabled combines UserPref.tryPluginList with the cached list to decide whether a
 * plugin can be used. Only saveFunctionInfo and isPluginEnabled are @Synchronized on the
 * companion; the other readers are not.
 */
package com.valdeto.desktop.common_module.utils

import android.text.TextUtils
import center.Center
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.model.FunctionModel
import com.valdeto.desktop.common_module.model.FunctionSettingModel
import com.valdeto.desktop.module_mmkv.MmkvManager

/**
 * 被控插件信息缓存，云控返回的数据先解析，再缓存
 */
@Deprecated("使用新的商品体系，这个类已抛弃使用，暂时留着这个类，方便查看之前版本的日志")
class FunctionUtil {
    companion object {
        private val TAG: String = "FunctionUtil"

        /**
         * 所有的被控功能id列表
         */
        private val allFunctionIds = hashSetOf(11, 7, 10, 4, 12, 15,14, 16)

        /**
         * 有校验的被控功能id列表
         */
        private val requiredFunctionIds = hashSetOf(11,7, 10, 4, 12, 15, 16)

        /**
         * 无需校验的被控功能id列表
         */
        private val optionalFunctionIds = hashSetOf(7,10, 4, 12, 15)

        /**
         * getSpecialFunctionIds returns this same mutable set rather than a copy, so a caller that
         * changes it changes it for every later caller; the same holds for the required and
         * optional sets.
         */
        private val specialFunctionIds = hashSetOf(7,10, 4,15)

        private val baseFunctionIds = hashSetOf(7)

        /**
         * 保存功能权限数据到本地缓存
         */
        @Synchronized
        fun saveFunctionInfo(list: MutableList<FunctionconPackage>?) {
            // Merging needs the current stored model; the else branch below handles the case where
            // getValue returns no model.
            val functionSettingModel =
                MmkvManager.getProcessor("accountPref")
                    .getValue("function_info", FunctionSettingModel::class.java)

            LogX.infoWithTag(TAG, "保存数据   functionList.size = " + functionSettingModel?.functionList?.size)
            LogX.infoWithTag(TAG, "保存数据   dataList.size = " + list?.size)
            LogX.infoWithTag(TAG, "保存数据   functionSettingModel = $functionSettingModel")
            if (functionSettingModel != null) {
                if (list != null) {
                    for(model in list) {
                        // 处理数据
                        if(model == null){
                            continue
                        }

                        // An incoming entry counts as already present only when some stored record
                        // has both the same fcid and the same macid. For example, with only {fcid
                        // 2, macid "a"} stored, an incoming {fcid 2, macid "b"} is appended, not
                        // merged.
                        var isHave = false
                        for(t in functionSettingModel.functionList!!){
                            // A failure on one record is logged and the scan moves on to the next
                            // record, so one bad record does not stop the merge.
                            try{
                                if(t != null && t.fcid == model.getFcid() && t?.macid == model.getMacid()){
                                    isHave = true
                                    break
                                }
                            }
                            catch (e: Exception){
                                LogX.error("setFunctionInfo error:${e.localizedMessage}")
                            }
                        }

                        if(isHave){
                            // 更新当前数据
                            for(updateModel in functionSettingModel.functionList!!){
                                try{
                                    LogX.infoWithTag(TAG, "更新数据,  updateModel = $updateModel")
                                    // 某些功能不存在多条数据，当同时存在多条的时候，直接替换第一条
                                    when(model.getFcid()){
                                        1,2,3,5,6,8,9 -> {
                                            if(updateModel != null && updateModel.fcid == model.getFcid()){
                                                // 更新
                                                LogX.infoWithTag(TAG, "主控插件数据更新,  fcid = ${model.getFcid()}" +
                                                        "  fcendtime = ${model.getFcendtime()}")
                                                // Only the seven fields below are copied; the stored
                                                // record keeps its own fcmouseconfig and macid.
                                                updateModel.fcname = model.getFcname()
                                                updateModel.fctype = model.getFctype()
                                                updateModel.fcexpire = model.getFcexpire()
                                                updateModel.fcendtime = model.getFcendtime()
                                                updateModel.fcvalue = model.getFcvalue()
                                                updateModel.fcreplacenum = model.getFcreplacenum()
                                                updateModel.fcpluginsuser = model.getFcpluginsuser()
                                                // Stops after the first matching record, so any
                                                // later duplicates stay unchanged.
                                                break
                                            }
                                        }
                                        else -> {
                                            if(updateModel != null && updateModel.fcid == model.getFcid() && updateModel.macid == model.getMacid()){
                                                // 更新
                                                LogX.infoWithTag(TAG, "被控插件数据更新,  " +
                                                        "fcid = ${model.getFcid()}" +
                                                        "  fcendtime = ${model.getFcendtime()}" +
                                                        ",macid=${model.getMacid()}")
                                                updateModel.fcname = model.getFcname()
                                                updateModel.fctype = model.getFctype()
                                                updateModel.fcexpire = model.getFcexpire()
                                                updateModel.fcendtime = model.getFcendtime()
                                                updateModel.fcvalue = model.getFcvalue()
                                                updateModel.fcreplacenum = model.getFcreplacenum()
                                                updateModel.fcpluginsuser = model.getFcpluginsuser()
                                                break
                                            }
                                        }
                                    }
                                }
                                catch (e: Exception){
                                    LogX.error("setFunctionInfo isHave error:${e.localizedMessage}")
                                }
                            }
                        }
                        else{
                            // 创建当前数据
                            val addModel = FunctionModel(
                                model.getFcid(), model.getFcname(), model.getFctype(),
                                model.getFcexpire(), model.getFcendtime(), model.getFcvalue(), model.getFcreplacenum(),
                                model.getFcpluginsuser(), model.getFcmouseconfig(), model.getMacid()
                            )
                            // New records also take fcmouseconfig and macid from the package,
                            // which the update path never copies.
                            LogX.infoWithTag(TAG, "保存数据,  addModel = $addModel")
                            functionSettingModel.functionList?.add(addModel)
                        }
                    }
                }
                // 直接替换该数据
                MmkvManager.getProcessor("accountPref").putValue("function_info", functionSettingModel)
            }
            else{
                // With no stored model and a null list, nothing is written. With a stored model
                // and a null list, the model above is written back unchanged.
                if(list != null){
                    // 当前无数据，直接创建数据
                    val settingModel = FunctionSettingModel()
                    for (model in list) {
                        if(model == null){
                            continue
                        }
                        // Builds records the same way as the append branch above, skipping null
                        // packages, then saves them as a fresh model.
                        val addModel = FunctionModel(
                            model.getFcid(), model.getFcname(), model.getFctype(),
                            model.getFcexpire(), model.getFcendtime(), model.getFcvalue(), model.getFcreplacenum(),
                            model.getFcpluginsuser(), model.getFcmouseconfig(), model.getMacid()
                        )
                        settingModel.functionList?.add(addModel)
                    }
                    LogX.infoWithTag(TAG, "保存数据   settingModel.functionList.size = ${settingModel.functionList?.size}")
                    LogX.infoWithTag(TAG, "保存数据   settingModel = $settingModel")
                    MmkvManager.getProcessor("accountPref").putValue("function_info", settingModel)
                }
            }
        }

        /**
         * 判断插件是否可用
         * @param type 被控功能的ID
         */
        @Synchronized
        fun isPluginEnabled(type: Int): Boolean {
            // A plugin can only be enabled through a trial entry, so an empty or missing trial
            // list gives false whatever permissions are cached.
            val tryPluginList = UserPref.tryPluginList
            if (tryPluginList.isNullOrEmpty()) {
                return false
            }
            // 控制类使用控制
            if (isControlType(type)) {
                // The first trial entry whose type matches and whose value is true decides the
                // result; the return statements inside the lambdas leave isPluginEnabled itself,
                // not just the lambda.
                tryPluginList.forEach { tryPlugin ->
                    if (tryPlugin != null && type == tryPlugin.type && tryPlugin.value) {
                        // For control types the plugin is usable only if some cached record has
                        // this fcid with fctype 0, or if nothing is cached. For example, type 5
                        // with cached {fcid 5, fctype 1} gives false, and with {fcid 5, fctype 0}
                        // gives true.
                        getFunctionList()?.let {
                            for (functionModel in it) {
                                if (functionModel != null && functionModel.fcid == type && functionModel.fctype == 0) {
                                    return true
                                }
                            }
                            return false
                        }
                        return true
                    }
                }
            }
            else{
                for (tryPlugin in tryPluginList) {
                    if (tryPlugin != null && type == tryPlugin.type && tryPlugin.value) {
                        // For other types, any cached record with this fcid makes the result
                        // false, whatever its fctype. For example, type 7 with trial {7, true} and
                        // a cached fcid 7 gives false; with no fcid 7 record it gives true.
                        getFunctionList()?.let {
                            //用户无此功权限与开放插件同时存在的情况下, 可实现试用功能, 若有功能权限，无法实现试用
                            for (functionModel in it) {
                                // 被控插件已有权限，禁止使用
                                if (functionModel != null && functionModel.fcid == type) {
                                    return false
                                }
                            }
                        }
                        return true
                    }
                }
            }

            // Reached when no trial entry has a matching type with value true.
            return false
        }

        /**
         * 是否是控制类插件（类型5或6）
         */
        private fun isControlType(type: Int): Boolean {
            // isPluginEnabled uses this to choose between its two rules.
            return type == 5 || type == 6
        }

        /**
         * 获取本地缓存的功能列表
         */
        fun getFunctionList(): MutableList<FunctionModel>? {
            // Returns the stored list object itself, so changes a caller makes to it are not saved
            // until saveFunctionInfo or another putValue writes the model.
            val functionSettingModel =
                MmkvManager.getProcessor("accountPref")
                    .getValue("function_info", FunctionSettingModel::class.java)

            return functionSettingModel?.functionList
        }

        /**
         * Returns the first stored record with fcid 2 and a non-zero fctype, or null if there is
         * none.
         */
        fun getMajorFunction(): FunctionModel? {
            var model: FunctionModel? = null

            val functionSettingModel =
                MmkvManager.getProcessor("accountPref")
                    .getValue("function_info", FunctionSettingModel::class.java)
            if (functionSettingModel != null) {
                for (tempModel in functionSettingModel.functionList.orEmpty()) {
                    if (tempModel != null && tempModel.fcid == 2 && tempModel.fctype != 0) {
                        model = tempModel
                        break
                    }
                }
            }

            LogX.infoWithTag(TAG, "getMajorFunction,    model = $model")

            return model
        }

        /**
         * Same search as getMajorFunction but for fcid 6; only a found record is logged.
         */
        fun getControlledFunction(): FunctionModel? {
            var model: FunctionModel? = null

            val functionSettingModel =
                MmkvManager.getProcessor("accountPref")
                    .getValue("function_info", FunctionSettingModel::class.java)
            if (functionSettingModel != null) {
                for (tempModel in functionSettingModel.functionList.orEmpty()) {
                    if (tempModel != null && tempModel.fcid == 6 && tempModel.fctype != 0) {
                        LogX.infoWithTag(TAG, "getControlledFunction,    model = $tempModel")
                        model = tempModel
                        break
                    }
                }
            }

            return model
        }

        /**
         * Collects every record with a non-zero fctype whose macid equals the argument; a null
         * macid matches only records whose macid is null.
         */
        fun getFunctionsByMacid(macid: String?): List<FunctionModel> {
            val tempList = mutableListOf<FunctionModel>()

            val functionSettingModel =
                MmkvManager.getProcessor("accountPref")
                    .getValue("function_info", FunctionSettingModel::class.java)
            if (functionSettingModel != null) {
                for (tempModel in functionSettingModel.functionList.orEmpty()) {
                    if (tempModel != null && tempModel.fctype != 0 && tempModel.macid == macid) {
                       tempList.add(tempModel)
                    }
                }
            }

            return tempList
        }

        /**
         * True only for a record with this fcid, an empty or null macid, fcmouseconfig 0 and a
         * non-zero fctype; records bound to a macid never count.
         */
        fun hasConcurrentPlugin(plugId: Int): Boolean {
            getFunctionList()?.let {
                for (plugin in it) {
                    LogX.infoWithTag("PluginUtils", "hasConcurrencePlugin bea=$plugin, plugId=$plugId")
                    if (plugin == null) {
                        continue
                    }
                    if (plugin.fcid == plugId && TextUtils.isEmpty(plugin.macid) && plugin.fcmouseconfig == 0 && plugin.fctype != 0) {
                        return true
                    }
                }
            }

            return false
        }

        /**
         * 查询macid的权限
         * @param macid macID
         */
        fun hasFunctionFor(macid: String?): Boolean {
            // Because getFunctionsByMacid skips fctype 0, a record with fctype 0 for this macid
            // still gives false.
            val functionsByMacid = getFunctionsByMacid(macid)
            return functionsByMacid.isNotEmpty()
        }

        /**
         * 查询关于XP的插件
         */
        fun getXpFunction(pubId: String?): FunctionModel? {
            var model: FunctionModel? = null

            val functionSettingModel =
                MmkvManager.getProcessor("accountPref")
                    .getValue("function_info", FunctionSettingModel::class.java)
            if (functionSettingModel != null) {
                for (tempModel in functionSettingModel.functionList.orEmpty()) {
                    if(tempModel == null){
                        continue
                    }
                    if (tempModel.fcid == 16 && tempModel.fctype != 0 && TextUtils.isEmpty(
                            tempModel.macid
                        ) && tempModel.fcmouseconfig != 1
                    ) {
                        model = tempModel
                        break
                    }
                }
            }

            // 判断是否有绑定该设备的XP权限
            if (model == null && functionSettingModel != null) {
                for (tempModel in functionSettingModel.functionList.orEmpty()) {
                    if(tempModel == null){
                        continue
                    }
                    if (tempModel.fcid == 16 && tempModel.fctype != 0 && tempModel.macid == pubId) {
                        model = tempModel
                        break
                    }
                }
            }

            LogX.infoWithTag(TAG, "getXpFunction,    model = $model")

            return model
        }

        /**
         * 获取权限列表
         */
        fun getRequiredFunctionIds(): HashSet<Int> {
            return requiredFunctionIds
        }

        /**
         * 获取特殊功能列表
         */
        fun getSpecialFunctionIds(): HashSet<Int> {
            return specialFunctionIds
        }

        /**
         * 获取可选功能列表
         */
        fun getOptionalFunctionIds(): HashSet<Int> {
            return optionalFunctionIds
        }
    }
}

/**
 * Lets this file use Center.FunctionconPackage by its short name; the alias is private, so it
 * stays within this file.
 */
private typealias FunctionconPackage = Center.FunctionconPackage
