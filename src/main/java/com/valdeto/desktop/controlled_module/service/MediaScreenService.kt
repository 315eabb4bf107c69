package com.valdeto.desktop.controlled_module.service

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.ScreenUpDownFileStatusCallBack
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenUpDownInterface
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.controlled_module.req.ReqChatMessage
import com.valdeto.desktop.controlled_module.utils.ChatListView
import com.valdeto.desktop.controlled_module.utils.ChatSendView
import com.valdeto.desktop.controlled_module.widget.FinishControlFloatView
import com.valdeto.desktop.controlled_module.widget.FinishControlFloatViewFileTransport
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import app.controlled.media.MediaDialogPermissionCallback
import app.controlled.media.ShowControlledDialogIfGrantedCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Protocol

/**
 * 被控端前台服务：申请并持有录屏（MediaProjection），被控期间显示结束控制/文件传输浮窗与聊天输入框，
 * 记录对端的文件收发
 */
class MediaScreenService : Service(), IBus.OnBusEventListener, ScreenUpDownFileStatusCallBack {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val windowManager by lazy { getSystemService(WINDOW_SERVICE) as WindowManager }
    private val uploadRecords: MutableList<ScreenUpDownLoadFileStatus> = ArrayList()
    private var chatSendView: ChatSendView? = null
    private var chatListView: ChatListView? = null
    private var confirmDialog: Dialog? = null
    private var controlFloatView: FinishControlFloatView? = null
    private var fileTransportFloatView: FinishControlFloatViewFileTransport? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = this
        startForegroundNotification()
        UserPref.getFileUploadRecords()?.let { uploadRecords.addAll(it) }
        BusProvider.getInstance().subscribe(
            this, "bus_restart_media_projection", "on_activity_result", "bus_controled_connect_success",
            "bus_controled_disconnect", "2039", "bus_get_chat_msg"
        )
        ScreenUpDownInterface.getInstance().setUpStatusCallBack(this)
        ScreenUpDownInterface.getInstance().setDownStatusCallBack(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ACTION_REQUEST_PROJECTION == intent?.action) {
            requestMediaProjection(REQUEST_PROJECTION)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        BusProvider.getInstance().unsubscribe(this)
        ScreenUpDownInterface.getInstance().setUpStatusCallBack(null)
        ScreenUpDownInterface.getInstance().setDownStatusCallBack(null)
        hideControlFloatView()
        hideFileTransportFloatView()
        removeOverlay(chatListView)
        chatListView = null
        chatSendView?.dismiss()
        scope.cancel()
        running = null
        super.onDestroy()
    }

