/*
 * Sets up and recomputes screen adaptation for the AndroidAutoSize library, and picks activity
 * orientations and view widths from the screen's aspect ratio. initAutoSize must run first. It
 * fills BaseApplication's INIT_WIDTH, INIT_HEIGHT, INIT_NAVI_HEIGHT and isPad, initializes
 * AutoSize, and registers a listener that calls applyAutoSizeConfig before each adaptation.
 * updateScreenSize later refreshes the same globals and the design size, and adaptActivity and
 * applyAutoSizeConfig turn them into AutoSizeConfig's screen size. checkOrientation combines the
 * aspect checks with the autoRotation flag, which RotationObserver keeps current, and with an
 * orientation stored under the remote processor.
 */
package com.valdeto.desktop.common_module.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.onAdaptListener
import me.jessyan.autosize.utils.ScreenUtils

class MyAutoSizeUtils {
    companion object {
        private val tag = MyAutoSizeUtils::class.java.simpleName
        fun getTag(): String {
            return tag
        }

        /**
         * Whether system auto-rotate is on. It defaults to true and is written by
         * RotationObserver, and checkOrientation reads it to choose between LOCKED and SENSOR.
         */
        private var autoRotation = true
        fun isAutoRotation(): Boolean {
            return autoRotation
        }

        fun setAutoRotation(autoRotation: Boolean) {
            Companion.autoRotation = autoRotation
        }

        /**
         * Reapplies adaptation to one activity, and does nothing for a null or finishing activity
         * or before AutoSize is initialized. applyAutoSizeConfig runs first because it resets
         * baseOnWidth to !isPad, so a BaseActivity's own isBaseOnWidth choice must be set after it
         * to take effect before the global density is converted.
         */
        @JvmStatic
        fun adaptActivity(activity: Activity?) {
            if (activity == null || activity.isFinishing) {
                return
            }
            if (!AutoSize.checkInit()) {
                return
            }
            applyAutoSizeConfig()
            if (activity is BaseActivity) {
                AutoSizeConfig.getInstance().setBaseOnWidth(activity.isBaseOnWidth())
            }
            AutoSize.autoConvertDensityOfGlobal(activity)
        }

        /**
         * Derives AutoSizeConfig's screen size from the INIT_ values. On a pad, the long side
         * becomes the screen width, and the long side divided by twice the rounded design aspect
         * becomes the height. On a phone, the stored width and height are copied as they are, each
         * only when positive, so an unmeasured zero is never written.
         */
        fun applyAutoSizeConfig() {
            var designHeight = AutoSizeConfig.getInstance().designHeightInDp
            var designWidth = AutoSizeConfig.getInstance().designWidthInDp
            AutoSizeConfig.getInstance().setBaseOnWidth(!BaseApplication.isPad)
            var min = Math.min(BaseApplication.INIT_HEIGHT, BaseApplication.INIT_WIDTH)
            var max = Math.max(BaseApplication.INIT_HEIGHT, BaseApplication.INIT_WIDTH)
            LogX.infoWithTag("MyAutoSizeUtils", "isPad=${BaseApplication.isPad},max=${max}")
            if (BaseApplication.isPad) {
                // Until a screen size has been stored, max is 0 and the pad branch changes
                // nothing.
                if (max > 0) {
                    val realHeight = max
                    // With the initial pad design of 405 by 720 dp, 720 / 405 is about 1.78, rint
                    // gives 2.0 and doubling gives 4, so a 2560 px long side yields screenWidth
                    // 2560 and screenHeight 640. updateScreenSize's 405 by 253 design gives 1.6,
                    // which also rounds to 2.
                    var heightByWidth =
                        Math.rint((Math.max(designWidth, designHeight) * 1.0f / (Math.min(
                                designWidth,
                                designHeight
                            ).toFloat()))
                            .toDouble()).toFloat() * 2
                    LogX.infoWithTag(
                        "MyAutoSizeUtils",
                        "multi倍数=$heightByWidth,11=${
                            Math.rint((Math.max(designWidth, designHeight) * 1.0f / (Math.min(
                                designWidth,
                                designHeight
                            ).toFloat())).toDouble()).toFloat()
                        }"
                    )
                    AutoSizeConfig.getInstance()
                        .setScreenHeight((realHeight / (heightByWidth).toFloat()).toInt())
                    AutoSizeConfig.getInstance().setScreenWidth(realHeight)
                }
            }else{
                if(BaseApplication.INIT_WIDTH>0){
                    AutoSizeConfig.getInstance().setScreenWidth(BaseApplication.INIT_WIDTH)
                    LogX.infoWithTag("MyAutoSizeUtils", "screenWidth=${AutoSizeConfig.getInstance().screenWidth}")
                }
                if(BaseApplication.INIT_HEIGHT>0){
                    AutoSizeConfig.getInstance().setScreenHeight(BaseApplication.INIT_HEIGHT)
                    LogX.infoWithTag("MyAutoSizeUtils", "screenHeight=${AutoSizeConfig.getInstance().screenHeight}")
                }
            }
        }

