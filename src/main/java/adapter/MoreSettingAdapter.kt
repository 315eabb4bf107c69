/*
 * Shows the profile's more-settings list, where an item whose title equals the banner string
 * resource is drawn as an ad banner and the rest as menu rows. The banner row loads a pad or phone
 * image with Glide and records the result in bannerLoadSuccess and bannerUrl. Banner clicks go to
 * a web page or the login route, and closing the banner removes it, stores the close time, reports
 * the close and posts an event. Menu rows forward clicks to the callback. The Setting row reads
 * bannerBound, which banner binding sets, so its top margin depends on whether the banner was
 * bound first.
 */
package adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valdeto.desktop.common_module.base_view.MineItemView
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.newstat.AdBannerHitDataUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.bean.MoreSettingBean
import com.valdeto.module_eventbus.BusProvider

class MoreSettingAdapter(
    private val context: Context?,
    private var items: MutableList<MoreSettingBean>,
    private var itemCallback: OnItemCallback?,
) : RecyclerView.Adapter<MoreSettingAdapter.MyViewHolder>() {
    private val TAG = "MoreSettingAdapter"

    @Volatile
    var bannerLoadSuccess = false

    /**
     * URL of the latest banner load attempt, set on success and failure alike; this is the URL
     * sent with click and close reports.
     */
    @Volatile
    var bannerUrl: String = ""
    /**
     * Set once a banner row has been bound and reset when the banner row is closed. The Setting
     * row reads it to decide whether it needs its own top margin.
     */
    var bannerBound = false
        private set

    interface OnItemCallback {
        fun onItemSelected(itemData: MoreSettingBean)
    }

    private val VIEW_TYPE_ITEM = 100
    private val VIEW_TYPE_BANNER = 200

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mineItemView: MineItemView? = itemView.findViewById(R.id.mt_more_setting_item)
            private set

        var bannerImage: ImageView? = itemView.findViewById(R.id.ivMoreSettingBanner)
            private set
        var closeButton: LinearLayout? = itemView.findViewById(R.id.ivAdClose)
            private set
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Strings, dimensions and image loading all need a context, so with none the row is left
        // showing what it held before.
        if (context == null) return
        val viewType = getItemViewType(position)
        if (VIEW_TYPE_BANNER == viewType) {
            bannerBound = true
            val isPad = ScreenUtil.isPad(context)
            // 判断是pad还是手机端
            val bannerObj = items[position].adBanner
            // 取出pad与手机图片地址
            val bannerImageUrl = if (isPad) bannerObj.imageUrlPad else bannerObj.imageUrlPhone
            // The cast expects the banner image to sit in a ConstraintLayout. Margin and height
            // are set on every bind: 10dp on top, and 88dp tall on a pad or 80dp on a phone.
            val layoutParams = holder?.bannerImage?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, ScreenUtil.dp2px(context, 10f), 0, 0)
            layoutParams.height = ScreenUtil.dp2px(context, if (isPad) 88f else 80f)
            holder?.bannerImage?.layoutParams = layoutParams
            holder?.bannerImage?.let {
                Glide.with(it)
                    .load(bannerImageUrl)
                    .placeholder(R.drawable.icon_record_main_bottom_banner_placeholder)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            bannerLoadSuccess = false
                            bannerUrl = bannerImageUrl
                            // Returning false here and in onResourceReady leaves Glide to display
                            // the outcome itself, while the listener only records state.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            bannerLoadSuccess = true
                            bannerUrl = bannerImageUrl
                            return false
                        }
                    })
                    .into(it)
            }
            holder?.bannerImage?.setOnClickListener {
                // 跳转链接，并且广告点击数据上报
                AdBannerHitDataUtil.reportBannerClick(
                    3,
                    bannerUrl,
                    false
                )
                // 跳转链接
                val adBanner = items[position].adBanner
                // A banner with an empty link is still reported as clicked but opens nothing.
                if (TextUtils.isEmpty(adBanner.jumpLink)) {
                    LogX.errorWithTag(TAG, "链接是空的...")
                    return@setOnClickListener
                }
                // Jump type 0 opens the link, prefixed with the loading address, as an H5 page. A
                // user who is not logged in is instead sent to the login route with that URL in
                // the bundle. Any other type opens the raw link through JumpUtil.
                if (adBanner.jumpType == 0) {
                    if (UserPref.isUiLoggedIn()) {
                        JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING + adBanner.jumpLink, "")
                    } else {
                        val bundle = Bundle()
                        bundle.putString("key_start_to_h5", "value_from_banner")
                        bundle.putString(
                            "KEY_h5_load_url",
                            JsUtil.ADDRESS_TODESK_LOADING + adBanner.jumpLink
                        )
                        ToDeskRouter.navigate("/login_module/activity/loginNew", bundle)
                    }
                } else {
                    JumpUtil.openUrl(adBanner.jumpLink)
                }
            }
            holder?.closeButton?.setOnClickListener {
                // 关闭banner 上报关闭数据
                items.removeAt(position)
                bannerBound = false
                val mmkv = MmkvManager.getProcessor("accountPref")
                // The close time goes into the "accountPref" store under
                // key_setting_banner_close_time, and the bus event then tells its listeners that
                // the banner was closed.
                mmkv.putLong("key_setting_banner_close_time", System.currentTimeMillis())
                AdBannerHitDataUtil.reportBannerClick(
                    3,
                    bannerUrl,
                    true
                )
                BusProvider.getInstance().post(
                    "mine_close_ad_banner",
                    null
                )
                notifyDataSetChanged()
            }
        } else {
            holder?.mineItemView?.setLeftDrawable(items[position].icon)
            holder?.mineItemView?.setLeftTextString(items[position].title)
            holder?.mineItemView?.setSplitVisibility(false)
            // Margins are reset on every bind because views are recycled; without this, a view
            // that last served as the Setting row would keep its 4dp margin.
            val resetParams = holder?.mineItemView?.layoutParams as ConstraintLayout.LayoutParams
            resetParams.setMargins(0, 0, 0, 0)
            holder?.mineItemView?.layoutParams = resetParams
            // Rows are told apart by title. The Android control row shows its split line, and the
            // Setting row gets a 4dp top margin only while no banner is bound.
            if (items[position].title == context?.getString(R.string.My_Button_AndroidControl)) {
                holder?.mineItemView?.setSplitVisibility(true)
            } else if (items[position].title == context?.getString(R.string.My_Button_Setting)) {
                // banner未被绑定时，才调整上边距
                if (!bannerBound) {
                    val layoutParams =
                        holder?.mineItemView?.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.setMargins(0, ScreenUtil.dp2px(context, 4f), 0, 0)
                    holder?.mineItemView?.layoutParams = layoutParams
                }
            }

            holder?.mineItemView?.setOnClickListener {
                // Rapid repeat taps are dropped by ClickUtil's double-click check before the
                // callback runs.
                if (ClickUtil.isDoubleClick()) return@setOnClickListener
                itemCallback?.onItemSelected(items[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // With a null context the title is compared with null, so a row is a banner only if its
        // title is also null.
        return if (items[position].title == context?.getString(R.string.myprofile_mine_item_banner)) {
            VIEW_TYPE_BANNER
        } else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = if (VIEW_TYPE_BANNER == viewType) {
            LayoutInflater.from(context).inflate(R.layout.item_more_setting_mineitem_banner, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_more_setting_mineitem, parent, false)
        }
        return MyViewHolder(view)
    }
}
