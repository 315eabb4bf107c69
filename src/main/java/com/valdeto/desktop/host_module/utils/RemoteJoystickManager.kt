/*
 * Turns Android gamepad input into listener callbacks: key events pass straight through, while
 * ACTION_MOVE motion events become left-stick, right-stick, trigger and direction-key callbacks.
 * handleMotionEvent asks the InputDevice for its motion ranges to decide which axes feed the right
 * stick and triggers, and scales stick values to ±32767 and trigger values to 0–255. The
 * last*-fields keep the previous raw readings so that each callback fires only when its input
 * changes, and the four pressed flags turn hat axis values into down/up edges. A listener must be
 * set before events arrive; until then state still updates but nothing is reported. resetAxisState
 * clears the stored readings, so the next non-zero motion is reported again.
 */
package com.valdeto.desktop.host_module.utils

import android.content.Context
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

import com.valdeto.desktop.common_module.utils.LogX

/**
 * 主要功能：
 * 1. 处理游戏手柄按键事件和轴事件
 * 2. 按键事件直接转发（onKeyDown/onKeyUp）
 * 3. 轴事件只在数据变化时才转发（onLeftStick/onRightStick/onXXTrigger）
 * 4. DPAD方向键事件只在状态变化时传递，只有按下和弹起两个按键事件
 * 
 * 使用方式：
 * 1. 创建RemoteJoystickManager实例，通过setListener设置回调接口
 * 2. 在onKeyDown/onKeyUp中调用dispatchKeyDown(event)/dispatchKeyUp(event)
 * 3. 在onGenericMotionEvent中调用handleMotionEvent(event)
 * 
 */
class RemoteJoystickManager(context: Context) {
    // 按键状态管理
    private var leftPressed = false
    /**
     * The pressed flags survive resetAxisState, so a direction still marked down keeps waiting for
     * its axis to return to 0.
     */
    private var rightPressed = false
    private var upPressed = false
    private var downPressed = false
    private val logTag = "RemoteJoystickManager"
    // 缩放倍数
    private val triggerScale = 255
    /**
     * Stick floats in [-1, 1] are multiplied by this, so 1.0 becomes 32767 and 0.5 becomes 16383
     * after truncation, which fits a Short.
     */
    private val stickScale = 32767
    /**
     * Previous raw left-stick readings, kept to suppress repeated onLeftStick calls.
     */
    private var lastAxisX = 0F
    private var lastAxisY = 0F
    /**
     * Despite the name, these hold the previous right-stick readings compared in
     * handleMotionEvent.
     */
    private var lastDpadX = 0F
    private var lastDpadY = 0F
    private var lastLeftTrigger = 0F
    private var lastRightTrigger = 0F
    /**
     * lastBrake and lastGas hold the previous raw left and right trigger readings, whichever axis
     * supplied them.
     */
    private var lastBrake = 0F
    private var lastGas = 0F

    // 监听器接口
    interface RemoteJoystickListener {
        fun onKeyDown(deviceId: Int, event: KeyEvent)
        fun onKeyUp(deviceId: Int, event: KeyEvent)
        /**
         * x and y arrive already scaled to about ±32767, with y positive for up because the raw Y
         * axis is negated.
         */
        fun onLeftStick(deviceId: Int, x: Short, y: Short)
        fun onRightStick(deviceId: Int, x: Short, y: Short)
        /**
         * Trigger values are scaled so that a released trigger is near 0 and a full press is near
         * 255.
         */
        fun onLeftTrigger(deviceId: Int, value: Int)
        fun onRightTrigger(deviceId: Int, value: Int)
        fun onDirectionKey(deviceId: Int, key: DirectionKey, state: DirectionKeyState)
    }

    // 方向键类型和状态枚举
    enum class DirectionKey {
        KEY_DPAD_UP, KEY_DPAD_DOWN, KEY_DPAD_LEFT, KEY_DPAD_RIGHT
    }

    enum class DirectionKeyState {
        KEY_DOWN, KEY_UP
    }

    /**
     * When null, every callback is skipped but the last-value fields still update, so a listener
     * set later only hears about changes that follow.
     */
    private var listener: RemoteJoystickListener? = null

