/*
 * Binds the basic-settings layout to typed fields: inflate builds the tree from
 * activity_basic_setting and passes its root to bind, which looks up seventeen views by id and
 * wraps the included title bar in its own nested binding. All lookups must succeed before the
 * constructor runs, so an object built by bind never holds a null view. A missing view stops
 * binding with a NullPointerException naming the first missing id in lookup order, and a root that
 * is not a ConstraintLayout fails the cast.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityBasicSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout blockRemoteOpen;

  /**
   * A nested binding built from the included title bar view, not the view itself.
   */
  @NonNull
  public final BlockNewTitlebarBinding titlebarBinding;

  @NonNull
  public final TextView btLogout;

  @NonNull
  public final CheckBox cbOpenSwitch;

  @NonNull
  public final CheckBox cbShowRecordSwitch;

  @NonNull
  public final ConstraintLayout clShowConnectRecord;

  /**
   * The three guidelines are typed as plain View, so anything beyond View methods needs a cast by
   * the caller.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final View guideline2;

  @NonNull
  public final View guideline3;

  @NonNull
  public final LinearLayout llAboutUs;

  @NonNull
  public final LinearLayoutCompat llLanguage;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLanguageSetting;

  @NonNull
  public final TextView tvRecordTitle;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  public ActivityBasicSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout blockRemoteOpen, @NonNull BlockNewTitlebarBinding titlebarBinding,
      @NonNull TextView btLogout, @NonNull CheckBox cbOpenSwitch,
      @NonNull CheckBox cbShowRecordSwitch, @NonNull ConstraintLayout clShowConnectRecord,
      @NonNull View guideline, @NonNull View guideline2, @NonNull View guideline3,
      @NonNull LinearLayout llAboutUs, @NonNull LinearLayoutCompat llLanguage,
      @NonNull TextView tvDesc, @NonNull TextView tvLanguageSetting,
      @NonNull TextView tvRecordTitle, @NonNull TextView tvTips, @NonNull TextView tvTitle,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.blockRemoteOpen = blockRemoteOpen;
    this.titlebarBinding = titlebarBinding;
    this.btLogout = btLogout;
    this.cbOpenSwitch = cbOpenSwitch;
    this.cbShowRecordSwitch = cbShowRecordSwitch;
    this.clShowConnectRecord = clShowConnectRecord;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.llAboutUs = llAboutUs;
    this.llLanguage = llLanguage;
    this.tvDesc = tvDesc;
    this.tvLanguageSetting = tvLanguageSetting;
    this.tvRecordTitle = tvRecordTitle;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBasicSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent, so no layout params come from a parent and the root stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBasicSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params for the root; attaching is
    // done by the addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_basic_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBasicSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Views are looked up in this fixed order; when several are missing, only the first one
      // found missing is reported.
      id = R.id.block_remote_open;
      RelativeLayout blockRemoteOpen = rootView.findViewById(id);
      if (blockRemoteOpen == null) {
        break missingId;
      }

      // The include is looked up by its own id on the root; a null here reports the include id,
      // not an id inside the title bar.
      id = R.id.block_titlebar_binding;
      View blockTitlebarBinding = rootView.findViewById(id);
      if (blockTitlebarBinding == null) {
        break missingId;
      }
      // Runs only after the include was found, and the nested binding it returns is what the
      // constructor stores.
      BlockNewTitlebarBinding titlebarBinding = BlockNewTitlebarBinding.bind(blockTitlebarBinding);

      id = R.id.btLogout;
      TextView btLogout = rootView.findViewById(id);
      if (btLogout == null) {
        break missingId;
      }

      id = R.id.cbOpenSwitch;
      CheckBox cbOpenSwitch = rootView.findViewById(id);
      if (cbOpenSwitch == null) {
        break missingId;
      }

      // Lookup by id alone does not check the view's class; the assignment casts it, so a view of
      // another class under this id throws ClassCastException.
      id = R.id.cb_show_record_switch;
      CheckBox cbShowRecordSwitch = rootView.findViewById(id);
      if (cbShowRecordSwitch == null) {
        break missingId;
      }

      id = R.id.cl_show_connect_record;
      ConstraintLayout clShowConnectRecord = rootView.findViewById(id);
      if (clShowConnectRecord == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      View guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      View guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.ll_about_us;
      LinearLayout llAboutUs = rootView.findViewById(id);
      if (llAboutUs == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayoutCompat llLanguage = rootView.findViewById(id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_language_setting;
      TextView tvLanguageSetting = rootView.findViewById(id);
      if (tvLanguageSetting == null) {
        break missingId;
      }

      id = R.id.tv_record_title;
      TextView tvRecordTitle = rootView.findViewById(id);
      if (tvRecordTitle == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the root is cast to ConstraintLayout to
      // match the rootView field type.
      return new ActivityBasicSettingBinding((ConstraintLayout) rootView, blockRemoteOpen,
          titlebarBinding, btLogout, cbOpenSwitch, cbShowRecordSwitch, clShowConnectRecord,
          guideline, guideline2, guideline3, llAboutUs, llLanguage, tvDesc, tvLanguageSetting,
          tvRecordTitle, tvTips, tvTitle, tvVersion);
    }
    // id still holds the failed lookup's value, and getResourceName turns it into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
