/*
 * Gives typed, non-null access to the views of the activity_trainsport_upload layout, so callers
 * avoid repeated findViewById calls. Either inflate the layout through one of the inflate methods,
 * which delegate to bind, or call bind on a root that is already inflated. bind resolves every
 * child id once and builds the nested EmptyViewTabBinding for the empty-state include. It then
 * hands all results to the constructor, so each field is fixed for the life of the binding. A
 * missing child stops binding with a NullPointerException naming the absent id, so a returned
 * binding never holds a null field.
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

/**
 * Every field is final and set only by the constructor, which is normally called from bind after
 * each view has been found.
 */
public final class ActivityTrainsportUploadBinding implements ViewBinding {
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
  public final ImageView ivSortArrow;

  @NonNull
  public final ImageView ivSortExpend;

  /**
   * This is not a View but a nested binding for the included empty-state layout; its root and
   * children are reached through it.
   */
  @NonNull
  public final EmptyViewTabBinding lyEmptyView;

  @NonNull
  public final RadioButton rbDel;

  @NonNull
  public final RadioButton rbRename;

  @NonNull
  public final RadioGroup rbToolbar;

  @NonNull
  public final RadioButton rbUpload;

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
   * Stores the given references without checking them; bind is the path that guarantees they are
   * non-null, so a direct caller must do the same.
   */
  public ActivityTrainsportUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout blockSearchBar, @NonNull LinearLayout blockTitlebar,
      @NonNull ConstraintLayout blockTopbar, @NonNull TextView cancelSearch,
      @NonNull ConstraintLayout clSort, @NonNull ImageView icBack, @NonNull ImageView icClear,
      @NonNull ImageView icSearch, @NonNull ImageView icSearching, @NonNull ImageView ivChange,
      @NonNull ImageView ivSortArrow, @NonNull ImageView ivSortExpend,
      @NonNull EmptyViewTabBinding lyEmptyView, @NonNull RadioButton rbDel,
      @NonNull RadioButton rbRename, @NonNull RadioGroup rbToolbar, @NonNull RadioButton rbUpload,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout rlTopLayout,
      @NonNull ConstraintLayout search, @NonNull EditText searchContent,
      @NonNull TextView titleSearch, @NonNull TextView tvFilePath, @NonNull TextView tvNum,
      @NonNull TextView tvSelectAll, @NonNull TextView tvSortName, @NonNull TextView tvTittle,
      @NonNull TextView tvUnselectAll) {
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
    this.ivSortArrow = ivSortArrow;
    this.ivSortExpend = ivSortExpend;
    this.lyEmptyView = lyEmptyView;
    this.rbDel = rbDel;
    this.rbRename = rbRename;
    this.rbToolbar = rbToolbar;
    this.rbUpload = rbUpload;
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
  }

  /**
   * Returns the layout's outermost ConstraintLayout, which is the view to pass to setContentView
   * or add to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * until it is added somewhere.
   */
  @NonNull
  public static ActivityTrainsportUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Lets a container supply layout params and optionally receive the root; the new binding is
   * returned in both cases.
   */
  @NonNull
  public static ActivityTrainsportUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout
    // root itself and not the parent; here the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_trainsport_upload, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null when attachToParent is
    // true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere. The root must be a ConstraintLayout because the
   * constructor call casts it; otherwise a ClassCastException follows once all lookups have
   * succeeded.
   */
  @NonNull
  public static ActivityTrainsportUploadBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Labeled block: any failed lookup breaks out with id still holding the id that failed, skips
    // the return and falls through to the error below.
    missingId: {
      // id is reassigned before every lookup so that, at a break, it names exactly the view that
      // was not found. For example, if search_content is absent, the lookups before it succeed,
      // the break happens with id equal to R.id.search_content, and the message names that
      // resource.
      id = R.id.block_searchBar;
      // findViewById infers its return type from the variable; if the view with this id has an
      // incompatible class, a ClassCastException is thrown here instead of a null result.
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

      id = R.id.ly_empty_view;
      // Looked up as a plain View because the whole include is handed to the nested binding below.
      View lyEmptyView = rootView.findViewById(id);
      if (lyEmptyView == null) {
        break missingId;
      }
      // The nested bind checks its own children and may throw its own missing-view error, naming
      // search_no or sorry, before the remaining lookups here run.
      EmptyViewTabBinding binding_lyEmptyView = EmptyViewTabBinding.bind(lyEmptyView);

      id = R.id.rb_del;
      RadioButton rbDel = rootView.findViewById(id);
      if (rbDel == null) {
        break missingId;
      }

      id = R.id.rb_rename;
      RadioButton rbRename = rootView.findViewById(id);
      if (rbRename == null) {
        break missingId;
      }

      id = R.id.rb_toolbar;
      RadioGroup rbToolbar = rootView.findViewById(id);
      if (rbToolbar == null) {
        break missingId;
      }

      id = R.id.rb_upload;
      RadioButton rbUpload = rootView.findViewById(id);
      if (rbUpload == null) {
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

      // Reached only when every lookup succeeded; the cast of rootView is the only check on the
      // root's own type.
      return new ActivityTrainsportUploadBinding((ConstraintLayout) rootView, blockSearchBar,
          blockTitlebar, blockTopbar, cancelSearch, clSort, icBack, icClear, icSearch, icSearching,
          ivChange, ivSortArrow, ivSortExpend, binding_lyEmptyView, rbDel, rbRename, rbToolbar,
          rbUpload, recyclerView, rlTopLayout, search, searchContent, titleSearch, tvFilePath,
          tvNum, tvSelectAll, tvSortName, tvTittle, tvUnselectAll);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the error is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
