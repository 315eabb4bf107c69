/*
 * Renders the profile tab: the account header, a membership tier card, a plugin row and a settings
 * list, and sends taps to other screens by router path. On view creation it sizes the page,
 * registers a broadcast receiver and an event-bus listener, wires the clicks, registers the view
 * model and then builds the settings list. onDestroyView undoes the receiver, bus and view-model
 * registration. refreshAccountUi is the central redraw; login broadcasts, bus events and
 * view-model updates all re-run it, and it reads login state and products from UserPref and
 * ProductHelper each time. moreSettingBeans is shared with MoreSettingAdapter, so every change to
 * it must be followed by notifyDataSetChanged.
 */
package com.valdeto.desktop.myprofile_module.fragment

import adapter.MoreSettingAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LanguageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.extension.gone
import com.valdeto.desktop.common_module.newstat.AdBannerHitDataUtil
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.navigateWithCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.setting.getAdBanner
import com.valdeto.desktop.common_module.setting.getExtendDataList
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DateUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.UploadImageUtil
import com.valdeto.desktop.common_module.utils.language.MultiLanguageService
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.bean.MoreSettingBean
import com.valdeto.desktop.myprofile_module.databinding.FragmentMineNewBinding
import com.valdeto.desktop.myprofile_module.vm.MineVm
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.adapter.DevicePluginCardAdapter
import com.valdeto.desktop.product_module.utils.ProductPluginUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * The route path registered here is also the value passed as "from" when the picture-settings
 * screen is opened from this fragment.
 */