        /**
         * Returns an ActivityInfo orientation constant, testing in a fixed order. It returns
         * PORTRAIT when isNormalScreen holds, clockOrientationAsPortrait is false and the device
         * is not a large screen. Otherwise, for remote sessions, it returns the rotation stored
         * under remoteCurrentRotationKey, defaulting to SENSOR. Failing both, it returns LOCKED
         * when auto-rotate is off and SENSOR when it is on. The pad and non-pad branches test the
         * same conditions and differ only in log text.
         */
        @JvmStatic
        fun checkOrientation(clockOrientationAsPortrait: Boolean, isRemote: Boolean): Int {
            return if (BaseApplication.isPad && isPadScreen()) {
                if (isNormalScreen()
                    && !clockOrientationAsPortrait
                    && !PhoneUtil.isLargeScreen(BaseAppUtil.getAppContext())
                ) {
                    LogX.infoWithTag(
                        getTag(),
                        "checkOrientation isPad SCREEN_ORIENTATION_PORTRAIT"
                    )
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else if (isRemote) {
                    val saveOrientation =
                        MmkvManager.getProcessor("remote")
                    val screen_orientation = saveOrientation.getInt(
                        RemoteProcessor.remoteCurrentRotationKey,
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    )
                    LogX.infoWithTag(
                        getTag(),
                        "checkOrientation isPad isRemote SCREEN_ORIENTATION=$screen_orientation"
                    )
                    screen_orientation
                } else {
                    if (!isAutoRotation()) {
                        LogX.infoWithTag(
                            getTag(),
                            "checkOrientation isPad AUTO_ROTATION SCREEN_ORIENTATION_LOCKED"
                        )
                        ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    } else {
                        LogX.infoWithTag(
                            getTag(),
                            "checkOrientation isPad AUTO_ROTATION SCREEN_ORIENTATION_SENSOR"
                        )
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }
                }
            } else {
                if (isNormalScreen()
                    && !clockOrientationAsPortrait
                    && !PhoneUtil.isLargeScreen(BaseAppUtil.getAppContext())
                ) {
                    LogX.infoWithTag(
                        getTag(),
                        "checkOrientation SCREEN_ORIENTATION_PORTRAIT"
                    )
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else if (isRemote) {
                    val saveOrientation =
                        MmkvManager.getProcessor("remote")
                    val screen_orientation = saveOrientation.getInt(
                        RemoteProcessor.remoteCurrentRotationKey,
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    )
                    LogX.infoWithTag(
                        getTag(),
                        "checkOrientation isRemote SCREEN_ORIENTATION=$screen_orientation"
                    )
                    screen_orientation
                }else {
                    if (!isAutoRotation()) {
                        LogX.infoWithTag(
                            getTag(),
                            "checkOrientation AUTO_ROTATION SCREEN_ORIENTATION_LOCKED"
                        )
                        ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    } else {
                        LogX.infoWithTag(
                            getTag(),
                            "checkOrientation AUTO_ROTATION SCREEN_ORIENTATION_SENSOR"
                        )
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }
                }
            }
        }

        /**
         * Must run before the other adaptation methods, which either return early until
         * AutoSize.checkInit succeeds or read the INIT_ values stored here. INIT_WIDTH gets the
         * shorter side and INIT_HEIGHT the longer whatever the current orientation, so 2400 by
         * 1080 px in landscape still stores 1080 and 2400.
         */
        @JvmStatic
        fun initAutoSize(context: Context?) {
            BaseApplication.INIT_WIDTH =
                ScreenUtil.getScreenWidth(context).coerceAtMost(
                    ScreenUtil.getScreenHeight(
                        context
                    )
                )
            BaseApplication.INIT_HEIGHT =
                ScreenUtil.getScreenWidth(context).coerceAtLeast(
                    ScreenUtil.getScreenHeight(
                        context
                    )
                )
            // INIT_NAVI_HEIGHT is the long side from ScreenUtil minus the long side from
            // ScreenUtils.getScreenSize, and is zero when both report the same length.
            BaseApplication.INIT_NAVI_HEIGHT = BaseApplication.INIT_HEIGHT - Math.max(
                ScreenUtils.getScreenSize(context)[0],
                ScreenUtils.getScreenSize(context)[1]
            )
            // Short side over long side above 0.5625, or a large screen, marks a pad. For example,
            // 1080 by 2400 gives 0.45 and stays a phone, and 1600 by 2560 gives 0.625 and becomes
            // a pad. Exactly 1080 by 1920 gives 0.5625, which is not above the limit.
            BaseApplication.isPad =
                BaseApplication.INIT_WIDTH * 1.0f / BaseApplication.INIT_HEIGHT > 0.5625f || PhoneUtil.isLargeScreen(
                    context
                )
            LogX.infoWithTag(
                "MyAutoSizeUtils",
                "获取宽度=${ScreenUtil.getScreenWidth(context)},获取高度=${
                    ScreenUtil.getScreenHeight(
                        context
                    )
                },获取宽度=${
                    ScreenUtils.getScreenSize(
                        context
                    )[0]
                },获取高度=${ScreenUtils.getScreenSize(context)[1]},获取的比例=${BaseApplication.INIT_WIDTH * 1.0f / BaseApplication.INIT_HEIGHT},是否是pad=${BaseApplication.isPad}"
            )
            AutoSize.initCompatMultiProcess(BaseApplication.getInstance().applicationContext)
            // The design size is 405 by 720 dp for pads and 360 by 640 dp for phones. Pads are
            // scaled on height and phones on width.
            AutoSizeConfig.getInstance()
                .setLog(true)
                .setDesignHeightInDp(if (BaseApplication.isPad) 720 else 640)
                .setDesignWidthInDp(if (BaseApplication.isPad) 405 else 360)
                .setBaseOnWidth(!BaseApplication.isPad)
                .setOnAdaptListener(object : onAdaptListener {
                    // Recomputes the screen size before each adaptation so later changes to the
                    // INIT_ values are picked up. It also resets baseOnWidth to !isPad.
                    override fun onAdaptBefore(target: Any, activity: Activity) {
                        applyAutoSizeConfig()
                        LogX.infoWithTag(
                            "MyAutoSizeUtils",
                            "onAdaptBefore width=${BaseApplication.INIT_WIDTH},height=${BaseApplication.INIT_HEIGHT},designWidth=${AutoSizeConfig.getInstance().designWidthInDp},designHeight=${AutoSizeConfig.getInstance().designHeightInDp},screenWidth=${AutoSizeConfig.getInstance().screenWidth},screenHeight=${AutoSizeConfig.getInstance().screenHeight},isPad=${BaseApplication.isPad}"
                        )
                    }

                    override fun onAdaptAfter(target: Any, activity: Activity) {
                    }
                })
        }

        /**
         * Re-measures the screen and recomputes isPad and the design size, and is skipped until
         * AutoSize is initialized. Unlike initAutoSize, width and height are stored in the order
         * ScreenUtils reports them rather than sorted into short and long side. INIT_NAVI_HEIGHT
         * becomes the raw long side minus the usable long side.
         */
        @JvmStatic
        fun updateScreenSize(context: Context?) {
            if (!AutoSize.checkInit()) {
                return
            }
            BaseApplication.INIT_WIDTH = ScreenUtils.getScreenSize(context)[0]
            BaseApplication.INIT_HEIGHT = ScreenUtils.getScreenSize(context)[1]
            BaseApplication.INIT_NAVI_HEIGHT = ScreenUtils.getRawScreenSize(context)[0].coerceAtLeast(ScreenUtils.getRawScreenSize(context)[1]) -
                ScreenUtils.getScreenSize(context)[0].coerceAtLeast(ScreenUtils.getScreenSize(context)[1])
            LogX.infoWithTag(
                "cssize",
                "导航栏高度=${BaseApplication.INIT_NAVI_HEIGHT},rawSize=${ScreenUtils.getRawScreenSize(context)[1]},size=${ScreenUtils.getScreenSize(context)[0].coerceAtLeast(ScreenUtils.getScreenSize(context)[1])}"
            )
            // 宽高比大于 0.5625（9:16）或大屏设备视为 Pad
            BaseApplication.isPad =
                BaseApplication.INIT_WIDTH * 1.0f / BaseApplication.INIT_HEIGHT > 0.5625f || PhoneUtil.isLargeScreen(
                    context
                )
            // Keeps the real aspect at a fixed 405 dp design width: 1600 by 2560 px gives 1600 *
            // 405 / 2560 = 253.125, truncated to 253. Only the pad branch uses this value, and
            // phones get the fixed 360 by 640 dp design.
            val height = (Math.min(
                BaseApplication.INIT_HEIGHT,
                BaseApplication.INIT_WIDTH
            ) * 405 * 1.0f / Math.max(
                BaseApplication.INIT_HEIGHT, BaseApplication.INIT_WIDTH
            )).toInt()
            if (BaseApplication.isPad) {
                AutoSizeConfig.getInstance().setDesignWidthInDp(405)
                AutoSizeConfig.getInstance().setDesignHeightInDp(height)
            } else {
                AutoSizeConfig.getInstance().setDesignWidthInDp(360)
                AutoSizeConfig.getInstance().setDesignHeightInDp(640)
            }
            LogX.infoWithTag(
                "MyAutoSizeUtils",
                "获取屏幕宽高 width=${ScreenUtils.getScreenSize(context)[0]},height=${
                    ScreenUtils.getScreenSize(
                        context
                    )[1]
                },获取的比例=${BaseApplication.INIT_WIDTH * 1.0f / BaseApplication.INIT_HEIGHT},height=$height,desingwidht=${AutoSizeConfig.getInstance().designWidthInDp},designHeight=${AutoSizeConfig.getInstance().designHeightInDp}"
            )
        }

