/*
 * Turns preset game-keyboard data into on-screen key views and seeds the local database with the
 * bundled presets. addKeyToLayout scales one GameKeyDataBean from a reference screen in dp to the
 * parent's size. It then picks a view class by key type and adds that view to a ConstraintLayout
 * at absolute margins. loadPresetKeyboard runs on a background thread, parses the raw JSON preset
 * file and hands its keyboards to GameKeyBoardSQLiteHelper when the stored load flag or version
 * calls for it. Those two values are written back only after a successful upgrade, so a failed
 * load is tried again on the next call.
 */
package com.valdeto.desktop.gamekeyboard_module

import android.content.Context
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.reflect.TypeToken
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ResourceUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import com.valdeto.desktop.gamekeyboard_module.bean.PresetKeyboard
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyBoardMouseView
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyboardKeyDirectionView
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyboardKeyView
import com.valdeto.desktop.gamekeyboard_module.widget.SteerWheelView
import com.valdeto.desktop.module_mmkv.MmkvManager

object PresetKeyboardUtil {

    fun addKeyToLayout(
        context: Context,
        bean: GameKeyDataBean,
        parentViewHeight: Float,
        parentViewWidth: Float,
        constraintLayout: ConstraintLayout?,
        isAddToParent:Boolean=true
    ) {
        // The device screen size in pixels is converted to dp; it is used as the reference only
        // when isAddToParent is false, and otherwise only appears in the log.
        val screenWidth = ScreenUtil.px2dp(context, ScreenUtils.getScreenWidth().toFloat()).toFloat()
        val screenHeight = ScreenUtil.px2dp(context, ScreenUtils.getScreenHeight().toFloat()).toFloat()

        // With isAddToParent true, bean coordinates are read against the fixed 667x375 dp
        // reference from GameKeyConstUtil; otherwise they are read against the device screen in
        // dp.
        val temp_screenWidthRef = if (isAddToParent){
            GameKeyConstUtil.screenWidthDp
        }else{
            screenWidth
        }

        val temp_screenHeightRef = if(isAddToParent){
            GameKeyConstUtil.screenHeightDp
        }else{
            screenHeight
        }

        // Positions scale per axis, while sizes use the smaller ratio so keys keep their aspect
        // ratio and fit. Example: a 1334x375 dp parent against 667x375 gives wRatio 2, hRatio 1
        // and baseScale 1, so a 60x60 key at x 100 becomes 60x60 at x 200.
        val wRatio: Float = parentViewWidth / temp_screenWidthRef
        val hRatio: Float = parentViewHeight / temp_screenHeightRef
        // 缩放比例
        val baseScale = if (hRatio > wRatio) {
            wRatio
        } else {
            hRatio
        }

        var tempWidth = bean.width * baseScale
        var tempHeight = bean.height * baseScale
        var tempX = bean.x * wRatio
        var tempY = bean.y * hRatio
        LogX.i(
            "presetkeyboard",
            "hRatio=${hRatio},wRatio=${wRatio},screenW=${screenWidth},screenH=${screenHeight}"
        )
        LogX.i(
            "presetkeyboard",
            "bean.x=${bean.x},bean.y=${bean.y},bean.width=${bean.width},bean.height=${bean.height},ratio=${baseScale}"
        )
        // A positive right margin anchors the key to the parent's right edge instead of using
        // bean.x. Example: width 1334, key width 60, rightMargin 16 and baseScale 1 give tempX =
        // 1334 - 76 = 1258. The parent width is truncated to an Int first.
        if (bean.rightMargin > 0) {
            tempX = parentViewWidth.toInt() -
                    (bean.width + bean.rightMargin) * baseScale
        }
        // The bottom edge is anchored the same way: the parent height minus the scaled key height
        // and margin replaces the scaled bean.y.
        if (bean.bottomMargin > 0) {
            tempY = parentViewHeight.toInt() -
                    (bean.height + bean.bottomMargin) * baseScale
        }
        LogX.i(
            "presetkeyboard",
            "x=${tempX},y=${tempY},w=${tempWidth},h=${tempHeight},bean.keyType=${bean.keyType}"
        )
        // Each branch builds a different view but places it identically; a keyType matching no
        // branch adds nothing.
        val keyType = bean.keyType
        if (keyType == KeyTypeEnum.KEY_TYPE_NORMAL.type) {
            val gameKeyboardKeyView = GameKeyboardKeyView(context)
            // A display name wins; otherwise the key value is shown with "|" turned into "+", so
            // "Ctrl|C" reads "Ctrl+C".
            if (!TextUtils.isEmpty(bean.dispName)) {
                gameKeyboardKeyView.setKetText(bean.dispName)
            } else {
                val keyValue = bean.keyValue
                gameKeyboardKeyView.setKetText(
                    keyValue.replace(
                        GameKeyConstUtil.separatorSymbol,
                        GameKeyConstUtil.addSymbol
                    )
                )
            }
            // Text follows the key's uniform scale, e.g. 14 at baseScale 1.5 becomes 21.
            gameKeyboardKeyView.setKeyTextSize(GameKeyConstUtil.keyTextSize * baseScale)
            val params = ConstraintLayout.LayoutParams(
                ScreenUtil.dp2px(context, tempWidth),
                ScreenUtil.dp2px(context, tempHeight)
            )
            // Left and top are constrained to the parent, so the pixel margins act as absolute x
            // and y offsets.
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.leftMargin = ScreenUtil.dp2px(context, tempX)
            params.topMargin = ScreenUtil.dp2px(context, tempY)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // With a null constraintLayout the view is still created but never attached.
            constraintLayout?.addView(gameKeyboardKeyView, params)
        } else if (keyType == KeyTypeEnum.KEY_TYPE_STEER_DIRECTION.type
            || keyType == KeyTypeEnum.KEY_TYPE_STEER_WSAD.type
        ) { //摇杆
            val view = SteerWheelView(context)
            // The direction joystick and the WSAD joystick share one view class and differ only by
            // this flag.
            if (bean.keyType == KeyTypeEnum.KEY_TYPE_STEER_DIRECTION.type) {
                view.setIsDirection(true)
            } else {
                view.setIsDirection(false)
            }
            val params = ConstraintLayout.LayoutParams(
                ScreenUtil.dp2px(context, tempWidth),
                ScreenUtil.dp2px(context, tempHeight)
            )
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.leftMargin = ScreenUtil.dp2px(context, tempX)
            params.topMargin = ScreenUtil.dp2px(context, tempY)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            constraintLayout?.addView(view, params)
        } else if (keyType == KeyTypeEnum.KEY_TYPE_MOUSE_LEFT.type
            || keyType == KeyTypeEnum.KEY_TYPE_MOUSE_RIGHT.type
            || keyType == KeyTypeEnum.KEY_TYPE_MOUSE_MID.type
            || keyType == KeyTypeEnum.KEY_TYPE_STEER_UP.type
            || keyType == KeyTypeEnum.KEY_TYPE_STEER_DOWN.type
        ) { //鼠标
            val view = GameKeyBoardMouseView(context)
            // Mouse buttons and the STEER_UP and STEER_DOWN types share one view class, which
            // receives the raw key type to tell them apart.
            view.setMouseType(bean.keyType)
            val params = ConstraintLayout.LayoutParams(
                ScreenUtil.dp2px(context, tempWidth),
                ScreenUtil.dp2px(context, tempHeight)
            )
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.leftMargin = ScreenUtil.dp2px(context, tempX)
            params.topMargin = ScreenUtil.dp2px(context, tempY)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            constraintLayout?.addView(view, params)
        } else if (keyType == KeyTypeEnum.KEY_TYPE_KEY_UP.type
            || keyType == KeyTypeEnum.KEY_TYPE_KEY_DOWN.type
            || keyType == KeyTypeEnum.KEY_TYPE_KEY_LEFT.type
            || keyType == KeyTypeEnum.KEY_TYPE_KEY_RIGHT.type
        ) { //方向键
            val view = GameKeyboardKeyDirectionView(context)
            // The four arrow keys share one view, told apart by the key type passed here.
            view.setKeyType(bean.keyType)
            val params = ConstraintLayout.LayoutParams(
                ScreenUtil.dp2px(context, tempWidth),
                ScreenUtil.dp2px(context, tempHeight)
            )
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.leftMargin = ScreenUtil.dp2px(context, tempX)
            params.topMargin = ScreenUtil.dp2px(context, tempY)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            constraintLayout?.addView(view, params)
        }
    }