    private fun startForegroundNotification() {
        val channelId = ChannelIdProvider()
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(channelId, TAG, NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, channelId)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        startForeground(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_logo3).setWhen(System.currentTimeMillis()).build())
    }

    /**
     * The top activity asks the user; BaseActivity hands the answer back on "on_activity_result".
     */
    private fun requestMediaProjection(requestCode: Int) {
        val activity = BaseActivity.getTopActivity()
        if (activity == null) {
            LogX.d(TAG, "requestMediaProjection, no activity")
            postProjectionResult(false)
            return
        }
        val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode)
    }

    private fun onProjectionResult(resultCode: Int, data: Intent?) {
        val granted = resultCode == Activity.RESULT_OK && data != null
        LogX.i(TAG, "onProjectionResult, granted=$granted")
        if (granted) {
            val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            ScreenProjectionConnector.getInstance().setMediaProjectionData(resultCode, data)
            ScreenProjectionConnector.getInstance().setMediaProjection(manager.getMediaProjection(resultCode, data!!))
            // 开启录屏同时申请录音
            BaseActivity.getTopActivity()?.let {
                PermissionUtil.requestPermission(it, android.Manifest.permission.RECORD_AUDIO, "", "", MediaAudioPermissionCallback())
            }
        }
        postProjectionResult(granted)
    }

    private fun postProjectionResult(granted: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("permission_result", granted)
        BusProvider.getInstance().post("result_media_projection", bundle)
        BusProvider.getInstance().post(Action.SCREEN_PROJECTION_PERMISSION_RESULT, bundle)
    }

    override fun onBusEvent(topic: String?, data: Bundle?) {
        when (topic) {
            "bus_restart_media_projection" -> scope.launch { ProjectionRequestTask(this@MediaScreenService).run() }
            "on_activity_result" -> if (data?.getInt("request_code") == REQUEST_PROJECTION) {
                onProjectionResult(data.getInt("result_code"), data.getParcelable("intent_data"))
            }
            // 被控连接成功：有悬浮窗权限时显示结束控制浮窗
            "bus_controled_connect_success" -> BaseActivity.getTopActivity()?.let {
                PermissionUtil.requestPermission(it, "android.permission.SYSTEM_ALERT_WINDOW", "", "", ShowControlledDialogIfGrantedCallback(this))
            }
            // 主控端的聊天消息
            "2039" -> (data?.getSerializable("2039") as? Protocol.ChatPacket)?.let { showChatMessage(it.data.toString(StringUtil.getCharset())) }
            // 聊天输入框发出的消息：发给主控端
            "bus_get_chat_msg" -> data?.getString(Constant.chatMsgKey)?.toByteArray(StringUtil.getCharset())?.takeIf { chatSendView?.isShowing == true }?.let {
                ProtoHelper.getInstance().sendAsync(ReqChatMessage(UserPref.getId(), ByteString.copyFrom(it), it.size), null)
            }
            "bus_controled_disconnect" -> {
                hideControlFloatView()
                removeOverlay(chatListView)
                chatListView = null
                chatSendView?.dismiss()
                RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")?.let {
                    scope.launch { WhiteboardDisconnectTask(it, this@MediaScreenService).run() }
                }
            }
        }
    }

    override fun uploadTaskNumChange(taskSize: Int?) {
    }

    override fun downloadTaskNumChange(taskSize: Int?) {
    }

    /**
     * A finished transfer from the peer is announced once.
     */
    override fun uploadFileStatusCallBack(fileStatus: ScreenUpDownLoadFileStatus?) {
        fileStatus ?: return
        scope.launch {
            DownFileStatusCallback(fileStatus, this@MediaScreenService).run()
            if (fileStatus.isFinished_) {
                UploadFileNotifyTask(this@MediaScreenService, fileStatus).run()
            }
        }
        showFileTransportFloatView()
    }

    override fun downFileStatusCallBack(fileStatus: ScreenUpDownLoadFileStatus?) {
        scope.launch { DownFileStatusCallback(fileStatus, this@MediaScreenService).run() }
        showFileTransportFloatView()
    }

    private fun overlayParams() = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }

    private fun addOverlay(view: View): Boolean = try {
        windowManager.addView(view, overlayParams())
        true
    } catch (e: Exception) {
        LogX.d(TAG, "addOverlay, e=$e")
        false
    }

    private fun removeOverlay(view: View?) {
        if (view?.isAttachedToWindow == true) windowManager.removeViewImmediate(view)
    }

    private fun showControlledDialog() {
        if (controlFloatView != null) return
        val view = FinishControlFloatView(this)
        view.onFinishClick = { ScreenProjectionConnector.getInstance().disconnectBySelf() }
        view.onChatSendClick = {
            BaseActivity.getTopActivity()?.let {
                PermissionUtil.requestPermission(it, "android.permission.SYSTEM_ALERT_WINDOW", "", "", MediaDialogPermissionCallback(this))
            }
        }
        if (addOverlay(view)) controlFloatView = view
    }

    private fun showChatMessage(text: String) {
        val view = chatListView ?: ChatListView(this, ChatListCallback(this)).takeIf { addOverlay(it) } ?: return
        chatListView = view
        view.addMessage(text)
    }

    private fun hideControlFloatView() {
        removeOverlay(controlFloatView)
        controlFloatView = null
    }

    private fun showFileTransportFloatView() {
        if (fileTransportFloatView != null) return
        val view = FinishControlFloatViewFileTransport(this)
        view.onFinishClick = TransportFloatViewAction(this)
        if (addOverlay(view)) fileTransportFloatView = view
    }

    private fun hideFileTransportFloatView() {
        removeOverlay(fileTransportFloatView)
        fileTransportFloatView = null
    }

    private fun chatView(): ChatSendView = chatSendView ?: ChatSendView(this).also { chatSendView = it }

    companion object {
        private const val TAG = "MediaScreenServiceTAG"
        private const val NOTIFICATION_ID = 0x66
        const val REQUEST_PROJECTION = 3
        const val ACTION_REQUEST_PROJECTION = "com.valdeto.desktop.controlled_module.REQUEST_PROJECTION"

        /**
         * The service while it runs.
         */
        @Volatile
        var running: MediaScreenService? = null
            private set

        @JvmStatic
        fun getChatSendView(service: MediaScreenService): ChatSendView? = service.chatView()

        @JvmStatic
        fun getUploadRecords(service: MediaScreenService): MutableList<ScreenUpDownLoadFileStatus> = service.uploadRecords

        @JvmStatic
        fun getConfirmDialog(service: MediaScreenService): Dialog? = service.confirmDialog

        @JvmStatic
        fun setConfirmDialog(service: MediaScreenService, dialog: Dialog?) {
            service.confirmDialog = dialog
        }

        @JvmStatic
        fun getDialogContentOf(service: MediaScreenService): String = service.getString(R.string.dialog_content_end_share_screen)

        @JvmStatic
        fun callHideFileTransportFloatView(service: MediaScreenService) = service.hideFileTransportFloatView()

        @JvmStatic
        fun callRequestMediaProjection(service: MediaScreenService, requestCode: Int) = service.requestMediaProjection(requestCode)

        @JvmStatic
        fun callShowControlledDialogIfEnabled(service: MediaScreenService, granted: Boolean) {
            if (granted && UserPref.isOpenControlled()) service.showControlledDialog()
        }

        @JvmStatic
        fun callShowControlledDialogIfGranted(service: MediaScreenService, granted: Boolean) {
            if (granted) service.showControlledDialog()
        }

        /**
         * Shows the chat input when hidden, hides it when shown.
         */
        @JvmStatic
        fun callToggleChatDialog(service: MediaScreenService, granted: Boolean) {
            if (!granted) return
            val view = service.chatView()
            if (view.isShowing) view.dismiss() else view.show()
        }
    }
}
