package com.valdeto.desktop.common_module.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows read showDivider, icon and title from each JSONObject. icon and title are resource ids.
 */
public class DialogUtil$12 extends RecyclerViewAdapter<JSONObject> {
    protected DialogUtil$12() {
        super(null, null, 0);
    }

    @Override
    public void convert(RecyclerViewHolder h, JSONObject o) {
        try {
            // 0 and 8 are View.VISIBLE and View.GONE. A missing key is logged, and the rest of
            // that row's binding is skipped.
            h.findView(R.id.divider).setVisibility(o.getBoolean("showDivider") ? 0 : 8);
            ((ImageView) h.findView(R.id.icon)).setImageResource(o.getInt("icon"));
            ((TextView) h.findView(R.id.title)).setText(o.getInt("title"));
        } catch (JSONException e) {
            LogX.e(e);
        }
    }
}
