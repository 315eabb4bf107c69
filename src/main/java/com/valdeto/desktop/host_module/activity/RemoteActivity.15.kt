package com.valdeto.desktop.host_module.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.gamekeyboard_module.widget.GameNewUserGuideView
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {

    var flagEnabled = false
    var gameGuideView: GameNewUserGuideView? = null
    var mouseController: MouseController? = null
    var connectType = 0
    var gameKeyBoardViewComp: GameKeyBoardViewComp? = null
    var kmSettingModel: KMSettingModel? = null
    val tag: String = RemoteActivity::class.java.simpleName
    var isPointerMode = false
    val shortcutList = ArrayList<ShortcutModel>()
    val shortcutModels = ArrayList<ShortcutModel>()
    var isLandscape = false
    /**
     * This must be assigned before first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var checkedChangeListener2: RadioGroup.OnCheckedChangeListener

    override fun onResume() {
        super.onResume()

        //尝试恢复语音服务
        RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")
            ?.also { service ->
                runInMain {
                    // The service is skipped when no provider is registered at the path; resume is
                    // posted to the main thread.
                    service.resume()
                }
            }

        //尝试恢复白板服务
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")
            ?.also { service ->
                runInMain {
                    service.resume()
                }
            }

        //通知远控UI，远控连接成功
        BusProvider.getInstance().send("remote_connect_success", null)

        // This runs in the background without being awaited, so the events sent below may go out
        // before the session check ends.
        lifecycleScope.launch { checkRemoteSession() }

        //远控游戏模式
        if (gameKeyBoardViewComp?.isGameKeyboardMode() == true) {
            // In game keyboard mode, portrait calls switchOrientation(false). Landscape unlocks
            // the orientation and sets orientation 0.
            if (!isLandscape) {
                switchOrientation(false)
            } else {
                setOrientationLocked(false)
                setScreenOrientation(0)
            }
        }

        //通知设备检查完成
        BusProvider.getInstance().send("remote_connect_device_check_ok", null)
    }

    override fun onStop() {
        super.onStop()

        //停止服务
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")
            ?.also { service ->
                runInMain {
                    service.stop()
                }
            }

        InterActiveUtil.release(kmSettingModel)

        RemoteDialogConfig.getInstance().onStop()
        adjustToolBarLayout(true)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        LogX.i(tag, "SeekProblemTag,  onTouch,  event = $event")

        //远控点击手势事件处理
        RemoteTouchConfig.getInstance().onReq(
            TouchReqEvent.Builder().apply {
                setStatus(1011)
                setBlockFrameWidth(binding.remoteBinding.rootLayoutAlias.width)
                setBlockFrameHeight(binding.remoteBinding.rootLayoutAlias.height)
                // Both mouse sizes are 0 when there is no mouse controller.
                setMouseIvWidth(mouseController?.scaledSizePxAlt ?: 0)
                setMouseIvHeight(mouseController?.scaledSizePx ?: 0)
            }.build()
        )

        //游戏键盘监听
        if (event.action == MotionEvent.ACTION_DOWN || event.action == 5) {
            // The outside-touch check runs only while no guide view is shown, and only on a
            // first-finger down or action 5.
            if (gameGuideView == null) gameKeyBoardViewComp?.onTouchOutsideCheck()
        }

        //手势分发
        val gestureManager = RemoteTouchConfig.getInstance().getGestureManager()
        // With no gesture manager the listener returns false and does not consume the event, so
        // the touch falls through to the view's own handling.
        return gestureManager?.dispatchTouchEvent(event) ?: false
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // connectType is 0 when there are no extras or no "REMOTE_MODE" key.
        connectType = intent.extras?.getInt("REMOTE_MODE", 0) ?: 0
        LogX.i("AirAccept", "enterRemoteMode is $connectType")

        hideMirrorScreenViews()

        //屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //初始化鼠标容器
        initMouseController()

        //初始化远控页面布局和控件
        initViews()

        //注册事件订阅
        registerEventListeners()

        //通用信息初始化
        initConfigs()

        //发送事件开启保活
        BusProvider.getInstance().send("bus_event_open_keep_alive", null)

        //远控辅助服务
        if (!isSpecialMode()) {
            RemoteSignalConfig.getInstance().releaseRemoteService()
        }

        if (UserPref.isBoundFlag()) {
            // When the bound flag is set, the surface may stretch without keeping its aspect
            // ratio.
            binding.remoteBinding.surfaceView.surfaceParams.setAspectLocked(false)
        }

        LogX.i(tag, "adjustConnectingUI  onViewCreated mIsLandscape=$isLandscape")
        adjustConnectingLayout(true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogX.i(tag, "onWindowFocusChanged   hasFocus = $hasFocus")
        // The immersive flags are set again on every focus change, gained or lost. With sticky
        // mode, bars revealed by a swipe hide again on their own.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        if (!RemotePageConfig.getInstance().isOppoDevice()) {
            if (hasFocus) {
                // The relayout runs only on focus gain, after 500 ms on the main thread, and never
                // when isOppoDevice is true. lifecycleScope cancels it if the activity is
                // destroyed first.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    refreshLayout()
                }
            }
        }
    }

    /**
     * 在指针选项前插入拆分选项
     */
    fun handleSplitPointerModeItem() {
        var touchIndex = -1
        shortcutList?.also { list ->
            LogX.i(tag, "handleSplitPointerModeItem,  mIsUseMouseMode = $isPointerMode")
            val pointerItem = ShortcutModel(2003, isPointerMode)
            val splitScreenItem = ShortcutModel(3001, !isPointerMode)

            //动态添加 拆分选项
            if (list.contains(pointerItem) && !list.contains(splitScreenItem)) {
                for (index in list.indices) {
                    if (list[index].keyId == 2003) {
                        touchIndex = index
                        break
                    }
                }
                LogX.i(tag, "mShortcutList,  touchIndex = $touchIndex")
                // Inserting at the first keyId 2003 index puts the split item just before the
                // pointer item, e.g. [A, 2003, B] becomes [A, 3001, 2003, B]. The contains checks
                // add it at most once per list.
                if (touchIndex >= 0) list.add(touchIndex, splitScreenItem)
            }
        }

        var touchIndexAll = -1
        shortcutModels?.also { listAll ->
            //动态添加 拆分选项
            val pointerItem = ShortcutModel(2003, true)
            val splitScreenItem = ShortcutModel(3001)

            if (listAll.contains(pointerItem) && !listAll.contains(splitScreenItem)) {
                for (index in listAll.indices) {
                    if (listAll[index].keyId == 2003) {
                        touchIndexAll = index
                        break
                    }
                }

                LogX.i(tag, "mShortcutListAll,  touchIndex = $touchIndexAll")
                if (touchIndexAll >= 0) {
                    //优先插入已有的录屏项，否则插入拆分项
                    val screenShotOjb = findScreenShortcut()
                    // When findScreenShortcut returns an item, it takes the split item's slot in
                    // front of the pointer item, so the split item is not added.
                    if (screenShotOjb != null) {
                        listAll.add(touchIndexAll, screenShotOjb)
                    } else listAll.add(touchIndexAll, splitScreenItem)
                }
            }
        }

    }

    fun clearSurface() {
        binding.remoteBinding.surfaceView.clear()
    }

}
