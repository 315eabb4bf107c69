/*
 * Binds a popup with five TextView entries (call, comment, exit, msg, voice) and four plain View
 * children, all under a ConstraintLayout root. bind checks the nine ids in declaration order and
 * aborts at the first absent one. It builds the binding only when all nine resolve, so an instance
 * returned by bind holds every child.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class RemoteMobileFuncPopBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvVoice;

  /**
   * The four v-prefixed fields are typed as plain View, so callers get no widget-specific API on
   * them without a cast.
   */
  @NonNull
  public final View vCall;

  @NonNull
  public final View vComment;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vMsg;

  public RemoteMobileFuncPopBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCall,
      @NonNull TextView tvComment, @NonNull TextView tvExit, @NonNull TextView tvMsg,
      @NonNull TextView tvVoice, @NonNull View vCall, @NonNull View vComment, @NonNull View vLine,
      @NonNull View vMsg) {
    this.rootView = rootView;
    this.tvCall = tvCall;
    this.tvComment = tvComment;
    this.tvExit = tvExit;
    this.tvMsg = tvMsg;
    this.tvVoice = tvVoice;
    this.vCall = vCall;
    this.vComment = vComment;
    this.vLine = vLine;
    this.vMsg = vMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Example: if the first five TextViews resolve but vCall is absent, id equals R.id.vCall when
   * control leaves the block. The message then names vCall, and the later ids (vComment, vLine,
   * vMsg) are never looked up.
   */
  @NonNull
  public static RemoteMobileFuncPopBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.tvCall;
      TextView tvCall = (TextView) rootView.findViewById(id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = (TextView) rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvExit;
      TextView tvExit = (TextView) rootView.findViewById(id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = (TextView) rootView.findViewById(id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvVoice;
      TextView tvVoice = (TextView) rootView.findViewById(id);
      if (tvVoice == null) {
        break missingId;
      }

      id = R.id.vCall;
      // No cast is applied here because the field type is View, so any view type carrying this id
      // is accepted.
      View vCall = rootView.findViewById(id);
      if (vCall == null) {
        break missingId;
      }

      id = R.id.vComment;
      View vComment = rootView.findViewById(id);
      if (vComment == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.vMsg;
      View vMsg = rootView.findViewById(id);
      if (vMsg == null) {
        break missingId;
      }

      return new RemoteMobileFuncPopBinding((ConstraintLayout) rootView, tvCall, tvComment, tvExit,
          tvMsg, tvVoice, vCall, vComment, vLine, vMsg);
    }
    // Reached only through a break; every successful path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
