/*
 * Binds thirty views of the activity_trainsport_download layout under a ConstraintLayout root.
 * These include layouts, text views, image views, a radio group with three radio buttons, an
 * EditText and a RecyclerView. One entry, ly_empty_view, is not kept as a view: it is passed to
 * EmptyViewTabBinding.bind and stored as that nested binding. inflate creates the layout and hands
 * its root to bind. bind finds each id in a fixed order, stops at the first one missing and throws
 * a NullPointerException naming it. It calls the constructor only when every lookup succeeded.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class ActivityTrainsportDownloadBinding implements ViewBinding {
  /**
   * The same view passed to bind, narrowed to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout blockSearchBar;

  @NonNull
  public final LinearLayout blockTitlebar;

  @NonNull
  public final ConstraintLayout blockTopbar;

  @NonNull
  public final TextView cancelSearch;

  @NonNull
  public final ConstraintLayout clSort;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icClear;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final ImageView icSearching;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivCloseActivity;

  @NonNull
  public final ImageView ivSortArrow;

  @NonNull
  public final ImageView ivSortExpend;

  /**
   * Holds a binding object, not a View, so the included layout's own views are reached through
   * this field's members.
   */
  @NonNull
  public final EmptyViewTabBinding lyEmptyView;

  /**
   * The three radio buttons below are separate fields found from rootView, not through this group,
   * so code can touch them without going through the RadioGroup.
   */
  @NonNull
  public final RadioGroup radiogroup;

  @NonNull
  public final RadioButton rbDel;

  @NonNull
  public final RadioButton rbDownload;

  @NonNull
  public final RadioButton rbRename;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rlTopLayout;

  @NonNull
  public final ConstraintLayout search;

  @NonNull
  public final EditText searchContent;

  @NonNull
  public final TextView titleSearch;

  @NonNull
  public final TextView tvFilePath;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvSortName;

  @NonNull
  public final TextView tvTittle;

  @NonNull
  public final TextView tvUnselectAll;

  /**
   * Declared as plain View, so any view type in the layout satisfies bind; only its presence is
   * checked.
   */
  @NonNull
  public final View vLine;

  /**
   * Assigns the thirty references and the root without checks. The annotations document that each
   * must be non-null, but nothing here enforces it.
   */
  public ActivityTrainsportDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout blockSearchBar, @NonNull LinearLayout blockTitlebar,
      @NonNull ConstraintLayout blockTopbar, @NonNull TextView cancelSearch,
      @NonNull ConstraintLayout clSort, @NonNull ImageView icBack, @NonNull ImageView icClear,
      @NonNull ImageView icSearch, @NonNull ImageView icSearching, @NonNull ImageView ivChange,
      @NonNull ImageView ivCloseActivity, @NonNull ImageView ivSortArrow,
      @NonNull ImageView ivSortExpend, @NonNull EmptyViewTabBinding lyEmptyView,
      @NonNull RadioGroup radiogroup, @NonNull RadioButton rbDel, @NonNull RadioButton rbDownload,
      @NonNull RadioButton rbRename, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout rlTopLayout, @NonNull ConstraintLayout search,
      @NonNull EditText searchContent, @NonNull TextView titleSearch, @NonNull TextView tvFilePath,
      @NonNull TextView tvNum, @NonNull TextView tvSelectAll, @NonNull TextView tvSortName,
      @NonNull TextView tvTittle, @NonNull TextView tvUnselectAll, @NonNull View vLine) {
    this.rootView = rootView;
    this.blockSearchBar = blockSearchBar;
    this.blockTitlebar = blockTitlebar;
    this.blockTopbar = blockTopbar;
    this.cancelSearch = cancelSearch;
    this.clSort = clSort;
    this.icBack = icBack;
    this.icClear = icClear;
    this.icSearch = icSearch;
    this.icSearching = icSearching;
    this.ivChange = ivChange;
    this.ivCloseActivity = ivCloseActivity;
    this.ivSortArrow = ivSortArrow;
    this.ivSortExpend = ivSortExpend;
    this.lyEmptyView = lyEmptyView;
    this.radiogroup = radiogroup;
    this.rbDel = rbDel;
    this.rbDownload = rbDownload;
    this.rbRename = rbRename;
    this.recyclerView = recyclerView;
    this.rlTopLayout = rlTopLayout;
    this.search = search;
    this.searchContent = searchContent;
    this.titleSearch = titleSearch;
    this.tvFilePath = tvFilePath;
    this.tvNum = tvNum;
    this.tvSelectAll = tvSelectAll;
    this.tvSortName = tvSortName;
    this.tvTittle = tvTittle;
    this.tvUnselectAll = tvUnselectAll;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root captured at construction; this is the view an activity sets as its content.
    return rootView;
  }

  @NonNull
  public static ActivityTrainsportDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root has no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainsportDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's root ConstraintLayout; with true it
    // would be the parent, and bind's cast would see the wrong view. The parent is still used to
    // build layout parameters.
    View root = inflater.inflate(R.layout.activity_trainsport_download, parent, false);
    // Calls addView on parent, so this flag may only be true when a non-null parent was given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainsportDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block, past the constructor call, to the
    // error path below. The ids after the failing one are not checked.
    missingId: {
      id = R.id.block_searchBar;
      LinearLayout blockSearchBar = rootView.findViewById(id);
      if (blockSearchBar == null) {
        break missingId;
      }

      id = R.id.block_titlebar;
      LinearLayout blockTitlebar = rootView.findViewById(id);
      if (blockTitlebar == null) {
        break missingId;
      }

      id = R.id.block_topbar;
      ConstraintLayout blockTopbar = rootView.findViewById(id);
      if (blockTopbar == null) {
        break missingId;
      }

      id = R.id.cancel_search;
      TextView cancelSearch = rootView.findViewById(id);
      if (cancelSearch == null) {
        break missingId;
      }

      id = R.id.cl_sort;
      ConstraintLayout clSort = rootView.findViewById(id);
      if (clSort == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = rootView.findViewById(id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_clear;
      ImageView icClear = rootView.findViewById(id);
      if (icClear == null) {
        break missingId;
      }

      id = R.id.ic_search;
      ImageView icSearch = rootView.findViewById(id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.ic_searching;
      ImageView icSearching = rootView.findViewById(id);
      if (icSearching == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = rootView.findViewById(id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_close_activity;
      ImageView ivCloseActivity = rootView.findViewById(id);
      if (ivCloseActivity == null) {
        break missingId;
      }

      id = R.id.iv_sort_arrow;
      ImageView ivSortArrow = rootView.findViewById(id);
      if (ivSortArrow == null) {
        break missingId;
      }

      id = R.id.iv_sort_expend;
      ImageView ivSortExpend = rootView.findViewById(id);
      if (ivSortExpend == null) {
        break missingId;
      }

      // The included layout is first found as an untyped View so its presence can be checked like
      // the others. Only then is it wrapped.
      id = R.id.ly_empty_view;
      View lyEmptyView = rootView.findViewById(id);
      if (lyEmptyView == null) {
        break missingId;
      }
      // Wrapping happens in sequence before the radio group lookups, so this call runs only when
      // all earlier ids were found.
      EmptyViewTabBinding binding_lyEmptyView = EmptyViewTabBinding.bind(lyEmptyView);

      id = R.id.radiogroup;
      // findViewById searches rootView's whole subtree, so a view nested inside any container is
      // found here.
      RadioGroup radiogroup = rootView.findViewById(id);
      if (radiogroup == null) {
        break missingId;
      }

      id = R.id.rb_del;
      RadioButton rbDel = rootView.findViewById(id);
      if (rbDel == null) {
        break missingId;
      }

      id = R.id.rb_download;
      RadioButton rbDownload = rootView.findViewById(id);
      if (rbDownload == null) {
        break missingId;
      }

      id = R.id.rb_rename;
      RadioButton rbRename = rootView.findViewById(id);
      if (rbRename == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlTopLayout;
      ConstraintLayout rlTopLayout = rootView.findViewById(id);
      if (rlTopLayout == null) {
        break missingId;
      }

      id = R.id.search;
      ConstraintLayout search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      // The assignment casts to EditText, so the element with this id must be an EditText or a
      // subclass. Other typed lookups carry the same requirement for their declared type.
      id = R.id.search_content;
      EditText searchContent = rootView.findViewById(id);
      if (searchContent == null) {
        break missingId;
      }

      id = R.id.title_search;
      TextView titleSearch = rootView.findViewById(id);
      if (titleSearch == null) {
        break missingId;
      }

      id = R.id.tv_file_path;
      TextView tvFilePath = rootView.findViewById(id);
      if (tvFilePath == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = rootView.findViewById(id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_sort_name;
      TextView tvSortName = rootView.findViewById(id);
      if (tvSortName == null) {
        break missingId;
      }

      id = R.id.tv_tittle;
      TextView tvTittle = rootView.findViewById(id);
      if (tvTittle == null) {
        break missingId;
      }

      id = R.id.tv_unselect_all;
      TextView tvUnselectAll = rootView.findViewById(id);
      if (tvUnselectAll == null) {
        break missingId;
      }

      id = R.id.vLine;
      // This is the final check. Passing it means all thirty lookups under rootView succeeded and
      // the included layout was wrapped.
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout or this cast fails even though every lookup passed.
      // The wrapped binding_lyEmptyView is passed, not the raw view found earlier, and the
      // argument order must match the constructor because many arguments share a type.
      return new ActivityTrainsportDownloadBinding((ConstraintLayout) rootView, blockSearchBar,
          blockTitlebar, blockTopbar, cancelSearch, clSort, icBack, icClear, icSearch, icSearching,
          ivChange, ivCloseActivity, ivSortArrow, ivSortExpend, binding_lyEmptyView, radiogroup,
          rbDel, rbDownload, rbRename, recyclerView, rlTopLayout, search, searchContent,
          titleSearch, tvFilePath, tvNum, tvSelectAll, tvSortName, tvTittle, tvUnselectAll, vLine);
    }
    // Converts the failed id into its resource name for the message. For example, if tv_file_path
    // is missing, the lookups from block_searchBar through title_search pass, id holds
    // R.id.tv_file_path, and the exception reports that name, leaving tvNum onward unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
