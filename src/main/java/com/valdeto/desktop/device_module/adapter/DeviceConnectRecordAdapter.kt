/*
 * Shows connection records in a RecyclerView, one row per DeviceConnectRecordBean.
 * onCreateViewHolder inflates the row binding, onBindViewHolder fills the row's texts, and
 * loadHeadImage fills the row's image. loadHeadImage uses the record's URL when there is one. When
 * the URL is blank, it uses the logged-in user's stored head image if the record's id matches that
 * user, and a default drawable otherwise. Relative paths get Constant.imageBaseUrl in front before
 * Glide loads them with rounded corners.
 */
package com.valdeto.desktop.device_module.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.bean.DeviceConnectRecordBean
import com.valdeto.desktop.device_module.databinding.ItemDeviceConnectRecordBinding

/**
 * The adapter keeps the given list reference as is, and getItemCount follows its current size.
 * deviceBean is read only for the log line in loadHeadImage.
 */
class DeviceConnectRecordAdapter(
    val activity: Activity,
    val deviceBean: ControlledDeviceBean?,
    val dataList: List<DeviceConnectRecordBean>,
) : RecyclerView.Adapter<DeviceConnectRecordAdapter.MyViewHolder>() {
    private val logTag = "DeviceConnectRecordAdapter"
    /**
     * The head image comes from the record's source URL and source id and is drawn into
     * ivDestHead. The connect time is shown as stored, and only the duration goes through
     * TimeUtil.formatTime.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = dataList[position]
        loadHeadImage(activity, item.sourceHeadUrl, holder.viewBinding.ivDestHead, item.sourceId)
        holder.viewBinding.tvLocalName.text = item.sourceName
        holder.viewBinding.tvDestName.text =
            activity.getString(R.string.device_list_start_connect, item.destName)
        holder.viewBinding.tvConnectTime.text = item.connectTime
        holder.viewBinding.tvConnectDuration.text = TimeUtil.formatTime(item.connectDuration)

    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyViewHolder {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val itemDeviceConnectRecordBinding = ItemDeviceConnectRecordBinding.inflate(
            ViewUtil.getInflater(parent), parent, false
        )

        return MyViewHolder(itemDeviceConnectRecordBinding)
    }

    fun loadHeadImage(activity: Activity, uri: String, imageView: ImageView, loginId: String?) {
        LogX.debugWithTag(logTag, "updateHeadImage  uri = $uri,deviceBean=$deviceBean")
        // The corner radius is 8 dp converted to pixels for this screen. The placeholder shows
        // until the load finishes, and DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        val options = RequestOptions().apply(
            RequestOptions.bitmapTransform(
                RoundedCorners(
                    ScreenUtil.dpToPx(activity, 8f)
                )
            )
        ).placeholder(R.drawable.ic_myprofile_head_online).diskCacheStrategy(DiskCacheStrategy.ALL)
        if (uri.isBlank()) {
            //无头像地址：本机账号使用本地头像，否则显示默认头像
            val localHead = UserPref.getHeadImg()
            LogX.debugWithTag(logTag, "updateHeadImage  getId = ${UserPref.getId()}  localHead = $localHead")
            // The stored profile image is used only when the record's srcId equals the logged-in
            // UserPref.getId(). Records from other accounts with no URL get the default head.
            if (UserPref.getId() == loginId && localHead.isNotBlank()) {
                // A value counts as a relative path only when it has no http, https or file:
                // prefix. The http and https checks ignore case, but "file:" must be lowercase.
                if (!localHead.startsWith("http://", true) && !localHead.startsWith(
                        "https://",
                        true
                    ) && !localHead.startsWith("file:")
                ) {
                    // Example: a stored value "img/a.png" is loaded as Constant.imageBaseUrl
                    // followed by "img/a.png".
                    Glide.with(activity)
                        .load(Constant.imageBaseUrl + localHead)
                        .apply(options)
                        .into(imageView)
                } else {
                    Glide.with(activity)
                        .load(localHead)
                        .apply(options)
                        .into(imageView)
                }
            } else {
                // Any earlier Glide request on this recycled view is cleared first, then the
                // default head is set directly rather than through Glide.
                Glide.with(activity).clear(imageView)
                imageView.setImageResource(R.drawable.ic_myprofile_head_online)
            }
        } else {
            if (!uri.startsWith("http://", true) && !uri.startsWith(
                    "https://",
                    true
                ) && !uri.startsWith("file:")
            ) {
                Glide.with(activity)
                    .load(Constant.imageBaseUrl + uri)
                    .apply(options)
                    .into(imageView)
            } else {
                Glide.with(activity)
                    .load(uri)
                    .apply(options)
                    .into(imageView)
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Holds the row binding so onBindViewHolder can reach each view without looking it up again.
     */
    class MyViewHolder(val viewBinding: ItemDeviceConnectRecordBinding) :
        RecyclerView.ViewHolder(viewBinding.root)
}
