/*
 * A RecyclerView adapter that turns a mutable list of ControlledDeviceBean into rows of five
 * kinds: the local device, an ad banner, an empty placeholder, an "only local device" prompt with
 * an add-device link, and ordinary device rows. getItemViewType sorts each position by the bean's
 * id, comparing it with UserPref.getId() and with two fixed marker ids. onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder type-checks that binding before filling it.
 * Ordinary rows are drawn in card or list form according to groupType, which setGroupType changes,
 * and both forms share bindDeviceViews. Device-row clicks go to the callback from
 * setClickListener, while the banner's close button removes its bean from the shared dataList.
 */
package com.valdeto.desktop.device_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import center.Center
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.newstat.AdBannerHitDataUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.bean.ControlledDeviceGroupBean
import com.valdeto.desktop.device_module.databinding.ItemDeviceBannerBinding
import com.valdeto.desktop.device_module.databinding.ItemGroupEmtpyDataBinding
import com.valdeto.desktop.device_module.databinding.LayoutItemDeviceContainerBinding
import com.valdeto.desktop.device_module.databinding.LayoutItemDeviceNativeDeviceBinding
import com.valdeto.desktop.device_module.databinding.LayoutItemOnlyLocalDeviceBinding
import com.valdeto.desktop.product_module.ProductHelper
import java.util.Calendar

/**
 * dataList is public and is also edited in place by the banner close handler, so any caller
 * holding the same list sees that removal. After the caller changes the list itself, it must call
 * a notify method before the rows update.
 */
