/*
 * Shows the stored shortcut-key lists for Windows, Mac and Linux as one line of text each, and
 * opens a shared editing screen for the chosen platform. onResume reloads the lists from
 * CustomizeProcessor, so changes made on the editing screen show up on return. Each list is joined
 * into its own reusable StringBuilder, which is emptied before every rebuild. The three click
 * handlers differ only in the integer they pass under "shortcut_setting": 1 for Windows, 2 for Mac
 * and 3 for Linux.
 */
package activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityShortcutKeySettingBinding
import viewmodel.ShortcutKeyVM
import java.io.File

@Route(path = "/myprofile_module/activity/shortcutKeySetting")
class ShortcutKeySettingActivity : BaseVMVBActivity<ShortcutKeyVM, ActivityShortcutKeySettingBinding>() {
    private val TAG = "ActivityShortcutKeySettingBinding"

    /**
     * These are null until the first refresh, and each refresh replaces them with freshly loaded
     * lists.
     */
    private var winShortcutKeys: List<ShortcutKeyBean>? = null
    private var macShortcutKeys: List<ShortcutKeyBean>? = null
    private var linuxShortcutKeys: List<ShortcutKeyBean>? = null
    /**
     * The builders live as long as the activity and are cleared rather than reallocated on each
     * refresh.
     */
    private val winDisplayText = StringBuilder()
    private val macDisplayText = StringBuilder()
    private val linuxDisplayText = StringBuilder()

    override fun createViewModel(): ShortcutKeyVM {
        // The view model is constructed directly, not through ViewModelProvider, so each activity
        // instance gets a new one.
        return ShortcutKeyVM()
    }

    override fun createBinding(): ActivityShortcutKeySettingBinding {
        return ActivityShortcutKeySettingBinding.inflate(layoutInflater)
    }

    override fun getStatusBarView(): View? {
        return binding.shortcutKeySettingHeadLayout.root
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        LogX.i(TAG, "-->>  onViewCreated()")
        initViews()
    }

    override fun onResume() {
        super.onResume()
        LogX.i(TAG, "-->>  onResume()")
        // Refreshing here rather than in onViewCreated lets edits made on the editing screen
        // appear when the user comes back.
        refreshShortcutKeys()
    }

    private fun initViews() {
        binding.shortcutKeySettingHeadLayout.tvTitle.text = this.getString(R.string.shortcut_optimize_shortcut_setting)

        binding.tvWindowsConfigure.setOnClickListener {
            onWindowsSettingClick(it)
        }
        binding.tvMacConfigure.setOnClickListener {
            onMacSettingClick(it)
        }
        binding.tvLinuxConfigure.setOnClickListener {
            onLinuxSettingClick(it)
        }
    }

    private fun refreshShortcutKeys() {
        // 清空，否则下次会在原有的基础上添加
        winDisplayText.delete(0, winDisplayText.length)
        // Clearing to zero length keeps each builder's buffer while dropping the previous text.
        macDisplayText.delete(0, macDisplayText.length)
        linuxDisplayText.delete(0, linuxDisplayText.length)

        // The !! in the loops below requires these calls to return non-null lists; a null would
        // throw NullPointerException there.
        winShortcutKeys = CustomizeProcessor.getWindowsShortcutList(this)
        macShortcutKeys = CustomizeProcessor.getMacShortcutList(this)
        linuxShortcutKeys = CustomizeProcessor.getLinuxShortcutList(this)
        LogX.i(TAG, "winShortcutKeyListSize = ${winShortcutKeys?.size}")
        LogX.i(TAG, "macShortcutKeyListSize = ${macShortcutKeys?.size}")
        LogX.i(TAG, "linuxShortcutKeyListSize = ${linuxShortcutKeys?.size}")

        // Each item shows its title, or its formatted command when the title is null or empty.
        // Items after the first get " / " in front, since File.separator is "/" on Android. For
        // example, "Copy" followed by an untitled item gives "Copy / " plus that command's
        // formatted text. An empty list leaves the text empty.
        for ((idx, shortcutKeyBean) in winShortcutKeys!!.withIndex()) {
            if (idx == 0) {
                if (TextUtils.isEmpty(shortcutKeyBean.title)) {
                    winDisplayText.append(ShortcutKeyUtil.formatCommand(shortcutKeyBean.command))
                } else {
                    winDisplayText.append(shortcutKeyBean.title)
                }
            } else {
                if (TextUtils.isEmpty(shortcutKeyBean.title)) {
                    winDisplayText.append(" ${File.separator} ${ShortcutKeyUtil.formatCommand(shortcutKeyBean.command)}")
                } else {
                    winDisplayText.append(" ${File.separator} ${shortcutKeyBean.title}")
                }
            }
        }

        // The Mac line uses the same joining rule as the Windows loop.
        for ((idx, shortcutKeyBean) in macShortcutKeys!!.withIndex()) {
            if (idx == 0) {
                if (TextUtils.isEmpty(shortcutKeyBean.title)) {
                    macDisplayText.append(ShortcutKeyUtil.formatCommand(shortcutKeyBean.command))
                } else {
                    macDisplayText.append(shortcutKeyBean.title)
                }
            } else {
                if (TextUtils.isEmpty(shortcutKeyBean.title)) {
                    macDisplayText.append(" ${File.separator} ${ShortcutKeyUtil.formatCommand(shortcutKeyBean.command)}")
                } else {
                    macDisplayText.append(" ${File.separator} ${shortcutKeyBean.title}")
                }
            }
        }

        // The Linux line uses the same joining rule as the Windows loop.
        for ((idx, shortcutKeyBean) in linuxShortcutKeys!!.withIndex()) {
            if (idx == 0) {
                if (TextUtils.isEmpty(shortcutKeyBean.title)) {
                    linuxDisplayText.append(ShortcutKeyUtil.formatCommand(shortcutKeyBean.command))
                } else {
                    linuxDisplayText.append(shortcutKeyBean.title)
                }
            } else {
                if (TextUtils.isEmpty(shortcutKeyBean.title)) {
                    linuxDisplayText.append(" ${File.separator} ${ShortcutKeyUtil.formatCommand(shortcutKeyBean.command)}")
                } else {
                    linuxDisplayText.append(" ${File.separator} ${shortcutKeyBean.title}")
                }
            }
        }

        // The views are updated only after all three strings are built.
        binding.tvWinCommand.text = winDisplayText.toString()
        binding.tvMacCommand.text = macDisplayText.toString()
        binding.tvLinuxCommand.text = linuxDisplayText.toString()
    }

    private fun onWindowsSettingClick(v: View) {
        // windows快捷键设置
        val bundle = Bundle().apply {
            putInt("shortcut_setting", 1)
        }
        // All three platforms open this one route; the "shortcut_setting" value tells the target
        // which list to edit.
        ToDeskRouter.navigate("/myprofile_module/activity/shortcutKeyWindowsOrMac", bundle)
    }

    private fun onMacSettingClick(v: View) {
        // mac快捷键设置
        val bundle = Bundle().apply {
            // The value 2 selects Mac on the shared editing route.
            putInt("shortcut_setting", 2)
        }
        ToDeskRouter.navigate("/myprofile_module/activity/shortcutKeyWindowsOrMac", bundle)
    }

    private fun onLinuxSettingClick(v: View) {
        // linux快捷键设置
        val bundle = Bundle().apply {
            // The value 3 selects Linux on the shared editing route.
            putInt("shortcut_setting", 3)
        }
        ToDeskRouter.navigate("/myprofile_module/activity/shortcutKeyWindowsOrMac", bundle)
    }
}
