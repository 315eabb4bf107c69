/*
 * Gives typed access to the views of the dialog_basic_input layout, so callers need no lookups of
 * their own. inflate builds the layout from the resource and passes its root to bind. bind finds
 * the eight child views by id in a fixed order and hands them, with the root, to the constructor.
 * bind also accepts a root that was inflated elsewhere. It throws a NullPointerException naming
 * the first id it cannot find, so it never returns a binding with a missing view.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogBasicInputBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvInputTitle;

  @NonNull
  public final View vHsplit;

  @NonNull
  public final View vSplit;

  /**
   * Stores the references as given and checks nothing; bind is the path that guarantees each one
   * was found under rootView.
   */
  public DialogBasicInputBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etInput,
      @NonNull RelativeLayout rlInput, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvHint, @NonNull TextView tvInputTitle, @NonNull View vHsplit,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.rlInput = rlInput;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvHint = tvHint;
    this.tvInputTitle = tvInputTitle;
    this.vHsplit = vHsplit;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBasicInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it, but
    // attaching is kept false here and done below instead. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_basic_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBasicInputBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.etInput;
      // Lookups run top to bottom. For example, with etInput and rlInput present but tvCancel
      // absent, the break leaves id at R.id.tvCancel and the later views are never searched.
      EditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.rlInput;
      RelativeLayout rlInput = rootView.findViewById(id);
      if (rlInput == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = rootView.findViewById(id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvInputTitle;
      TextView tvInputTitle = rootView.findViewById(id);
      if (tvInputTitle == null) {
        break missingId;
      }

      id = R.id.vHsplit;
      View vHsplit = rootView.findViewById(id);
      if (vHsplit == null) {
        break missingId;
      }

      id = R.id.vSplit;
      View vSplit = rootView.findViewById(id);
      if (vSplit == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout; any other root type throws
      // ClassCastException, and only after all eight lookups have succeeded.
      return new DialogBasicInputBinding((ConstraintLayout) rootView, etInput, rlInput, tvCancel,
          tvConfirm, tvHint, tvInputTitle, vHsplit, vSplit);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message, for
    // example one ending in id/tvCancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