class DeviceItemAdapter(
    private val context: Context,
    val dataList: MutableList<ControlledDeviceBean>
) : RecyclerView.Adapter<DeviceItemAdapter.MyViewHolder>() {


    companion object {
        const val TAG = "DeviceItemAdapter"
    }

    /**
     * Receives the tapped bean and a flag that is true only for the local-device row. While it is
     * null, taps on rows do nothing because it is invoked with a safe call.
     */
    private var clickListener: ((ControlledDeviceBean, Boolean) -> Unit)? = null

    /**
     * 设备列表展示模式
     */
    private var groupType = ControlledDeviceGroupBean.viewTypeList

    /**
     * Holds the base ViewBinding, so a single holder type serves all five layouts. Because binding
     * is a val, the is-checks in onBindViewHolder can smart-cast it to the concrete binding class.
     */
    class MyViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 绑定设备相关的 view
     *
     */
    private fun bindDeviceViews(
        bean: ControlledDeviceBean,
        nameText: TextView,
        statusIndicator: View,
        deviceTypeIcon: ImageView,
        remoteControlLayout: LinearLayout,
        overlayImage: ShapeableImageView,
        inactiveOverlay: ShapeableImageView,
        grayOverlay: View,
        deviceInfoLayout: ConstraintLayout,
        lockIcon: ImageView,
        iSShowMore: Boolean
    ) {
        /**
         * Only the exact string "1" counts as online, so any other value, including null, takes
         * the offline styling.
         */
        val isOnline = bean.isOnline == "1"

        // 设置在线/离线状态
        if (isOnline) {
            statusIndicator.setBackgroundResource(R.drawable.shape_circle_45d68a)
            grayOverlay.visibility = View.GONE
            // iSShowMore is true for the list layout and false for the card layout, per the two
            // calls in onBindViewHolder. In list mode the info-area background is left as
            // inflated, and only card mode swaps it by online state.
            if (!iSShowMore) {
                deviceInfoLayout.setBackgroundResource(R.drawable.shape_r12_lb_rb_f5f5f5)
            }

        } else {
            statusIndicator.setBackgroundResource(R.drawable.shape_circle_e9ebef)
            grayOverlay.visibility = View.VISIBLE
            if (!iSShowMore) {
                deviceInfoLayout.setBackgroundResource(R.drawable.shape_r12_lb_rb_4d000000)
            }
        }

        // 设置设备名称
        nameText.text = if (bean.remark == null || bean.remark.isBlank()) {
            // A remark that is null or blank, such as "  ", falls back to the device id.
            bean.id
        } else {
            bean.remark
        }

        /**
         * In list mode the icon also shows online state, e.g. os "2" offline gives the mac offline
         * icon. In card mode, further down, there is one icon per os, because online state is
         * shown there by grayOverlay and the background. An unrecognised or null os uses the
         * windows icons in both modes.
         */
        if (iSShowMore) {// 列表模式
            when (bean.os) {
                "1", "6" -> {
                    deviceTypeIcon.setImageResource(
                        if (bean.isOnline == "1") {
                            R.drawable.ic_device_list_mode_type_windows_online
                        } else {
                            R.drawable.ic_device_list_mode_type_windows_offline
                        }
                    )
                }

                "2" -> {
                    deviceTypeIcon.setImageResource(
                        if (bean.isOnline == "1") {
                            R.drawable.ic_device_list_mode_type_mac_online
                        } else {
                            R.drawable.ic_device_list_mode_type_mac_offline
                        }
                    )
                }

                "3" -> {
                    deviceTypeIcon.setImageResource(
                        if (bean.isOnline == "1") {
                            R.drawable.ic_device_list_mode_type_ios_online
                        } else {
                            R.drawable.ic_device_list_mode_type_ios_offline
                        }
                    )
                }

                "4" -> {
                    deviceTypeIcon.setImageResource(
                        if (bean.isOnline == "1") {
                            R.drawable.ic_device_list_mode_type_android_online
                        } else {
                            R.drawable.ic_device_list_mode_type_android_offline
                        }
                    )
                }

                "5" -> {
                    deviceTypeIcon.setImageResource(
                        if (bean.isOnline == "1") {
                            R.drawable.ic_device_list_mode_type_linux_online
                        } else {
                            R.drawable.ic_device_list_mode_type_linux_offline
                        }
                    )
                }

                else -> { // 默认 windows
                    deviceTypeIcon.setImageResource(
                        if (bean.isOnline == "1") {
                            R.drawable.ic_device_list_mode_type_windows_online
                        } else {
                            R.drawable.ic_device_list_mode_type_windows_offline
                        }
                    )
                }
            }
        } else { // 卡片模式
            when (bean.os) {
                "1", "6" -> {
                    deviceTypeIcon.setImageResource(R.drawable.ic_device_type_windows)
                }

                "2" -> {
                    deviceTypeIcon.setImageResource(R.drawable.ic_device_type_mac)
                }

                "3" -> {
                    deviceTypeIcon.setImageResource(R.drawable.ic_device_type_ios)
                }

                "4" -> {
                    deviceTypeIcon.setImageResource(R.drawable.ic_device_type_android)
                }

                "5" -> {
                    deviceTypeIcon.setImageResource(R.drawable.ic_device_type_linux)
                }

                else -> { // 默认 windows
                    deviceTypeIcon.setImageResource(R.drawable.ic_device_type_windows)
                }
            }
        }

        // 设置背景图和是否可远程控制
        overlayImage.setImageResource(
            when (bean.os) {
                "1" -> {
                    // The background image depends only on os, not on mode or online state, and os
                    // "1" and "6" share the same window image.
                    R.drawable.ic_device_list_item_bg_window
                }

                "6" -> {
                    R.drawable.ic_device_list_item_bg_window
                }

                "2" -> {
                    R.drawable.ic_device_list_item_bg_mac
                }

                "3" -> {
                    R.drawable.ic_device_list_item_bg_ios
                }

                "4" -> {
                    R.drawable.ic_device_list_item_bg_android
                }

                "5" -> {
                    R.drawable.ic_device_list_item_bg_linux
                }

                else -> { // 默认 windows
                    R.drawable.ic_device_list_item_bg_window
                }
            }
        )
        /**
         * The control badge shows only when controled is "1", and the lock icon below shows only
         * when state is "0".
         */
        remoteControlLayout.isVisible = bean.controled == "1"

        // 设置是否设置了密码
        lockIcon.isVisible = bean.state == "0"
    }

    /**
     * 获取数据源个数
     *
     */
    override fun getItemCount(): Int {
        // An empty list still reports one item so the empty placeholder (type 103) can appear. For
        // example, size 0 gives 1 and size 3 gives 3.
        return if (dataList.size > 0) dataList.size else 1
    }

    /**
     * 根据位置获取item类型
     *
     */
    override fun getItemViewType(position: Int): Int {
        // This is checked first because with an empty list getItemCount reports position 0, which
        // would otherwise index an empty list.
        if (dataList.size == 0) {
            // 列表为空
            return 103
        }
        val bean = dataList[position]
        // The checks run in order, so a bean whose id equals UserPref.getId() becomes the
        // local-device row before the marker ids are tested. The banner and the "only local
        // device" entries are recognised purely by these marker id strings.
        return if (UserPref.getId() == bean.id) {
            100
        } else if ("advert_banner_device" == bean.id) {
            101
        } else if ("only_local_device" == bean.id) {
            104
        } else {
            102
        }
    }

    /**
     * 利用视图绑定填充数据
     *
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This returns before dataList is indexed, so the placeholder row bound at position 0 of
        // an empty list does not throw.
        if (103 == getItemViewType(position)) {
            // 设备列表为空，不需要加载
            return
        }
        val bean = dataList[position]
        when (getItemViewType(position)) {
            // 当前设备
            100 -> {
                // If the holder was inflated for another view type, the row is left unbound. The
                // passing check also smart-casts binding, which gives apply direct access to the
                // layout's views.
                if (holder.binding !is LayoutItemDeviceNativeDeviceBinding) {
                    return
                }
                holder.binding.apply {
                    nativeDeviceNameText.text = if (bean.remark == null || bean.remark.isBlank()) {
                        bean.id
                    } else {
                        bean.remark
                    }

                    // 设置是否可远程控制
                    supportControlLayout.isVisible = bean.controled == "1"

                    // 设置是否设置了密码
                    deviceLockIcon.isVisible = bean.state == "0"
                    // The listener is set again on every bind so a recycled view always reports
                    // the bean at its current position.
                    root.setOnClickListener {
                        LogX.i(TAG, "本机设备点击  bean = $bean")

                        clickListener?.invoke(bean, true)
                    }
                }
            }

            // banner
            101 -> {
                if (holder.binding !is ItemDeviceBannerBinding) {
                    return
                }
                holder.binding.apply {
                    // The banner height is set in pixels converted from dp: 88dp when
                    // ScreenUtil.isTabletLand is true, otherwise 80dp.
                    sivDeviceBanner.layoutParams.height =
                        if (ScreenUtil.isTabletLand(context)) ScreenUtil.dp2px(
                            context,
                            88f
                        ) else ScreenUtil.dp2px(context, 80f)
                    // A banner bean carries its image address in headPortrait and its target link
                    // in ip.
                    Glide.with(context)
                        .load(bean.headPortrait)
                        .placeholder(R.drawable.icon_record_main_bottom_banner_placeholder)
                        .into(sivDeviceBanner)
                    sivDeviceBanner.setOnClickListener {
                        // With a null or blank ip the tap is only logged. No click is reported and
                        // nothing opens.
                        if (bean.ip == null || bean.ip.isBlank()) {
                            LogX.d(TAG, "----->>  链接是空的...")
                            return@setOnClickListener
                        }
                        // This report passes false as its last argument, while the close handler
                        // passes true. The first argument, 2, is the same in both.
                        AdBannerHitDataUtil.reportBannerClick(2, bean.headPortrait, false)

                        // When state is "0", the link is opened through JsUtil.startH5Pay with
                        // ADDRESS_TODESK_LOADING prefixed. Otherwise JumpUtil.openUrl gets ip as
                        // it is.
                        if ("0" == bean.state) { //锁定
                            JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING + bean.ip, "")
                        } else {
                            JumpUtil.openUrl(bean.ip)
                        }
                    }

                    // 关闭banner
                    llClose.setOnClickListener {
                        AdBannerHitDataUtil.reportBannerClick(2, bean.headPortrait, true)
                        // The value is the day of the year, from 1 to 366, so closing on February
                        // 1 saves 32.
                        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                        LogX.i(TAG, "设备banner关闭   currentDay = $currentDay")
                        UserPref.saveDayOfYearDeviceBanner(currentDay)
                        // This removes the first element equal to bean and then redraws every row.
                        // If the banner was the only entry, the list becomes empty, getItemCount
                        // returns 1 and the placeholder row appears.
                        dataList.remove(bean)
                        notifyDataSetChanged()
                    }
                }
            }

            // 仅本机设备时
            104 -> {
                if (holder.binding !is LayoutItemOnlyLocalDeviceBinding) {
                    return
                }
                holder.binding.apply {
                    // 添加设备
                    addDeviceText.setOnClickListener {
                        // When the product lacks FUNC_ADD_DEVICE, a centred toast with
                        // service_30019 is shown and no navigation happens.
                        if (!ProductHelper.instance.isSupportFunction(Center.FunctionID.FUNC_ADD_DEVICE)) {
                            ToastUtil.showCenterToastResId(R.string.service_30019)
                            return@setOnClickListener
                        }

                        ToDeskRouter.navigate("/device_module/activity/addDeviceNew")

                    }
                }
            }

            // 设备列表
            else -> {
                // This branch serves type 102, the ordinary rows. The cast check protects against
                // a holder of another layout in the same way as the other branches.
                if (holder.binding !is LayoutItemDeviceContainerBinding) {
                    return
                }

                holder.binding.apply {
                    // Only viewTypeCard selects the card layout, and any other groupType value
                    // gives the list layout. Both sub-layouts live in one container, so the
                    // visibility of both is set on every bind, because a recycled holder may still
                    // show the other form.
                    if (ControlledDeviceGroupBean.viewTypeCard == groupType) {
                        cardLayout.root.isVisible = true
                        listLayout.root.isVisible = false

                        // Passing false makes bindDeviceViews also set the card's info background
                        // for online or offline.
                        bindDeviceViews(
                            bean,
                            cardLayout.tvDeviceName,
                            cardLayout.ivStatusDot,
                            cardLayout.ivDeviceType,
                            cardLayout.llSupportControl,
                            cardLayout.sivDeviceRemote,
                            cardLayout.sivDeviceRemoteBlur,
                            cardLayout.dividerView,
                            cardLayout.clDeviceInfo,
                            cardLayout.ivDeviceLock,
                            false
                        )

                        cardLayout.root.setOnClickListener {
                            clickListener?.invoke(bean, false)
                        }
                    } else {
                        cardLayout.root.isVisible = false
                        listLayout.root.isVisible = true

                        bindDeviceViews(
                            bean,
                            listLayout.deviceNameText,
                            listLayout.statusDot,
                            listLayout.deviceTypeIcon,
                            listLayout.supportControlLayout,
                            listLayout.deviceRemoteImage,
                            listLayout.deviceRemoteBlurImage,
                            listLayout.smegmaView,
                            listLayout.deviceInfoLayout,
                            listLayout.deviceLockIcon,
                            true
                        )
                        // A null os is passed as an empty string, so getSystemName always receives
                        // a non-null value.
                        listLayout.deviceTypeText.text = DeviceUtils.getSystemName(bean.os ?: "")

                        listLayout.root.setOnClickListener {
                            clickListener?.invoke(bean, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建视图绑定
     *
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Type 102, and any value other than 100, 101, 103 and 104, gets the device container.
        // Every binding is inflated with attachToParent false because RecyclerView attaches the
        // item views itself.
        val binding = when (viewType) {
            // 当前设备
            100 -> LayoutItemDeviceNativeDeviceBinding.inflate(
                ViewUtil.getInflater(parent),
                parent,
                false
            )

            // banner
            101 -> ItemDeviceBannerBinding.inflate(
                ViewUtil.getInflater(parent),
                parent,
                false
            )

            // 列表为空
            103 -> ItemGroupEmtpyDataBinding.inflate(
                ViewUtil.getInflater(parent),
                parent,
                false
            )

            // 仅本机设备时
            104 -> LayoutItemOnlyLocalDeviceBinding.inflate(
                ViewUtil.getInflater(parent),
                parent,
                false
            )

            // 设备列表
            else -> LayoutItemDeviceContainerBinding.inflate(
                ViewUtil.getInflater(parent),
                parent,
                false
            )
        }
        return MyViewHolder(binding)
    }

    /**
     * Passing null removes the callback, after which row taps are ignored.
     */
    fun setClickListener(clickListener: ((ControlledDeviceBean, Boolean) -> Unit)?) {
        this.clickListener = clickListener
    }

    /**
     * Every row is rebound, even when the value has not changed, so all visible device rows switch
     * between card and list form at once.
     */
    fun setGroupType(groupType: Int) {
        this.groupType = groupType
        notifyDataSetChanged()
    }
}
