/*
 * View binding for the new guide layout. inflate builds the view tree, and bind looks up the
 * button, banner, indicator and skip text by ID and returns them together with the root. Every one
 * of these views is required, and bind throws naming the first that is missing.
 */
package com.valdeto.deskin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.valdeto.deskin.R;

public final class ActivityGuideNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnGuide;

  @NonNull
  public final Banner guideBanner;

  @NonNull
  public final RectangleIndicator guideIndicator;

  @NonNull
  public final TextView tvSkipBtn;

  public ActivityGuideNewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGuide,
      @NonNull Banner guideBanner, @NonNull RectangleIndicator guideIndicator,
      @NonNull TextView tvSkipBtn) {
    this.rootView = rootView;
    this.btnGuide = btnGuide;
    this.guideBanner = guideBanner;
    this.guideIndicator = guideIndicator;
    this.tvSkipBtn = tvSkipBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and added afterwards, so attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_guide_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first
    // view that was not found.
    missingId: {
      id = R.id.btnGuide;
      Button btnGuide = rootView.findViewById(id);
      if (btnGuide == null) {
        break missingId;
      }

      id = R.id.guideBanner;
      Banner guideBanner = rootView.findViewById(id);
      if (guideBanner == null) {
        break missingId;
      }

      id = R.id.guideIndicator;
      RectangleIndicator guideIndicator = rootView.findViewById(id);
      if (guideIndicator == null) {
        break missingId;
      }

      id = R.id.tvSkipBtn;
      TextView tvSkipBtn = rootView.findViewById(id);
      if (tvSkipBtn == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityGuideNewBinding((ConstraintLayout) rootView, btnGuide, guideBanner,
          guideIndicator, tvSkipBtn);
    }
    // Example: if guideBanner is absent, id still holds R.id.guideBanner, and its full resource
    // name appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
