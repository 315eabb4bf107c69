/*
 * Supplies a list view with one row per controlled device, showing its avatar, its spaced id and,
 * when the user is logged in, its remark. getView inflates the row layout only when no recycled
 * view is passed in, caches the row's child views in a ViewHolder kept as the view's tag, and
 * rebinds every field on each call. Taps on the row and on its delete icon are passed on, by list
 * position, to the optional ItemClickCallback and ItemDelClickCallback. The owner sets the public
 * context and controlledDevices fields before the adapter is used, because getCount and getView
 * read them directly.
 */
package com.valdeto.desktop.record_module.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean;
import com.valdeto.desktop.common_module.utils.MyStringUtil;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.record_module.R;

import java.util.List;

public class ChoseDeviceAdapter extends BaseAdapter {
    public Context context;

    /**
     * Read in place on every getCount and getView call, so its order gives the positions passed to
     * both callbacks.
     */
    public List<ControlledDeviceBean> controlledDevices;

    public ItemClickCallback itemClickCallback;

    public ItemDelClickCallback itemDelClickCallback;

    @Override
    public int getCount() {
        // A null list throws here, so controlledDevices must be set before the list asks for its
        // count.
        return controlledDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ControlledDeviceBean device = controlledDevices.get(position);
        ViewHolder viewHolder;
        // Rows are recycled: findViewById runs only for a newly inflated row, and a reused row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recent_item_device, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item = convertView.findViewById(R.id.item);
            viewHolder.deviceId = (TextView) convertView.findViewById(R.id.id);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.ic_head);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.ic_delete);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // TextUtils.isEmpty treats null as empty, so a null, empty or "0" portrait falls through
        // to the built-in online or offline icons.
        if (!TextUtils.isEmpty(device.getHeadPortrait()) && !TextUtils.equals("0",device.getHeadPortrait())) {
            // The applied options center-crop the image and round its corners by 16 dp converted
            // to pixels for this screen.
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(ScreenUtil.dpToPx(context, 16.0F)));
            options.transform(new CenterCrop(), new RoundedCorners((ScreenUtil.dpToPx(context, 16.0F))));
            Glide.with(context).load(device.getHeadPortrait()).apply(options)
                    .placeholder(R.drawable.ic_head_online)
                    .into(viewHolder.headIcon);
        } else {
            // Clearing first stops a pending load for the row's earlier device from replacing the
            // fixed icon set below.
            Glide.with(context).clear(viewHolder.headIcon);
            // Only an isOnline value of exactly "0" shows the offline icon; null or any other
            // string shows the online one.
            if (TextUtils.equals(device.getIsOnline(), "0")) {
                viewHolder.headIcon.setImageResource(R.drawable.ic_head_offline);
            } else {
                viewHolder.headIcon.setImageResource(R.drawable.ic_head_online);
            }
        }
        viewHolder.deviceId.setText(MyStringUtil.formatSpaced(device.getId()));
        // When the user is not logged in, the description view is left unchanged.
        if (UserPref.isUiLoggedIn()) {
            viewHolder.desc.setText(MyStringUtil.formatRemarkName(device.getRemark()));
        }
        // Listeners are set again on every bind so a recycled row reports its current position
        // rather than the one it was first built for.
        viewHolder.deleteIcon.setOnClickListener(v -> handleDeleteClick(position, v));
        viewHolder.item.setOnClickListener(v -> handleItemClick(position, v));

        return convertView;
    }

    /**
     * Does nothing when no delete callback is set.
     */
    private void handleDeleteClick(int position, View v) {
        if (itemDelClickCallback != null)
            itemDelClickCallback.onDelete(position);

    }

    private void handleItemClick(int position, View convertView) {
        if (itemClickCallback != null)
            itemClickCallback.onClick(position);

    }


    /**
     * Holds the looked-up child views of one row so a rebind needs no further view lookups.
     */
    public class ViewHolder {

        public View item;
        public TextView deviceId;
        public TextView desc;
        public ImageView headIcon;
        public ImageView deleteIcon;

    }

    /**
     * Gets the position of a tapped row in controlledDevices.
     */
    public interface ItemClickCallback {
        void onClick(int position);
    }

    /**
     * Gets the position of the row whose delete icon was tapped; removing the item and refreshing
     * the list are left to the receiver.
     */
    public interface ItemDelClickCallback {
        void onDelete(int position);
    }
}
