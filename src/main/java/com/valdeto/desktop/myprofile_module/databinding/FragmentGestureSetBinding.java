/*
 * Binds the children of the fragment_gesture_set layout to typed final fields, so callers can
 * reach nine GestureSetItemView rows and two TextViews without repeated lookups. Both inflate
 * overloads inflate the layout and then call bind, and bind can also be called directly on a view
 * that already exists. bind looks up every child by id and builds the holder only once all of them
 * are found. The first absent id stops the lookup and raises a NullPointerException naming that
 * resource.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.GestureSetItemView;
import com.valdeto.desktop.myprofile_module.R;

/**
 * Every field is final, so a binding never changes after construction and must be rebuilt for a
 * new view tree.
 */
public final class FragmentGestureSetBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to NestedScrollView; getRoot hands it back.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final GestureSetItemView gsvDouble;

  @NonNull
  public final GestureSetItemView gsvDoubleKnead;

  @NonNull
  public final GestureSetItemView gsvDoubleLeft;

  @NonNull
  public final GestureSetItemView gsvDoubleScale;

  @NonNull
  public final GestureSetItemView gsvDoubleSingle;

  @NonNull
  public final GestureSetItemView gsvDoubleUp;

  @NonNull
  public final GestureSetItemView gsvDrag;

  @NonNull
  public final GestureSetItemView gsvLong;

  @NonNull
  public final GestureSetItemView gsvSingle;

  @NonNull
  public final TextView tvDouble;

  @NonNull
  public final TextView tvTop;

  /**
   * Stores the references without checking them; bind is the path that ensures each one is
   * non-null.
   */
  public FragmentGestureSetBinding(@NonNull NestedScrollView rootView,
      @NonNull GestureSetItemView gsvDouble, @NonNull GestureSetItemView gsvDoubleKnead,
      @NonNull GestureSetItemView gsvDoubleLeft, @NonNull GestureSetItemView gsvDoubleScale,
      @NonNull GestureSetItemView gsvDoubleSingle, @NonNull GestureSetItemView gsvDoubleUp,
      @NonNull GestureSetItemView gsvDrag, @NonNull GestureSetItemView gsvLong,
      @NonNull GestureSetItemView gsvSingle, @NonNull TextView tvDouble, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.gsvDouble = gsvDouble;
    this.gsvDoubleKnead = gsvDoubleKnead;
    this.gsvDoubleLeft = gsvDoubleLeft;
    this.gsvDoubleScale = gsvDoubleScale;
    this.gsvDoubleSingle = gsvDoubleSingle;
    this.gsvDoubleUp = gsvDoubleUp;
    this.gsvDrag = gsvDrag;
    this.gsvLong = gsvLong;
    this.gsvSingle = gsvSingle;
    this.tvDouble = tvDouble;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGestureSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGestureSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout root rather than the parent; passing
    // parent still lets the parent supply layout params.
    View root = inflater.inflate(R.layout.fragment_gesture_set, parent, false);
    // With attachToParent true, parent must be non-null; the one-argument overload never reaches
    // this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGestureSetBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break the error path knows which view was
    // absent.
    int id;
    // Any break skips the constructor and falls through to the exception; lookup order decides
    // which id is reported, e.g. with both gsvDouble and tvTop missing, gsvDouble is named.
    missingId: {
      id = R.id.gsvDouble;
      // findViewById searches the root and its descendants; a view with this id but another type
      // fails the cast with ClassCastException.
      GestureSetItemView gsvDouble = (GestureSetItemView) rootView.findViewById(id);
      if (gsvDouble == null) {
        break missingId;
      }

      id = R.id.gsvDoubleKnead;
      GestureSetItemView gsvDoubleKnead = (GestureSetItemView) rootView.findViewById(id);
      if (gsvDoubleKnead == null) {
        break missingId;
      }

      id = R.id.gsvDoubleLeft;
      GestureSetItemView gsvDoubleLeft = (GestureSetItemView) rootView.findViewById(id);
      if (gsvDoubleLeft == null) {
        break missingId;
      }

      id = R.id.gsvDoubleScale;
      GestureSetItemView gsvDoubleScale = (GestureSetItemView) rootView.findViewById(id);
      if (gsvDoubleScale == null) {
        break missingId;
      }

      id = R.id.gsvDoubleSingle;
      GestureSetItemView gsvDoubleSingle = (GestureSetItemView) rootView.findViewById(id);
      if (gsvDoubleSingle == null) {
        break missingId;
      }

      id = R.id.gsvDoubleUp;
      GestureSetItemView gsvDoubleUp = (GestureSetItemView) rootView.findViewById(id);
      if (gsvDoubleUp == null) {
        break missingId;
      }

      id = R.id.gsvDrag;
      GestureSetItemView gsvDrag = (GestureSetItemView) rootView.findViewById(id);
      if (gsvDrag == null) {
        break missingId;
      }

      id = R.id.gsvLong;
      GestureSetItemView gsvLong = (GestureSetItemView) rootView.findViewById(id);
      if (gsvLong == null) {
        break missingId;
      }

      id = R.id.gsvSingle;
      GestureSetItemView gsvSingle = (GestureSetItemView) rootView.findViewById(id);
      if (gsvSingle == null) {
        break missingId;
      }

      id = R.id.tvDouble;
      TextView tvDouble = (TextView) rootView.findViewById(id);
      if (tvDouble == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = (TextView) rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose top view is not a NestedScrollView throws
      // ClassCastException here.
      return new FragmentGestureSetBinding((NestedScrollView) rootView, gsvDouble, gsvDoubleKnead,
          gsvDoubleLeft, gsvDoubleScale, gsvDoubleSingle, gsvDoubleUp, gsvDrag, gsvLong, gsvSingle,
          tvDouble, tvTop);
    }
    // The message uses the full resource name, in package:type/entry form, rather than the bare
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