        /**
         * A tablet by ScreenUtil's rule: the shorter side is at least 600 dp.
         */
        @JvmStatic
        fun isTablet(): Boolean {
            return ScreenUtil.isPad(BaseAppUtil.getAppContext())
        }

        /**
         * Uses the current width and height, so the result follows orientation. A 1080 by 2400
         * phone gives 0.45 and false in portrait, but 2400 by 1080 in landscape gives about 2.22
         * and true.
         */
        @JvmStatic
        fun isPadScreen(): Boolean {
            return ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext()) * 1.0f / ScreenUtil.getScreenHeight(
                BaseAppUtil.getAppContext()
            ) > 0.5625f
        }

        /**
         * True when either side is at most 0.5625 times the other, meaning the long side is at
         * least 16/9 of the short side in either orientation. For example, 1080 by 2400 gives 0.45
         * and true, while 1600 by 2560 gives 0.625 and 1.6 and false.
         */
        @JvmStatic
        fun isNormalScreen(): Boolean {
            val screenWidth = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext())
            val screenHeight = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext())
            val width = screenWidth * 1.0f / screenHeight
            val height = screenHeight * 1.0f / screenWidth
            LogX.infoWithTag("cstest", "isNormalScreen width=$width,height=$height")
            return width <= 0.5625f || height <= 0.5625f
        }

        /**
         * Sets each non-null view to 360 dp wide when isPadScreen holds and to MATCH_PARENT
         * otherwise, and orientation only appears in the log. Assigning layoutParams back is what
         * makes the view lay out again with the new width.
         */
        @JvmStatic
        fun resizeViewsForOrientation(orientation: Int, views: Array<View?>?) {
            val ispad = isPadScreen()
            LogX.infoWithTag(
                "cstest",
                "resizePadLand view=${views == null},ispad=$ispad,横竖屏=${orientation},width=${
                    ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext())
                },height=${ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext())}"
            )
            views?.forEach { view ->
                view?.let {
                    val params = it.layoutParams
                    if (ispad) {
                        params.width = ScreenUtil.dpToPx(BaseAppUtil.getAppContext(), 360.0f)
                    } else {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    it.layoutParams = params
                }
            }
        }

        /**
         * Same pattern for a single view, using 728 dp on pad-shaped screens unless
         * isFullScreenNoAutoRotation is set, in which case the view fills its parent.
         */
        @JvmStatic
        fun resizeViewToPad(isFullScreenNoAutoRotation: Boolean, view: View) {
            val ispad = isPadScreen()
            val params = view.layoutParams
            if (ispad && !isFullScreenNoAutoRotation) {
                params.width = ScreenUtil.dpToPx(BaseAppUtil.getAppContext(), 728.0f)
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            view.layoutParams = params
        }
    }
}
