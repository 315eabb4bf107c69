/*
 * Connects the activity_camera_client layout to typed fields, so callers can reach its close,
 * microphone, switch-camera and resolution controls and the CameraSurfaceView without repeated
 * lookups. Callers either inflate the layout through one of the inflate methods, which end in
 * bind, or pass an already inflated view to bind directly. Bind looks up every required child and
 * builds an immutable holder. If any child is absent it throws instead of returning a partial
 * binding.
 */
package com.valdeto.desktop.camera_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.camera_module.R;
import com.valdeto.desktop.camera_module.widget.CameraSurfaceView;

public final class ActivityCameraClientBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCloseCamera;

    @NonNull
    public final ImageView ivMicrophone;

    @NonNull
    public final ImageView ivSwitchCamera;

    @NonNull
    public final LinearLayout llCloseCamera;

    @NonNull
    public final LinearLayout llMicrophone;

    @NonNull
    public final LinearLayout llSwitchCamera;

    @NonNull
    public final CameraSurfaceView textureView;

    @NonNull
    public final TextView tvResolution;

    @NonNull
    public final TextView tvSwitchCamera;

    /**
     * Stores each view as given. Bind calls this only after every view has been found in the
     * layout.
     */
    public ActivityCameraClientBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivCloseCamera, @NonNull ImageView ivMicrophone,
            @NonNull ImageView ivSwitchCamera, @NonNull LinearLayout llCloseCamera,
            @NonNull LinearLayout llMicrophone, @NonNull LinearLayout llSwitchCamera,
            @NonNull CameraSurfaceView textureView, @NonNull TextView tvResolution,
            @NonNull TextView tvSwitchCamera) {
        this.rootView = rootView;
        this.ivCloseCamera = ivCloseCamera;
        this.ivMicrophone = ivMicrophone;
        this.ivSwitchCamera = ivSwitchCamera;
        this.llCloseCamera = llCloseCamera;
        this.llMicrophone = llMicrophone;
        this.llSwitchCamera = llSwitchCamera;
        this.textureView = textureView;
        this.tvResolution = tvResolution;
        this.tvSwitchCamera = tvSwitchCamera;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCameraClientBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment, so the root gets no layout
        // parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraClientBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so the parent, when present, only supplies layout
        // parameters. Attachment is done separately below, so bind receives the layout's own root
        // rather than the parent.
        View root = inflater.inflate(R.layout.activity_camera_client, parent, false);
        if (attachToParent) {
            // Passing attachToParent true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCameraClientBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before looking up its view. When a lookup returns null and the labeled
        // block is exited, id therefore still names that view. Views are checked in the order
        // listed, so only the first absent one is reported.
        missingId: {
            id = R.id.iv_close_camera;
            ImageView ivCloseCamera = rootView.findViewById(id);
            if (ivCloseCamera == null) {
                break missingId;
            }

            id = R.id.iv_microphone;
            ImageView ivMicrophone = rootView.findViewById(id);
            if (ivMicrophone == null) {
                break missingId;
            }

            id = R.id.iv_switch_camera;
            ImageView ivSwitchCamera = rootView.findViewById(id);
            if (ivSwitchCamera == null) {
                break missingId;
            }

            id = R.id.ll_close_camera;
            LinearLayout llCloseCamera = rootView.findViewById(id);
            if (llCloseCamera == null) {
                break missingId;
            }

            id = R.id.ll_microphone;
            LinearLayout llMicrophone = rootView.findViewById(id);
            if (llMicrophone == null) {
                break missingId;
            }

            id = R.id.ll_switch_camera;
            LinearLayout llSwitchCamera = rootView.findViewById(id);
            if (llSwitchCamera == null) {
                break missingId;
            }

            id = R.id.textureView;
            CameraSurfaceView textureView = rootView.findViewById(id);
            if (textureView == null) {
                break missingId;
            }

            id = R.id.tv_resolution;
            TextView tvResolution = rootView.findViewById(id);
            if (tvResolution == null) {
                break missingId;
            }

            id = R.id.tv_switch_camera;
            TextView tvSwitchCamera = rootView.findViewById(id);
            if (tvSwitchCamera == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a ConstraintLayout.
            return new ActivityCameraClientBinding((ConstraintLayout) rootView, ivCloseCamera,
                    ivMicrophone, ivSwitchCamera, llCloseCamera, llMicrophone, llSwitchCamera,
                    textureView, tvResolution, tvSwitchCamera);
        }
        // getResourceName turns the numeric id into a package:type/entry name. For example, if
        // only ll_microphone were absent, the message would end in id/ll_microphone.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
