/*
 * Chooses and sends the remote image-quality setting from three inputs: the page index from the
 * page model (0 when there is no model), the pattern value stored under the "remote" processor
 * (default 1), and whether the origin and ultra picture functions are available for the current
 * connect ID. The two switch methods load the page model themselves, branch only on pageIndex and
 * feature availability, and also post an "image_quality_result" bundle on the bus.
 * applyQualityForModel takes the model from its caller, branches on the pattern value first and
 * posts nothing. Every branch either sets a guide dialog state and sends a ReqImageQuality, or
 * calls a save method and records qualityPreferred, which getQualityMode does not touch.
 */
package com.valdeto.desktop.host_module.utils

import android.os.Bundle

import center.Center

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.PageSettingModel
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.req.ReqImageQuality
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider

/**
 * As a Kotlin object this is a single instance, so qualityPreferred lives for the whole process
 * and is shared by all callers; apart from setQualityPreferred it is only assigned right after a
 * save call, and branches that send a plain ReqImageQuality leave it unchanged.
 */
object QualitySelectHelper {
    
    // 标记上一次用户选择的模式优先级
    private var qualityPreferred = false
    
    /**
     * 切换到兼容模式
     */
    fun switchToCompatMode() {
        // A null page model falls back to pageIndex 0, so a missing model takes the same path as
        // an explicit 0.
        val pageSettingModel = InterActiveUtil.loadPageModel()
        val pageIndex = pageSettingModel?.pageIndex ?: 0
        val patternValue = MmkvManager.getProcessor("remote")
            .getInt(RemoteProcessor.remotePatternKey, 1)
        val currentQualityIndex = RemoteDataFound.getSyncedIntOrDefault(
            "remote",
            RemoteProcessor.userImageQualityKey,
            1
        )
        // Both capability checks use the same connect ID, so their answers follow whichever
        // connection UserPref reports at call time.
        val isOriginPictureEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE,UserPref.getConnectId())
        val isSuperVisionEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA,UserPref.getConnectId())
        
        LogX.i(
            "ReqImageQualitySelect",
            "切换到兼容模式-----当前模式 游戏/办公/高性能 = $patternValue 外面选择的模式 画质优先/流畅优先/auto = $pageIndex " +
                    "上次选择的画质 = $currentQualityIndex \n 是否超清功能可用 $isSuperVisionEnable " +
                    "\n 是否原画功能可用 $isOriginPictureEnable"
        )
        // pageIndex 0 always sends quality 0 and posts 400, whatever the features are; pageIndex 1
        // and 2 are handled alike here; any other value sends and posts nothing.
        if (pageIndex == 0) {
            RemoteDialogConfig.getInstance().setGuideDialogState(0)
            ProtoHelper.getInstance().sendAsync(ReqImageQuality(0), null)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 400)
            BusProvider.getInstance().post("image_quality_result", bundle)

        } else if (pageIndex == 1 || pageIndex == 2) {
            // Ultra is chosen when either feature is available, so a connection that has only the
            // origin function still goes through saveUltraQuality.
            if (!isOriginPictureEnable && !isSuperVisionEnable) {
                //当前模式为画质优先或者流畅优先，弹窗选择不可用
                RemoteDialogConfig.getInstance().setGuideDialogState(1)
                ProtoHelper.getInstance().sendAsync(ReqImageQuality(1), null)
                val bundle = Bundle()
                bundle.putInt("image_quality_result", 401)
                BusProvider.getInstance().post("image_quality_result", bundle)
            } else {
                //当前模式为画质优先或者流畅优先，选择超清画质
                saveUltraQuality()
                qualityPreferred = false
            }
        }

    }

    /**
     * 切换到办公模式
     */
    fun switchToOfficeMode() {
        // Same flow as switchToCompatMode except that pageIndex 2 gets its own branch with a
        // different request and flag value.
        val pageSettingModel = InterActiveUtil.loadPageModel()
        val pageIndex = pageSettingModel?.pageIndex ?: 0
        val patternValue = MmkvManager.getProcessor("remote")
            .getInt(RemoteProcessor.remotePatternKey, 1)
        val currentQualityIndex = RemoteDataFound.getSyncedIntOrDefault(
            "remote",
            RemoteProcessor.userImageQualityKey,
            1
        )
        //当前功能是否可用
        val isOriginPictureEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE,UserPref.getConnectId())
        val isSuperVisionEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA,UserPref.getConnectId())

        LogX.i(
            "ReqImageQualitySelect",
            "切换到办公模式-----当前模式 游戏/办公/高性能 = $patternValue 外面选择的模式 画质优先/流畅优先/auto = $pageIndex " +
                    "上次选择的画质 = $currentQualityIndex \n 是否超清功能可用 $isSuperVisionEnable " +
                    "\n 是否原画功能可用 $isOriginPictureEnable"
        )
        if (pageIndex == 0) {
            RemoteDialogConfig.getInstance().setGuideDialogState(0)
            ProtoHelper.getInstance().sendAsync(ReqImageQuality(0), null)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 400)
            BusProvider.getInstance().post("image_quality_result", bundle)

        } else if (pageIndex == 1) {
            if (!isOriginPictureEnable && !isSuperVisionEnable) {
                //当前模式为画质优先或者流畅优先，弹窗选择不可用
                RemoteDialogConfig.getInstance().setGuideDialogState(1)
                ProtoHelper.getInstance().sendAsync(ReqImageQuality(1), null)
                val bundle = Bundle()
                bundle.putInt("image_quality_result", 401)
                BusProvider.getInstance().post("image_quality_result", bundle)
            } else {
                //当前模式为画质优先或者流畅优先，选择超清画质
                saveUltraQuality()
                qualityPreferred = false
            }

        } else if (pageIndex == 2) {
            // With neither feature available, pageIndex 2 sends dialog state 4 and
            // ReqImageQuality(4,1) instead of 1, but it posts the same 401 result as pageIndex 1.
            if (!isOriginPictureEnable && !isSuperVisionEnable) {
                //当前模式为画质优先或者流畅优先，弹窗选择不可用
                RemoteDialogConfig.getInstance().setGuideDialogState(4)
                ProtoHelper.getInstance().sendAsync(ReqImageQuality(4,1), null)
                val bundle = Bundle()
                bundle.putInt("image_quality_result", 401)
                BusProvider.getInstance().post("image_quality_result", bundle)
            } else {
                saveUltraQuality()
                // Unlike the pageIndex 1 branch, this leaves qualityPreferred true, which
                // isQualityPreferred then reports until another branch or setQualityPreferred
                // changes it.
                qualityPreferred = true
            }

        }
    }

    /**
     * 获取画质信息
     */
    fun getQualityMode():Int {
        // Read-only: nothing is sent, posted or stored here, so it can be called at any time to
        // learn the index the other methods would act on.
        val pageSettingModel = InterActiveUtil.loadPageModel()
        val pageIndex = pageSettingModel?.pageIndex ?: 0
        val patternValue = MmkvManager.getProcessor("remote")
            .getInt(RemoteProcessor.remotePatternKey, 1)
        // Uses getSyncedInt without an explicit default, unlike the other methods, which default to 1.
        // Negative results are clamped to 0 further down.
        val currentQualityIndex = RemoteDataFound.getSyncedInt(
            "remote",
            RemoteProcessor.userImageQualityKey
        )
        //当前功能是否可用
        val isOriginPictureEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE,UserPref.getConnectId())
        val isSuperVisionEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA,UserPref.getConnectId())

        // Example: pattern 3, stored index 4, origin off, ultra on gives 2; pattern 1 with
        // pageIndex 2 and either feature on also gives 2.
        when (patternValue) {
            0, 1 -> {
                //游戏/办公模式
                if (pageIndex == 1 || pageIndex == 2) {
                    return if (isOriginPictureEnable || isSuperVisionEnable) {
                        2
                    } else {
                        1
                    }
                }
            }

            2, 3 -> {
                //高性能/兼容模式
                return if (currentQualityIndex == 4) {
                    if (isOriginPictureEnable) {
                        3
                    } else if (isSuperVisionEnable) {
                        2
                    } else {
                        1
                    }
                } else {
                    // Only negative values are clamped; non-negative indexes other than 4 come
                    // back as stored, so a stored 3 returns 3 even when neither feature is
                    // available.
                    if (currentQualityIndex >= 0) {
                        currentQualityIndex
                    } else {
                        0
                    }
                }
            }
        }
        // Reached for pattern values outside 0 to 3 and for patterns 0 and 1 when pageIndex is
        // neither 1 nor 2.
        return 0
    }

    fun isQualityPreferred(): Boolean {
        return qualityPreferred
    }

    /**
     * Takes the model as a parameter, so the caller decides which page settings apply; a null
     * model acts like pageIndex 0.
     */
    fun applyQualityForModel(pageSettingModel: PageSettingModel?) {
        val pageIndex = pageSettingModel?.pageIndex ?: 0
        val patternValue = MmkvManager.getProcessor("remote")
            .getInt(RemoteProcessor.remotePatternKey, 1)
        val currentQualityIndex = RemoteDataFound.getSyncedIntOrDefault(
            "remote",
            RemoteProcessor.userImageQualityKey,
            1
        )
        val isOriginPictureEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_ORIGIN_PICTURE,UserPref.getConnectId())
        val isSuperVisionEnable = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_PICTURE_ULTRA,UserPref.getConnectId())

        LogX.i(
            "ReqImageQualitySelect",
            "当前模式 游戏/办公/高性能 = $patternValue 外面选择的模式 画质优先/流畅优先/auto = $pageIndex " +
                    "上次选择的画质 = $currentQualityIndex \n 是否含有“超清”功能： $isSuperVisionEnable " +
                    "\n 是否含有“原画”功能： $isOriginPictureEnable"
        )


        // Pattern 0 mirrors switchToCompatMode and pattern 1 mirrors switchToOfficeMode, minus the
        // bus posts; patterns 2 and 3 ignore the page choice and follow the stored quality index.
        when (patternValue) {
            0 -> {
                if (pageIndex == 0) {
                    //auto模式直接传递
                    RemoteDialogConfig.getInstance().setGuideDialogState(0)
                    ProtoHelper.getInstance().sendAsync(ReqImageQuality(0), null)

                } else if (pageIndex == 1 || pageIndex == 2) {
                    if (isOriginPictureEnable || isSuperVisionEnable) {
                        //当前模式为画质优先或者流畅优先，选择超清画质
                        saveUltraQuality()
                        qualityPreferred = false
                    } else {
                        //当前模式为画质优先或者流畅优先，弹窗选择不可用
                        RemoteDialogConfig.getInstance().setGuideDialogState(1)
                        ProtoHelper.getInstance().sendAsync(ReqImageQuality(1), null)
                    }
                }
            }

            1 -> {
                //办公模式传递画质信息
                if (pageIndex == 0) {
                    RemoteDialogConfig.getInstance().setGuideDialogState(0)
                    ProtoHelper.getInstance().sendAsync(ReqImageQuality(0), null)

                } else if (pageIndex == 1) {
                    if (!isOriginPictureEnable && !isSuperVisionEnable) {
                        RemoteDialogConfig.getInstance().setGuideDialogState(1)
                        ProtoHelper.getInstance().sendAsync(ReqImageQuality(1), null)
                    } else {
                        saveUltraQuality()
                        qualityPreferred = false
                    }
                } else if (pageIndex == 2) {
                    if (!isOriginPictureEnable && !isSuperVisionEnable) {
                        //当前模式为画质优先或者流畅优先，弹窗选择不可用
                        RemoteDialogConfig.getInstance().setGuideDialogState(4)
                        ProtoHelper.getInstance().sendAsync(ReqImageQuality(4,1), null)
                    } else {
                        //当前模式为画质优先或者流畅优先，选择超清画质
                        saveUltraQuality()
                        qualityPreferred = true
                    }
                }
            }

            2, 3 -> {
                //高性能/兼容模式,传递画质信息
                if (pageIndex == 0 || pageIndex == 1 || pageIndex == 2) {
                    when (currentQualityIndex) {
                        0, 1 -> {
                            // Index 0 or 1 is forwarded unchanged as both the dialog state and the
                            // request value.
                            RemoteDialogConfig.getInstance().setGuideDialogState(currentQualityIndex)
                            ProtoHelper.getInstance().sendAsync(ReqImageQuality(currentQualityIndex), null)
                        }

                        // Index 4 prefers origin over ultra and marks the choice as preferred;
                        // with neither feature it falls back to dialog state 4 with
                        // ReqImageQuality(4,1).
                        4 -> {
                            if (isOriginPictureEnable) {
                                saveOriginQuality()
                                qualityPreferred = true
                            } else if (isSuperVisionEnable) {
                                saveUltraQuality()
                                qualityPreferred = true
                            } else {
                                RemoteDialogConfig.getInstance().setGuideDialogState(4)
                                ProtoHelper.getInstance().sendAsync(ReqImageQuality(4,1), null)
                            }
                        }

                        2 -> {
                            if (!isSuperVisionEnable && !isOriginPictureEnable) {
                                RemoteDialogConfig.getInstance().setGuideDialogState(1)
                                ProtoHelper.getInstance().sendAsync(ReqImageQuality(1), null)
                            } else {
                                saveUltraQuality()
                                qualityPreferred = false
                            }

                        }

                        // Same origin-then-ultra order as index 4, but the flag stays false and
                        // the fallback sends quality 1.
                        3 -> {
                            if (isOriginPictureEnable) {
                                saveOriginQuality()
                                qualityPreferred = false
                            } else if (isSuperVisionEnable) {
                                saveUltraQuality()
                                qualityPreferred = false
                            } else {
                                RemoteDialogConfig.getInstance().setGuideDialogState(1)
                                ProtoHelper.getInstance().sendAsync(ReqImageQuality(1), null)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Differs from saveUltraQuality only in the function ID and the "origin_quality" key; both
     * pass the same connect ID and identify values.
     */
    fun saveOriginQuality() {
        ProductProtoConfig.sendFunctionCheck(
            Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId(),
            "origin_quality", 1, UserPref.getIdentify(), 0
        )
    }

    /**
     * Used by every branch that enables ultra, including the branches taken when only the origin
     * function is available.
     */
    fun saveUltraQuality() {
        ProductProtoConfig.sendFunctionCheck(
            Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId(),
            "ultra_quality", 1, UserPref.getIdentify(), 0
        )
    }
    
    /**
     * Overwrites the flag directly; the next branch that calls a save method replaces this value
     * again.
     */
    fun setQualityPreferred(preferred: Boolean) {
        qualityPreferred = preferred
    }
}
