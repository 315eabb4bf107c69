/*
 * Feeds a two-page touch guide banner in which each data value doubles as the view type: 100 picks
 * the virtual mouse page and any other value picks the gesture page. Binding wires that page's
 * buttons to OnCallback. On both pages, back and close dismiss the guide, and the remaining button
 * moves forward or back.
 */
package com.valdeto.desktop.host_module.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import com.valdeto.desktop.host_module.R

/**
 * 触控引导横幅适配器
 */
class TouchGestureGuideBannerAdapter(private val mData: List<Int>?, private val mOnCallback: OnCallback?) : BannerAdapter<Int, TouchGestureGuideBannerAdapter.ViewHolder?>(mData) {

    /**
     * Receives the guide's navigation: onDismiss for back and close on either page, onNext from
     * the virtual mouse page and onLast from the gesture page.
     */
    interface OnCallback {
        fun onDismiss()

        fun onNext()

        fun onLast()
    }

    /**
     * The data value itself is the view type; a null list falls back to the base type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData != null) mData[position] else super.getItemViewType(position)
    }

    override fun onBindView(holder: ViewHolder?, data: Int?, position: Int, size: Int) {
        holder?:return
        // Only types 100 and 200 get listeners, so any other value gets the gesture layout with
        // buttons that do nothing.
        when (getItemViewType(position)) {
            100 -> {
                holder.virtualMouseBack?.setOnClickListener { onVirtualMouseBackClick(it) }
                holder.virtualMouseClose?.setOnClickListener { onVirtualMouseCloseClick(it) }
                holder.virtualMouseNext?.setOnClickListener { onVirtualMouseNextClick(it) }
            }
            200 -> {
                holder.gestureBack?.setOnClickListener { onGestureBackClick(it) }
                holder.gestureClose?.setOnClickListener { onGestureCloseClick(it) }
                holder.gestureLast?.setOnClickListener { onGestureLastClick(it) }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
       return when(viewType){
            100->{
                ViewHolder(BannerUtils.getView(parent, R.layout.item_touch_guide_virtual_mouse))
            }
            else->{
                ViewHolder(BannerUtils.getView(parent, R.layout.item_touch_guide_gesture))
            }
        }
    }

    private fun onVirtualMouseBackClick(view: View) {
        mOnCallback?.onDismiss()
    }

    private fun onVirtualMouseCloseClick(view: View) {
        mOnCallback?.onDismiss()
    }

    private fun onVirtualMouseNextClick(view: View) {
        mOnCallback?.onNext()
    }

    private fun onGestureBackClick(view: View) {
        mOnCallback?.onDismiss()
    }

    private fun onGestureCloseClick(view: View) {
        mOnCallback?.onDismiss()
    }

    private fun onGestureLastClick(view: View) {
        mOnCallback?.onLast()
    }

    companion object

    /**
     * Looks up the views of both layouts; ids missing from the inflated layout yield null, so
     * every field is nullable and the binding uses safe calls.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var virtualMouseBack: ImageView? = itemView.findViewById(R.id.ivGuideTouchVirtualMouseBack)
        var gestureBack: ImageView? = itemView.findViewById(R.id.ivGuideTouchGestureBack)
        var virtualMouseNext: Button? = itemView.findViewById(R.id.btnVirtualMouseNextPage)
        var virtualMouseClose: Button? = itemView.findViewById(R.id.btnVirtualMouseClose)
        var gestureLast: Button? = itemView.findViewById(R.id.btnGestureLast)
        var gestureClose: Button? = itemView.findViewById(R.id.btnGestureClose)

    }

}
