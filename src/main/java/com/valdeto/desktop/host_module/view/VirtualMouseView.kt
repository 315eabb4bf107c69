/*
 * A floating virtual mouse for touch remote control, with three faces: a collapsed main button, a
 * board (levelContainer) of move, scroll, left, right, middle and close buttons, and a circular
 * scroll view. One onTouch serves every button. Down reports onButtonDown. Move drags the whole
 * view within clamped bounds and reports onMove while the board is shown. Up reports onButtonUp,
 * then either snaps the view away from the left edge or treats a short, still press as a click.
 * The scroll button swaps the board for the circle view and feeds touches to it until up restores
 * the board and the old position. A main-looper handler holds a 7 s SCROLL_STATE_MESSAGE that each
 * interaction re-arms and that collapses the board to the main button. Size levels 0–4 set child
 * layout params and mouseSize, and every visibility change posts a render-layout update to
 * RemoteTouchConfig.
 */
package com.valdeto.desktop.host_module.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.net.util.ScreenUtils
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.module_mmkv.MmkvManager
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fixed 168 dp in pixels; translateVirtualMouseXy uses it as the vertical bound when testing
 * whether the view is off screen.
 */
fun getVirtualMouseSmallSize(context: Context?) = ScreenUtil.dp2px(context, 168F)

/**
 * Fixed 180 dp in pixels. It is the left-edge snap threshold after a drag or rotation, the
 * horizontal off-screen bound, and half of it offsets scroll touches.
 */
fun getVirtualMouseLargeSize(context: Context?) = ScreenUtil.dp2px(context, 180F)

/**
 * 虚拟鼠标
 */
class VirtualMouseView @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(mContext, attrs, defStyleAttr), View.OnTouchListener {

    private val logTag = "VirtualMouseView"

    // Level indices 0..4 are compared with the stored touchVirtualMouseSizeKey value and with
    // onSetLevelMouse's argument. Each maps to one layout and a mouseSize of 180, 190, 200, 220 or
    // 235 dp.
    private var mLevelOne = 0  //最小
    private val mLevelTwo = 1
    private val mLevelThree = 2
    private val mLevelFour = 3
    private val mLevelFive = 4

    // The "what" codes for mPressHandler. Once queued, each of the first four re-queues itself
    // every 150/scrollSpeed ms until the queue is cleared. SCROLL_STATE_MESSAGE collapses the
    // board.
    private val LEFT_BTN_CLICK_MESSAGE = 256
    private val RIGHT_BTN_CLICK_MESSAGE = 512
    private val MIDDLE_BTN_CLICK_MESSAGE = 768
    private val MIDDLE_WHELL_MESSAGE = 1024
    private val SCROLL_STATE_MESSAGE = 1280

    //鼠标图标
    private lateinit var mainIcon: ImageView

    //主按钮
    private lateinit var mainButton: CheckBox
    //级别容器
    private lateinit var levelContainer: ConstraintLayout
    //鼠标移动按钮
    private lateinit var moveButton: CheckBox
    //滚动按钮
    private lateinit var scrollButton: CheckBox
    //左键
    private lateinit var leftButton: CheckBox
    //右键
    private lateinit var rightButton: CheckBox
    //中键
    private lateinit var middleButton: CheckBox
    //关闭按钮
    private lateinit var closeButton: ImageView
    //环形滚动条
    private lateinit var scrollCircleView: MyScrollCircleView

    // Derived from the touched view's id by getButtonState; the move, scroll and main buttons all
    // map to STATE_EMPTY.
    enum class ButtonState {
        STATE_EMPTY, STATE_LEFT, STATE_RIGHT, STATE_MIDDLE
    }

    enum class ScrollState {
        STATE_NONE, STATE_UP, STATE_DOWN, STATE_LEFT, STATE_RIGHT
    }


    // Set back to STATE_NONE by endScroll.
    private var scrollState: ScrollState = ScrollState.STATE_NONE


    // 34 dp in pixels; half of it is taken off the x of touches forwarded to the scroll circle.
    private var scrollBtnSize = 0 // 虚线滚动按钮的初始容器大小

    //当前屏幕
    private var screenWidth = 0
    // The usable screen. The navigation bar height is taken off the height in portrait and off the
    // width in landscape; changeScreenOrientation recomputes it.
    private var screenHeight = 0

    //上一次屏幕
    private var lastScreenWidth = 0
    // The screen size before the last orientation change, used as the divisor when the old
    // position is scaled to the new screen. It is copied from screenWidth/screenHeight, which
    // initMouseView sets first.
    private var lastScreenHeight = 0


    //如果是横竖屏切换。那么上一次的坐标为上一次屏幕的X/Y
    private var lastX = 0F
    // The view's x/y captured just before the orientation change, then scaled to the new screen.
    private var lastY = 0F

    //滚轮View的当前坐标值
    private var currentX = 0F
    // The scroll ball's start position, computed in startScroll and zeroed in endScroll.
    private var currentY = 0F

    //记录滚轮位置
    private var scrollStartX = 0f
    // The view position when a scroll starts; endScroll puts the view back there 15 ms later.
    private var scrollStartY = 0f

    //竖屏默认坐标X/Y
    private var portraitDefaultX = 0F
    // Where the collapsed view is placed when it ends up outside the screen, chosen by
    // orientation.
    private var portraitDefaultY = 0F
    //横屏默认坐标X/Y
    private var horizontalDefaultX = 0F
    private var horizontalDefaultY = 0F

    // 7 s auto-collapse delay for SCROLL_STATE_MESSAGE.
    private val scrollTimeout = 7000L
    //是不是横屏
    private var isLandscape = false
    //设置
    private var settingModel: KMSettingModel? = null
    //记录当前鼠标板的大小
    private var mouseSize = 0
    //记录滚轮方案起始大小
    private var scrollStartWidth = 0
    // The view size when a scroll starts, zeroed again by endScroll.
    private var scrollStartHeight = 0

    //上一次坐标值
    private var lastRawX = 0f
    // The previous raw pointer position. Each MOVE shifts the view by the difference and then
    // stores the new position, so the view follows the finger step by step.
    private var lastRawY = 0f

    private var gestureStartRawX = 0f
    // The raw pointer position at the start of a scroll gesture.
    private var gestureStartRawY = 0f

