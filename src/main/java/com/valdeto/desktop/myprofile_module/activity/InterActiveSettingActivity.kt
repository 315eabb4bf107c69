/*
 * Hosts one routed fragment in fl_container, chosen from the fragmentPath, title and isRemote
 * extras, and decides who handles back. When isRemote is 1 and the path is the toolbar setting
 * route, the fragment receives the extras and is kept as toolbarFragment. Both back paths then go
 * through its saveResultAndFinish.
 */
package com.valdeto.desktop.myprofile_module.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.fragment.ToolbarSettingFragment

@Route(path = "/myprofile_module/activity/interactive")
class InterActiveSettingActivity : BaseVMActivity<BaseViewModel>() {
    private var remoteFlag = 0
    private var fragmentPath = ""
    /**
     * Stays null unless the hosted fragment is a ToolbarSettingFragment, either restored or
     * created on the remote route.
     */
    private var toolbarFragment: ToolbarSettingFragment? = null
    override val layoutId: Int
        get() = R.layout.activity_inter_active_setting

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    private var title: String = ""
    override fun onViewCreated(savedInstanceState: Bundle?) {
        val extras = intent.extras
        extras?.let {
            fragmentPath = it.getString(
                "fragmentPath",
                ""
            )
            title = it.getString(
                "title", ""
            )
            // Bundle.getInt gives 0 when isRemote is missing, which keeps the default back
            // handling.
            remoteFlag = it.getInt("isRemote")
        }
        val titleView: TextView = findViewById(R.id.tvTitle)
        titleView.setText(title)

        // After recreation the fragment manager has already restored the fragment, so adding a new
        // one would stack a second fragment in the container.
        val restored: Fragment? = supportFragmentManager.findFragmentById(R.id.fl_container)
        if (restored != null) {
            // The safe cast leaves toolbarFragment null if the restored fragment is of another
            // type.
            toolbarFragment = restored as? ToolbarSettingFragment
        } else if (remoteFlag == 1 && TextUtils.equals(fragmentPath, "/myprofile_module/activity/toolbarSetting")) {
            val fragment: Fragment? = ToDeskRouter.getFragment(
                fragmentPath,extras
            )
            fragment?.let {
                supportFragmentManager.beginTransaction().add(
                    R.id.fl_container, fragment, null
                )
                    .commit()
                // The reference is kept at once, even though the commit is applied later, so back
                // handling can reach the fragment right away.
                toolbarFragment = it as ToolbarSettingFragment
            }
        } else {
            val fragment: Fragment? = ToDeskRouter.getFragment(
                fragmentPath
            )
            // If the router returns no fragment, the container stays empty.
            fragment?.let { supportFragmentManager.beginTransaction().add(R.id.fl_container, it, null).commit() }
        }
    }

    /**
     * Any non-zero remoteFlag sends back through the fragment, whatever the path is. If no toolbar
     * fragment was kept, the default back handling runs.
     */
    override fun onClick_back(v: View?) {
        if (remoteFlag == 0 || toolbarFragment == null) {
            super.onClick_back(v)
        } else {
            toolbarFragment?.saveResultAndFinish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here when a toolbar fragment was kept, so the fragment is the one that
        // saves its result and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && remoteFlag == 1 && toolbarFragment != null && TextUtils.equals(fragmentPath, "/myprofile_module/activity/toolbarSetting")) {
            toolbarFragment?.saveResultAndFinish()
            return true
        }
        // Other keys, and back in every other case, keep the default behaviour.
        return super.onKeyDown(keyCode, event)
    }
}
