/*
 * An onboarding screen that shows a three-page banner and then hands off to the main screen or the
 * login flow. Launch extras are captured in onCreate and replaced in onNewIntent. Both exits
 * forward them: navigateToMain copies them into the MainActivity intent, and navigateToLogin
 * passes them to the main route. onViewCreated records the first-launch flag, subscribes to a bus
 * event that also ends in navigateToMain, and binds the guide and skip buttons. onDestroy removes
 * that subscription.
 */
package com.valdeto.deskin.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.youth.banner.listener.OnPageChangeListener
import com.valdeto.deskin.R
import com.valdeto.deskin.adpater.GuideBannerAdapter
import com.valdeto.deskin.databinding.ActivityGuideNewBinding
import com.valdeto.deskin.vm.MainProjectModel
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/todeskapp/activity/guide")
class GuideNewActivity :
    BaseVMVBActivity<MainProjectModel, ActivityGuideNewBinding>(),
    IBus.OnBusEventListener {
    private val logTag = ActivityGuideNewBinding::class.java.simpleName

    private var intentExtras: Bundle? = null

    private var currentPosition = 0


    override fun createViewModel(): MainProjectModel {
        return MainProjectModel()
    }

    override fun createBinding(): ActivityGuideNewBinding {
        return ActivityGuideNewBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        //保存首次启动app的标记
        saveFirstLaunch460()
        initBanner()
    }

    private fun saveFirstLaunch460() {
        UserPref.saveFirstLaunch460(true)
    }

    private var bannerAdapter: GuideBannerAdapter? = null

    private fun initBanner() {
        // This pairs with the unsubscribe in onDestroy, and the event name must match the one
        // checked in onBusEvent.
        BusProvider.getInstance().subscribe(this, "bus_main_finish_guide_page")
        val drawables = ArrayList<Int>().apply {
            add(100)
            add(200)
            add(300)
        }

        bannerAdapter = GuideBannerAdapter(drawables)
        binding.guideBanner.adapter = bannerAdapter
        binding.guideBanner.setIndicator(binding.guideIndicator, false)
        // 设置指示器属性
        binding.guideBanner.setIndicatorNormalWidth(ScreenUtil.dp2px(this, 8F))
        binding.guideBanner.setIndicatorSelectedWidth(ScreenUtil.dp2px(this, 8F))
        binding.guideBanner.setIndicatorHeight(ScreenUtil.dp2px(this, 8F))
        binding.guideBanner.setIndicatorSpace(ScreenUtil.dp2px(this, 8F))
        binding.guideBanner.setIndicatorSelectedColor(resources.getColor(R.color.color_32a2ff))
        binding.guideBanner.setIndicatorNormalColor(Color.parseColor("#DDDCDC"))
        binding.guideBanner.setIndicatorRadius(50)
        binding.guideBanner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }

            // Every page change reports the same onboarding_welcome_switch event, whatever the
            // position, and then stores the new position.
            override fun onPageSelected(position: Int) {
                HitReporterBase.instance
                    .setEventValue("my")
                    .setAction("ui")
                    .setName("behavior")
                    .setEventType("click")
                    .addExtra("eventId", "onboarding_welcome_switch")
                    .report()
                LogX.infoWithTag(logTag, "onPageSelected,  position = $position")
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        binding.btnGuide.setOnClickListener {
            // Users who are already logged in go straight to MainActivity, and all others go
            // through navigateToLogin.
            if (UserPref.isUiLoggedIn()) {
                LogX.infoWithTag(logTag, "It is already in login status, jump to the home page ...")
                navigateToMain()
            } else {
                LogX.infoWithTag(logTag, "Jump to the login page ...")
                navigateToLogin()
            }
        }
        binding.tvSkipBtn.setOnClickListener {
            // Ignores the tap when ClickUtil.isDoubleClick returns true.
            if (ClickUtil.isDoubleClick()) return@setOnClickListener
            navigateToMain()
        }
    }


    private fun navigateToMain() {
        // 跳转
        val newIntent = Intent(this@GuideNewActivity, MainActivity::class.java)
        // Extras are copied only when present, so a null field leaves the new intent without
        // extras.
        if (intentExtras != null) {
            newIntent.putExtras(intentExtras!!)
        }
        startActivity(newIntent)
        // Finishing removes the guide from the back stack, so Back does not return to it.
        finish()
    }

    private fun navigateToLogin() {
        // The main route opens first with the saved extras. The login screen opens 10 ms later,
        // and the guide finishes only after both navigations.
        ToDeskRouter.navigate("/todeskapp/activity/main", intentExtras)
        // The delayed step is tied to this activity's lifecycle. If the activity is destroyed
        // during the delay, the coroutine is cancelled and neither the login navigation nor finish
        // runs.
        lifecycleScope.launch {
            delay(10)
            ToDeskRouter.navigate("/login_module/activity/loginNew")
            finish()
        }
    }


    override fun onBusEvent(event: String?, param: Bundle?) {
        if (event == "bus_main_finish_guide_page") {
            navigateToMain()
        }
    }

    override fun onNewIntent(intent: Intent) {
        // 必须先拿新的 extras
        intentExtras = intent.extras
        // This override does not call setIntent, so getIntent keeps the old extras and
        // intentExtras is the only holder of the new ones.
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Captured before super.onCreate so the field is already set for anything the base class
        // runs during that call.
        intentExtras = intent.extras
        super.onCreate(savedInstanceState)
    }


    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }

    override fun onResume() {
        super.onResume()
    }
}