    // Cleared on each non-scroll DOWN and set once one MOVE step reaches 2 px. On UP it decides
    // between edge snapping (moved) and click handling (not moved).
    private var hasMoved = true

    // While false, onTouch consumes every event and does nothing else.
    private var touchEnabled = true
    //滚轮速度
    private var scrollSpeed: Int = 1

    private var mPressHandler: Handler? = null
    // Counts move-button taps inside a double-tap window; the pending check treats exactly 2 as a
    // double tap and then resets the count to 0.
    private var clickCount = AtomicInteger(0) //连击次数
    // The time of the latest move-button tap. A scheduled check runs only if this still equals the
    // time of the tap that scheduled it.
    private var lastTapTime = 0L //最后点击时间
    private var pendingDoubleTapRunnable: Runnable? = null //待处理的双击检测Runnable

    private var defaultIconRes: Int = R.drawable.ic_mouse
    // True while no bitmap overrides the main icon, so setMainButtonIcon may replace the image.
    private var usingDefaultIcon = true

    //鼠标命令监听
    private var mListener: VirtualMouseListener? = null

    // Order matters: the views are looked up before initMouseView, because the layout and listener
    // code there dereferences the lateinit fields, and the handler is created last.
    init {
        val mRootView = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_virtual_mouse, this, false)
        // Inflated without attaching and then added by hand, so the inflated root is this layout's
        // child.
        addView(mRootView)
        mainButton = mRootView.findViewById(R.id.ivVirtualMainBtn)
        levelContainer = mRootView.findViewById(R.id.virtualMouseLevel5)
        scrollCircleView = mRootView.findViewById(R.id.scrollCrossLayout1)
        // The icon lives inside the board container, not at the root.
        mainIcon = levelContainer.findViewById(R.id.ivVirtualMouseBtn)

        moveButton = levelContainer.findViewById(R.id.ivVirtualMoveBtn)
        scrollButton = levelContainer.findViewById(R.id.ivVirtualScrollBtn)
        leftButton = levelContainer.findViewById(R.id.ivVirtualLeftBtn)
        rightButton = levelContainer.findViewById(R.id.ivVirtualRightBtn)
        middleButton = levelContainer.findViewById(R.id.ivVirtualMiddleBtn)
        closeButton = levelContainer.findViewById(R.id.ivVirtualCloseBtn)
        //绑定主按钮
        bindMainButton()

