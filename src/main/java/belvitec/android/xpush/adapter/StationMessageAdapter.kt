/*
 * Shows station messages in a RecyclerView, one swipeable LeftSlideView per row with the message
 * on the left and a delete menu on the right. Deleting takes two taps: the first widens the menu
 * to a 230 dp confirm button, and the second puts the plain delete button back, closes the row,
 * and 200 ms later removes the message, rebinds the list and asks IXPushService to delete it.
 * After another 200 ms, onEmpty fires if no messages remain. When a row slides open, its view and
 * message are stored in openedSlideView and selectedMessage, and handleTouch uses them to close
 * that row when a touch lands outside it.
 */
package belvitec.android.xpush.adapter

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.push.StationMessage
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.DeleteStationMsgCallback
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.utils.DateUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.module_eventbus.BusProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.xpush.R
import belvitec.android.xpush.databinding.ItemStationMessageBinding
import belvitec.android.xpush.databinding.LayoutStationDeleteBinding
import belvitec.android.xpush.databinding.LayoutStationDeleteConfirmBinding
import belvitec.android.xpush.databinding.LayoutStationMessgeTextBinding
import belvitec.android.xpush.widget.LeftSlideView

class StationMessageAdapter(val context: Context, var recyclerView: RecyclerView?, val listener: OnCallbackListener?) :
    RecyclerView.Adapter<StationMessageAdapter.MyViewHolder>() {

    private val TAG = "StationMessageAdapter"

    /**
     * This adapter owns the list. setMessages refills it, and both delete paths remove from it on
     * the main thread.
     */
    private val messages: MutableList<StationMessage> = ArrayList()
    /**
     * Set only when a row reports it has opened, and never cleared, so it can point at a row that
     * has since closed.
     */
    private var openedSlideView: LeftSlideView? = null
    private var selectedMessage: StationMessage? = null
    /**
     * Looked up once by route path and may be null; every use is a safe call, so deletes and
     * read-state saves are then skipped.
     */
    private var xPushService: IXPushService? = RouteServiceManager.findProviderByPath(
            IXPushService::class.java, "/xpush_module/service/stationMessage"
    )

    override fun getItemCount(): Int {
        return messages.size;
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = ItemStationMessageBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return MyViewHolder(binding)
    }

    /**
     * Both the point and the bounds are window coordinates. With the row at (0, 500) and size
     * 1080x200, a touch at (300, 650) keeps it open, while one at (300, 800) closes it.
     */
    fun handleTouch(point: Point) {
        openedSlideView?.apply {
            val slideViewLocation = IntArray(2)
            getLocationInWindow(slideViewLocation)

            // A touch inside the opened item keeps it open
            if (point.x >= slideViewLocation[0] && point.y >= slideViewLocation[1]
                    && point.x <= slideViewLocation[0] + width && point.y <= slideViewLocation[1] + height
            ) {
                return
            }

            closeMenu()
            // The menu is swapped only while the view is still scrolled after closeMenu.
            if (scrollX == 0) {
                return
            }

            // Put the plain delete button back in place of the confirm button
            val deleteViewBinding = LayoutStationDeleteBinding.inflate(LayoutInflater.from(this@StationMessageAdapter.context))
           deleteViewBinding.deleteText.setOnClickListener {
                showDeleteConfirm(this, deleteViewBinding)
            }

            setMenuView(deleteViewBinding.root)
        }
    }

    /**
     * A null list clears the items and notifies the view, so rows already shown are removed.
     */
    fun setMessages(messages: List<StationMessage>?) {
        // Clearing first makes this a replace, not an append, and addAll copies the elements into
        // the adapter's own list.
        this.messages.clear()
        if (messages != null) {
            this.messages.addAll(messages)
        }
        notifyDataSetChanged()
    }

    /**
     * This is the second step for the row held in openedSlideView. The plain delete binding is
     * passed along so confirmRemove can restore it.
     */
    private fun showDeleteConfirm(leftSlideView: LeftSlideView, deleteViewBinding: LayoutStationDeleteBinding) {
        val deleteConfirmViewBinding = LayoutStationDeleteConfirmBinding.inflate(LayoutInflater.from(context))
        deleteConfirmViewBinding.deleteText.setOnClickListener {
            confirmRemove(leftSlideView, deleteViewBinding)
        }

        // The width is given in dp and converted to pixels for the current screen.
        leftSlideView.expandMenuView(ScreenUtil.dp2px(context, 230f), deleteConfirmViewBinding.root);
    }

    private fun confirmRemove(leftSlideView: LeftSlideView, deleteViewBinding: LayoutStationDeleteBinding) {
        // Restoring the plain button before closing means the row reopens at the first step.
        leftSlideView.setMenuView(deleteViewBinding.root);
        leftSlideView.closeMenu()
        // Both are captured before the delay, so the message chosen at tap time is removed even if
        // selectedMessage changes within the 200 ms.
        val list: MutableList<StationMessage> = messages
        val message = selectedMessage
        GlobalScope.launch(Dispatchers.Main) {
            // Let the close animation finish before removing the item
            delay(200L)
            // The message is taken when confirm is tapped; it is the message from the latest
            // slide-open, set in onSlideStatusChanged.
            list.remove(message)

            // No position is tracked for the message, so the whole list is rebound.
            notifyDataSetChanged()

            // With no selected message, the removal above matches nothing and no delete request is
            // sent.
            message?.also {
                xPushService?.deleteStationMessage(
                        context,
                        it.msgId,
                        it.visibleType,
                        it.userId,
                        object : DeleteStationMsgCallback {
                            override fun onStationMsgDeleted(result: Int) {
                                // Only a result above zero counts as success; either way the
                                // outcome is only logged and the row stays removed.
                                if (result > 0) {
                                    LogX.i(TAG, "pushMessageFlag, deleteMsg22, delete success,  msg = $selectedMessage")
                                } else {
                                    LogX.d(TAG, "pushMessageFlag, deleteMsg22, delete fail,  msg = $selectedMessage")
                                }
                            }
                        }
                )
            }

            // The empty check waits a further 200 ms, and onEmpty runs only when this removal left
            // no messages.
            delay(200L)
            if (messages.size == 0) {
                listener?.onEmpty()
            }
        }
    }

    /**
     * The binding is typed broadly, but bindData fills the row only for ItemStationMessageBinding,
     * the only kind onCreateViewHolder creates.
     */
    inner class MyViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindData(position: Int) {
            // The index is valid because getItemCount reports messages.size.
            val stationMessage: StationMessage = messages[position]
            if (binding is ItemStationMessageBinding) {
                // New content and menu views are inflated on every bind and handed to the row's
                // slide view.
                val messageView = LayoutStationMessgeTextBinding.inflate(LayoutInflater.from(context))
                val deleteView = LayoutStationDeleteBinding.inflate(LayoutInflater.from(context))

                if (stationMessage.isRead) {
                    // INVISIBLE rather than GONE keeps the unread dot's space, so read and unread
                    // titles stay aligned.
                    messageView.circleView.visibility = View.INVISIBLE
                } else {
                    messageView.circleView.visibility = View.VISIBLE
                }
                messageView.title.text = stationMessage.msgTitle
                messageView.content.text = stationMessage.msgContent
                // Type 1 gets the system-message label; any other value, including 0, gets the
                // marketing label.
                messageView.source.text = if (stationMessage.msgType == 1) {
                    context.getString(R.string.record_notify_system_message)
                } else {
                    context.getString(R.string.record_notify_marketing_activities)
                }

                val time = stationMessage.pushTimeStamp
                var relativeTime: String? = DateUtil.getRelativeTimeText(context, time.toLong())
                val absoluteTime = DateUtil.formatUnsignedTimestamp(time)
                // Older messages share one date header per day
                if (context.getString(R.string.record_notify_more_than_one_day) == relativeTime
                        || context.getString(R.string.record_notify_unknown_time) == relativeTime
                ) {
                    // If messages 2 and 3 are both older than a day and format to the same date,
                    // message 3 hides its header and the date shows once, above message 2.
                    if (position > 0 && absoluteTime == DateUtil.formatUnsignedTimestamp(messages[position - 1].pushTimeStamp)) {
                        binding.receiveTime.visibility = View.GONE
                    } else {
                        binding.receiveTime.visibility = View.VISIBLE
                    }
                } else {
                    binding.receiveTime.visibility = View.VISIBLE
                }

                // Messages older than a day show their formatted date instead of the relative
                // text.
                if (context.getString(R.string.record_notify_more_than_one_day) == relativeTime) {
                    relativeTime = absoluteTime
                } else if (context.getString(R.string.record_notify_unknown_time) == relativeTime) {
                    relativeTime = context.getString(R.string.record_notify_unknown_time)
                }
                binding.receiveTime.text = relativeTime

                // Each listener captures the message bound here, not the position, so it stays
                // tied to that message.
                messageView.itemLayout.setOnClickListener {
                    onMessageClick(stationMessage)
                }

                deleteView.deleteText.setOnClickListener {
                    showItemDeleteConfirm(this@MyViewHolder, deleteView, stationMessage)
                }

                binding.slideView.addContentView(messageView.root)
                binding.slideView.setMenuView(deleteView.root)
                // The adapter's recyclerView is passed as is and may be null.
                binding.slideView.setRecyclerView(recyclerView)

                binding.slideView.setStatusChangeListener {
                    onSlideStatusChanged(this@MyViewHolder, stationMessage, it)
                }
            }
        }

        /**
         * A non-empty URL is opened first: subscribed users whose URL starts with one of two fixed
         * prefixes go to JsUtil.startH5Pay, and everyone else gets the common web view with the
         * app name as title. The message is then marked read, saved, announced on the bus and the
         * list is rebound, even when the URL is empty.
         */
        private fun onMessageClick(stationMsg: StationMessage) {
            val jumpUrl = stationMsg.msgJumpUrl
            LogX.i(TAG, "pushMessageFlag, msgJumpUrl = $jumpUrl")
            if (!TextUtils.isEmpty(jumpUrl)) {
                if (UserPref.isSubscribed() &&
                        (jumpUrl?.startsWith("https://ucgray.vendor.example") == true || jumpUrl?.startsWith("https://uc.vendor.example") == true)
                ) {
                    JsUtil.startH5Pay(jumpUrl, "")
                } else {
                    val bundle = Bundle()
                    bundle.putString("URL", jumpUrl)
                    bundle.putString("Title", context.getString(R.string.app_name))
                    ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
                }

            }

            // The flag is set on the shared object, so the rebind hides the unread dot.
            stationMsg.isRead = true
            xPushService?.saveStationMessage(context, stationMsg)
            BusProvider.getInstance().post("bus_update_station_message", null)
            runInMain {
                notifyDataSetChanged()
            }
        }

        private fun showItemDeleteConfirm(
                viewHolder: MyViewHolder,
                deleteViewBinding: LayoutStationDeleteBinding,
                stationMsg: StationMessage
        ) {
            // This is the per-row form of showDeleteConfirm: it expands this holder's slide view
            // rather than openedSlideView.
            val deleteConfirmViewBinding = LayoutStationDeleteConfirmBinding.inflate(LayoutInflater.from(context))
            deleteConfirmViewBinding.deleteText.setOnClickListener {
                confirmItemDelete(viewHolder, deleteViewBinding, stationMsg)
            }

            (viewHolder.binding as ItemStationMessageBinding).slideView.expandMenuView(ScreenUtil.dp2px(context, 230f), deleteConfirmViewBinding.root)
        }

        /**
         * This mirrors confirmRemove, but removes the message captured when this row was bound
         * rather than selectedMessage, so it is never null and the service call is always
         * attempted.
         */
        private fun confirmItemDelete(
                viewHolder: MyViewHolder,
                deleteViewBinding: LayoutStationDeleteBinding,
                stationMsg: StationMessage
        ) {
            (viewHolder.binding as ItemStationMessageBinding).slideView.setMenuView(deleteViewBinding.root)
            (viewHolder.binding as ItemStationMessageBinding).slideView.closeMenu()

            GlobalScope.launch(Dispatchers.Main) {
                // Let the close animation finish before removing the item
                delay(200L)
                // Runs 200 ms after the close animation starts, on the main thread, as the list's views
                // may only be touched there.
                messages.remove(stationMsg)
                notifyDataSetChanged()

                // The service is called after the local removal; if it fails, the row is not
                // restored.
                xPushService?.deleteStationMessage(
                        context,
                        stationMsg.msgId,
                        stationMsg.visibleType,
                        stationMsg.userId,
                        object : DeleteStationMsgCallback {
                            override fun onStationMsgDeleted(result: Int) {
                                if (result > 0) {
                                    LogX.i(TAG, "pushMessageFlag, deleteMsg11, delete success,  msg = $selectedMessage")
                                } else {
                                    LogX.d(TAG, "pushMessageFlag, deleteMsg11, delete fail,  msg = $selectedMessage")
                                }
                            }
                        }
                )

                // As in confirmRemove, onEmpty runs only once the list is empty after the delay.
                delay(200L)
                if (messages.size == 0) {
                    listener?.onEmpty()
                }
            }
        }

        /**
         * Only open events are recorded; a close leaves the stored view and message unchanged.
         */
        private fun onSlideStatusChanged(
                viewHolder: MyViewHolder,
                stationMsg: StationMessage,
                isOpen: Boolean
        ) {
            if (isOpen) {
                openedSlideView = (viewHolder.binding as ItemStationMessageBinding).slideView
                selectedMessage = stationMsg
            }
        }
    }

    /**
     * onEmpty is called only from the two delete paths, never from setMessages, even when it is
     * given an empty list.
     */
    interface OnCallbackListener {
        fun onEmpty()
    }
}
