/*
 * Shows stored ad push messages in a RecyclerView, with one swipeable row per message, or a single
 * placeholder row when the list is empty. setMessages fills the backing list. onBindViewHolder
 * builds each row from a detail view plus a delete button placed in a LeftSlideView, and wires
 * taps to open the ad link, mark the message read and report the click. A row that slides open is
 * remembered in selectedView and selectedBean, and restoreItemView uses them to close that row
 * when a touch lands elsewhere. A confirmed delete drops the message from the list after a 200 ms
 * delay on the main thread, then asks the push service to delete the stored copy.
 */
package belvitec.android.xpush.adapter

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.newstat.HotActivityHitDataUtil
import com.valdeto.desktop.common_module.push.AdDatabaseMessage
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.DeleteAdMsgCallback
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.utils.DateUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.RoundedCornersTransform
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.xpush.R
import belvitec.android.xpush.databinding.ItemAdMessageDetailBinding
import belvitec.android.xpush.databinding.LayoutItemAdMessageBinding
import belvitec.android.xpush.databinding.LayoutItemHotTipEmptyDataBinding
import belvitec.android.xpush.databinding.LayoutStationDeleteBinding
import belvitec.android.xpush.databinding.LayoutStationDeleteConfirmBinding
import belvitec.android.xpush.widget.LeftSlideView

/**
 * recyclerView is handed to each row's LeftSlideView during binding and may be null.
 */
