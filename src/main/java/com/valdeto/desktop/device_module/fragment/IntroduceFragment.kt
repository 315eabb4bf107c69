/*
 * Shows an introduction screen, registered with the router at a fixed path, whose only behaviour
 * is a login link. The two factory overrides give the base fragment its view binding and a plain
 * view model. onViewCreatedFinish then attaches the click listener. Clicking login opens the login
 * route unless the click counts as a rapid repeat.
 */
package com.valdeto.desktop.device_module.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.device_module.databinding.FragmentIntroduceBinding

@Route(path = "/device_module/fragment/intro")
class IntroduceFragment : BaseVMVBFragment<BaseViewModel, FragmentIntroduceBinding>() {


    companion object {
        @JvmStatic
        fun newInstance(): IntroduceFragment {
            // Gets an empty Bundle, so the fragment carries no parameters.
            return IntroduceFragment().apply {
                this.arguments = Bundle()
            }
        }
    }

    override fun createBinding(): FragmentIntroduceBinding {
        return FragmentIntroduceBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        initClickListeners()
    }

    fun initClickListeners() {
        // Opens the login page, ignoring rapid repeated clicks
        binding.tvLogin.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            ToDeskRouter.navigate("/login_module/activity/loginNew")
        }

    }
}
