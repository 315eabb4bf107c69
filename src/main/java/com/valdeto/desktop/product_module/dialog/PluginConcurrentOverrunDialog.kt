/*
 * Shows a centered dialog saying a plugin feature has reached its concurrent-use limit, and lists
 * the given PluginConcurrentOverrunBean entries in a vertical RecyclerView. onCreate sizes the
 * window, tags the content view with the function id, then setupContent fills the icon, title,
 * tips and button text. Text from DialogConfigurationHelper is used when non-blank, with string
 * resources as the fallback. setupContent also stores the purchase URL in mConfigureUrl, which the
 * renew button hands to the callback. Both buttons go through the overridden dismiss, which does
 * nothing once the decor view is detached.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.DialogPluginConcurrentOverrunBinding
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.adapter.PluginConcurrentOverrunAdapter

/**
 * Constructor arguments are kept in private fields; data is the same list later given to the
 * adapter, and a null callback makes the renew button only dismiss.
 */
class PluginConcurrentOverrunDialog(activity: Activity,functionId: Center.FunctionID, data: MutableList<PluginConcurrentOverrunBean>, callback: OnCallback?
) : Dialog(activity, R.style.MyDialog) {
    /**
     * Log tag passed to LogX in setupContent.
     */
    private val TAG = "PluginConcurrentOverrunDialog"

    private val mContext = activity
    private val mFunctionId = functionId
    private val mBeans = data
    private val mCallback = callback

    /**
     * Inflated at construction with the dialog's layoutInflater, so views can be filled before
     * onCreate attaches binding.root as content.
     */
    private val binding: DialogPluginConcurrentOverrunBinding =
        DialogPluginConcurrentOverrunBinding.inflate(layoutInflater)

    private var adapter: PluginConcurrentOverrunAdapter? = null



    /**
     * Implemented by the caller to act on the renew button; it receives the URL that
     * DialogConfigurationHelper returned for this dialog's function id.
     */
    interface OnCallback {
        fun onConfigure(url:String)
    }

    /**
     * Stays empty until setupContent runs in onCreate; if the helper returns an empty URL, the
     * callback receives that empty string.
     */
    private var mConfigureUrl:String = ""
    /**
     * The close icon only dismisses; the callback is not called.
     */
    private fun onCancelClick(v: View) {
        dismiss()
    }

    /**
     * The callback runs after dismiss even when dismiss skipped closing because the window was
     * detached.
     */
    private fun onConfirmClick(v: View) {
        dismiss()
        mCallback?.onConfigure(mConfigureUrl)
    }

    private fun bindClickListeners() {
        binding.ivClose.setOnClickListener {
            onCancelClick(it)
        }
        binding.btnRenew.setOnClickListener {
            onConfirmClick(it)
        }

    }

    // Only dismiss while the dialog's window is still attached
    override fun dismiss() {
        // From KitKat on, View.isAttachedToWindow is read directly; older versions use ViewCompat
        // for the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (window != null) {
                // Null when the window or decor view is missing; the next line treats null the
                // same as not attached.
                val isAttachedToWindow = window?.decorView?.isAttachedToWindow
                if (isAttachedToWindow != null && isAttachedToWindow) {
                    super.dismiss()
                }
            }
        } else {
            if (window != null && ViewCompat.isAttachedToWindow(window!!.decorView)) {
                super.dismiss()
            }
        }
    }

    private fun setupContent() {
        // Title, content and button text are looked up per function id; any blank value falls back
        // to a string resource below.
        var configureTitle =  DialogConfigurationHelper.instance.getCheckNotifyTitle(mFunctionId)
        val configureContent =  DialogConfigurationHelper.instance.getCheckNotifyContent(mFunctionId)
        val configureButton =  DialogConfigurationHelper.instance.getInfoBuyButton(mFunctionId)
        mConfigureUrl =  DialogConfigurationHelper.instance.getCheckBuyUrl(mFunctionId)
        LogX.i(TAG,"functionId=${mFunctionId}" +
                "   configureUrl = ${mConfigureUrl}")
        LogX.i(TAG,"configureTitle=${configureTitle}" +
                "   configureContent = ${configureContent}" +
                "   configureButton = ${configureButton}")
        // Non-blank configured content replaces the local layout block. For example, content "X"
        // hides llLocalLayout and shows "X" in tvTipsConfigure. Blank content shows llLocalLayout
        // and hides the configured text view.
        if(configureContent.isNotBlank()){
            binding.llLocalLayout.visibility = View.GONE
            binding.tvTipsConfigure.visibility = View.VISIBLE
            binding.tvTipsConfigure.text = configureContent
        }else{
            binding.llLocalLayout.visibility = View.VISIBLE
            binding.tvTipsConfigure.visibility = View.GONE
        }
        // Each supported id picks an icon and a plugin name, and that name is formatted into both
        // the fallback title and the tips. Grouped ids share one name: FUNC_GAME_KEYBOARD and
        // FUNC_GAME_CONTROLLER both use remote_game_control. tvTips always comes from resources,
        // even when a configured title is set. Ids outside these branches keep the layout's own
        // icon and texts.
        when(mFunctionId){
            Center.FunctionID.FUNC_60hz,
            Center.FunctionID.FUNC_ORIGIN_PICTURE,
            Center.FunctionID.FUNC_PICTURE_ULTRA->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_high_performance)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun, mContext.getString(R.string.pluin_high_performance))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips, mContext.getString(R.string.pluin_high_performance))
            }
            Center.FunctionID.FUNC_SIMULT_CONTROL->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_multi_path)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun, mContext.getString(R.string.pluin_multi_path))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.pluin_multi_path))
            }
            Center.FunctionID.FUNC_GLOBAL_TRANS->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_global_node)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun,mContext.getString(R.string.pluin_global_node))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.pluin_global_node))
            }
            Center.FunctionID.FUNC_GAME_KEYBOARD,
            Center.FunctionID.FUNC_GAME_CONTROLLER->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_game_pad)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun,mContext.getString(R.string.remote_game_control))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.remote_game_control))
            }
            Center.FunctionID.FUNC_4_4_4_COLOR->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_real_color)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun,mContext.getString(R.string.pluin_real_color))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.pluin_real_color))
            }
            Center.FunctionID.FUNC_MULTI_SCREEM->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_multi_screen)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun,mContext.getString(R.string.pluin_multi_screen))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.pluin_multi_screen))
            }
            Center.FunctionID.FUNC_VIRTAL_SCREEN,
            Center.FunctionID.FUNC_CLOSE_SCREEN->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_virtual_screen)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun,mContext.getString(R.string.pluin_virtual_screen))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.pluin_virtual_screen))
            }
            Center.FunctionID.FUNC_XP->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_xp_system)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun, mContext.getString(R.string.plugin_xp_system))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.plugin_xp_system))
            }
            Center.FunctionID.FUNC_DIGITAL_PANEL->{
                binding.ivPluginIcon.setImageResource(R.drawable.ic_pluin_digital_board)
                binding.tvTitle.text = configureTitle.ifBlank {
                    mContext.getString(R.string.plugin_concurrence_overrun,mContext.getString(R.string.pluin_digital_board))
                }
                binding.tvTips.text = mContext.getString(R.string.plugin_concurrence_overrun_tips,mContext.getString(R.string.pluin_digital_board))
            }
            else -> {}
        }

        // The adapter is built over mBeans; an empty list leaves the RecyclerView with no rows.
        adapter = PluginConcurrentOverrunAdapter(mContext, mBeans)
        binding.pluginRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        binding.pluginRecyclerView.adapter = adapter
        // The button label falls back to plugin_concurrence_buy_more when no configured text is
        // available.
        binding.btnRenew.text = configureButton.ifBlank {
            mContext.getString(R.string.plugin_concurrence_buy_more)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The window attributes are edited and then assigned back so the window applies the width,
        // height and gravity. If the window is null, every step is skipped.
        val p: WindowManager.LayoutParams? = window?.attributes
        p?.width = WindowManager.LayoutParams.MATCH_PARENT
        p?.height = WindowManager.LayoutParams.WRAP_CONTENT
        p?.gravity = Gravity.CENTER
        window?.attributes = p

        val root = window?.decorView?.findViewById<View>(android.R.id.content)
        // The tag joins the fully qualified class name and mFunctionId's string form with "_&_".
        // This ties the shown content view to the function it is about.
        root?.tag = PluginConcurrentOverrunDialog::class.java.name + "_&_" + mFunctionId


        // Content is filled before the listeners are bound, so mConfigureUrl is already set before
        // any click can reach onConfirmClick.
        setupContent()
        bindClickListeners()
    }

    companion object {
        /**
         * Holds the same 13 ids that setupContent gives an icon and text. It is a mutable list in
         * the companion object, so every instance shares one list and any change to it is seen
         * everywhere.
         */
        val concurrentFunctionIds = mutableListOf<Center.FunctionID>(
            Center.FunctionID.FUNC_60hz,//高性能
            Center.FunctionID.FUNC_ORIGIN_PICTURE,//原包传输
            Center.FunctionID.FUNC_PICTURE_ULTRA,//超级传图
            Center.FunctionID.FUNC_SIMULT_CONTROL,//多路控制
            Center.FunctionID.FUNC_GLOBAL_TRANS,//全局节点

            Center.FunctionID.FUNC_GAME_KEYBOARD,//手游键盘
            Center.FunctionID.FUNC_GAME_CONTROLLER,//手游手柄

            Center.FunctionID.FUNC_4_4_4_COLOR,//全彩
            Center.FunctionID.FUNC_MULTI_SCREEM,//多屏
            Center.FunctionID.FUNC_VIRTAL_SCREEN,//虚拟屏幕
            Center.FunctionID.FUNC_CLOSE_SCREEN,
            Center.FunctionID.FUNC_XP,
            Center.FunctionID.FUNC_DIGITAL_PANEL,
        )


    }

}