    /**
     * 设置监听器
     */
    fun setListener(listener: RemoteJoystickListener) {
        this.listener = listener
    }
    
    /**
     * 统一的方向键事件处理
     * @param deviceId 设备ID
     * @param x X轴值
     * @param y Y轴值
     */
    private fun updateDpadKeys(deviceId: Int, x: Float, y: Float) {
        // 左键
        if (!leftPressed && x == -1f) {
            // Axis values are compared for exact equality, so a press is reported only when the
            // hat reads exactly -1 or 1, and a value in between triggers nothing.
            leftPressed = true
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_LEFT, DirectionKeyState.KEY_DOWN)
        }
        // Release needs the axis to read exactly 0, so a jump from -1 straight to 1 reports right
        // down while left stays down until x returns to 0.
        if (leftPressed && x == 0f) {
            leftPressed = false
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_LEFT, DirectionKeyState.KEY_UP)
        }
        
        // 右键
        if (!rightPressed && x == 1f) {
            rightPressed = true
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_RIGHT, DirectionKeyState.KEY_DOWN)
        }
        if (rightPressed && x == 0f) {
            rightPressed = false
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_RIGHT, DirectionKeyState.KEY_UP)
        }
        
        // 上键
        if (!upPressed && y == -1f) {
            upPressed = true
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_UP, DirectionKeyState.KEY_DOWN)
        }
        if (upPressed && y == 0f) {
            upPressed = false
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_UP, DirectionKeyState.KEY_UP)
        }
        
        // 下键
        if (!downPressed && y == 1f) {
            downPressed = true
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_DOWN, DirectionKeyState.KEY_DOWN)
        }
        if (downPressed && y == 0f) {
            downPressed = false
            listener?.onDirectionKey(deviceId, DirectionKey.KEY_DPAD_DOWN, DirectionKeyState.KEY_UP)
        }
    }

    /**
     * 重置轴值状态
     */
    fun resetAxisState() {
        // Zeroing the stored readings means the next non-zero reading on any axis produces a
        // callback even if it matches what was last sent.
        lastAxisX = 0F
        lastAxisY = 0F
        lastDpadX = 0F
        lastDpadY = 0F
        lastLeftTrigger = 0F
        lastRightTrigger = 0F
        lastBrake = 0F
        lastGas = 0F
    }
    /**
     * 处理手柄轴事件：只在数据变化时发送
     */
    fun handleMotionEvent(event: MotionEvent) {
        // Other actions are ignored entirely, so no stick, trigger or direction state changes on
        // them.
        if (event.action == MotionEvent.ACTION_MOVE) {
            // The device can be null or expose no ranges; then idList stays empty and the fallback
            // branches below read fixed axes.
            val motionDevice: InputDevice? = InputDevice.getDevice(event.deviceId)
            val idList = ArrayList<Int>()
            val axisMinMap: MutableMap<Int, Float> = mutableMapOf<Int, Float>()
            LogX.i(logTag,"motionRanges?.size = ${motionDevice?.motionRanges?.size}")
            motionDevice?.motionRanges?.forEach { range ->
                idList.add(range.getAxis())
                // The minimum per axis tells the trigger code below whether a trigger axis spans
                // [-1, 1] or [0, 1].
                axisMinMap.put(range.getAxis(), range.getMin())
            }

            // 获取摇杆坐标
            val xMotionAxisValue = event.getAxisValue(MotionEvent.AXIS_X)//左右移动是AXIS_X
            // Android reports Y as negative when pushed up; negating it makes up positive, so a
            // raw -1.0 is sent as 32767.
            val yMotionAxisValue = -event.getAxisValue(MotionEvent.AXIS_Y)//上下移动是AXIS_Y

            // 左摇杆：检测数据变化才发送
            if (lastAxisX != xMotionAxisValue || lastAxisY != yMotionAxisValue) {
                lastAxisX = xMotionAxisValue
                lastAxisY = yMotionAxisValue
                // Both axes are re-sent together when either one changes, so a pure X move still
                // repeats the unchanged Y.
                listener?.onLeftStick(
                    event.deviceId,
                    (xMotionAxisValue * stickScale).toInt().toShort(),
                    (yMotionAxisValue * stickScale).toInt().toShort()
                )
            }
            // 右摇杆：优先使用AXIS_RX/AXIS_RY，否则使用AXIS_Z/AXIS_RZ
            var xButtonAxisValue: Float = 0f
            var yButtonAxisValue: Float = 0f
            // If the device lists ranges but none for RX, RY, Z or RZ, both values stay 0 and the
            // right stick is reported as centred.
            if (idList.isNotEmpty()) {
                // Devices exposing RX/RY use them for the right stick, while Z/RZ are used
                // otherwise. Z/RZ serve as trigger fallbacks below only when RX/RY exist.
                if (idList.contains(MotionEvent.AXIS_RX) || idList.contains(MotionEvent.AXIS_RY)) {
                    xButtonAxisValue =
                        event.getAxisValue(MotionEvent.AXIS_RX)
                    yButtonAxisValue =
                        -event.getAxisValue(MotionEvent.AXIS_RY)
                } else if (idList.contains(MotionEvent.AXIS_Z) || idList.contains(MotionEvent.AXIS_RZ)) {
                    xButtonAxisValue =
                        event.getAxisValue(MotionEvent.AXIS_Z)
                    yButtonAxisValue =
                        -event.getAxisValue(MotionEvent.AXIS_RZ)
                }
            } else {
                // With no range information, Z and RZ are read directly, with RZ negated like the
                // other Y axes.
                xButtonAxisValue =
                    event.getAxisValue(MotionEvent.AXIS_Z)
                yButtonAxisValue =
                    -event.getAxisValue(MotionEvent.AXIS_RZ)
            }

            // A change on either right-stick axis sends both; with no change nothing is sent.
            if (lastDpadX != xButtonAxisValue || lastDpadY != yButtonAxisValue) {
                lastDpadX = xButtonAxisValue
                lastDpadY = yButtonAxisValue
                listener?.onRightStick(
                    event.deviceId,
                    (xButtonAxisValue * stickScale).toInt().toShort(),
                    (yButtonAxisValue * stickScale).toInt().toShort()
                )
            }

            //一般手柄的以下两个按键是扳机键。

            //左扳机：最小值小于0的轴先平移再换算到[0,255]
            if (idList.isNotEmpty()) {
                val axisMinValue: Float?
                val leftTriggerAxisTriggerValue: Float
                // The left trigger comes from BRAKE if listed, else from Z when RX or RY is
                // present, else from LTRIGGER with its minimum taken as 0.
                if (idList.contains(MotionEvent.AXIS_BRAKE)) {
                    axisMinValue = axisMinMap[MotionEvent.AXIS_BRAKE]
                    leftTriggerAxisTriggerValue =
                        event.getAxisValue(MotionEvent.AXIS_BRAKE)
                } else if (idList.contains(MotionEvent.AXIS_Z) &&
                    (idList.contains(MotionEvent.AXIS_RX) || idList.contains(MotionEvent.AXIS_RY))) {
                    axisMinValue = axisMinMap[MotionEvent.AXIS_Z]
                    leftTriggerAxisTriggerValue =
                        event.getAxisValue(MotionEvent.AXIS_Z)
                } else {
                    axisMinValue = 0F
                    leftTriggerAxisTriggerValue =
                        event.getAxisValue(MotionEvent.AXIS_LTRIGGER)
                }

                // The reading is stored before conversion, so an identical next reading is
                // suppressed whether or not a callback was made.
                if (lastBrake != leftTriggerAxisTriggerValue) {
                    lastBrake = leftTriggerAxisTriggerValue
                    if (axisMinValue != null) {
                        var leftTriggerAxisValue = 0
                        // A [-1, 1] axis is shifted to about 0–255: -1 gives -0.5 which truncates
                        // to 0, 0 gives 127, and 1 gives 254.5 which truncates to 254, since 255/2
                        // is integer division.
                        if (axisMinValue < 0) {
                            leftTriggerAxisValue =
                                (leftTriggerAxisTriggerValue * triggerScale / 2 + triggerScale / 2).toInt()
                        } else {
                            // A [0, 1] axis maps linearly: 0.5 gives 127 and 1.0 gives 255.
                            leftTriggerAxisValue = (triggerScale * leftTriggerAxisTriggerValue).toInt()
                        }
                        listener?.onLeftTrigger(event.deviceId, leftTriggerAxisValue)
                    }
                }
            } else {
                // Without range data BRAKE is scaled as if its range were [0, 1], with no shift
                // applied.
                val leftTriggerAxisValue = event.getAxisValue(MotionEvent.AXIS_BRAKE)
                if (lastBrake != leftTriggerAxisValue) {
                    lastBrake = leftTriggerAxisValue
                    listener?.onLeftTrigger(
                        event.deviceId, (triggerScale * leftTriggerAxisValue).toInt()
                    )
                }
            }

            //右扳机：最小值小于0的轴先平移再换算到[0,255]
            if (idList.isNotEmpty()) {
                val axisMinValue: Float?
                val rightTriggerAxisTriggerValue: Float
                // Mirrors the left trigger with GAS, RZ and RTRIGGER, and uses lastGas for change
                // detection.
                if (idList.contains(MotionEvent.AXIS_GAS)) {
                    axisMinValue = axisMinMap[MotionEvent.AXIS_GAS]
                    rightTriggerAxisTriggerValue =
                        event.getAxisValue(MotionEvent.AXIS_GAS)
                } else if (idList.contains(MotionEvent.AXIS_RZ) &&
                    (idList.contains(MotionEvent.AXIS_RX) || idList.contains(MotionEvent.AXIS_RY))) {
                    axisMinValue = axisMinMap[MotionEvent.AXIS_RZ]
                    rightTriggerAxisTriggerValue =
                        event.getAxisValue(MotionEvent.AXIS_RZ)
                } else {
                    axisMinValue = 0F
                    rightTriggerAxisTriggerValue =
                        event.getAxisValue(MotionEvent.AXIS_RTRIGGER)
                }
                if (lastGas != rightTriggerAxisTriggerValue) {
                    lastGas = rightTriggerAxisTriggerValue
                    if (axisMinValue != null) {
                        var rightTriggerAxisValue = 0
                        // Same shift as the left trigger, so a [-1, 1] axis at rest reports 127.
                        if (axisMinValue < 0) {
                            rightTriggerAxisValue =
                                (rightTriggerAxisTriggerValue * triggerScale / 2 + triggerScale / 2).toInt()
                        } else {
                            rightTriggerAxisValue =
                                (triggerScale * rightTriggerAxisTriggerValue).toInt()
                        }
                        listener?.onRightTrigger(event.deviceId, rightTriggerAxisValue)
                    }
                }
            } else {
                val rightTriggerAxisValue = event.getAxisValue(MotionEvent.AXIS_GAS)
                if (lastGas != rightTriggerAxisValue) {
                    lastGas = rightTriggerAxisValue
                    listener?.onRightTrigger(
                        event.deviceId, (triggerScale * rightTriggerAxisValue).toInt()
                    )
                }
            }

            // 获取十字键轴（AXIS_HAT_X/AXIS_HAT_Y）的数据，取值[-1,1]
            val dpadXAxisValue = event.getAxisValue(MotionEvent.AXIS_HAT_X)
            val dpadYAxisValue = event.getAxisValue(MotionEvent.AXIS_HAT_Y)
            // Hat values are passed on every move event; updateDpadKeys reports only transitions,
            // so an unchanged hat produces no callbacks.
            updateDpadKeys(event.deviceId, dpadXAxisValue, dpadYAxisValue)
        }
    }

    /**
     * 派发按键事件：无论连接与否都发送
     */
    fun dispatchKeyDown(event: KeyEvent) {
        // Key events are not filtered or tracked, so every down and repeat the system delivers
        // reaches the listener.
        listener?.onKeyDown(event.deviceId, event)
    }

    /**
     * Pairs with dispatchKeyDown; no pressed state is kept here, so matching downs and ups is left
     * to the listener.
     */
    fun dispatchKeyUp(event: KeyEvent) {
        listener?.onKeyUp(event.deviceId, event)
    }
}