@Route(path = "/myprofile_module/fragment/mine")
class MineFragment : BaseVMVBFragment<MineVm, FragmentMineNewBinding>() {
    /**
     * Used as the log tag in every LogX call in this class.
     */
    var TAG = MineFragment::class.java.simpleName
    var moreSettingAdapter: MoreSettingAdapter? = null
    /**
     * This is the same list instance handed to MoreSettingAdapter in initMoreSetting, so edits
     * here show up in the list only after a notifyDataSetChanged call.
     */
    private var moreSettingBeans = mutableListOf<MoreSettingBean>()
    /**
     * Lazy, so getString runs only on first use, after the fragment is attached; reading resources
     * at construction would throw. Because one instance is reused, contains and remove in the
     * login handlers find exactly the item that was added.
     */
    private val securityCenterItem by lazy {
        MoreSettingBean(
            null,
            getString(R.string.item_setting_security_center)
        )
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the view model lives as long as
     * the fragment, not the activity.
     */
    override fun createViewModel(): MineVm {
        return ViewModelProvider(this).get<MineVm>(MineVm::class.java)
    }

    override fun createBinding(): FragmentMineNewBinding {
        return FragmentMineNewBinding.inflate(layoutInflater)
    }


    /**
     * Looks up the login service by its router path; if no provider is registered under that path
     * the call does nothing.
     */
    private fun openLoginService() {
        val loginService = RouteServiceManager.findProviderByPath(
            ILoginService::class.java,
            "/login_module/service/loginService"
        )
        loginService?.startLoginActivity()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun openHeadImagePicker() {
        // The picker opens only for a signed-in account whose right mask has bit 0x800_000 set; a
        // signed-in account without that bit falls through with no action, and a signed-out user
        // returns at once.
        if (!UserPref.isUiLoggedIn() || (UserPref.getAccountRight() and 0x800_000) != 0) {
            if (!UserPref.isUiLoggedIn()) {
                return
            } else {
                // Request code 10001 must match the check in onActivityResult, which shows and
                // uploads the returned image.
                ToDeskRouter.startFragmentForResult(
                    this, "/myprofile_module/activity/headImg",
                    10001, null
                )
            }
        }
    }


    /**
     * Handles view-model results of type 25: a nickname change redraws the header on the UI
     * thread, and a result message is shown as a centered toast.
     */
    private fun onChangeResult(bean: Any?) {
        if (bean is Center.ChangeNick) {
            activity!!.runOnUiThread {
                refreshAccountUi()
            }
        } else if (bean is Center.ResultMsg) {
            ToastUtil.showCenterText(bean.msg)
        }
    }

    /**
     * Handles results of type 38. The avatar is replaced only when signed in and the new head
     * image is non-empty, so an empty value never clears a loaded avatar. The header is redrawn
     * either way.
     */
    private fun handleUpdateInfo(data: Any?) {
        if (data is Center.UpdateInfo) {
            LogX.infoWithTag(TAG, "handleUpdateInfo result=$data")
            lifecycleScope.launch {
                if (UserPref.isUiLoggedIn() && !TextUtils.isEmpty(data.headimg)) {
                    updateAvatar(data.headimg)
                }
                refreshAccountUi()
            }
        } else if (data is Center.ResultMsg) {
            ToastUtil.showCenterText(data.msg)
        }
    }

    /**
     * Registers a single observer for all view-model updates and dispatches on the numeric type;
     * types other than 25 and 38, and null beans, are dropped.
     */
    private fun observeUpdates() {
        viewModel.observeUpdate()?.observe(this, Observer { bean ->
            if (bean != null) {
                if (bean.type.toInt() == 25) {
                    onChangeResult(bean.result)
                } else if (bean.type.toInt() == 38) {
                    handleUpdateInfo(bean.result)
                }
            }
        })
    }

    /**
     * Bus callback subscribed in initPageAndReceivers for three actions and removed in
     * onDestroyView.
     */
    private var busListener: IBus.OnBusEventListener = IBus.OnBusEventListener { event: String?, data: Bundle? ->
        when (event) {
            // On a login state change the header is redrawn, the login service is asked to run its
            // PC-scan login step, and the security center item is added or removed to match the
            // new state.
            Action.LOGIN_STATE_CHANGED -> {
                refreshAccountUi()
                val loginService = RouteServiceManager.findProviderByPath(
                    ILoginService::class.java,
                    "/login_module/service/loginService"
                )
                loginService?.doLoginDeskIn(LoginType.LOGIN_PC_SCAN, null)

                if (UserPref.isUiLoggedIn()) {
                    refreshSecurityCenterItem()
                } else {
                    // remove finds the item because securityCenterItem is the same lazily created
                    // instance that was added.
                    moreSettingBeans.remove(securityCenterItem)
                    moreSettingAdapter?.notifyDataSetChanged()
                }

            }

            // Profile and product updates redraw only when signed in; the signed-out header does
            // not depend on either.
            Action.USER_INFO_UPDATED, Action.ACTION_PRODUCT_INFO_UPDATE -> {
                if (UserPref.isUiLoggedIn()) {
                    refreshAccountUi()
                }
            }

            else -> {}
        }
    }


    /**
     * Redraws the account header and tier card from current state. It is called from several
     * threads and callbacks, so it reads every value fresh and does no caching.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun refreshAccountUi() {
        // Broadcasts and bus events can arrive while the fragment is detached; without this guard,
        // resources and mBinding would be touched with no host.
        if (!this.isAdded) return

        if (UserPref.isUiLoggedIn()) {
            mBinding.blockNotLogin.gone(true)
            mBinding.tvName.visibility = View.VISIBLE
            mBinding.loginOrRegister.visibility = View.GONE

            // Format strings: validate takes the formatted expiry date, and device_list_num takes
            // the device count text.
            val mStringValidDate: String = resources.getString(R.string.validate)
            val unStringValidDate: String = resources.getString(R.string.device_list_num)
            // 当前客户端类型为 3 时显示 已用/总数，否则只显示已用数
            mBinding.tvDesc.text = String.format(
                unStringValidDate,
                if (3 == EnumClientType.Client_ToDeskIn.type)
                    UserPref.getMachinesCount().toString() + "/" + ProductHelper.instance.getDeviceTotalNum()
                else
                    UserPref.getMachinesCount().toString()
            )
            UserPref.getAccountLevel()
            // Example: with 2 machines and a total of 5, this builds the format with " 2/5".
            val mStringCountDate: String =
                String.format(unStringValidDate, " " + UserPref.getMachinesCount() + "/" + ProductHelper.instance.getDeviceTotalNum())
            setAccountDetailVisible(true, mStringCountDate)
            //专门用来处理用户等级的底部布局
            mBinding.clUserLevel.visibility = View.VISIBLE
            // Signed in: the plugin row shows the account's plugins (signed out it is hidden below).
            showPlugIns(true)

            // Resets the card to the default style first, because the game and performance
            // branches below restyle it and a later refresh for another tier would otherwise keep
            // that look.
            mBinding.clUserLevel.setBackgroundResource(R.drawable.shape_gradient_eae9f1_f3f5fb_r10)
            mBinding.tvPurchase.setBackgroundResource(R.drawable.icon_mine_intro_btn_bg)
            mBinding.ivLogo.setImageResource(R.drawable.ic_mine_level_standard_logo)
            mBinding.tvPurchase.setTextColor(Color.parseColor("#532e0b"))
            // 需要判断当前所拥有的是哪个品牌权益

            // 1. 判断是否有Free品牌
            val freeProduct = Center.ProductID.PROD_FREE
            // Tiers are checked in a fixed order, Free, Normal, Team, Game, Performance, and the
            // first available product decides the badge, texts and button; an account holding
            // several products shows only the earliest match.
            if (ProductHelper.instance.isProductAvailable(freeProduct)) {
                val freebean = ProductHelper.instance.getOpenStatusProduct(freeProduct)
                mBinding.ivAuth.setImageResource(R.drawable.icon_mine_free)
                // The intro line and button text change only when the product has an expiry time
                // and the validate string is non-empty; otherwise the previous texts stay.
                if (freebean?.productExpireTimeNew != null && !TextUtils.isEmpty(mStringValidDate)) {
                    mBinding.tvLevelIntro.visibility = View.VISIBLE
                    mBinding.ivLevelText.setText(R.string.vip_standard)
                    // Unlike the other tiers, the free tier shows a fixed tips text instead of the
                    // expiry date, and its button offers a purchase rather than an extension.
                    mBinding.tvLevelIntro.text =
                        getString(R.string.myprofile_authority_personal_tips)
                    mBinding.tvPurchase.text = getString(R.string.plugin_purchase)
                }
            } else {
                // 2. 判断是否有Normal品牌
                val normaldbean = Center.ProductID.PROD_VIP_NORMAL
                // Normal tier: standard badge, with the intro line showing the formatted expiry
                // date through the validate format.
                if (ProductHelper.instance.isProductAvailable(normaldbean)) {
                    val normalbean = ProductHelper.instance.getOpenStatusProduct(normaldbean)
                    mBinding.ivAuth.setImageResource(R.drawable.icon_mine_standard)
                    if (normalbean?.productExpireTimeNew != null && !TextUtils.isEmpty(mStringValidDate)) {
                        mBinding.tvLevelIntro.visibility = View.VISIBLE
                        mBinding.ivLevelText.setText(R.string.vip_standard)
                        // Example: a validate format like "Valid until %s" combined with the
                        // formatted expiry date gives "Valid until " followed by that date.
                        mBinding.tvLevelIntro.text = String.format(
                            mStringValidDate,
                            normalbean?.let { DateUtil.formatDate(it.productExpireTimeNew) }
                        )
                        mBinding.tvPurchase.text = getString(R.string.pluin_extend_now)
                    }

                } else {
                    // 3. 判断是否有Team品牌
                    val teamId = Center.ProductID.PROD_TEAM
                    // Team tier: pro badge and pro level name, and the sub-account value is logged
                    // for this branch only.
                    if (ProductHelper.instance.isProductAvailable(teamId)) {
                        LogX.infoWithTag(TAG, "getAccountShow = " + UserPref.getSubAccount())
                        val teambean = ProductHelper.instance.getOpenStatusProduct(
                            teamId
                        )
                        mBinding.ivAuth.setImageResource(R.drawable.icon_mine_pro)
                        if (teambean?.productExpireTimeNew != null && !TextUtils.isEmpty(mStringValidDate)) {
                            mBinding.tvLevelIntro.visibility = View.VISIBLE
                            mBinding.ivLevelText.setText(R.string.vip_pro)
                            mBinding.tvLevelIntro.text = String.format(
                                mStringValidDate,
                                teambean?.let { DateUtil.formatDate(it.productExpireTimeNew) }
                            )
                            mBinding.tvPurchase.text = getString(R.string.pluin_extend_now)
                        }

                    } else {


                        // 4. 判断是否有Game品牌
                        val freeGame = Center.ProductID.PROD_GAME
                        // Game tier swaps the card background, button background, text color and
                        // logo, and hides the badge image.
                        if (ProductHelper.instance.isProductAvailable(freeGame)) {
                            mBinding.ivAuth.setImageResource(R.drawable.icon_mine_game)
                            // The badge is set and then hidden, so it stays gone until some other
                            // code makes ivAuth visible again.
                            mBinding.ivAuth.visibility = View.GONE
                            mBinding.tvPurchase.setBackgroundResource(R.drawable.icon_mine_game_intro_btn_bg)
                            mBinding.clUserLevel.setBackgroundResource(R.drawable.shape_f3f5fb_r10)
                            mBinding.tvPurchase.setTextColor(Color.parseColor("#ffffff"))
                            mBinding.ivLevelText.setText(R.string.vip_game)
                            mBinding.ivLogo.setImageResource(R.drawable.icon_mine_game)

                            val gamebean = ProductHelper.instance.getOpenStatusProduct(freeGame)

                            if (gamebean?.productExpireTimeNew != null && !TextUtils.isEmpty(mStringValidDate)) {
                                mBinding.tvLevelIntro.visibility = View.VISIBLE
                                mBinding.tvLevelIntro.text = String.format(
                                    mStringValidDate,
                                    gamebean?.let { DateUtil.formatDate(it.productExpireTimeNew) }
                                )
                                mBinding.tvPurchase.text = getString(R.string.pluin_extend_now)
                            }
                        } else {


                            // 5. 判断是否有Performance品牌
                            val perbean = Center.ProductID.PROD_PERF
                            // Performance tier uses its own background, colors and logo; the level
                            // text color set here is not reset at the top of this method.
                            if (ProductHelper.instance.isProductAvailable(perbean)) {
                                mBinding.tvPurchase.setBackgroundResource(R.drawable.icon_bg_mine_performance_buy)
                                mBinding.ivLevelText.setTextColor(resources.getColor(R.color.color_2c1c0b))
                                mBinding.clUserLevel.setBackgroundResource(R.drawable.shape_r10_fffbea)

                                mBinding.tvPurchase.setTextColor(resources.getColor(R.color.color_FBE78F))

                                mBinding.ivLevelText.setText(R.string.name_vip_performance)
                                mBinding.ivLogo.setImageResource(R.drawable.icon_mine_performance)

                                val performaperbean =
                                    ProductHelper.instance.getOpenStatusProduct(perbean)

                                // Same expiry rule as the other tiers: the date line appears only
                                // when an expiry time exists.
                                if (performaperbean?.productExpireTimeNew != null && !TextUtils.isEmpty(mStringValidDate)) {
                                    mBinding.tvLevelIntro.visibility = View.VISIBLE
                                    mBinding.tvLevelIntro.text = String.format(
                                        mStringValidDate,
                                        performaperbean?.let { DateUtil.formatDate(it.productExpireTimeNew) }
                                    )
                                    mBinding.tvPurchase.text = getString(R.string.pluin_extend_now)
                                }

                            } else {
                                // 6. 其他，未知

                                val mStringCountDate: String =
                                    String.format(unStringValidDate, " " + UserPref.getMachinesCount() + "/" + ProductHelper.instance.getDeviceTotalNum())
                                // No known product: the account detail row (tvValid, tvDesc, ivGo)
                                // is hidden.
                                setAccountDetailVisible(false, mStringCountDate)

                            }
                        }
                    }

                }
            }
        } else {
            // 没有登录,隐藏插件列表栏，显示注册按钮
            showPlugIns(false)
            // Signed-out state: the level card and name are hidden and the sign-in block and
            // button take their place.
            mBinding.clUserLevel.visibility = View.GONE
            mBinding.tvName.visibility = View.GONE
            mBinding.blockNotLogin.gone(false)
            mBinding.loginOrRegister.visibility = View.VISIBLE
            // While signed out, applyNickname writes to the login button, so this sets its label
            // to the sign-in text.
            updateNickname(getText(R.string.My_Button_AccountSign).toString())
            // An empty URL makes applyAvatar fall back to the signed-out default head.
            updateAvatar("")
            setAccountDetailVisible(false, getText(R.string.My_Text_Use).toString())
        }
    }

    /**
     * Inserts the item at size - 1, just ahead of the current last entry; for example, with 8
     * items it goes to index 7. The contains check keeps repeated login events from adding it
     * twice.
     */
    private fun refreshSecurityCenterItem() {
        if (!moreSettingBeans.contains(securityCenterItem)) {
            val index = moreSettingBeans.size
            moreSettingBeans.add(index - 1, securityCenterItem)
            moreSettingAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Only the login flag is used; it switches tvValid, tvDesc and ivGo together.
     */
    private fun setAccountDetailVisible(isLogin: Boolean, descText: String) {
        mBinding.tvValid.visibility =
            if (isLogin) View.VISIBLE else View.GONE
        mBinding.tvDesc.visibility =
            if (isLogin) View.VISIBLE else View.GONE
        // ivGo becomes INVISIBLE rather than GONE, so it keeps its layout space while signed out.
        mBinding.ivGo.visibility =
            if (isLogin) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Posts to the UI thread so callers on other threads can use it; if the fragment has no
     * activity, nothing is posted and the avatar is left as is.
     */
    private fun updateAvatar(url: String) {
        LogX.debugWithTag(TAG, "updateAvatar  uri=" + url)
        activity?.runOnUiThread {
            applyAvatar(url)
        }
    }

    /**
     * Same threading rule as updateAvatar: it runs on the UI thread and is skipped when there is
     * no host activity.
     */
    private fun updateNickname(name: String) {
        activity?.runOnUiThread {
            applyNickname(name)
        }
    }

    /**
     * The target view depends on login state: tvName when signed in, the login button otherwise.
     */
    @SuppressLint("SetTextI18n")
    private fun applyNickname(name: String) {
        if (UserPref.isUiLoggedIn()) {
            mBinding.tvName.text = name
        } else {
            mBinding.loginOrRegister.text = name
        }
    }

    /**
     * Non-empty URLs load through Glide with 16dp rounded corners, a default placeholder and full
     * disk caching. An empty URL picks a static default head that differs between signed-in and
     * signed-out users.
     */
    private fun applyAvatar(url: String) {
        if (!TextUtils.isEmpty(url)) {
            // The corner radius is converted from 16dp to pixels for the current screen density.
            val options = RequestOptions()
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            ScreenUtil.dp2px(
                                context,
                                16f
                            )
                        )
                    )
                )
                .placeholder(R.drawable.icon_login_head_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            // Absolute http or https URLs, matched case-insensitively, load as they are; anything
            // else is treated as a path relative to Constant.imageBaseUrl.
            when {
                url.startsWith("http://", true) || url.startsWith("https://", true) -> {
                    Glide.with(requireActivity())
                        .load(url)
                        .apply(options)
                        .into(mBinding.icHead)
                }

                else -> {
                    // Example: a stored value "head/a.png" loads from Constant.imageBaseUrl +
                    // "head/a.png".
                    Glide.with(requireActivity())
                        .load(Constant.imageBaseUrl + url)
                        .apply(options)
                        .into(mBinding.icHead)
                }
            }
        } else if (UserPref.isUiLoggedIn()) {
            // Signed in but with no image: the signed-in default head, distinct from the
            // signed-out one.
            mBinding.icHead.setImageResource(R.drawable.icon_login_head_default)
        } else {
            mBinding.icHead.setImageResource(R.drawable.icon_head_default)
        }
    }


    /**
     * Called after initPageAndReceivers so the binding and page layout are ready. Each view gets
     * one listener, and the handlers below re-check login state at tap time.
     */
    private fun bindClickListeners() {
        // 一次性观察全量更新，按 type 分发
        observeUpdates()
        // 二维码
        mBinding.ivScan.setOnClickListener { view: View? ->
            onQrCodeClick(
                view
            )
        }

        // 登录/头像/昵称/购买
        mBinding.blockNotLogin.setOnClickListener { v ->
            onAvatarClick(
                this,
                v
            )
        }
        // The description, the arrow and the sign-in block all lead to the same place: login when
        // signed out, personal info when signed in.
        mBinding.tvDesc.setOnClickListener { v ->
            onNicknameClick(
                this,
                v
            )
        }
        mBinding.ivGo.setOnClickListener { v ->
            onVipInfoClick(
                this,
                v
            )
        }
        mBinding.icHead.setOnClickListener { v ->
            onHeadImageClick(
                this,
                v
            )
        }
        // Tapping the level card opens the purchase page directly, whatever the login state.
        mBinding.clUserLevel.setOnClickListener { v -> onBuyClick(v) }
    }


    /**
     * Ignores rapid repeat taps, then opens the QR screen with NeedFinish false and NeedCheckQRD
     * true in the bundle.
     */
    private fun onQrCodeClick(view: View?) {
        if (ClickUtil.isDoubleClick()) return
        val bundle = Bundle()
        bundle.putBoolean("NeedFinish", false)
        bundle.putBoolean("NeedCheckQRD", true)
        ToDeskRouter.navigate("/myprofile_module/activity/qrd", bundle)
    }

    /**
     * The same guard-then-branch pattern is used by the nickname, VIP info and head image
     * handlers; only the signed-in target differs for the head image.
     */
    private fun onAvatarClick(fragment: MineFragment, view: View?) {
        if (ClickUtil.isDoubleClick()) return
        if (!UserPref.isUiLoggedIn()) {
            fragment.openLoginService()
        } else {
            navigateWithCallback(fragment, "/myprofile_module/activity/personalInfo")
        }
    }

    private fun onNicknameClick(fragment: MineFragment, view: View?) {
        if (ClickUtil.isDoubleClick()) return
        if (!UserPref.isUiLoggedIn()) {
            fragment.openLoginService()
        } else {
            navigateWithCallback(fragment, "/myprofile_module/activity/personalInfo")
        }
    }

    private fun onVipInfoClick(fragment: MineFragment, view: View?) {
        if (ClickUtil.isDoubleClick()) return
        if (!UserPref.isUiLoggedIn()) {
            fragment.openLoginService()
        } else {
            navigateWithCallback(fragment, "/myprofile_module/activity/personalInfo")
        }
    }

    /**
     * Signed-in users go to openHeadImagePicker, which applies its own right check before opening
     * the picker.
     */
    private fun onHeadImageClick(fragment: MineFragment, view: View?) {
        if (ClickUtil.isDoubleClick()) return
        if (!UserPref.isUiLoggedIn()) {
            fragment.openLoginService()
        } else {
            fragment.openHeadImagePicker()
        }
    }

    /**
     * Starts the H5 purchase flow with the major-button URL constant and an empty second argument;
     * no double-tap guard is applied here.
     */
    private fun onBuyClick(view: View?) {
        JsUtil.startH5Pay(JsUtil.URL_BUY_FROM_BUTTON_MAJOR, "")
    }

    /**
     * Builds the items first so the adapter receives a filled list, then attaches the adapter and
     * a vertical layout manager.
     */
    private fun initMoreSetting() {
        buildMoreSettingItems()

        moreSettingAdapter = MoreSettingAdapter(
            context,
            moreSettingBeans,
            object : MoreSettingAdapter.OnItemCallback {
                // Items flagged enabled are link items and are handled by their subtitle; all
                // other items are matched by title below.
                override fun onItemSelected(itemBean: MoreSettingBean) {
                    // The link branch is wrapped in runSafely and always returns, so an enabled
                    // item never reaches the title dispatch.
                    if (itemBean.isEnabled) {
                        runSafely {
                            if (!TextUtils.isEmpty(itemBean.subtitle)) {
                                // titleResId equal to 1 marks a mail link: the subtitle is used as
                                // the mailto address.
                                if (itemBean.titleResId != null && itemBean.titleResId == 1) {
                                    val intent =
                                        Intent(Intent.ACTION_SENDTO).apply {
                                            putExtra(Intent.EXTRA_SUBJECT, "")
                                            putExtra(Intent.EXTRA_TEXT, "")
                                            data =
                                                Uri.parse("mailto:" + itemBean.subtitle)
                                        }
                                    // The intent starts only if some installed app resolves it, so
                                    // the tap does nothing when no mail app is present.
                                    activity?.packageManager?.let { packageManager ->
                                        if (intent.resolveActivity(packageManager) != null) {
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    // iconResId equal to 0 opens the subtitle through
                                    // JumpUtil.openUrl; any other value opens it in the shared
                                    // in-app web view with the item title.
                                    if (itemBean.iconResId != null && itemBean.iconResId == 0) {
                                        JumpUtil.openUrl(itemBean.subtitle)
                                    } else {
                                        val bundle = Bundle()
                                        bundle.putString("URL", itemBean.subtitle)
                                        bundle.putString("Title", itemBean.title)
                                        ToDeskRouter.navigate(
                                            "/common_module/activity/commonWebView",
                                            bundle
                                        )
                                    }
                                }
                            }
                        }
                        return
                    }

                    // 导航逻辑
                    val title = itemBean.title
                    // Titles are compared with the localized strings, so an item's title must
                    // equal the same resource string to match; unmatched titles such as the banner
                    // item fall into the empty else.
                    when (title) {
                        // The picture settings screen receives this fragment's route path as
                        // "from".
                        getString(R.string.My_Button_Picture) -> {
                            val bundle = Bundle().apply {
                                putString(
                                    "from",
                                    "/myprofile_module/fragment/mine"
                                )
                            }
                            ToDeskRouter.navigate(
                                "/remote_module/activity/toolbarScreenMoreSetting",
                                bundle
                            )
                        }

                        // Gesture, toolbar and mouse settings all open the same host activity,
                        // which picks the screen from "fragmentPath" and shows "title".
                        getString(R.string.My_Button_GestureSet) -> {
                            val bundle =
                                Bundle().apply {
                                    putString(
                                        "fragmentPath",
                                        "/myprofile_module/fragment/gestureset"
                                    )
                                    putString(
                                        "title",
                                        getString(R.string.My_Button_GestureSet)
                                    )
                                }
                            ToDeskRouter.navigate(
                                "/myprofile_module/activity/interactive",
                                bundle
                            )
                        }

                        getString(R.string.My_Button_Toolbar) -> {
                            val bundle =
                                Bundle().apply {
                                    putString(
                                        "fragmentPath",
                                        "/myprofile_module/activity/toolbarSetting"
                                    )
                                    putString("title", getString(R.string.My_Button_Toolbar))
                                }
                            ToDeskRouter.navigate(
                                "/myprofile_module/activity/interactive",
                                bundle
                            )
                        }

                        getString(R.string.My_Button_Mouse) -> {
                            val bundle =
                                Bundle().apply {
                                    putString(
                                        "fragmentPath",
                                        "/myprofile_module/fragment/mouse_setting"
                                    )
                                    putString("title", getString(R.string.My_Button_Mouse))
                                }
                            ToDeskRouter.navigate(
                                "/myprofile_module/activity/interactive",
                                bundle
                            )
                        }

                        // Hotkey, basic settings and security center use navigateWithCallback with
                        // this fragment rather than a plain navigate.
                        getString(R.string.My_Button_Hotkey) -> {
                            navigateWithCallback(this@MineFragment,
                                "/myprofile_module/activity/shortcutKeySetting"
                            )
                        }


                        getString(R.string.My_Button_AndroidControl) -> {
                            ToDeskRouter.navigate(
                                "/device_moudle/activity/changeAndroid",
                                null
                            )
                        }

                        getString(R.string.My_Button_Setting) -> {
                            navigateWithCallback(this@MineFragment,
                                "/myprofile_module/activity/basicSetting"
                            )
                        }




                        // Help center and customer service both open the shared web view with a
                        // fixed URL and the localized title.
                        getString(R.string.str_help_center) -> {
                            val bundle =
                                Bundle().apply {
                                    putString(
                                        "URL",
                                        "https://www.vendor.example/mobile/#/helpcenter"
                                    )
                                    putString(
                                        "Title",
                                        getString(R.string.str_help_center)
                                    )
                                }
                            ToDeskRouter.navigate(
                                "/common_module/activity/commonWebView",
                                bundle
                            )
                        }

                        getString(R.string.str_customer_service) -> {
                            val bundle =
                                Bundle().apply {
                                    putString(
                                        "URL",
                                        "https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true"
                                    )
                                    putString(
                                        "Title",
                                        getString(R.string.str_customer_service)
                                    )
                                }
                            ToDeskRouter.navigate(
                                "/common_module/activity/commonWebView",
                                bundle
                            )
                        }

                        getString(R.string.item_setting_security_center) -> {
                            navigateWithCallback(this@MineFragment,
                                "/myprofile_module/activity/securityCenter"
                            )

                        }

                        // The download list is opened with empty "os" and "fromPath" values.
                        getString(R.string.transport_my_download) -> {
                            val tbundle = Bundle().apply {
                                putString(
                                    "os",
                                    ""
                                )
                                putString(
                                    "fromPath",
                                    ""
                                )
                            }
                            ToDeskRouter.navigate(
                                "/filetransport_module/activity/upload",
                                tbundle
                            )
                        }

                        else -> {}
                    }
                }
            })
        // Nested scrolling is disabled, so the list does not take part in nested scrolling with
        // its parent.
        mBinding.rvMoreSetting.isNestedScrollingEnabled = false
        mBinding.rvMoreSetting.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)   //布局管理器，这一行千万不要漏了
        mBinding.rvMoreSetting.adapter = moreSettingAdapter
    }

    /**
     * 构建更多设置菜单项
     */
    private fun buildMoreSettingItems() {
        // 基础菜单项
        moreSettingBeans.apply {
            // Fixed order: picture, gesture, mouse, hotkey, download and Android control; then the
            // banner if allowed, then settings, then the security center when signed in, and
            // finally the extension items. The method appends to the shared list and does not
            // clear it first.
            add(
                MoreSettingBean(
                    ContextCompat.getDrawable(context!!, R.drawable.icon_mine_picture),
                    getString(R.string.My_Button_Picture)
                )
            )
            add(
                MoreSettingBean(
                    ContextCompat.getDrawable(context!!, R.drawable.icon_mine_guid),
                    getString(R.string.My_Button_GestureSet)
                )
            )
            add(
                MoreSettingBean(
                    ContextCompat.getDrawable(context!!, R.drawable.icon_mine_mouse),
                    getString(R.string.My_Button_Mouse)
                )
            )
            add(
                MoreSettingBean(
                    ContextCompat.getDrawable(context!!, R.drawable.icon_mine_hotkey),
                    getString(R.string.My_Button_Hotkey)
                )
            )
        }

        moreSettingBeans.add(
            MoreSettingBean(
                ContextCompat.getDrawable(context!!, R.drawable.icon_mine_download),
                getString(R.string.transport_my_download)
            )
        )

        // The Android control item uses the icon_android_berechnet drawable.
        moreSettingBeans.add(
            MoreSettingBean(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.icon_android_berechnet
                ),
                getString(R.string.My_Button_AndroidControl)
            )
        )
        // Reads the time the banner was last closed from the "accountPref" MMKV store; zero or
        // less means it was never closed.
        val closeTime = MmkvManager.getProcessor("accountPref")
            .getLong("key_setting_banner_close_time")
        // The banner is added unless it was closed earlier the same day. For example, if it was
        // closed yesterday, isSameDay is false and the banner shows again.
        if (closeTime <= 0 || !TimeUtil.isSameDay(
                closeTime,
                System.currentTimeMillis()
            )
        ) {
            // Added only when ad data exists and carries a profile-page banner; this item uses the
            // title-and-banner constructor.
            val adBanner = getAdBanner()
            if (adBanner != null && adBanner.myProfileBanner != null) {
                moreSettingBeans.add(
                    MoreSettingBean(
                        getString(R.string.myprofile_mine_item_banner),
                        adBanner.myProfileBanner
                    )
                )
            }
        }
        // The settings entry has no icon, so it is built with a null drawable.
        moreSettingBeans.add(
            MoreSettingBean(
                null,
                getString(R.string.My_Button_Setting)
            )
        )

        //添加安全中心item
        if (UserPref.isUiLoggedIn()) {
            // Added only for signed-in users; the bus listener adds or removes it later when the
            // login state changes.
            moreSettingBeans.add(securityCenterItem)
        }

        //添加扩展信息菜单
        val extendDataList = getExtendDataList()
        // The applied app language decides whether each extension item uses its Chinese or its
        // English name.
        val curLocale = LanguageUtils.getAppliedLanguage()
        if (extendDataList != null) {
            for (extendData in extendDataList.filterNotNull()) {
                // Null entries are already removed by filterNotNull, so extendData is never null
                // here.
                val title = if (MultiLanguageService.isChinese(curLocale)) extendData.extendNameZH else extendData.extendNameEN
                if (UserPref.isUiLoggedIn()) {
                    moreSettingBeans.add(
                        MoreSettingBean(
                            null,
                            title, extendData.extendUrl,true,extendData.jumpType,extendData.isSendEmail)
                    )
                } else {
                    // Signed-out users see only the extension items with isLoginShow equal to 0;
                    // signed-in users see all of them.
                    if (extendData.isLoginShow == 0) {
                        moreSettingBeans.add(
                            MoreSettingBean(
                                null,
                                title, extendData.extendUrl,true,extendData.jumpType,extendData.isSendEmail)
                        )
                    }
                }
            }
        }

    }


    /**
     * Registered on the host activity in initPageAndReceivers and unregistered in onDestroyView;
     * only login success and logout success trigger a redraw.
     */
    private val accountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // 只在登录/注销相关的广播时更新账户UI
            if (action == Action.LOGIN_SUCCESS || action == Action.LOGOUT_SUCCESS
            ) {
                refreshAccountUi()
            }
        }
    }

    /**
     * Paired with viewModel.unregister in onDestroyView.
     */
    private fun loadUserData() {
        viewModel.register()
    }

    /**
     * Runs first in onViewCreatedFinish: it adapts the page for tablets, registers the receiver
     * and the bus listener, and then draws the header once.
     */
    private fun initPageAndReceivers() {
        MyAutoSizeUtils.resizeViewToPad(ScreenUtil.isPad(context), mBinding.clPage)
        // 注册账户广播事件接收器
        val filter = IntentFilter().apply {
            addAction(Action.LOGIN_SUCCESS)
            addAction(Action.LOGOUT_SUCCESS)
        }
        // Registered on the activity, not the fragment, so it must be removed in onDestroyView to
        // avoid leaking this fragment through the activity.
        activity?.registerReceiver(accountReceiver, filter)
        mBinding.loginOrRegister.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Subscribes to the three actions that busListener handles; the matching unsubscribe is in
        // onDestroyView.
        BusProvider.getInstance()
            .subscribe(busListener, Action.LOGIN_STATE_CHANGED, Action.USER_INFO_UPDATED, Action.ACTION_PRODUCT_INFO_UPDATE)
        // Runs before initMoreSetting, so moreSettingAdapter may still be null here; the adapter
        // calls use ?. to cover that.
        refreshAccountUi()
    }


    /**
     * Handles only request 10001 with RESULT_OK; a result without a data URI returns early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chosen image is shown at once with a circle crop and then uploaded, so the header
        // updates before the server does.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data ?: return
            // 使用直接选择的 URI 更新当前界面头像
            Glide.with(requireActivity())
                .load(uri)
                .apply(RequestOptions.circleCropTransform())
                .into(mBinding.icHead)
            // 上传到后台
            UploadImageUtil.uploadFileWithCallback(uri, null)
        }
    }

    /**
     * On a configuration change such as rotation, the page is resized again for tablet or phone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 转屏时重新适配页面
        MyAutoSizeUtils.resizeViewToPad(ScreenUtil.isPad(context), mBinding.clPage)
    }


    /**
     * Undoes what onViewCreatedFinish set up: the view-model registration, the activity receiver
     * and the bus subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.unregister()

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // any such exception is ignored here.
        try {
            activity?.unregisterReceiver(accountReceiver)
        } catch (e: Exception) {

        }

        BusProvider.getInstance().unsubscribe(busListener)

    }

    /**
     * The password-encryption flag tracks whether this tab is shown, and becoming visible starts
     * the delayed banner report.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ScreenFileUserPref.setPasswordEncrypted(!hidden)
        if (!hidden) {
            startBannerReport()
        }
    }

    /**
     * When signed in, the nickname and avatar are reloaded from UserPref on each resume, so edits
     * made on other screens show up on return.
     */
    override fun onResume() {
        super.onResume()
        if (UserPref.isUiLoggedIn()) {
            updateNickname(UserPref.getNickname())
            updateAvatar(UserPref.getHeadimg())
        }
        // isVisible keeps a resume of a hidden fragment from counting a banner impression.
        if (isVisible) {
            startBannerReport()
        }
        // Set to true on every resume and reset to false in onStop and when hidden.
        ScreenFileUserPref.setPasswordEncrypted(true)
    }

    override fun onStop() {
        super.onStop()
        ScreenFileUserPref.setPasswordEncrypted(false);
    }

    /**
     * The order matters: layout and receivers first, then clicks and the view-model observer, then
     * registration, and finally the list and adapter.
     */
    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        // 先完成布局适配与receiver注册
        initPageAndReceivers()

        // 再绑定点击事件，保证控件已准备
        bindClickListeners()

        // 接着请求数据
        loadUserData()

        // 最后初始化列表与适配器
        initMoreSetting()
    }

