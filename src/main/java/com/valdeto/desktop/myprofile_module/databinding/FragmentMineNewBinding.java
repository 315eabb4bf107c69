/*
 * Binds the children of the fragment_mine_new layout to typed final fields: seven ConstraintLayout
 * blocks, image and text views, two RecyclerViews and a divider View. Both inflate overloads
 * inflate the layout and then call bind, which can also be used on a view that already exists.
 * bind looks up all 24 children in a fixed order and constructs the holder only after every lookup
 * succeeds. The first missing id jumps past the constructor to a NullPointerException that names
 * that id's resource. getRoot returns the ConstraintLayout given to bind.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

/**
 * A plain holder of view references: all fields are final and set once, so a new view tree needs a
 * new binding.
 */
public final class FragmentMineNewBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; it is returned unchanged by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout blockClick;

  @NonNull
  public final ConstraintLayout blockNotLogin;

  @NonNull
  public final ConstraintLayout clPage;

  @NonNull
  public final ConstraintLayout clPlugin;

  @NonNull
  public final ConstraintLayout clProductContent;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ConstraintLayout clUserLevel;

  @NonNull
  public final ImageView icHead;

  @NonNull
  public final AppCompatImageView ivAuth;

  @NonNull
  public final ImageView ivDialogTrigger;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final TextView ivLevelText;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final AppCompatTextView loginOrRegister;

  @NonNull
  public final RecyclerView rvMoreSetting;

  @NonNull
  public final RecyclerView rvPlugin;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLevelIntro;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextView tvPurchase;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValid;

  @NonNull
  public final View vLine;

  /**
   * Copies each reference without any null check, so callers other than bind must supply valid
   * views themselves.
   */
  public FragmentMineNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blockClick, @NonNull ConstraintLayout blockNotLogin,
      @NonNull ConstraintLayout clPage, @NonNull ConstraintLayout clPlugin,
      @NonNull ConstraintLayout clProductContent, @NonNull ConstraintLayout clTop,
      @NonNull ConstraintLayout clUserLevel, @NonNull ImageView icHead,
      @NonNull AppCompatImageView ivAuth, @NonNull ImageView ivDialogTrigger,
      @NonNull ImageView ivGo, @NonNull TextView ivLevelText, @NonNull ImageView ivLogo,
      @NonNull ImageView ivScan, @NonNull AppCompatTextView loginOrRegister,
      @NonNull RecyclerView rvMoreSetting, @NonNull RecyclerView rvPlugin, @NonNull TextView tvDesc,
      @NonNull TextView tvLevelIntro, @NonNull AppCompatTextView tvName,
      @NonNull TextView tvPurchase, @NonNull TextView tvTitle, @NonNull TextView tvValid,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.blockClick = blockClick;
    this.blockNotLogin = blockNotLogin;
    this.clPage = clPage;
    this.clPlugin = clPlugin;
    this.clProductContent = clProductContent;
    this.clTop = clTop;
    this.clUserLevel = clUserLevel;
    this.icHead = icHead;
    this.ivAuth = ivAuth;
    this.ivDialogTrigger = ivDialogTrigger;
    this.ivGo = ivGo;
    this.ivLevelText = ivLevelText;
    this.ivLogo = ivLogo;
    this.ivScan = ivScan;
    this.loginOrRegister = loginOrRegister;
    this.rvMoreSetting = rvMoreSetting;
    this.rvPlugin = rvPlugin;
    this.tvDesc = tvDesc;
    this.tvLevelIntro = tvLevelIntro;
    this.tvName = tvName;
    this.tvPurchase = tvPurchase;
    this.tvTitle = tvTitle;
    this.tvValid = tvValid;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root has no container layout params and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that the returned view is the layout root, which
    // bind needs; the parent only contributes layout params.
    View root = inflater.inflate(R.layout.fragment_mine_new, parent, false);
    // Attaches by hand when asked; a null parent with attachToParent true throws
    // NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineNewBinding bind(@NonNull View rootView) {
    // Records the id currently being looked up, so that the error path can report exactly which
    // one failed.
    int id;
    // Each break leaves this block and skips the constructor; because lookups run top to bottom,
    // only the first missing id is reported even if several are absent.
    missingId: {
      // Layout ids mix snake_case and camelCase, e.g. block_click fills blockClick and tv_name
      // fills tvName, so searching by field name alone can miss the id.
      id = R.id.block_click;
      ConstraintLayout blockClick = (ConstraintLayout) rootView.findViewById(id);
      if (blockClick == null) {
        break missingId;
      }

      id = R.id.blockNotLogin;
      ConstraintLayout blockNotLogin = (ConstraintLayout) rootView.findViewById(id);
      if (blockNotLogin == null) {
        break missingId;
      }

      id = R.id.clPage;
      ConstraintLayout clPage = (ConstraintLayout) rootView.findViewById(id);
      if (clPage == null) {
        break missingId;
      }

      id = R.id.clPlugin;
      ConstraintLayout clPlugin = (ConstraintLayout) rootView.findViewById(id);
      if (clPlugin == null) {
        break missingId;
      }

      id = R.id.cl_product_content;
      ConstraintLayout clProductContent = (ConstraintLayout) rootView.findViewById(id);
      if (clProductContent == null) {
        break missingId;
      }

      id = R.id.clTop;
      ConstraintLayout clTop = (ConstraintLayout) rootView.findViewById(id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.clUserLevel;
      ConstraintLayout clUserLevel = (ConstraintLayout) rootView.findViewById(id);
      if (clUserLevel == null) {
        break missingId;
      }

      id = R.id.icHead;
      ImageView icHead = (ImageView) rootView.findViewById(id);
      if (icHead == null) {
        break missingId;
      }

      id = R.id.iv_Auth;
      // This cast is to AppCompatImageView, which is narrower than ImageView, so a plain ImageView
      // with this id in the layout throws ClassCastException.
      AppCompatImageView ivAuth = (AppCompatImageView) rootView.findViewById(id);
      if (ivAuth == null) {
        break missingId;
      }

      id = R.id.iv_dialog_trigger;
      ImageView ivDialogTrigger = (ImageView) rootView.findViewById(id);
      if (ivDialogTrigger == null) {
        break missingId;
      }

      id = R.id.ivGo;
      ImageView ivGo = (ImageView) rootView.findViewById(id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.iv_level_text;
      // The view is cast to TextView because the field is declared that way; the layout must
      // define a TextView or subclass under this id.
      TextView ivLevelText = (TextView) rootView.findViewById(id);
      if (ivLevelText == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = (ImageView) rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView ivScan = (ImageView) rootView.findViewById(id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.loginOrRegister;
      // This cast requires an AppCompatTextView or a subclass; a plain TextView under this id
      // would fail here.
      AppCompatTextView loginOrRegister = (AppCompatTextView) rootView.findViewById(id);
      if (loginOrRegister == null) {
        break missingId;
      }

      id = R.id.rvMoreSetting;
      // bind only finds the list and sets no adapter or layout manager on it.
      RecyclerView rvMoreSetting = (RecyclerView) rootView.findViewById(id);
      if (rvMoreSetting == null) {
        break missingId;
      }

      id = R.id.rvPlugin;
      RecyclerView rvPlugin = (RecyclerView) rootView.findViewById(id);
      if (rvPlugin == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_level_intro;
      TextView tvLevelIntro = (TextView) rootView.findViewById(id);
      if (tvLevelIntro == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = (AppCompatTextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_purchase;
      TextView tvPurchase = (TextView) rootView.findViewById(id);
      if (tvPurchase == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_valid;
      TextView tvValid = (TextView) rootView.findViewById(id);
      if (tvValid == null) {
        break missingId;
      }

      id = R.id.vLine;
      // Needs no cast because the field type is View, so any view type with this id is accepted.
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a ConstraintLayout; any other root
      // throws ClassCastException before a binding exists.
      return new FragmentMineNewBinding((ConstraintLayout) rootView, blockClick, blockNotLogin,
          clPage, clPlugin, clProductContent, clTop, clUserLevel, icHead, ivAuth, ivDialogTrigger,
          ivGo, ivLevelText, ivLogo, ivScan, loginOrRegister, rvMoreSetting, rvPlugin, tvDesc,
          tvLevelIntro, tvName, tvPurchase, tvTitle, tvValid, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing tvDesc gives a message that ends with the resource name of
    // R.id.tvDesc.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