    fun loadPresetKeyboard() {
        // Reading the resource, parsing the JSON and writing the database all happen off the
        // calling thread, and the method returns before any of it finishes.
        AppExecutor.runInBg {
            val mmkvImpl = MmkvManager.getProcessor("game_keyboard")
            var succ = false
            // The stored values default to false and 1, so a first run takes the upgrade path.
            val hasLoad: Boolean =
                mmkvImpl.getBoolean("has_load_preset", false)
            val version = MmkvManager.getProcessor("game_keyboard")
                .getInt("preset_keyboard_version", 1)
            try {
                // The resource is picked by the client type check and, in that branch, by whether
                // the system language is English; read or parse failures fall through to the catch
                // below.
                val keyboard: PresetKeyboard = GsonUtil.fromJson2(
                    ResourceUtil.readRawResource(
                        BaseApplication.getInstance(), if (EnumClientType.Client_ToDeskIn.type == (3)) {
                            if (LanguageUtils.getSystemLanguage().language == "en") {
                                R.raw.presetkeyboard_deskin_en
                            } else {
                                R.raw.presetkeyboard_deskin
                            }
                        } else {
                            R.raw.presetkeyboard
                        }
                    ),
                    object : TypeToken<PresetKeyboard?>() {}.type
                ) as PresetKeyboard
                LogX.i(
                    "GameKeyBoard",
                    "hasLoad=" + hasLoad + ",version=" + version + ",keyboard.version=" + keyboard.version
                )
                // Not loaded yet, or loaded with a different bundled version: the stored presets
                // are replaced in one transaction, so a failed first load leaves none to duplicate
                // when it is retried.
                if (!hasLoad || version != keyboard.version) {
                    //升级
                    succ = GameKeyBoardSQLiteHelper.upgradePresetKeyboards(keyboard.GameKeyboardInfo)
                }
                LogX.i("GameKeyBoard", "succ=$succ")
                // succ stays false both when the upgrade fails and when no upgrade was needed, so
                // the flag and version are written only after a successful upgrade.
                if (succ) {
                    MmkvManager.getProcessor("game_keyboard")
                        .putBoolean("has_load_preset", true)
                    MmkvManager.getProcessor("game_keyboard")
                        .putInt("preset_keyboard_version", keyboard.version)
                }
            } catch (e: Exception) {
                // Errors are only logged, and the stored flag and version keep their old values.
                LogX.d("GameKeyBoard", "Exception=$e")
            }
        }
    }
}