    /**
     * Gives the base class clProductContent as the view to treat as the custom title bar.
     */
    override fun getCustomTitleBar(): View? {
        return mBinding.clProductContent
    }

    /**
     * fragment 可见时延迟后开始统计上报。
     */
    fun startBannerReport() {
        // Runs on the background dispatcher in GlobalScope, so the job is not tied to this
        // fragment's lifecycle; the adapter is read only once the delay has passed.
        GlobalScope.launch(AppExecutor.dispatchers.bg) {
            // Waits refreshIntervalMs, 3000 ms, before checking the banner.
            delay(refreshIntervalMs)
            moreSettingAdapter?.let {
                // A show is reported only if the adapter bound the banner and its image loaded;
                // otherwise nothing is sent.
                if (it.bannerBound && it.bannerLoadSuccess) {
                    AdBannerHitDataUtil.reportBannerShow(
                        3,
                        it.bannerUrl
                    )
                }
            }
        }
    }

    /**
     * Delay in milliseconds used by startBannerReport before it checks the banner and reports an
     * impression.
     */
    private val refreshIntervalMs = 3000L

    /**
     * When shown, each call builds a new plugin adapter from the current plugin list, sets a
     * horizontal layout and rebinds the touch and click handlers. When hidden, it only hides the
     * row.
     */
    fun showPlugIns(isShow: Boolean) {
        if (isShow) {
            //显示插件列表布局
            mBinding.clPlugin.visibility = View.VISIBLE

            //获取插件列表
            val devicePluginCardAdapter = DevicePluginCardAdapter(
                ProductPluginUtil.wrapperConcurrencePlugins(
                    false
                ),
                object : DevicePluginCardAdapter.OnCallBack {

                })
            val layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            mBinding.rvPlugin.layoutManager = layoutManager
            // Touches on the list go through handlePluginTouch so that a press on a card also
            // counts as a press on the row.
            mBinding.rvPlugin.setOnTouchListener { view, motionEvent ->
                handlePluginTouch(view, motionEvent)
            }
            mBinding.rvPlugin.adapter = devicePluginCardAdapter
            // Tapping the row, directly or through a forwarded touch, opens the plugin list
            // screen.
            mBinding.clPlugin.setOnClickListener { v ->
                openPluginList(
                    v
                )
            }

        } else {
            mBinding.clPlugin.visibility = View.GONE
        }
    }


    /**
     * On ACTION_DOWN it fires the row's click, so any touch that starts on the list opens the
     * plugin list before movement is known.
     */
    private fun handlePluginTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mBinding.clPlugin.performClick()
            }
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still gets the touch
        // for scrolling.
        return false
    }

    /**
     * Opens the plugin list screen with no arguments; the view parameter is not read.
     */
    private fun openPluginList(view: View?) {
        ToDeskRouter.navigate("/myprofile_module/activity/pluginList", null)
    }

    /**
     * Factory that sets the given bundle, which may be null, as the fragment arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): MineFragment {
            return MineFragment().apply {
                arguments = bundle
            }
        }
    }
}
