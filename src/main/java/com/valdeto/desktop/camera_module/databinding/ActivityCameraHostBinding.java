/*
 * Wraps the root of the activity_camera_host layout and exposes no child views, so binding amounts
 * to a null check and a cast. Inflation creates the view without attaching it, adds it to the
 * parent only when asked, then hands it to bind.
 */
package com.valdeto.desktop.camera_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.camera_module.R;

public final class ActivityCameraHostBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public ActivityCameraHostBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCameraHostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraHostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_camera_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCameraHostBinding bind(@NonNull View rootView) {
        // Null is rejected explicitly despite the annotation. A root that is not a
        // ConstraintLayout fails the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityCameraHostBinding((ConstraintLayout) rootView);
    }
}
