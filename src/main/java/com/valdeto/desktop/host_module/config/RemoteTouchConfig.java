package com.valdeto.desktop.host_module.config;

import android.app.Activity;
import android.view.MotionEvent;

import com.valdeto.desktop.common_module.common.remote.BaseConfig;
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback;
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent;
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.host_module.constant.GestureDetectorEvent;
import com.valdeto.desktop.host_module.event.TouchReqEvent;
import com.valdeto.desktop.host_module.event.TouchResEvent;
import com.valdeto.desktop.host_module.req.ReqPointer;
import com.valdeto.desktop.host_module.utils.PointerHelper;
import com.valdeto.desktop.host_module.utils.RemoteGestureManager;
import com.valdeto.desktop.host_module.utils.ScaleManagerDetector;
import com.valdeto.desktop.host_module.view.MouseController;
import com.valdeto.desktop.host_module.view.MySurfaceView;
import com.valdeto.desktop.host_module.view.SurfaceParams;
import com.valdeto.desktop.host_module.view.VirtualMouseView;

/**
 * 触摸配置：把本地的触摸、手势、虚拟鼠标和鼠标按钮请求换算成被控端画面坐标，以指针事件发给被控端。
 * 指针模式下手指移动的是光标（触控板方式），触屏模式下点哪里就点被控端的哪里。
 */