        initMouseView()
    }

    private fun bindMainButton() {
        // The main button shares onTouch with the board buttons, so dragging it moves the whole
        // view.
        mainButton.setOnTouchListener(this)
    }

    private fun initMouseView() {
        screenWidth = ScreenUtils.getScreenWidth(context)
        // Assumes portrait at construction: the navigation bar is subtracted from the height.
        screenHeight = ScreenUtils.getScreenHeight(context) - ScreenUtil.getNavigationBarHeight(context)
        //"滚动"按钮起始大小
        scrollBtnSize = ScreenUtil.dp2px(context, 34f)
        mouseSize = ScreenUtil.dp2px(context, 180f)
        portraitDefaultX = ScreenUtil.dp2px(context, 308f).toFloat()
        portraitDefaultY = ScreenUtil.dp2px(context, 43f).toFloat()
        horizontalDefaultX = ScreenUtil.dp2px(context, 610f).toFloat()
        horizontalDefaultY = ScreenUtil.dp2px(context, 22f).toFloat()
        // Loaded once. Its quality value decides which command code each repeating button message
        // sends.
        settingModel = InterActiveUtil.loadKmModel()
        //根据当前级别init View
        initCurrentLevelMouseView()

        //绑定按钮
        bindButtons()
        // Created after the layout setup. Until this runs mPressHandler is null and every
        // mPressHandler?. call does nothing.
        createHandler()
    }

    private fun createHandler() {
        val looper = Looper.getMainLooper()
        // Bound to the main looper, so message handling may touch views and call the listener on
        // the UI thread.
        mPressHandler = object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 按设置发送对应的鼠标命令码，并按滚轮速度重复发送
                when (msg.what) {
                    LEFT_BTN_CLICK_MESSAGE -> {
                        // With quality 0, left sends 10030 and right 10031; any other quality
                        // swaps them. The middle and wheel messages swap 10032 and 10033 the same
                        // way.
                        if (settingModel?.quality == 0) {
                            mListener?.onCommand(10030)
                        } else {
                            mListener?.onCommand(10031)
                        }
                        // Re-posts itself, so one queued message repeats until endScroll or
                        // release clears the queue: every 150 ms at speed 1, or 75 ms at speed 2.
                        // scrollSpeed must stay non-zero for this division.
                        sendEmptyMessageDelayed(LEFT_BTN_CLICK_MESSAGE, 150L / scrollSpeed)
                    }

                    RIGHT_BTN_CLICK_MESSAGE -> {
                        if (settingModel?.quality == 0) {
                            mListener?.onCommand(10031)
                        } else {
                            mListener?.onCommand(10030)
                        }
                        sendEmptyMessageDelayed(RIGHT_BTN_CLICK_MESSAGE, 150L / scrollSpeed)
                    }

                    MIDDLE_BTN_CLICK_MESSAGE -> {
                        if (settingModel?.quality == 0) {
                            mListener?.onCommand(10032)
                        } else {
                            mListener?.onCommand(10033)
                        }
                        sendEmptyMessageDelayed(MIDDLE_BTN_CLICK_MESSAGE, 150L / scrollSpeed)
                    }

                    MIDDLE_WHELL_MESSAGE -> {
                        if (settingModel?.quality == 0) {
                            mListener?.onCommand(10033)
                        } else {
                            mListener?.onCommand(10032)
                        }
                        sendEmptyMessageDelayed(MIDDLE_WHELL_MESSAGE, 150L / scrollSpeed)
                    }

                    // The auto-collapse timeout, and the same path a double tap on the move button
                    // takes.
                    SCROLL_STATE_MESSAGE -> {
                        handleMoveBtnDoubleClick()
                    }
                }
            }
        }
    }

    private fun initCurrentLevelMouseView() {
        // Reads the persisted size level, falling back to RemoteProcessor.defaultMouseMode when
        // none is stored.
        val currentLevel =
            MmkvManager.getProcessor("remote").getInt(
                RemoteProcessor.touchVirtualMouseSizeKey,
                RemoteProcessor.defaultMouseMode
            )
        LogX.i(logTag, "initCurrentLevelMouseView,  sizeLevel = $currentLevel")
        // The board is hidden while its children are resized and shown again at the end.
        levelContainer.visibility = GONE

        //先按第三级初始化
        applyLevelThreeLayout()
        scrollCircleView.visibility = GONE
        // For example, a stored 3 applies the level-four layout and sets mouseSize to 220 dp in
        // pixels.
        when (currentLevel) {
            mLevelOne -> {
                applyLevelOneLayout()
                mouseSize = ScreenUtil.dp2px(context, 180f)
            }

            mLevelTwo -> {
                applyLevelTwoLayout()
                mouseSize = ScreenUtil.dp2px(context, 190f)
            }

            mLevelThree -> {
                applyLevelThreeLayout()
                mouseSize = ScreenUtil.dp2px(context, 200f)
            }

            mLevelFour -> {
                applyLevelFourLayout()
                mouseSize = ScreenUtil.dp2px(context, 220f)
            }

            mLevelFive -> {
                applyLevelFiveLayout()
                mouseSize = ScreenUtil.dp2px(context, 235f)
            }
        }

        // The board ends up visible whatever the level; the main button keeps the visibility set
        // in its layout.
        levelContainer.visibility = VISIBLE
    }


    private fun bindButtons() {
        // All five board buttons go through onTouch. onSetLevelMouse calls this again, which only
        // re-sets the same listeners.
        moveButton.setOnTouchListener(this)
        scrollButton.setOnTouchListener(this)
        leftButton.setOnTouchListener(this)
        rightButton.setOnTouchListener(this)
        middleButton.setOnTouchListener(this)
        // The close button collapses the board back to the main button.
        closeButton.setOnClickListener { view -> showMainButton(this, view) }
        //滚动条 Callback
        scrollCircleView.setCallback(object : MyScrollCircleView.OnCallback {
            // Touch codes from the scroll circle are passed straight to the listener as commands.
            override fun onProgressChanged(touchCode: Int) {
                mListener?.onCommand(touchCode)
            }
        })
    }


    // Children still receive the event through super, but the return value always reports it
    // consumed, so touches inside this view never reach views behind it.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * 按级别初始化View布局
     */
    private fun applyLevelOneLayout() {
        // Level one: a 180 dp circle, matching mouseSize for this level. The other levels repeat
        // the same steps with larger numbers.
        var layoutParams: ViewGroup.LayoutParams = scrollCircleView.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 180f)
        layoutParams.height = ScreenUtil.dp2px(context, 180f)
        scrollCircleView.layoutParams = layoutParams

        layoutParams = mainIcon.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 18F)
        layoutParams.height = ScreenUtil.dp2px(context, 23F)
        mainIcon.layoutParams = layoutParams

        // Cast to ConstraintLayout.LayoutParams because margins are set, so the buttons' parent
        // must be a ConstraintLayout.
        var leftParams = leftButton.layoutParams as ConstraintLayout.LayoutParams
        leftParams.width = ScreenUtil.dp2px(context, 54F)
        leftParams.height = ScreenUtil.dp2px(context, 57F)
        leftParams.marginStart = ScreenUtil.dp2px(context, 14F)
        leftParams.topMargin = ScreenUtil.dp2px(context, 14F)
        leftButton.layoutParams = leftParams


        // The right button gets its size only; no margins are set on it at any level.
        layoutParams = rightButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 54F)
        layoutParams.height = ScreenUtil.dp2px(context, 57F)
        rightButton.layoutParams = layoutParams

        layoutParams = moveButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 108F)
        layoutParams.height = ScreenUtil.dp2px(context, 62F)
        moveButton.layoutParams = layoutParams

        // The scroll button's bottom margin grows with each level: 26, 29, 32, 35 and 39 dp.
        var scrollParams = scrollButton.layoutParams as ConstraintLayout.LayoutParams
        scrollParams.width = ScreenUtil.dp2px(context, 32F)
        scrollParams.height = ScreenUtil.dp2px(context, 45F)
        scrollParams.bottomMargin = ScreenUtil.dp2px(context, 26F)
        scrollButton.layoutParams = scrollParams

        var midParams = middleButton.layoutParams as ConstraintLayout.LayoutParams
        midParams.width = ScreenUtil.dp2px(context, 32F)
        midParams.height = ScreenUtil.dp2px(context, 32F)
        midParams.topMargin = ScreenUtil.dp2px(context, 10F)
        middleButton.layoutParams = midParams

        var closeParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
        closeParams.width = ScreenUtil.dp2px(context, 27F)
        closeParams.height = ScreenUtil.dp2px(context, 27F)
        closeParams.marginStart = ScreenUtil.dp2px(context, 36F)
        closeButton.layoutParams = closeParams
    }

    private fun applyLevelTwoLayout() {

        // Level two: a 190 dp circle, 59×63 dp left/right buttons and a 118×67 dp move button.
        var layoutParams: ViewGroup.LayoutParams = scrollCircleView.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 190f)
        layoutParams.height = ScreenUtil.dp2px(context, 190f)
        scrollCircleView.layoutParams = layoutParams

        layoutParams = mainIcon.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 19F)
        layoutParams.height = ScreenUtil.dp2px(context, 25F)
        mainIcon.layoutParams = layoutParams

        var leftParams = leftButton.layoutParams as ConstraintLayout.LayoutParams
        leftParams.width = ScreenUtil.dp2px(context, 59F)
        leftParams.height = ScreenUtil.dp2px(context, 63F)
        leftParams.marginStart = ScreenUtil.dp2px(context, 9F)
        leftParams.topMargin = ScreenUtil.dp2px(context, 15F)
        leftButton.layoutParams = leftParams


        layoutParams = rightButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 59F)
        layoutParams.height = ScreenUtil.dp2px(context, 63F)
        rightButton.layoutParams = layoutParams

        layoutParams = moveButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 118F)
        layoutParams.height = ScreenUtil.dp2px(context, 67F)
        moveButton.layoutParams = layoutParams

        var scrollParams = scrollButton.layoutParams as ConstraintLayout.LayoutParams
        scrollParams.width = ScreenUtil.dp2px(context, 35F)
        scrollParams.height = ScreenUtil.dp2px(context, 49F)
        scrollParams.bottomMargin = ScreenUtil.dp2px(context, 29F)
        scrollButton.layoutParams = scrollParams

        var midParams = middleButton.layoutParams as ConstraintLayout.LayoutParams
        midParams.width = ScreenUtil.dp2px(context, 36F)
        midParams.height = ScreenUtil.dp2px(context, 35F)
        midParams.topMargin = ScreenUtil.dp2px(context, 11F)
        middleButton.layoutParams = midParams

        var closeParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
        closeParams.width = ScreenUtil.dp2px(context, 29F)
        closeParams.height = ScreenUtil.dp2px(context, 29F)
        closeParams.marginStart = ScreenUtil.dp2px(context, 39F)
        closeButton.layoutParams = closeParams
    }

    private fun applyLevelThreeLayout() {

        // Level three, also applied first by initCurrentLevelMouseView as the base: a 200 dp
        // circle and 66×70 dp left/right buttons.
        var layoutParams: ViewGroup.LayoutParams = scrollCircleView.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 200f)
        layoutParams.height = ScreenUtil.dp2px(context, 200f)
        scrollCircleView.layoutParams = layoutParams

        layoutParams = mainIcon.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 21F)
        layoutParams.height = ScreenUtil.dp2px(context, 27F)
        mainIcon.layoutParams = layoutParams

        var leftParams = leftButton.layoutParams as ConstraintLayout.LayoutParams
        leftParams.width = ScreenUtil.dp2px(context, 66F)
        leftParams.height = ScreenUtil.dp2px(context, 70F)
        leftParams.marginStart = ScreenUtil.dp2px(context, 10F)
        leftParams.topMargin = ScreenUtil.dp2px(context, 16F)
        leftButton.layoutParams = leftParams


        layoutParams = rightButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 66F)
        layoutParams.height = ScreenUtil.dp2px(context, 70F)
        rightButton.layoutParams = layoutParams

        layoutParams = moveButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 132F)
        layoutParams.height = ScreenUtil.dp2px(context, 75F)
        moveButton.layoutParams = layoutParams

        var scrollParams = scrollButton.layoutParams as ConstraintLayout.LayoutParams
        scrollParams.width = ScreenUtil.dp2px(context, 40F)
        scrollParams.height = ScreenUtil.dp2px(context, 55F)
        scrollParams.bottomMargin = ScreenUtil.dp2px(context, 32F)
        scrollButton.layoutParams = scrollParams

        var midParams = middleButton.layoutParams as ConstraintLayout.LayoutParams
        midParams.width = ScreenUtil.dp2px(context, 40F)
        midParams.height = ScreenUtil.dp2px(context, 40F)
        midParams.topMargin = ScreenUtil.dp2px(context, 11F)
        middleButton.layoutParams = midParams

        var closeParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
        closeParams.width = ScreenUtil.dp2px(context, 32F)
        closeParams.height = ScreenUtil.dp2px(context, 32F)
        closeParams.marginStart = ScreenUtil.dp2px(context, 44F)
        closeButton.layoutParams = closeParams
    }

    private fun applyLevelFourLayout() {
        // Level four: a 220 dp circle, 72×76 dp left/right buttons and a 144×82 dp move button.
        var layoutParams: ViewGroup.LayoutParams = scrollCircleView.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 220f)
        layoutParams.height = ScreenUtil.dp2px(context, 220f)
        scrollCircleView.layoutParams = layoutParams

        layoutParams = mainIcon.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 24F)
        layoutParams.height = ScreenUtil.dp2px(context, 31F)
        mainIcon.layoutParams = layoutParams

        var leftParams = leftButton.layoutParams as ConstraintLayout.LayoutParams
        leftParams.width = ScreenUtil.dp2px(context, 72F)
        leftParams.height = ScreenUtil.dp2px(context, 76F)
        leftParams.marginStart = ScreenUtil.dp2px(context, 12F)
        leftParams.topMargin = ScreenUtil.dp2px(context, 18F)
        leftButton.layoutParams = leftParams


        layoutParams = rightButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 72F)
        layoutParams.height = ScreenUtil.dp2px(context, 76F)
        rightButton.layoutParams = layoutParams

        layoutParams = moveButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 144F)
        layoutParams.height = ScreenUtil.dp2px(context, 82F)
        moveButton.layoutParams = layoutParams

        var scrollParams = scrollButton.layoutParams as ConstraintLayout.LayoutParams
        scrollParams.width = ScreenUtil.dp2px(context, 42F)
        scrollParams.height = ScreenUtil.dp2px(context, 60F)
        scrollParams.bottomMargin = ScreenUtil.dp2px(context, 35F)
        scrollButton.layoutParams = scrollParams

        var midParams = middleButton.layoutParams as ConstraintLayout.LayoutParams
        midParams.width = ScreenUtil.dp2px(context, 44F)
        midParams.height = ScreenUtil.dp2px(context, 44F)
        midParams.topMargin = ScreenUtil.dp2px(context, 12F)
        middleButton.layoutParams = midParams

        var closeParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
        closeParams.width = ScreenUtil.dp2px(context, 36F)
        closeParams.height = ScreenUtil.dp2px(context, 36F)
        closeParams.marginStart = ScreenUtil.dp2px(context, 49F)
        closeButton.layoutParams = closeParams
    }

    private fun applyLevelFiveLayout() {
        // Level five, the largest: a 235 dp circle, 79×83 dp left/right buttons and a 158×90 dp
        // move button.
        var layoutParams: ViewGroup.LayoutParams = scrollCircleView.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 235f)
        layoutParams.height = ScreenUtil.dp2px(context, 235f)
        scrollCircleView.layoutParams = layoutParams

        layoutParams = mainIcon.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 26F)
        layoutParams.height = ScreenUtil.dp2px(context, 34F)
        mainIcon.layoutParams = layoutParams

        var leftParams = leftButton.layoutParams as ConstraintLayout.LayoutParams
        leftParams.width = ScreenUtil.dp2px(context, 79F)
        leftParams.height = ScreenUtil.dp2px(context, 83F)
        leftParams.marginStart = ScreenUtil.dp2px(context, 13F)
        leftParams.topMargin = ScreenUtil.dp2px(context, 20F)
        leftButton.layoutParams = leftParams


        layoutParams = rightButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 79F)
        layoutParams.height = ScreenUtil.dp2px(context, 83F)
        rightButton.layoutParams = layoutParams

        layoutParams = moveButton.layoutParams
        layoutParams.width = ScreenUtil.dp2px(context, 158F)
        layoutParams.height = ScreenUtil.dp2px(context, 90F)
        moveButton.layoutParams = layoutParams

        var scrollParams = scrollButton.layoutParams as ConstraintLayout.LayoutParams
        scrollParams.width = ScreenUtil.dp2px(context, 46F)
        scrollParams.height = ScreenUtil.dp2px(context, 65F)
        scrollParams.bottomMargin = ScreenUtil.dp2px(context, 39F)
        scrollButton.layoutParams = scrollParams

        var midParams = middleButton.layoutParams as ConstraintLayout.LayoutParams
        midParams.width = ScreenUtil.dp2px(context, 48F)
        midParams.height = ScreenUtil.dp2px(context, 48F)
        midParams.topMargin = ScreenUtil.dp2px(context, 14F)
        middleButton.layoutParams = midParams

        val closeParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
        closeParams.width = ScreenUtil.dp2px(context, 39F)
        closeParams.height = ScreenUtil.dp2px(context, 39F)
        closeParams.marginStart = ScreenUtil.dp2px(context, 54F)
        closeButton.layoutParams = closeParams
    }

    // Collapses the board to the main button, then pulls the view back on screen on one axis only.
    // Being past the right edge is checked first, and then y is left alone.
    private fun handleMoveBtnDoubleClick() {
        //触发双击事件。
        mainButton.visibility = VISIBLE
        levelContainer.visibility = GONE
        mainButton.post {
            RemoteTouchConfig.getInstance()
                .updateRenderLayout(RemoteTouchConfig.getInstance().isUseMouseMode)
        }

        if (ScreenUtil.isScreenOrientationPortrait(context)) {
            //竖屏
            if (x > screenWidth - width) {
                LogX.i(logTag, "handleMoveBtnDoubleClick, 11")
                //超出右边界时回到默认位置
                GlobalScope.launch(Dispatchers.Main) {
                    delay(20L)
                    x = portraitDefaultX
                }
            } else if (y < 0) {
                //超出上边界
                LogX.i(logTag, "handleMoveBtnDoubleClick, 22")
                GlobalScope.launch(Dispatchers.Main) {
                    delay(20L)
                    y = portraitDefaultY
                }
            }
        } else {
            //横屏
            if (x > screenWidth - width) {
                LogX.i(logTag, "handleMoveBtnDoubleClick, 33")
                //超出右边界时回到默认位置
                GlobalScope.launch(Dispatchers.Main) {
                    delay(20L)
                    x = horizontalDefaultX
                }
            } else if (y < 0) {
                //超出上边界
                LogX.i(logTag, "handleMoveBtnDoubleClick, 44")
                GlobalScope.launch(Dispatchers.Main) {
                    delay(20L)
                    y = horizontalDefaultY
                }
            }
        }
    }

    // With the board shown, half the view may leave either side: width 200 on a 1080 screen keeps
    // x within [-100, 980]. Otherwise only the right limit, screenWidth − width, is enforced.
    private fun clampX(targetX: Float): Float {
        var result = targetX
        if (isCrabShown()) {
            if (result < -width / 2f) {
                result = -width / 2f
            }
            if (result > screenWidth - width / 2f) {
                result = screenWidth.toFloat() - width / 2f
            }
        } else if (result > screenWidth - width.toFloat()) {
            result = screenWidth - width.toFloat()
        }
        return result
    }

    // With the board shown, only the top is limited, to −height/2. Otherwise y is kept within [0,
    // screenHeight − height].
    private fun clampY(targetY: Float): Float {
        var result = targetY
        if (isCrabShown()) {
            if (result < -height / 2f) {
                result = -height / 2f
            }

        } else {
            if (result < 0) {
                result = 0f
            }
            if (result > screenHeight - height) {
                result = screenHeight.toFloat() - height
            }
        }

        return result
    }

    // Saves the size and position so endScroll can restore them, then swaps the board for the
    // scroll circle and hands it the DOWN event.
    private fun startScroll(event: MotionEvent) {

        //记录滚动事件开始时的大小
        scrollStartWidth = width
        scrollStartHeight = height
        scrollStartX = x
        scrollStartY = y
        gestureStartRawX = event.rawX
        gestureStartRawY = event.rawY
        //滚动矩形按钮的布局
        val scrollLayoutParams = scrollButton.layoutParams as ConstraintLayout.LayoutParams
        //左侧按钮的 布局
        val leftLayoutParams = leftButton.layoutParams as ConstraintLayout.LayoutParams
        //关闭按钮的布局
        val closeLayoutParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
        val offsetMiddleX = mouseSize / 2
        //滚动的中点位置X
        val scrollWidthMiddle =
            closeLayoutParams.width.plus(closeLayoutParams.marginStart).plus(scrollButton.width / 2)
        val offsetMiddleY = mouseSize / 2
        //滚动的中点位置Y
        val scrollHeightMiddle = (scrollLayoutParams.topMargin + scrollButton.height) / 2

        // With the circle visible and the board hidden, isCrabShown() is false, and onTouch sends
        // later MOVE and UP events to moveScroll and endScroll.
        setScrollCircleViewVisible(true)
        //滚动小球View 初始位置
        currentX = (mouseSize / 2).toFloat() -
            (leftButton.width + leftLayoutParams.marginStart - scrollButton.width / 2)
        currentY = mouseSize / 2f

        // x is shifted by half the 180 dp size minus half the 34 dp size (73 dp in pixels, after
        // integer division); y is passed unchanged.
        scrollCircleView.handleTouch(
            event.action,
            event.x + getVirtualMouseLargeSize(context) / 2 - scrollBtnSize / 2,
            event.y
        )
    }

    // Uses the same x offset as startScroll, so the circle sees the whole gesture in one
    // coordinate space.
    private fun moveScroll(event: MotionEvent) {
        scrollCircleView.handleTouch(
            event.action,
            event.x + getVirtualMouseLargeSize(context) / 2 - scrollBtnSize / 2,
            event.y
        )
    }

    // Clearing all callbacks and messages drops any repeating command, the pending collapse and a
    // pending double-tap check. A fresh collapse timer is armed at the end.
    private fun endScroll() {
        mPressHandler?.removeCallbacksAndMessages(null)
        scrollState = ScrollState.STATE_NONE
        currentX = 0f
        currentY = 0f
        scrollStartWidth = 0
        scrollStartHeight = 0
        setScrollCircleViewVisible(false)
        // 15 ms later the view returns to the position saved by startScroll.
        GlobalScope.launch(Dispatchers.Main) {
            delay(15L)
            x = scrollStartX
            y = scrollStartY
        }
        scrollSpeed = 1
        mPressHandler?.sendEmptyMessageDelayed(
            SCROLL_STATE_MESSAGE,
            scrollTimeout
        )
    }

    // Only the main and move buttons react to a click; any other view id does nothing.
    private fun handleButtonClick(v: View?, x: Int, y: Int) {
        when (v?.id) {
            R.id.ivVirtualMainBtn -> {
                // Tapping the collapsed main button expands the board.
                mainButton.visibility = GONE
                scrollCircleView.visibility = GONE
                showCrabMouse()
            }

            // Each tap cancels the previous check and schedules a new one after the system
            // double-tap timeout, so only the last check runs. Two taps inside the window give
            // count 2 and collapse the board; three give 3, do nothing and reset.
            R.id.ivVirtualMoveBtn -> {
                lastTapTime = System.currentTimeMillis()
                val currentTime = lastTapTime
                clickCount.incrementAndGet()

                // 清理之前的计时任务
                pendingDoubleTapRunnable?.let {
                    mPressHandler?.removeCallbacks(it)
                }

                // 双击超时后检测点击次数
                val checkRunnable = Runnable {
                    if (lastTapTime == currentTime) {
                        if (clickCount.get() == 2) {
                            LogX.i(logTag, "移动按钮双击...")
                            handleMoveBtnDoubleClick()
                        }
                        clickCount.set(0) // 重置计数
                    }
                }
                pendingDoubleTapRunnable = checkRunnable
                mPressHandler?.postDelayed(
                    checkRunnable,
                    ViewConfiguration.getDoubleTapTimeout().toLong()
                )
            }
        }
    }

    // The main button is hidden in both cases; the flag only chooses between the circle and the
    // board.
    private fun setScrollCircleViewVisible(visible: Boolean) {
        if (visible) {
            mainButton.visibility = GONE
            levelContainer.visibility = GONE
            scrollCircleView.visibility = VISIBLE
        } else {
            mainButton.visibility = GONE
            levelContainer.visibility = VISIBLE
            scrollCircleView.visibility = GONE
        }
        // Posted so the render-layout update runs after this call returns and the visibility
        // changes are in place.
        mainButton.post {
            RemoteTouchConfig.getInstance()
                .updateRenderLayout(RemoteTouchConfig.getInstance().isUseMouseMode)
        }
    }

    // Maps a view to the button it stands for by id; a null view gives STATE_EMPTY.
    private fun getButtonState(view: View?): ButtonState {
        return when (view?.id) {
            R.id.ivVirtualLeftBtn -> {
                ButtonState.STATE_LEFT
            }

            R.id.ivVirtualRightBtn -> {
                ButtonState.STATE_RIGHT
            }

            R.id.ivVirtualMiddleBtn -> {
                ButtonState.STATE_MIDDLE
            }

            else -> {
                ButtonState.STATE_EMPTY
            }
        }
    }

    // One listener for every CheckBox in the mouse. It always returns true, so each gesture stays
    // with the button where it started.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val rawX = event?.rawX ?: 0f
        val rawY = event?.rawY ?: 0f

        if (!touchEnabled) {
            return true
        }
        // Safe only because every view registered for this listener (main, move, scroll, left,
        // right, middle) is a CheckBox.
        val btn = v as CheckBox
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Any press cancels the pending auto-collapse; a non-scroll UP or endScroll arms
                // it again.
                if (mPressHandler?.hasMessages(SCROLL_STATE_MESSAGE) == true) {
                    mPressHandler?.removeMessages(SCROLL_STATE_MESSAGE)
                }
                // Reported for every button, scroll included, with the view's own truncated x/y
                // rather than the touch point.
                mListener?.onButtonDown(getButtonState(v), x.toInt(), y.toInt())
                // The scroll button returns here, so hasMoved and lastRaw stay as they were and it
                // is never checked.
                if (btn.id == R.id.ivVirtualScrollBtn) {
                    startScroll(event)
                    return true
                }

                hasMoved = false
                lastRawX = rawX
                lastRawY = rawY
                btn.isChecked = true
            }

            MotionEvent.ACTION_MOVE -> {
                // While the circle is showing, movement drives the scroll circle instead of
                // dragging the view.
                if (scrollCircleView.visibility == VISIBLE) {
                    moveScroll(event)
                    return true
                }
                // Events whose raw x lies outside the screen width, or whose raw y is below
                // screenHeight, are skipped without updating lastRaw, so the next accepted event
                // moves the view by the whole distance.
                if (rawX >= 0 && rawX <= screenWidth && rawY <= screenHeight) {
                    val dx = (rawX - lastRawX).toInt()
                    val dy = (rawY - lastRawY).toInt()
                    if (!hasMoved) {
                        val distance = sqrt((dx * dx + dy * dy).toDouble())
                        // For example, a step of (1,1) is about 1.41 px and leaves hasMoved false,
                        // while (2,0) sets it; once set it stays true until the next DOWN.
                        hasMoved = distance >= 2.0
                    }

                    val targetX = clampX(x + dx)
                    val targetY = clampY(y + dy)
                    x = targetX
                    y = targetY

                    lastRawX = rawX
                    lastRawY = rawY

                    val isLeftBtn = getButtonState(v) == ButtonState.STATE_LEFT
                    // Movement is reported only while the board is shown; dragging the collapsed
                    // main button just moves the view.
                    if (isCrabShown()) {
                        mListener?.onMove(
                            getButtonState(v),
                            x.toInt(),
                            y.toInt(),
                            isLeftBtn
                        )
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                if (scrollCircleView.visibility == VISIBLE) {
                    endScroll()
                    return true
                }
                // Re-arms the 7 s collapse after every non-scroll release.
                mPressHandler?.sendEmptyMessageDelayed(
                    SCROLL_STATE_MESSAGE,
                    scrollTimeout
                )
                mListener?.onButtonUp(getButtonState(v), x.toInt(), y.toInt())
                btn.isChecked = false

                // 自动贴边
                if (hasMoved) {
                    // Snaps a collapsed view away from the left edge. For example, with 180 dp =
                    // 540 px, width 160 and x 100, x animates to 380 over 300 ms.
                    if (!isCrabShown() && x < getVirtualMouseLargeSize(mContext)) {
                        animate().setDuration(300)
                            .x(getVirtualMouseLargeSize(mContext).toFloat() - width).start()
                    }
                } else {
                    // A still press shorter than the long-press timeout counts as a click; longer
                    // still presses do nothing.
                    if (event.eventTime - event.downTime < ViewConfiguration.getLongPressTimeout()) {
                        handleButtonClick(v, x.toInt(), y.toInt())
                    }
                }
            }
        }

        return true
    }

    /** Hides the collapsed main button before the view is moved (the board is left as it is). */
    fun hideMainButton() {
        mainButton.visibility = GONE
    }

    // Collapses the given mouse: the main button is shown and its board hidden.
    private fun showMainButton(virtualMouse: VirtualMouseView, view: View) {
        virtualMouse.mainButton.visibility = VISIBLE
        virtualMouse.levelContainer.visibility = GONE
        virtualMouse.mainButton.post {
            RemoteTouchConfig.getInstance()
                .updateRenderLayout(RemoteTouchConfig.getInstance().isUseMouseMode)
        }
    }

    //显示鼠标板
    fun showCrabMouse() {
        // Shows the board only. Callers hide the main button themselves, as showVirtualMouse and
        // handleButtonClick do.
        levelContainer.visibility = VISIBLE
        levelContainer.post {
            RemoteTouchConfig.getInstance()
                .updateRenderLayout(RemoteTouchConfig.getInstance().isUseMouseMode)
        }
    }

    //调整虚拟鼠标的位置
    private fun translateVirtualMouseXy() {
        // The first branch centres the view when isCrabShown() equals the off-screen test against
        // the fixed 180/168 dp sizes. That covers a board that is shown and off screen, or a board
        // that is hidden and on screen. Otherwise an off-screen view, measured by its own size,
        // goes to the default for the current orientation.
        LogX.i(logTag,"translateVirtualMouseXy, x = $x  y = $y   isScreenOriatationPortrait = ${ScreenUtil.isScreenOrientationPortrait(context)}")
        LogX.i(logTag,"translateVirtualMouseXy,  isCrabShow = ${isCrabShown()}")
        if (isCrabShown() == (x < 0 || y < 0 || x > screenWidth - getVirtualMouseLargeSize(context) || y > screenHeight - getVirtualMouseSmallSize(context))) {
            LogX.i(logTag,"translateVirtualMouseXy,  螃蟹鼠标设置中心位置")
            x = (screenWidth / 2).toFloat()
            y = (screenHeight / 2).toFloat()
        } else if (ScreenUtil.isScreenOrientationPortrait(context) && (x < 0 || y < 0 || x > screenWidth - width || y > screenHeight - height)) {
            //竖屏下超出屏幕，放回竖屏默认位置
            LogX.i(logTag,"translateVirtualMouseXy, 竖屏, portraitScreenDefaultX = ${portraitDefaultX}  portraitScreenDefaultY = ${portraitDefaultY}")
            x = portraitDefaultX
            y = portraitDefaultY
        } else if (!ScreenUtil.isScreenOrientationPortrait(context) && (x < 0 || y < 0 || x > screenWidth - width || y > screenHeight - height)) {
            //横屏下超出屏幕，放回横屏默认位置
            LogX.i(logTag,"translateVirtualMouseXy, 横屏,  horizontalScreenDefaultX = ${horizontalDefaultX}  horizontalScreenDefaultY = ${horizontalDefaultY}")
            x = horizontalDefaultX
            y = horizontalDefaultY
        }
    }

    //屏幕方向变化时，修改自己的位置。
    fun changeScreenOrientation(isLandscape: Boolean) {
        // Ends any scroll display, then saves the old screen size and position before recomputing
        // the screen. The saved values are updated even when the virtual mouse setting is off and
        // the method returns early.
        LogX.i(logTag,"changeScreenOrientation, 是否是横屏 = $isLandscape")
        if (scrollCircleView.visibility == VISIBLE) {
            // Hiding the circle shows the board, so isCrabShown() is true from here on and the
            // view will be centred below.
            setScrollCircleViewVisible(false)
        }

        uncheckButtons()

        this.isLandscape = isLandscape

        lastScreenWidth = screenWidth
        lastScreenHeight = screenHeight
        lastX = x
        lastY = y

        if (isLandscape) {
            // In landscape the navigation bar is taken off the width; in portrait it is taken off
            // the height.
            screenWidth = ScreenUtils.getScreenWidth(context) - ScreenUtil.getNavigationBarHeight(context)
            screenHeight = ScreenUtils.getScreenHeight(context)
        } else {
            screenWidth = ScreenUtils.getScreenWidth(context)
            screenHeight = ScreenUtils.getScreenHeight(context) - ScreenUtil.getNavigationBarHeight(context)

        }
        LogX.i(logTag,"screenWidth = ${screenWidth}  screenHeight = ${screenHeight}")
        LogX.i(logTag,"mLastScreenWidth = ${lastScreenWidth}  mLastScreenHeight = ${lastScreenHeight}")

        LogX.i(logTag,"isCrabShow = ${isCrabShown()}")
        if (!isVirtualMouseOn()) {
            LogX.i(logTag,"Virtual mouse is not turned on ...")
            return
        }
        // Runs 20 ms later: a shown board is centred, otherwise the old position is scaled to the
        // new screen. For example, x 300 on a 1080-wide screen becomes 300 × 2200 / 1080 ≈ 611 on
        // a 2200-wide one.
        GlobalScope.launch(Dispatchers.Main) {
            delay(20L)
            if (isCrabShown()) {
                x = (screenWidth / 2).toFloat()
                y = (screenHeight / 2).toFloat()
            } else {
                //按屏幕比例换算上次坐标值
                val currentX = lastX * screenWidth / lastScreenWidth
                val currentY = lastY * screenHeight / lastScreenHeight
                LogX.i(logTag,"currentX = ${currentX}  currentY = ${currentY}")
                x = currentX
                y = currentY

                // The same left-edge snap as at the end of a drag.
                if (x < getVirtualMouseLargeSize(mContext)) {
                    animate().setDuration(300).x(getVirtualMouseLargeSize(mContext).toFloat() - width)
                        .start()
                }
            }
        }
    }

    fun setMainButtonIcon(@DrawableRes resId: Int) {
        // Stored even while a bitmap is showing, so clearing the bitmap later brings up this icon.
        defaultIconRes = resId
        if (usingDefaultIcon) {
            mainIcon.setImageResource(resId)
        }
    }

    fun setMainButtonBitmap(bitmap: Bitmap?) {
        // usingDefaultIcon is false while a bitmap is set and true after it is cleared, so
        // setMainButtonIcon swaps the image only while no bitmap is set.
        usingDefaultIcon = bitmap == null
        if (bitmap != null) {
            mainIcon.setImageBitmap(bitmap)
        } else {
            mainIcon.setImageResource(defaultIconRes)
        }
    }

    fun setVirtualMouseListener(callback: VirtualMouseListener) {
        mListener = callback
    }

    /**
     * 虚拟鼠标是否开启
     */
    private fun isVirtualMouseOn(): Boolean {
        // An unset value counts as on.
        return MmkvManager.getProcessor("remote")
            .getBoolean(
                RemoteProcessor.openTouchModeVirtualMouseKey, true
            )
    }

    /**
     * 蟹蟹是否显示
     */
    private fun isCrabShown(): Boolean {
        // The board's visibility is the single test for whether it is shown; clamping, onMove,
        // uncheckButtons and getMouseWidth all depend on it.
        return levelContainer.visibility == VISIBLE
    }

    /**
     * 显示鼠标板并重置自动收起计时
     */
    fun showVirtualMouse() {
        if (mPressHandler?.hasMessages(SCROLL_STATE_MESSAGE) == true) {
            mPressHandler?.removeMessages(SCROLL_STATE_MESSAGE)
        }
        // Unlike setVirtualMouseVisible, this does not reposition the view.
        mPressHandler?.sendEmptyMessageDelayed(SCROLL_STATE_MESSAGE, scrollTimeout)
        mainButton.visibility = GONE
        showCrabMouse()
    }

    /**
     * 显示鼠标板并调整位置
     */
    fun setVirtualMouseVisible() {
        if (mPressHandler?.hasMessages(SCROLL_STATE_MESSAGE) == true) {
            mPressHandler?.removeMessages(SCROLL_STATE_MESSAGE)
        }
        mPressHandler?.sendEmptyMessageDelayed(SCROLL_STATE_MESSAGE, scrollTimeout)
        mainButton.visibility = GONE
        showCrabMouse()
        // Repositions once at once and again after 20 ms.
        GlobalScope.launch(Dispatchers.Main) {
            translateVirtualMouseXy()
            delay(20L)
            translateVirtualMouseXy()
        }
    }

    fun onSetLevelMouse(sizeLevel: Int) {
        LogX.i(logTag,"onSetLevelMouse,   level = ${sizeLevel}")
        // Re-arms the collapse timer only when one was already pending, so this call never starts
        // a new timer on its own.
        if (mPressHandler?.hasMessages(SCROLL_STATE_MESSAGE) == true) {
            mPressHandler?.removeMessages(SCROLL_STATE_MESSAGE)
            mPressHandler?.sendEmptyMessageDelayed(SCROLL_STATE_MESSAGE, scrollTimeout)
        }
        // The board is hidden during resizing and shown again only if it was shown before. A level
        // outside 0..4 changes neither the layout nor mouseSize.
        val alreadyShownCorner = isCrabShown()
        if (alreadyShownCorner) {
            levelContainer.visibility = GONE
        }
        if (sizeLevel == mLevelOne) {
            applyLevelOneLayout()
            mouseSize = ScreenUtil.dp2px(context, 180f)
        } else if (sizeLevel == mLevelTwo) {
            applyLevelTwoLayout()
            mouseSize = ScreenUtil.dp2px(context, 190f)
        } else if (sizeLevel == mLevelThree) {
            applyLevelThreeLayout()
            mouseSize = ScreenUtil.dp2px(context, 200f)
        } else if (sizeLevel == mLevelFour) {
            applyLevelFourLayout()
            mouseSize = ScreenUtil.dp2px(context, 220f)
        } else if (sizeLevel == mLevelFive) {
            applyLevelFiveLayout()
            mouseSize = ScreenUtil.dp2px(context, 235f)
        }
        bindButtons()
        if (alreadyShownCorner) {
            showCrabMouse()
        }
    }

    fun uncheckButtons() {
        // Does nothing while the board is hidden.
        if (isCrabShown()) {
            leftButton.isChecked = false
            rightButton.isChecked = false
            middleButton.isChecked = false
            scrollButton.isChecked = false
            moveButton.isChecked = false
        }
    }

    fun isAnyPartVisible(): Boolean {
        // True when either the board or the scroll circle is showing; the main button alone does
        // not count.
        return levelContainer.visibility == VISIBLE || scrollCircleView.visibility == VISIBLE
    }

    fun release() {
        // After this, mPressHandler is null and every timer, repeat and double-tap check is a
        // no-op.
        mPressHandler?.removeCallbacksAndMessages(null)
        mPressHandler = null
        pendingDoubleTapRunnable = null
        animate().cancel() // 取消所有动画
        scrollCircleView.recycleBitmaps()
    }

    fun getMouseWidth() : Int {
        // Zero while the board is hidden, even though the main button still takes up space.
        return  if (isCrabShown()) width else 0
    }

    // Callbacks for the host. Coordinates are the view's own truncated x/y, not the touch point.
    interface VirtualMouseListener {
        /**
         * 按钮被按下
         */
        fun onButtonDown(buttonState: ButtonState, x: Int, y: Int)

        /**
         * 按钮抬起
         */
        fun onButtonUp(buttonState: ButtonState, x: Int, y: Int)

        /**
         * 按钮移动
         */
        fun onMove(state: ButtonState, x: Int, y: Int, isLeftBtn: Boolean)

        /**
         * Receives the repeating handler command codes and the scroll circle's touch codes.
         */
        fun onCommand(commandType: Int)

    }
}
