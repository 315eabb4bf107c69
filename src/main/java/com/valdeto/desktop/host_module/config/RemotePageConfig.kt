/*
 * Keeps one shared state object for the remote-control screen on this phone: the current page's
 * activity and config callback, held on stacks so that closing a nested page hands control back to
 * the page beneath it. onInit pushes and onDestroy pops, so the two calls must pair up, and
 * initOrientationListener must follow onInit because it needs the activity. Results go back to the
 * page as ControlResEvent through the callback: status 2001 after a physical rotation and 2000 for
 * virtual-key requests that arrive through onReq. The other methods answer device questions from
 * UserPref and Build, and saveFrame writes the last rendered frame to disk on an IO thread.
 */
package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.SensorManager
import android.os.Build
import android.view.OrientationEventListener
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.event.ControlResEvent
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.CodecCapacity
import com.valdeto.zulerengine.ToDeskAdapter
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.Locale
import java.util.Stack
import belvitec.android.todesk.proto.Session.DevType

class RemotePageConfig :
    BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>() {
    /**
     * Top of callbackStack, set by onInit and restored by onDestroy; every result event of this
     * class is sent through it, and nothing is sent while it is null.
     */
    var callback: BaseConfigCallback? = null
    /**
     * Top of activityStack; it feeds the orientation listener, the HDR check and the
     * system-property lookups in isOppoDevice.
     */
    var activity: Activity? = null

    /**
     * Created by initOrientationListener; onDestroy disables it and sets it to null.
     */
    var orientationListener: OrientationEventListener? = null

    //上一次屏幕方向
    var lastOrientation: Int = 0

    //是否改变屏幕方向了
    var orientationChanged = false

    // Set once this session sent the lock request to the controlled screen.
    var screenLocked = false

    fun isScreenLocked(): Boolean = screenLocked

    private val tag = RemotePageConfig::class.java.name

    private val huaweiBrand = "huawei"
    private val xiaomiBrand = "xiaomi"
    private val redmiBrand = "redmi"
    private val oppoBrand = "oppo"
    private val tasModel = "tas-al00"
    private val scmModel = "scm-al09"

    private val oplusRomProperty = "ro.build.version.oplusrom"
    private val oppoRomProperty = "ro.build.version.opporom"

    /**
     * Each onInit pushes one entry onto both stacks and each onDestroy pops one, so the stacks
     * always have the same depth.
     */
    private var activityStack = Stack<Activity?>()
    private var callbackStack = Stack<BaseConfigCallback?>()

    /**
     * The previous page's entries stay below on the stacks, and screenLocked starts false for each
     * new page.
     */
    override fun onInit(activity: Activity?, callback: BaseConfigCallback?) {
        val activityRef = WeakReference(activity)
        val callbackRef = WeakReference(callback)
        this.activity = activityRef.get()
        activityStack.push(this.activity)
        this.callback = callbackRef.get()
        callbackStack.push(this.callback)
        screenLocked = false
    }

    /**
     * Does nothing when no activity is set. Resetting both flags here lets each new listener fire
     * its rotation report again.
     */
    fun initOrientationListener() {
        activity?.let {
            lastOrientation = 0
            orientationChanged = false
            orientationListener =
                object : OrientationEventListener(it, SensorManager.SENSOR_DELAY_NORMAL) {
                    override fun onOrientationChanged(orientation: Int) {
                        // Once orientationChanged is true, every later reading is ignored, so the
                        // 2001 report goes out at most once per listener.
                        if (orientation == ORIENTATION_UNKNOWN || orientationChanged) {
                            return
                        }
                        // Only readings within 9 degrees of 90, 180 or 270 map to 1, 2 or 3;
                        // anything else stays 0. For example, 95 gives 1, while 45 and 355 both
                        // give 0.
                        var thisOrientation = 0
                        if (orientation <= 350 && orientation >= 10) {
                            if (orientation in 81..99) {
                                thisOrientation = 1
                            } else if (orientation in 171..189) {
                                thisOrientation = 2
                            } else if (orientation in 261..279) {
                                thisOrientation = 3
                            }
                        }

                        //横翻屏幕
                        if (RemoteDialogConfig.instance.isKeyCustomizeShown()) {
                            return
                        }
                        if (ProductPayUtil.isPaymentDialogShowing()) {
                            return
                        }
                        // lastOrientation was reset to 0 above, so turning the phone to about 95
                        // degrees gives 1, which differs from 0 and sends status 2001, unless the
                        // controlled device is Android or iOS.
                        if (lastOrientation != thisOrientation && !isAndroidDevice()) {
                            LogX.infoWithTag(
                                tag,
                                "initOrientationEventListener,  恢复屏幕传感器旋转"
                            )
                            orientationChanged = true
                            callback?.let { callback ->
                                val builder = ControlResEvent.Builder()
                                builder.resStatus = 2001
                                callback.onConfigListener(builder.build())
                            }
                        }
                    }
                }
            LogX.errorWithTag(tag, "initOrientationEventListener,   isAndroid() = " + isAndroidDevice())

            // The listener is created in every case, but it is enabled only when the sensor can
            // detect orientation and the controlled device is neither Android nor iOS.
            if (orientationListener?.canDetectOrientation() == true
                && !isAndroidDevice()
            ) {
                orientationListener?.enable();
            }
        }
    }

    /**
     * Scans the codecs the remote side reports for the current room and compares codec names
     * without regard to case, so "H264" matches "h264". Returns the local decoder type name of the
     * first match, or null when the list is null or nothing matches.
     */
    fun getLocalDecoderType(type: String): String? {
        val list: List<CodecCapacity>? =
            ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.getRoomJoinInfo().room)
        list?.apply {
            for (codecCapacity: CodecCapacity in this) {
                if (codecCapacity.codec_name
                        .equals(type, ignoreCase = true)
                ) {
                    return codecCapacity.local_decoder_type.name
                }
            }
        }
        return null
    }

    /**
     * 是否 Android 或 iOS 设备 host
     */
    fun isAndroidDevice(): Boolean {
        // UserPref.getControlledCount holds the controlled device's type value; every is-device
        // check here compares it with a DevType constant.
        return DevType.Dev_Android_VALUE == UserPref.getControlledCount()
                || DevType.Dev_Ios_VALUE == UserPref.getControlledCount()
    }

    /**
     * Returns GlobalStat.hasScreenPassWord as it stands and logs it on every call.
     */
    fun isLiCodeEnabled(): Boolean {
        val isEnableLiCode = GlobalStat.hasScreenPassWord
        LogX.infoWithTag("checkPatternInfo", "RemotePageConfig,  isEnableLiCode = $isEnableLiCode")
        return isEnableLiCode
    }

    /**
     * The brand and model are lowercased with the default locale before the comparison, so
     * "HUAWEI" and "SCM-AL09" match.
     */
    fun isHuaweiScmDevice(): Boolean {
        return Build.BRAND.lowercase(Locale.getDefault()) == huaweiBrand
                && Build.MODEL.lowercase(Locale.getDefault()) == scmModel
    }

    fun isHuaweiTasDevice(): Boolean {
        return Build.BRAND.lowercase(Locale.getDefault()) == huaweiBrand
                && Build.MODEL.lowercase(Locale.getDefault()) == tasModel
    }

    fun isIosDevice(): Boolean {
        return DevType.Dev_Ios_VALUE == UserPref.getControlledCount()
    }

    /**
     * Returns false when there is no RTC data as well as when the toolbar state is off.
     */
    fun isRtcEnabled(): Boolean {
        return RemoteModuleConstant.getInstance().getRtcData()?.isToolbarState()==true

    }

    // Whether this phone's screen shows HDR content (Android 8.0 and later report it per display).
    fun isHdrSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity?.window?.decorView?.display?.isHdr == true
    }

    fun isLinuxDevice(): Boolean {
        return DevType.Dev_Linux_VALUE == UserPref.getControlledCount()
    }

    fun isMacDevice(): Boolean {
        return DevType.Dev_Mac_VALUE == UserPref.getControlledCount()
    }

    fun isOppoDevice(): Boolean {

        // The result is true when either ROM property has a value. It is false only when both are
        // null or empty.
        val oplusProperty = DeviceUtils.getSystemProperty(activity, oplusRomProperty)
        val oppoProperty = DeviceUtils.getSystemProperty(activity, oppoRomProperty)
        val isOppo = !(oplusProperty.isNullOrEmpty() && oppoProperty.isNullOrEmpty())
        LogX.infoWithTag(tag, "isOppo $isOppo")

        return isOppo
    }

    fun isSessionFlagSet(): Boolean {
        return UserPref.isLoginCached()
    }

    /**
     * 是否 Windows 设备
     */
    fun isWindowsDevice(): Boolean {
        return DevType.Dev_Win_VALUE == UserPref.getControlledCount()
    }

    fun isXiaomiDevice(): Boolean {
        // Counts both the xiaomi and the redmi brand names, compared in lowercase.
        return Build.BRAND.lowercase(Locale.getDefault()) == xiaomiBrand
                || Build.BRAND.lowercase(Locale.getDefault()) == redmiBrand
    }

    /**
     * 发送虚拟键盘事件
     */
    fun sendVirtualKeyEvent(resEvent: Boolean) {
        // Two guards come first: nothing is sent while a proxy is in use, or while the preference
        // keyed by the current connect id is not true.
        if (UserPref.isUsingProxy()) {
            LogX.debug("$tag isScreenConnectType = ${UserPref.isUsingProxy()}")
            return
        }
        if (!UserPref.isPrefTrue(UserPref.getConnectId())) {
            LogX.debug("$tag isShowAndroidKey = ${UserPref.isPrefTrue(UserPref.getConnectId())}")
            return
        }
        callback?.let { callback ->
            val builder = ControlResEvent.Builder()
            // Status 2000 carries the requested show or hide flag in resEvent back to the page.
            builder.resStatus = 2000
            builder.resEvent = resEvent
            callback.onConfigListener(builder.build())
        }
    }


    /**
     * 注册一个 当surfaceView 有新渲染帧时的回调
     */
    fun bindSurfaceView(surfaceView: MySurfaceView?) {
        LogX.infoWithTag(tag, "saveLastFrame,  surfaceView = $surfaceView")
        // Each frame the surface reports is handed to saveFrame. Calling requestRender right after
        // registering asks for a frame straight away; a null surface does nothing.
        surfaceView?.setRenderFrameReportCallback { bs, frameType, width, height ->
            saveFrame(bs, frameType, width, height)
        }
        surfaceView?.requestRender()

    }

    private fun saveFrame(bs: ByteArray?, frameType: Int, width: Int, height: Int) {
        LogX.infoWithTag(
            tag,
            "saveLastFrame,  isEmpty = ${bs == null}  width = $width  height = $height"
        )
        // A null buffer only gets logged; the file on disk is left as it was.
        if (bs == null) {
            return
        }
        AppExecutor.runInIO {
            val destDir =
                BaseAppUtil.getAppContext().getExternalFilesDir(null).toString() + File.separator + "myImage"
            val file = File(destDir)
            if (!file.exists()) file.mkdirs()

            // The file name is built from the identify value and the connect id, and any old file
            // is deleted first. That leaves one snapshot per identity and connection.
            val dir = File(destDir, UserPref.getIdentify() + "@" + UserPref.getConnectId() + ".jpg")

            if (dir.exists()) {
                dir.delete()
            }

            // The bytes are read as ARGB_8888 pixels, so bs must hold at least width * height * 4
            // bytes, or copyPixelsFromBuffer throws.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bs))

            // Halves both sides and flips the image upside down. For example, a 1920x1080 frame is
            // saved as a 960x540 JPEG.
            val matrix = Matrix().apply {
                setScale(0.5f, 0.5f)
                postScale(1f, -1f)
            }

            val flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)

            val fos: FileOutputStream = FileOutputStream(dir)
            try {
                // JPEG quality 20 keeps the snapshot file small.
                flippedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos)
                fos.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fos.close()
                flippedBitmap.recycle()
                bitmap.recycle()
                val path = dir.path
                LogX.infoWithTag(tag, "saveLastFrame,  path = $path")

                val service = RouteServiceManager.findProvider(IDeviceService::class.java)
                service?.updateLastFrame(UserPref.getConnectId(), path)
                BusProvider.getInstance().post("remote_update_last_frame", null)
            }
        }

    }


    /**
     * Pops both stacks and falls back to the previous page's activity and callback, or to null
     * when none is left. Calling it without a matching onInit throws EmptyStackException from pop.
     */
    override fun onDestroy() {
        super.onDestroy()
        activityStack.pop()
        activity = if (activityStack.size == 0) null else activityStack.peek()
        callbackStack.pop()
        callback = if (callbackStack.size == 0) null else callbackStack.peek()
        orientationListener?.let {
            orientationListener?.disable()
            orientationListener = null
        }
    }

    override fun onReq(event: BaseReqEvent) {
        // Any event that is not a ControlReqEvent throws ClassCastException here. Only request
        // status 2000 is acted on; other statuses are ignored.
        val controlReqEvent: ControlReqEvent = event as ControlReqEvent
        if (controlReqEvent.reqStatus == 2000) {
            sendVirtualKeyEvent(controlReqEvent.reqEvent)
        }
    }


    companion object {
        /**
         * Created lazily and under a lock, so all callers share one instance. Renaming the
         * property getter to instanceValue avoids a JVM signature clash with getInstance below.
         */
        private val instanceLazy: Lazy<RemotePageConfig> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemotePageConfig() }
        @get:JvmName("instanceValue")
        val instance: RemotePageConfig by instanceLazy

        @JvmStatic
        fun getInstance(): RemotePageConfig = instance
    }

}