public class RemoteTouchConfig extends BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>
        implements RemoteGestureManager.RemoteGestureListener, VirtualMouseView.VirtualMouseListener {

    private static final String TAG = "RemoteTouchConfig";

    public static final RemoteTouchConfig instance = new RemoteTouchConfig();

    public static RemoteTouchConfig getInstance() {
        return instance;
    }

    // 指针掩码：左、中、右键，滚轮上、下、左、右
    private static final int MASK_LEFT = 1;
    private static final int MASK_MIDDLE = 2;
    private static final int MASK_RIGHT = 4;
    private static final int MASK_WHEEL_UP = 8;
    private static final int MASK_WHEEL_DOWN = 16;
    private static final int MASK_WHEEL_LEFT = 32;
    private static final int MASK_WHEEL_RIGHT = 64;

    private Activity activity;
    private MySurfaceView surfaceView;
    private MouseController mouseController;
    private BaseConfigCallback callback;
    private RemoteGestureManager gestureManager;
    private VirtualMouseView virtualMouseView;

    private boolean useMouseMode = false;
    private boolean vipEnabled = false;
    private boolean virtualMouseEnabled = false;
    private boolean dispatchEnabled = true;
    private int touchState = 0;

    // 光标在本地画面上的位置
    private int cursorX = 0;
    private int cursorY = 0;
    // 被控端画面大小
    private int videoWidth = 0;
    private int videoHeight = 0;
    // 触摸区域和鼠标图标大小（1011）
    private int blockFrameWidth = 0;
    private int blockFrameHeight = 0;
    private int mouseIvWidth = 0;
    private int mouseIvHeight = 0;
    private int keyBoardHeight = 0;
    // 当前按下的按键
    private int buttonMask = 0;

    RemoteTouchConfig() {
    }

    public void setup(Activity activity, MySurfaceView surfaceView, MouseController mouseController, BaseConfigCallback callback) {
        this.surfaceView = surfaceView;
        this.mouseController = mouseController;
        onInit(activity, callback);
    }

    @Override
    public void onInit(Activity activity, BaseConfigCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (activity != null) {
            gestureManager = new RemoteGestureManager(activity, this);
        }
    }

    @Override
    public void onDestroy() {
        activity = null;
        surfaceView = null;
        mouseController = null;
        callback = null;
        gestureManager = null;
        virtualMouseView = null;
        buttonMask = 0;
    }

    public RemoteGestureManager getGestureManager() {
        return gestureManager;
    }

    public boolean isUseMouseMode() {
        return useMouseMode;
    }

    public void setUseMouseMode(boolean useMouseMode) {
        this.useMouseMode = useMouseMode;
    }

    public void setVipEnabled(boolean vipEnabled) {
        this.vipEnabled = vipEnabled;
    }

    public boolean isVipEnabled() {
        return vipEnabled;
    }

    public void setVirtualMouseEnabled(boolean enabled) {
        this.virtualMouseEnabled = enabled;
    }

    public boolean isDispatchEnabled() {
        return dispatchEnabled;
    }

    public void setTouchState(int touchState) {
        this.touchState = touchState;
    }

    public void setVirtualMouseView(VirtualMouseView view) {
        this.virtualMouseView = view;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getCursorX() {
        return cursorX;
    }

    public int getCursorY() {
        return cursorY;
    }

    public int[] getCursorCoords() {
        return new int[]{cursorX, cursorY};
    }

    public void setCursorPosition(int x, int y) {
        cursorX = x;
        cursorY = y;
        clampCursor();
        requestRender();
    }

    /**
     * 本地画面坐标换算成被控端坐标：[0] 为 x，[1] 为 y。画面外的点落在边上。
     */
    public int[] getViewLocation(int x, int y) {
        SurfaceParams params = surfaceView != null ? surfaceView.getSurfaceParams() : null;
        if (params == null || params.getNewW() <= 0 || params.getNewH() <= 0) {
            return new int[]{x, y};
        }
        int vw = videoWidth > 0 ? videoWidth : params.getVideoWidth();
        int vh = videoHeight > 0 ? videoHeight : params.getVideoHeight();
        long rx = (long) (x - params.getSx()) * vw / params.getNewW();
        long ry = (long) (y - params.getSy()) * vh / params.getNewH();
        return new int[]{(int) Math.max(0, Math.min(vw - 1, rx)), (int) Math.max(0, Math.min(vh - 1, ry))};
    }

    /**
     * 画面布局改变后把光标放回画面内；进入指针模式时光标没有位置就放在画面中间。
     */
    public void updateRenderLayout(boolean mouseMode) {
        useMouseMode = mouseMode;
        if (mouseMode && cursorX == 0 && cursorY == 0) {
            centerCursor();
        } else {
            clampCursor();
        }
        requestRender();
    }

    public void resetRender() {
        centerCursor();
        requestRender();
    }

    public void resetOffsets() {
        keyBoardHeight = 0;
        buttonMask = 0;
        centerCursor();
        requestRender();
    }

    @Override
    public void onReq(BaseReqEvent reqEvent) {
        if (!(reqEvent instanceof TouchReqEvent)) {
            return;
        }
        TouchReqEvent req = (TouchReqEvent) reqEvent;
        switch (req.getReqStatus()) {
            case 1002: // 鼠标复位
                if (req.getForceMouseInCenter() || (cursorX == 0 && cursorY == 0)) {
                    centerCursor();
                }
                requestRender();
                break;
            case 1003: // 滚轮和光标指令
                onCommand(req.getMouseMoveDown());
                break;
            case 1004: // 摇杆移动光标
                updateFrame(req);
                moveCursorBy(req.getX(), req.getY());
                break;
            case 1005: // 鼠标按键点击
                if (req.getMouseButtonClickType() == 1008) {
                    click(MASK_RIGHT);
                } else {
                    click(MASK_LEFT);
                }
                break;
            case 1009: // 键盘高度
                keyBoardHeight = req.getKeyBoardHeight();
                break;
            case 1011: // 触摸区域和鼠标图标大小
                updateFrame(req);
                break;
            case 1012: // 左键抬起
                buttonMask &= ~MASK_LEFT;
                sendAtCursor(buttonMask);
                break;
            case 1013: // 左键长按拖动
                buttonMask |= MASK_LEFT;
                sendAtCursor(buttonMask);
                break;
            case 7002: // 鼠标返回键 = 右键
                click(MASK_RIGHT);
                break;
            default:
                LogX.i(TAG, "onReq, unhandled status = " + req.getReqStatus());
                break;
        }
    }

    private void updateFrame(TouchReqEvent req) {
        if (req.getBlockFrameWidth() > 0) blockFrameWidth = req.getBlockFrameWidth();
        if (req.getBlockFrameHeight() > 0) blockFrameHeight = req.getBlockFrameHeight();
        if (req.getMouseIvWidth() >= 0) mouseIvWidth = req.getMouseIvWidth();
        if (req.getMouseIvHeight() >= 0) mouseIvHeight = req.getMouseIvHeight();
    }

    // ---------------- 虚拟鼠标 ----------------

    @Override
    public void onButtonDown(VirtualMouseView.ButtonState buttonState, int x, int y) {
        int mask = maskOf(buttonState);
        if (mask == 0) return;
        buttonMask |= mask;
        sendAtCursor(buttonMask);
    }

    @Override
    public void onButtonUp(VirtualMouseView.ButtonState buttonState, int x, int y) {
        buttonMask &= ~maskOf(buttonState);
        sendAtCursor(buttonMask);
    }

    @Override
    public void onMove(VirtualMouseView.ButtonState state, int x, int y, boolean isLeftBtn) {
        setCursorPosition(x, y);
        sendAtCursor(buttonMask);
    }

    @Override
    public void onCommand(int commandType) {
        switch (commandType) {
            case 10030:
                click(MASK_WHEEL_DOWN);
                break;
            case 10031:
                click(MASK_WHEEL_UP);
                break;
            case 10032:
                click(MASK_WHEEL_LEFT);
                break;
            case 10033:
                click(MASK_WHEEL_RIGHT);
                break;
            case 10034:
                sendAtCursor(buttonMask);
                break;
            default:
                break;
        }
    }

    private int maskOf(VirtualMouseView.ButtonState state) {
        if (state == VirtualMouseView.ButtonState.STATE_LEFT) return MASK_LEFT;
        if (state == VirtualMouseView.ButtonState.STATE_RIGHT) return MASK_RIGHT;
        if (state == VirtualMouseView.ButtonState.STATE_MIDDLE) return MASK_MIDDLE;
        return 0;
    }

    // ---------------- 手势 ----------------

    @Override
    public boolean onDown(MotionEvent e) {
        if (e != null && !useMouseMode) {
            setCursorPosition((int) e.getX(), (int) e.getY());
        }
        if (callback != null && e != null) {
            TouchResEvent.Builder builder = new TouchResEvent.Builder();
            builder.setStatus(2005);
            builder.setMotionEvent(e);
            callback.onConfigListener(builder.build());
        }
        return true;
    }

    @Override
    public boolean handleSingleTapConfirmed(MotionEvent e) {
        if (e != null && !useMouseMode) {
            setCursorPosition((int) e.getX(), (int) e.getY());
        }
        click(MASK_LEFT);
        return true;
    }

    @Override
    public boolean handleDoubleTap(MotionEvent e) {
        if (e != null && !useMouseMode) {
            setCursorPosition((int) e.getX(), (int) e.getY());
        }
        click(MASK_LEFT);
        click(MASK_LEFT);
        return true;
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, boolean isDragging) {
        if (useMouseMode) {
            // 触控板方式：手指移动多少光标移动多少
            moveCursorBy((int) distanceX, (int) distanceY);
        } else if (e2 != null) {
            // 触屏方式：拖动时左键按住跟随手指
            setCursorPosition((int) e2.getX(), (int) e2.getY());
            sendAtCursor(isDragging ? (buttonMask | MASK_LEFT) : buttonMask);
            if (isDragging) buttonMask |= MASK_LEFT;
        }
        return true;
    }

    @Override
    public boolean handleScale(ScaleManagerDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleManagerDetector detector) {
        return false;
    }

    @Override
    public boolean onGestureEnd(MotionEvent e) {
        if ((buttonMask & MASK_LEFT) != 0) {
            buttonMask &= ~MASK_LEFT;
            sendAtCursor(buttonMask);
        }
        return true;
    }

    @Override
    public boolean onGestureTriggered(RemoteGestureManager.GestureEvent gestureEvent, MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (e != null && !useMouseMode) {
            setCursorPosition((int) e.getX(), (int) e.getY());
        }
        click(MASK_RIGHT);
    }

    @Override
    public void onLongPressStart(MotionEvent e) {
    }

    @Override
    public void onMultiFingerClick(RemoteGestureManager.GestureEvent gestureFingerType, RemoteGestureManager.GestureEvent gestureClickType, MotionEvent e) {
        // 两指单击 = 右键
        click(MASK_RIGHT);
    }

    @Override
    public void onMultiFingerDoubleClick(RemoteGestureManager.GestureEvent gestureFingerType, RemoteGestureManager.GestureEvent gestureClickType, MotionEvent e, MotionEvent upEvent) {
        click(MASK_RIGHT);
        click(MASK_RIGHT);
    }

    @Override
    public boolean onGestureSlide(RemoteGestureManager.GestureEvent gestureEvent, GestureDetectorEvent detectorGestureEvent, MotionEvent e) {
        return false;
    }

    @Override
    public void onPointerUp(MotionEvent e, boolean scaling) {
    }

    // ---------------- 发送 ----------------

    private void click(int mask) {
        sendAtCursor(buttonMask | mask);
        sendAtCursor(buttonMask);
    }

    private void moveCursorBy(int dx, int dy) {
        cursorX += dx;
        cursorY += dy;
        clampCursor();
        requestRender();
        sendAtCursor(buttonMask);
    }

    private void sendAtCursor(int mask) {
        int[] pos = getViewLocation(cursorX, cursorY);
        PointerHelper.sendPointersAsync(new ReqPointer(pos[0], pos[1], mask));
    }

    private void centerCursor() {
        SurfaceParams params = surfaceView != null ? surfaceView.getSurfaceParams() : null;
        if (params != null && params.getNewW() > 0) {
            cursorX = params.getSx() + params.getNewW() / 2;
            cursorY = params.getSy() + params.getNewH() / 2;
        } else if (blockFrameWidth > 0) {
            cursorX = blockFrameWidth / 2;
            cursorY = blockFrameHeight / 2;
        }
    }

    private void clampCursor() {
        SurfaceParams params = surfaceView != null ? surfaceView.getSurfaceParams() : null;
        int left = 0, top = 0, right = blockFrameWidth, bottom = blockFrameHeight - keyBoardHeight;
        if (params != null && params.getNewW() > 0) {
            left = Math.max(0, params.getSx());
            top = Math.max(0, params.getSy());
            right = params.getSx() + params.getNewW();
            bottom = params.getSy() + params.getNewH();
        }
        if (right <= left || bottom <= top) return;
        cursorX = Math.max(left, Math.min(right - 1, cursorX));
        cursorY = Math.max(top, Math.min(bottom - 1, cursorY));
    }

    private void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }
}
