/*
 * Copies view references out of an inflated layout into fields of a DeviceListFragment, and later
 * clears them. The constructor looks up nineteen views by resource id in the given root view,
 * checks that each one exists and has the expected widget type, and stores it directly on the
 * fragment. unbind nulls the same nineteen fields and detaches the fragment from this object. It
 * may run only once per binding, because the cleared target is what marks the views as already
 * released.
 */
package com.valdeto.desktop.device_module.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdeto.desktop.device_module.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  public DeviceListFragment target;

  @UiThread
  public DeviceListFragment_ViewBinding(DeviceListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class.
    // The quoted field name goes into that error message.
    target.icSearch = Utils.findRequiredViewAsType(source, R.id.ic_search, "field 'icSearch'", ImageView.class);
    target.titleSearch = Utils.findRequiredViewAsType(source, R.id.title_search, "field 'titleSearch'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ConstraintLayout.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.block_topbar = Utils.findRequiredViewAsType(source, R.id.block_topbar, "field 'block_topbar'", ConstraintLayout.class);
    target.blockTitlebar = Utils.findRequiredViewAsType(source, R.id.block_titlebar, "field 'blockTitlebar'", LinearLayout.class);
    target.icSearching = Utils.findRequiredViewAsType(source, R.id.ic_searching, "field 'icSearching'", ImageView.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.icClear = Utils.findRequiredViewAsType(source, R.id.ic_clear, "field 'icClear'", ImageView.class);
    target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel_search, "field 'cancelSearch'", TextView.class);
    target.blockSearchBar = Utils.findRequiredViewAsType(source, R.id.block_searchBar, "field 'blockSearchBar'", LinearLayout.class);
    target.groupRv = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'groupRv'", RecyclerView.class);
    target.searchResultRv = Utils.findRequiredViewAsType(source, R.id.search_result_recyclerview, "field 'searchResultRv'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_freshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.rlErr = Utils.findRequiredViewAsType(source, R.id.rlErr, "field 'rlErr'", RelativeLayout.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rlTopLayout, "field 'mTopLayout'", ConstraintLayout.class);
    target.tvDeviceTittle = Utils.findRequiredViewAsType(source, R.id.tvDeviceTittle, "field 'tvDeviceTittle'", TextView.class);
    target.clLogin = Utils.findRequiredViewAsType(source, R.id.clLogin, "field 'clLogin'", RelativeLayout.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before the views are nulled, so a
    // repeated call hits the IllegalStateException instead of clearing twice.
    DeviceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the fragment outlive its view hierarchy without keeping those
    // views alive.
    target.icSearch = null;
    target.titleSearch = null;
    target.search = null;
    target.add = null;
    target.block_topbar = null;
    target.blockTitlebar = null;
    target.icSearching = null;
    target.searchContent = null;
    target.icClear = null;
    target.cancelSearch = null;
    target.blockSearchBar = null;
    target.groupRv = null;
    target.searchResultRv = null;
    target.mSmartRefreshLayout = null;
    target.rlErr = null;
    target.mTopLayout = null;
    target.tvDeviceTittle = null;
    target.clLogin = null;
    target.tvLogin = null;
  }
}
