/*
 * ButterKnife view binding for GesturesGuideActivity: ButterKnife.bind(this) in the activity
 * builds this class. The constructor copies five views from source into the activity's public
 * fields, and unbind clears them again. Each lookup goes through Utils.findRequiredViewAsType,
 * which fails when the id is absent or the view has a different type.
 */
package com.valdeto.desktop.myprofile_module.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdeto.desktop.myprofile_module.R;

public class GesturesGuideActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. It is null afterwards, which marks the binding as
   * cleared.
   */
  public GesturesGuideActivity target;

  @UiThread
  public GesturesGuideActivity_ViewBinding(GesturesGuideActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.nextPage = Utils.findRequiredViewAsType(source, R.id.next_page, "field 'nextPage'", Button.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.gesture_layout_1, "field 'layout1'", LinearLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.gesture_layout_2, "field 'layout2'", LinearLayout.class);
    target.layout3 = Utils.findRequiredViewAsType(source, R.id.gesture_layout_3, "field 'layout3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GesturesGuideActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer points at
    // the activity even if a later step fails.
    this.target = null;

    target.close = null;
    target.nextPage = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
  }
}
