/*
 * Keeps gesture, keyboard-mouse, page and toolbar settings in companion fields and saves each
 * under its own key in the "interactive_setting" MMKV processor. The load methods try the cached
 * field first, then storage, then a default, so once a value is cached the same instance is
 * returned for the rest of the process. The update methods ignore null and otherwise replace the
 * cache and write to storage. Defaults built on load are cached but not saved. prepareToolModel
 * instead always reads storage again, migrates the shortcut lists of the toolbar model and caches
 * it, but it does not write the result back.
 */
package com.valdeto.desktop.common_module.utils

import android.content.Context
import com.valdeto.desktop.common_module.model.GestureSettingModel
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.PageSettingModel
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.module_mmkv.MmkvManager

class InterActiveUtil {

    companion object {
        private val TAG: String = "InterActiveUtil"

        /**
         * Process-wide caches, null until the first load or update call fills them.
         */
        private var kmModel: KMSettingModel? = null
        private var pageModel: PageSettingModel? = null
        private var gestureModel: GestureSettingModel? = null
        private var toolModel: ToolSettingModel? = null


        // 手势配置
        fun loadGestureModel(): GestureSettingModel? {
            if (gestureModel != null) {
                return gestureModel
            }
            val temp = readGestureFromStorage()
            if (temp != null) {
                gestureModel = temp
                return gestureModel
            }
            // The default is cached but not saved, so a new process reads nothing from storage and
            // builds a default again until updateGestureModel is called.
            return initGestureModel()
        }

        fun updateGestureModel(gestureModel: GestureSettingModel?) {
            // A null argument is ignored, so these update methods cannot clear a cached or stored
            // model.
            if (gestureModel != null) {
                this.gestureModel = gestureModel
                saveGestureModel(gestureModel)
            }
        }

        private fun saveGestureModel(gestureModel: GestureSettingModel?) {
            MmkvManager.getProcessor("interactive_setting").putValue("keyName_gesture_model", gestureModel)
        }

        private fun readGestureFromStorage(): GestureSettingModel? {
            return MmkvManager.getProcessor("interactive_setting")
                .getValue("keyName_gesture_model", GestureSettingModel::class.java)
        }

        private fun initGestureModel(): GestureSettingModel? {
            gestureModel = GestureSettingModel()
            return gestureModel
        }

        // 键盘鼠标配置
        fun updateKmModel(kmModel: KMSettingModel?) {
            if (kmModel != null) {
                this.kmModel = kmModel
                saveKmModel(kmModel)
            }
        }

        fun loadKmModel(): KMSettingModel? {
            if (kmModel != null) {
                return kmModel
            }
            val temp = readKmFromStorage()
            if (temp != null) {
                kmModel = temp
                return kmModel
            }
            // initKmModel fills the cache with quality 0 and delay 0 and does not persist it.
            return initKmModel()
        }

        // 页面显示模式
        fun updatePageModel(pageModel: PageSettingModel?) {
            if (pageModel != null) {
                this.pageModel = pageModel
                savePageModel(pageModel)
            }
        }

        fun loadPageModel(): PageSettingModel? {
            if (pageModel != null) {
                return pageModel
            }
            val temp = readPageFromStorage()
            if (temp != null) {
                pageModel = temp
                return pageModel
            }
            return initPageModel()
        }

        // 快捷工具栏
        fun updateToolModel(toolModel: ToolSettingModel?) {
            if (toolModel != null) {
                this.toolModel = toolModel
                saveToolModel(toolModel)
            }
        }

        /**
         * Builds a new array on each call in the fixed order shown; 2023 comes before 2021, so the
         * order is not numeric. Only 2003 is given the extra true argument. Ids 2007, 2012 and
         * 2015 are absent, which matches the ids that prepareToolModel removes from saved models.
         */
        fun getShortcutModels(context: Context): Array<ShortcutModel> {
            val shortcutModelList = arrayOf(
                ShortcutModel(2001),
                ShortcutModel(2002),
                ShortcutModel(2003, true),
                ShortcutModel(2004),
                ShortcutModel(2005),
                ShortcutModel(2006),
                ShortcutModel(2008),
                ShortcutModel(2009),
                ShortcutModel(2010),
                ShortcutModel(2011),
                ShortcutModel(2013),
                ShortcutModel(2014),
                ShortcutModel(2016),
                ShortcutModel(2017),
                ShortcutModel(2018),
                ShortcutModel(2019),
                ShortcutModel(2020),
                ShortcutModel(2023),
                ShortcutModel(2021),
                ShortcutModel(2022),
                ShortcutModel(2024),
                ShortcutModel(2025),
                ShortcutModel(2026)
            )

            return shortcutModelList
        }

        fun createDefaultToolModel(): ToolSettingModel? {
            // A fresh default instance on each call, with visible and locked set to true; it is
            // neither cached nor saved.
            val model = ToolSettingModel()
            model.visible = true
            model.locked = true
            return model
        }

        fun prepareToolModel(): ToolSettingModel? {
            val temp = readToolFromStorage()
            if (temp != null) {
                LogX.infoWithTag(
                    TAG,
                    "新“其他工具”的数据量,  newPrepareModelList.size =  ${temp.pendingShortcuts.size}"
                )

                // The extra ids are added only when the stored model already has pending
                // shortcuts; a model with an empty pending list gets none of them.
                if (temp.pendingShortcuts.size > 0) {
                    temp.addShortcut(2020)
                    temp.addShortcut(2021)
                    temp.addShortcut(2023)
                    temp.addShortcut(2022)
                    temp.addShortcut(2024)
                    temp.addShortcut(2025)
                    temp.addShortcut(2026)
                }

                // Removes ids 2007, 2012 and 2015 through the iterator, because removing them from
                // the list inside a for loop would throw ConcurrentModificationException. This
                // step runs after the additions above.
                val iterator = temp.shortcutList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (2007 == next.keyId
                        || 2012 == next.keyId
                        || 2015 == next.keyId
                    ) {
                        iterator.remove()
                    }
                }

                // Applies the same removal to the pending list.
                val pendingIterator: MutableIterator<ShortcutModel> =
                    temp.getPendingShortcuts().iterator()
                while (pendingIterator.hasNext()) {
                    val pendingModel: ShortcutModel = pendingIterator.next()
                    if (2007 == pendingModel.keyId
                        || 2012 == pendingModel.keyId
                        || 2015 == pendingModel.keyId
                    ) {
                        pendingIterator.remove()
                    }
                }

                //刷新数据
                toolModel = temp
                return toolModel
            }

            // When nothing is stored, the default returned here is neither cached nor saved.
            return createDefaultToolModel()
        }

