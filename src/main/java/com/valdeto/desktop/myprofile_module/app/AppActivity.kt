/*
 * Hosts the profile screen: once its view is created it asks the router for the fragment at a
 * fixed path and swaps it into the container, with a plain BaseViewModel.
 */
package com.valdeto.desktop.myprofile_module.app

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.myprofile_module.R

class AppActivity : BaseVMActivity<BaseViewModel>() {

    override val layoutId: Int
        get() = R.layout.activity_app

    fun showMineFragment() {
        val fragment: Fragment? = ToDeskRouter.getFragment("/myprofile_module/fragment/mine")
        // A null from the router leaves the container empty and starts no transaction; replace
        // drops any fragment already there.
        fragment?.run {
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        showMineFragment()
    }

    override fun createViewModel() = BaseViewModel()
}
