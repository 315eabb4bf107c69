/*
 * Holds the app's shared session state in one object: connection and mode flags, remote screen and
 * window sizes, traffic, speed and ping figures, screen-stream packet counters, input toggles and
 * the live file transfer list. Other code reads and writes the fields directly. Only checkedScreen
 * has a side effect on assignment: it posts bus_set_checked_screen. Nothing here resets the fields
 * after their initial values.
 */
package com.valdeto.desktop.common_module.net

import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean
import com.valdeto.module_eventbus.BusProvider
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Process-wide mutable state shared by the whole app; none of the plain fields are synchronized,
 * so only downloadFiles, requestCounter and the volatile paused and running are meant for concurrent use.
 */
object GlobalStat{
    /** The object itself, as Java callers name it (GlobalStat.instance). */
    @JvmField
    val instance: GlobalStat = this

    /***
     * 连接标志
     */
    var connected: Boolean = false

    /**
     * Typed as a read-only List though it starts as a mutable one, so callers change it by
     * assigning a new list to the var.
     */
    var rects: List<Protocol.Rect> = mutableListOf()
    /***
     * 远程屏幕的宽度， screenwidth:long
     */
    var remoteWidth: Long = 0
    var lowBandwidth: Boolean = false//是否低带宽
    var frameRate: Int = 0//帧率（fps）
    var qualityLevel: Int = 0
    var lastUpdateTime: Long = 0L//上次更新时间
    var tickBytes: Double = 0.0
    var streamMode: Int = 2
    var visible: Boolean = false//当前是否显示着
    var inFileTransfer: Boolean = false //是否处于文件传输
    var multiWindow: Boolean = false //当前是否显示多个子窗口（远程被控端显示多个窗口）
    // 设置选中的屏幕后通知订阅者
    var checkedScreen: Session.Screen? = null
        set(value) {
            // The field is stored before the post, so a subscriber that reads checkedScreen in its
            // handler sees the new value; the event goes out on every assignment, including null
            // or an unchanged screen, and carries no payload.
            field = value
            BusProvider.getInstance().post("bus_set_checked_screen", null)
        }
    var screenList: Session.ScreenList? = null

    /***
     * 显示器index  第几个屏幕
     */
    var displayIndex: Int = 0

    /***
     * displaycount: 显示器个数
     */
    var displayCount: Int = 0


    var pingTicks: Int = 0

    var lastPing: Long = 0//上次ping的时间
    var pingTime: Long = 0//ping的时延

    var receivedBytes: Long = 0L//接收数据
    var sentBytes: Long = 0L//发送数据
    var uploadSpeed: Long = 0L // 上传速度
    var downloadSpeed: Long = 0L // 下载速度
    var uploadTotal: Long = 0L
    var downloadTotal: Long = 0L
    var elapsedTime: Long = 0L // 间隔计算时间
    var startTime: Long = 0L
    var networkLatency: Long = 0 //网络延迟时间
    var audioEnabled: Boolean = false //是否支持音频，
    var controlEnabled: Boolean = false //是否被控
    var downloadBytes: Long = 0L
    var reportTicks: Long = 0L
    var idleTime: Long = 0L //休眠时间
    var heartbeatTime: Long = 0L //心跳包
    var endTime: Long = 0L
    var isRemoteReConnecting: Boolean = false // 是否正在重连远程
    var windowWidth: Int = 0
    var windowHeight: Int = 0
    var pingDelay: Long = 0

    var fullScreen: Boolean = false
    var deleteKeyPressed: Boolean = false//删除键是否按下

    /**
     * These are vars holding plain mutable lists, so callers may edit them in place or replace
     * them outright.
     */
    var timestamps = mutableListOf<Long>()
    var recentTimestamps = mutableListOf<Long>()
    var frameTimestamps = mutableListOf<Long>()

    var tickPackets:Int= 0
    var displayMode: Int = 0;
    var cameraOn: Boolean = false
    var keyboardEnabled: Boolean = false
    var touchEnabled: Boolean = false
    var clipboardSync: Boolean = false
    var inputLocked: Boolean = false
    var locked = false;
    var online: Boolean = false
    var recording: Boolean = false
    var loggedIn: Boolean = false

    //    是否是全屏拖动
    var dragging: Boolean = false
    var muted: Boolean = false

    //    是否有会话
    var hasSession: Boolean = false

    var zoomed: Boolean = false

    var mouseEnabled: Boolean = false

    var cursorVisible: Boolean = false

    var encrypted: Boolean = false

    var hidden: Boolean = false

    @Volatile
    var paused: Boolean = false

    @Volatile
    var running: Boolean = false

    var bytesTotal: Long = 0
    //    屏幕推流：当前截屏内的包序号、截屏次第；新截屏开始时包序号从0计
    var packetIndex: Int = 0
    var screencapIndex: Int = 0
    var isNewScreencap: Boolean = false
    var isCapsLockOn: Boolean = false
    var isAutoResolution: Boolean = false
    var isCovered: Boolean = false
    //    控制断开循环进行中
    var isControlBreakLoopRunning: Boolean = false
    var isControlConnected: Boolean = false
    var isCameraClientConnected: Boolean = false
    var hasScreenPassWord: Boolean = false
    //    境外连接断开倒计时（秒）
    var overseaDisconnectCountdown: Int = 0
    var isStartFileTransportWithErrorCode: Boolean = false
    var enterExtendTime: Long = 0
    var enterRemindTime: Long = 0
    //    文件传输列表
    val downloadFiles: MutableList<UpDownloadFileBean> = CopyOnWriteArrayList()
    /**
     * Starts at 0; increments made through its atomic methods are never lost between threads.
     */
    val requestCounter = AtomicInteger(0)

}