        private fun saveToolModel(toolModel: ToolSettingModel?) {
            MmkvManager.getProcessor("interactive_setting").putValue("keyName_toolbar_model_new", toolModel)
        }

        private fun readToolFromStorage(): ToolSettingModel? {
            return MmkvManager.getProcessor("interactive_setting")
                .getValue("keyName_toolbar_model_new", ToolSettingModel::class.java)
        }

        // 储存到本地
        private fun saveKmModel(kmModel: KMSettingModel?) {
            MmkvManager.getProcessor("interactive_setting").putValue("keyName_km_model", kmModel)
        }

        private fun savePageModel(pageModel: PageSettingModel?) {
            MmkvManager.getProcessor("interactive_setting").putValue("keyName_page_model", pageModel)
        }

        // 读取到本地数据
        private fun readKmFromStorage(): KMSettingModel? {
            return MmkvManager.getProcessor("interactive_setting")
                .getValue("keyName_km_model", KMSettingModel::class.java)
        }

        private fun readPageFromStorage(): PageSettingModel? {
            return MmkvManager.getProcessor("interactive_setting")
                .getValue("keyName_page_model", PageSettingModel::class.java)
        }

        // 默认键鼠配置
        private fun initKmModel(): KMSettingModel? {
            // The default keyboard-mouse settings are quality 0 and delay 0; later loads return
            // this cached instance.
            kmModel = KMSettingModel()
            kmModel!!.quality = 0
            kmModel!!.delay = 0
            return kmModel
        }

        // 默认页面配置
        private fun initPageModel(): PageSettingModel? {
            // The default page index is 0; like the other defaults, it is cached but not written
            // to storage.
            pageModel = PageSettingModel()
            pageModel!!.pageIndex = 0
            return pageModel
        }
    }
}