class AdMessageAdapter(
    val context: Context,
    private var recyclerView: RecyclerView?
) : RecyclerView.Adapter<AdMessageAdapter.MyViewHolder>() {

    /**
     * Backing list for the rows; setMessages replaces it and the delete paths shrink it, each
     * followed by notifyDataSetChanged.
     */
    private val messages: MutableList<AdDatabaseMessage> = ArrayList()
    /**
     * Looked up once at construction and may stay null; then persisting the read flag and deleting
     * stored messages are skipped, while the visible list still updates.
     */
    private var pushService: IXPushService? = null
    /**
     * Set by a row's status listener when that row slides open and not reset when it closes, so it
     * refers to the most recently opened row.
     */
    private var selectedView: LeftSlideView? = null
    private var selectedBean: AdDatabaseMessage? = null

    init {
        pushService = RouteServiceManager.findProviderByPath(
            IXPushService::class.java,
            "/xpush_module/service/stationMessage"
        )
    }

    /**
     * View type 200 marks the empty placeholder and 100 a message row; the choice depends only on
     * whether the list is empty, never on position.
     */
    override fun getItemViewType(position: Int): Int {
        return if (messages.size == 0) {
            200
        } else {
            100
        }
    }

    /**
     * An empty list still reports one item so the type 200 placeholder is shown; with 3 messages
     * the count is 3.
     */
    override fun getItemCount(): Int {
        return if (messages.size == 0) 1 else messages.size
    }

    /**
     * Type 100 inflates the message row layout; any other type falls back to the empty-data
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding: ViewBinding
        if (100 == viewType) {
            binding = LayoutItemAdMessageBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        } else {
            binding =
                LayoutItemHotTipEmptyDataBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        }
        return MyViewHolder(binding)
    }

    /**
     * Each bind inflates a fresh detail view and delete button and adds them to the row's
     * LeftSlideView, so every listener created here captures this position's bean.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The placeholder row has nothing to bind, and returning here keeps the cast below to the
        // message layout valid.
        if (200 == getItemViewType(position)) {
            return
        }
        val itemBinding = holder.binding as LayoutItemAdMessageBinding
        val layoutInflater = LayoutInflater.from(context)
        val detailBinding = ItemAdMessageDetailBinding.inflate(layoutInflater)
        val deleteBinding = LayoutStationDeleteBinding.inflate(layoutInflater)
        val bean = messages[position]

        // Both the memory and disk caches are bypassed, so the image is loaded again on every
        // bind; the rounded-corner transform uses an 8 dp radius converted to pixels.
        val requestOptions = RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        val imageLoaderCorner = requestOptions.transform(
            RoundedCornersTransform(
                context,
                ScreenUtil.dpToPx(context, 8f).toFloat()
            ).apply {
                setCornerRounding(true, true, false, false)
            }
        )
        Glide.with(context)
            .load(bean.imgUrl)
            .apply(imageLoaderCorner as RequestOptions)
            .into(detailBinding.hotImage)
        detailBinding.hotContent.setText(bean.adTitle)
        // localReceiveTime is divided by 1000 before formatting, e.g. 5000 becomes 5.
        detailBinding.hotTime.setText(
            DateUtil.formatTimestamp(
                bean.localReceiveTime / 1000
            )
        )
        // A tap opens the link only when refUrl is non-empty, but it marks the message read
        // whether or not a link was opened.
        detailBinding.root.setOnClickListener { view ->
            val msgJumpUrl = bean.refUrl
            LogX.i("AdMessageAdapter", "pushMessageFlag, msgJumpUrl = $msgJumpUrl")
            if (!TextUtils.isEmpty(msgJumpUrl)) {
                // A tap goes to the H5 payment flow only for a subscribed user whose link starts
                // with one of the two portal prefixes; any other non-empty link opens in the
                // common web view with the app name as its title.
                if (UserPref.isSubscribed() && (msgJumpUrl?.startsWith("https://ucgray.portal.example") == true || msgJumpUrl?.startsWith(
                        "https://uc.portal.example"
                    ) == true)
                ) {
                    JsUtil.startH5Pay(msgJumpUrl, "")
                } else {
                    val bundle = Bundle()
                    bundle.putString("URL", msgJumpUrl)
                    bundle.putString(
                        "Title",
                        context.getString(R.string.app_name)
                    )
                    ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
                }
            }

            //更新状态
            bean.adIsRead = 1
            // The read flag is persisted only when the push service was found; the in-memory bean
            // is updated either way.
            if (null != pushService) {
                pushService!!.saveAdMessage(context, bean)
            }

            // Click reporting needs the image URL, so a message without one is marked read but not
            // reported.
            bean.imgUrl?.let { imageUrl ->
                HotActivityHitDataUtil.reportActivityClick(imageUrl, bean.msgId, bean.adId)
            }
        }
        // showLevel 1 gets the yellow badge with the last text, and 2 gets the red badge with the
        // hot text; any other value, such as 0 or 3, gets the red badge with the new text.
        when (bean.showLevel) {
            1,
                -> {
                detailBinding.tag.setText(context.getString(R.string.xpush_last_text))
                detailBinding.tag.setBackgroundResource(R.drawable.xpush_hot_tip_yellow_bg)
            }

            2,
                -> {
                detailBinding.tag.setText(context.getString(R.string.xpush_hot_text))
                detailBinding.tag.setBackgroundResource(R.drawable.xpush_hot_tip_red_bg)
            }

            else -> {
                detailBinding.tag.setText(context.getString(R.string.xpush_new_text))
                detailBinding.tag.setBackgroundResource(R.drawable.xpush_hot_tip_red_bg)
            }
        }
        // Tapping delete removes nothing yet; it widens the menu to 230 dp and swaps in the
        // confirmation view.
        deleteBinding.deleteText.setOnClickListener { view ->
            val deleteConfirmBinding = LayoutStationDeleteConfirmBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
            deleteConfirmBinding.deleteText.setOnClickListener {
                // Putting the plain delete button back as the menu before closing means the row
                // shows delete again, not the confirmation, the next time it opens.
                itemBinding.slideView.setMenuView(deleteBinding.root)
                itemBinding.slideView.closeMenu()
                // The removal targets this row's bean. The status listener at
                // the end of this method sets selectedBean only when a row slides open. The 200 ms
                // delay runs after the row has closed and before the list changes.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(200)
                    // remove matches the bean by equality; if it was the last message, the count
                    // drops to 1 and the placeholder appears.
                    messages.remove(bean)
                    notifyDataSetChanged();
                    //删除当前消息
                    bean.let { deletedBean ->
                        pushService?.deleteAdMessage(
                            context,
                            deletedBean,
                            object : DeleteAdMsgCallback {
                                // rows is the count reported by the push service. A positive value
                                // is logged as success, and zero or less as a failure; the list is
                                // not restored in either case.
                                override fun onAdMsgDeleted(rows: Int) {
                                    if (rows > 0) {
                                        LogX.i(
                                            "AdMessageAdapter",
                                            "pushMessageFlag, deleteMsg11, delete success,  msg = $deletedBean"
                                        )
                                    } else {
                                        LogX.d(
                                            "AdMessageAdapter",
                                            "pushMessageFlag, deleteMsg11, delete fail,  msg = $deletedBean"
                                        )
                                    }
                                }
                            })
                    }
                }
            }
            itemBinding.slideView.expandMenuView(
                ScreenUtil.dpToPx(context, 230f),
                deleteConfirmBinding.root
            )
        }

        itemBinding.slideView.addContentView(detailBinding.root)
        itemBinding.slideView.setMenuView(deleteBinding.root)
        itemBinding.slideView.setRecyclerView(recyclerView)
        // Only opening is recorded; closing leaves selectedView and selectedBean unchanged.
        itemBinding.slideView.setStatusChangeListener { isOpen ->
            if (isOpen) {
                selectedView = itemBinding.slideView
                selectedBean = bean
            }
        }
    }

    /**
     * Closes the remembered open row when a touch lands outside it; point is compared with the
     * window coordinates from getLocationInWindow.
     */
    fun restoreItemView(point: Point) {
        val slideView = selectedView ?: return

        val location = IntArray(2)
        slideView.getLocationInWindow(location)
        val width: Int = slideView.getWidth()
        val height: Int = slideView.getHeight()
        // Edges count as inside. With the row at (0, 300) sized 1080 by 200, a touch at (500, 450)
        // leaves it open, while (500, 520) closes it.
        if (point.x >= location[0] && point.y >= location[1] && point.x <= location[0] + width && point.y <= location[1] + height) {
            return
        }

        slideView.closeMenu()
        val scrollX = slideView.getScrollX()
        // A scroll offset of zero means the row is already fully closed, so its menu is left as it
        // is.
        if (scrollX == 0) {
            return
        }
        // Any other offset may still be showing the confirmation view. A fresh delete button
        // replaces it, and its confirm path removes selectedBean as it was when confirm was tapped,
        // after the same delay used in onBindViewHolder.
        val deleteBinding = LayoutStationDeleteBinding.inflate(LayoutInflater.from(context))
        deleteBinding.deleteText.setOnClickListener { view ->
            val deleteConfirmBinding = LayoutStationDeleteConfirmBinding.inflate(LayoutInflater.from(context))
            deleteConfirmBinding.deleteText.setOnClickListener {
                slideView.setMenuView(deleteBinding.root)
                slideView.closeMenu()
                val confirmedBean = selectedBean
                GlobalScope.launch(Dispatchers.Main) {
                    delay(200)
                    messages.remove(confirmedBean)
                    notifyDataSetChanged();
                    //删除当前消息
                    confirmedBean?.let { deletedBean ->
                        pushService?.deleteAdMessage(context, deletedBean, object : DeleteAdMsgCallback {
                                // Handles the result the same way as the row's own delete path,
                                // under a different log message.
                                override fun onAdMsgDeleted(rows: Int) {
                                    if (rows > 0) {
                                        LogX.i(
                                            "AdMessageAdapter",
                                            "pushMessageFlag, deleteMsg22, delete success,  msg = $deletedBean"
                                        )
                                    } else {
                                        LogX.d(
                                            "AdMessageAdapter",
                                            "pushMessageFlag, deleteMsg22, delete fail,  msg = $deletedBean"
                                        )
                                    }
                                }
                            })
                    }
                }
            }
            slideView.expandMenuView(ScreenUtil.dpToPx(context, 230f), deleteConfirmBinding.root)
        }
        // The fresh delete button replaces whatever menu view the row held, and it is what the row
        // shows the next time it opens.
        slideView.setMenuView(deleteBinding.root)
    }

    /**
     * The current list is always cleared. A null argument leaves the adapter empty, and
     * notifyDataSetChanged is called in both cases.
     */
    fun setMessages(messages: List<AdDatabaseMessage>?) {
        this.messages.clear()
        if (messages != null) {
            this.messages.addAll(messages)
        }
        notifyDataSetChanged()
    }

    companion object

    /**
     * Holds either the message-row binding or the empty-data binding; onBindViewHolder casts it
     * only for type 100.
     */
    class MyViewHolder(val binding: ViewBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )
}
