/*
 * Wraps the activity_language_setting layout: a title bar plus two language rows that both use
 * ItemLanguageSettingBinding. inflate builds the tree and calls bind. bind finds each included
 * view by id and wraps it in its own binding. If any id is absent, bind throws, and the message
 * names that id.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityLanguageSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the view with id item_english; traditionalChineseItem is the same binding type
   * over the item_traditional_chinese view.
   */
  @NonNull
  public final ItemLanguageSettingBinding englishItem;

  /**
   * Filled from the view with id block_title_bar, so the field name and the layout id differ.
   */
  @NonNull
  public final BlockNewTitlebarBinding titlebar;

  @NonNull
  public final ItemLanguageSettingBinding traditionalChineseItem;

  public ActivityLanguageSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockNewTitlebarBinding titlebar, @NonNull ItemLanguageSettingBinding englishItem,
      @NonNull ItemLanguageSettingBinding traditionalChineseItem) {
    this.rootView = rootView;
    this.titlebar = titlebar;
    this.englishItem = englishItem;
    this.traditionalChineseItem = traditionalChineseItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a given parent shapes layout params only; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_language_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSettingBinding bind(@NonNull View rootView) {
    int id;
    // Order is title bar, English row, traditional Chinese row; id is set before each lookup so a
    // break reports exactly the first missing one.
    missingId: {
      id = R.id.block_title_bar;
      View blockTitleBar = rootView.findViewById(id);
      if (blockTitleBar == null) {
        break missingId;
      }
      BlockNewTitlebarBinding binding_blockTitleBar = BlockNewTitlebarBinding.bind(blockTitleBar);

      id = R.id.item_english;
      View itemEnglish = rootView.findViewById(id);
      if (itemEnglish == null) {
        break missingId;
      }
      // Both rows are wrapped by the same binding type, each around a different found view.
      ItemLanguageSettingBinding binding_itemEnglish = ItemLanguageSettingBinding.bind(itemEnglish);

      id = R.id.item_traditional_chinese;
      View itemTraditionalChinese = rootView.findViewById(id);
      if (itemTraditionalChinese == null) {
        break missingId;
      }
      ItemLanguageSettingBinding binding_itemTraditionalChinese = ItemLanguageSettingBinding.bind(itemTraditionalChinese);

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityLanguageSettingBinding((ConstraintLayout) rootView, binding_blockTitleBar,
          binding_itemEnglish, binding_itemTraditionalChinese);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
