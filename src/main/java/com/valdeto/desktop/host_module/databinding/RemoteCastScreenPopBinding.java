/*
 * Binds a popup layout whose only required child is the tvExit TextView. bind resolves it once and
 * stores it with the ConstraintLayout root in final fields.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class RemoteCastScreenPopBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvExit;

  /**
   * Takes already-resolved views without checking them, so only bind enforces that the child
   * exists.
   */
  public RemoteCastScreenPopBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvExit) {
    this.rootView = rootView;
    this.tvExit = tvExit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A missing tvExit ends in a NullPointerException naming it through getResourceName. A root of
   * another type fails at the ConstraintLayout cast instead.
   */
  @NonNull
  public static RemoteCastScreenPopBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.tvExit;
      TextView tvExit = (TextView) rootView.findViewById(id);
      if (tvExit == null) {
        break missingId;
      }

      return new RemoteCastScreenPopBinding((ConstraintLayout) rootView, tvExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
