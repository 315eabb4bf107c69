/*
 * Holds typed references to the views of the activity_add_device layout, so callers need no
 * findViewById lookups of their own. Callers get an instance from inflate, which inflates the
 * layout and hands it to bind, or from bind on a view tree that already exists. bind looks up each
 * required view by id in a fixed order and throws on the first one it cannot find. The nested
 * title bar block is wrapped in its own BlockNewTitlebarBinding, so its child views are reached
 * through that object. Every field is final and is set once by the constructor.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.device_module.R;

public final class ActivityAddDeviceBinding implements ViewBinding {
    /**
     * The layout's top-level view: the same object bind received, cast to ConstraintLayout.
     * getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A binding for the included title bar, built by BlockNewTitlebarBinding.bind on the view
     * found under block_titlebar_add_device, rather than the view itself.
     */
    @NonNull
    public final BlockNewTitlebarBinding blockTitlebarAddDevice;

    @NonNull
    public final ConstraintLayout conGroup;

    @NonNull
    public final AppCompatImageView ivGroupArrow;

    /**
     * The three TextInputLayout wrappers are looked up under text_input_alias, text_input_id and
     * text_input_pwd, whose names differ from these field names.
     */
    @NonNull
    public final TextInputLayout tetInputAlias;

    @NonNull
    public final TextInputLayout tetInputId;

    @NonNull
    public final TextInputLayout tetInputPwd;

    @NonNull
    public final AppCompatAutoCompleteTextView tvAlias;

    @NonNull
    public final AppCompatTextView tvConfirm;

    @NonNull
    public final AppCompatTextView tvGroup;

    @NonNull
    public final AppCompatTextView tvGroupHint;

    @NonNull
    public final AppCompatAutoCompleteTextView tvId;

    @NonNull
    public final AppCompatAutoCompleteTextView tvPwd;

    public ActivityAddDeviceBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull BlockNewTitlebarBinding blockTitlebarAddDevice,
                                    @NonNull ConstraintLayout conGroup,
                                    @NonNull AppCompatImageView ivGroupArrow,
                                    @NonNull TextInputLayout tetInputAlias,
                                    @NonNull TextInputLayout tetInputId,
                                    @NonNull TextInputLayout tetInputPwd,
                                    @NonNull AppCompatAutoCompleteTextView tvAlias,
                                    @NonNull AppCompatTextView tvConfirm,
                                    @NonNull AppCompatTextView tvGroup,
                                    @NonNull AppCompatTextView tvGroupHint,
                                    @NonNull AppCompatAutoCompleteTextView tvId,
                                    @NonNull AppCompatAutoCompleteTextView tvPwd) {
        this.rootView = rootView;
        this.blockTitlebarAddDevice = blockTitlebarAddDevice;
        this.conGroup = conGroup;
        this.ivGroupArrow = ivGroupArrow;
        this.tetInputAlias = tetInputAlias;
        this.tetInputId = tetInputId;
        this.tetInputPwd = tetInputPwd;
        this.tvAlias = tvAlias;
        this.tvConfirm = tvConfirm;
        this.tvGroup = tvGroup;
        this.tvGroupHint = tvGroupHint;
        this.tvId = tvId;
        this.tvPwd = tvPwd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on it
     * directly.
     */
    @NonNull
    public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater derive layout params from the
        // parent, while the addView call below does the attaching.
        View root = inflater.inflate(R.layout.activity_add_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If a required view is missing from the inflated layout, bind throws here instead of
        // returning a partial binding.
        return bind(root);
    }

    @NonNull
    public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up. After a break it still names the view that was
        // not found, and the error message below reports it.
        int id;
        // Each failed lookup breaks out of this labelled block and falls through to the throw.
        // Only a run in which every lookup succeeds reaches the return inside it.
        missingId: {
            id = R.id.block_titlebar_add_device;
            View blockTitlebarAddDevice = rootView.findViewById(id);
            // A missing title bar skips this whole branch instead of breaking, so control reaches
            // the same throw with id still set to block_titlebar_add_device.
            if (blockTitlebarAddDevice != null) {
                BlockNewTitlebarBinding binding_blockTitlebarAddDevice = BlockNewTitlebarBinding.bind(blockTitlebarAddDevice);
                id = R.id.con_group;
                // The cast throws ClassCastException if a view with this id exists but is not a
                // ConstraintLayout. Only a missing view leads to the NullPointerException path.
                ConstraintLayout conGroup = (ConstraintLayout) rootView.findViewById(id);
                if (conGroup == null) {
                    break missingId;
                }

                id = R.id.iv_group_arrow;
                AppCompatImageView ivGroupArrow = (AppCompatImageView) rootView.findViewById(id);
                if (ivGroupArrow == null) {
                    break missingId;
                }

                id = R.id.text_input_alias;
                TextInputLayout tetInputAlias = (TextInputLayout) rootView.findViewById(id);
                if (tetInputAlias == null) {
                    break missingId;
                }

                id = R.id.text_input_id;
                TextInputLayout tetInputId = (TextInputLayout) rootView.findViewById(id);
                if (tetInputId == null) {
                    break missingId;
                }

                id = R.id.text_input_pwd;
                TextInputLayout tetInputPwd = (TextInputLayout) rootView.findViewById(id);
                if (tetInputPwd == null) {
                    break missingId;
                }

                id = R.id.tv_alias;
                AppCompatAutoCompleteTextView tvAlias = (AppCompatAutoCompleteTextView) rootView.findViewById(id);
                if (tvAlias == null) {
                    break missingId;
                }

                id = R.id.tv_confirm;
                AppCompatTextView tvConfirm = (AppCompatTextView) rootView.findViewById(id);
                if (tvConfirm == null) {
                    break missingId;
                }

                id = R.id.tv_group;
                AppCompatTextView tvGroup = (AppCompatTextView) rootView.findViewById(id);
                if (tvGroup == null) {
                    break missingId;
                }

                id = R.id.tv_group_hint;
                AppCompatTextView tvGroupHint = (AppCompatTextView) rootView.findViewById(id);
                if (tvGroupHint == null) {
                    break missingId;
                }

                id = R.id.tv_id;
                AppCompatAutoCompleteTextView tvId = (AppCompatAutoCompleteTextView) rootView.findViewById(id);
                if (tvId == null) {
                    break missingId;
                }

                id = R.id.tv_pwd;
                AppCompatAutoCompleteTextView tvPwd = (AppCompatAutoCompleteTextView) rootView.findViewById(id);
                if (tvPwd == null) {
                    break missingId;
                }

                // Reached only when all twelve lookups succeeded. rootView itself must be a
                // ConstraintLayout, or this cast fails.
                return new ActivityAddDeviceBinding((ConstraintLayout) rootView, binding_blockTitlebarAddDevice,
                        conGroup, ivGroupArrow, tetInputAlias, tetInputId, tetInputPwd, tvAlias, tvConfirm, tvGroup,
                        tvGroupHint, tvId, tvPwd);
            }
        }
        // Turns the numeric id into its resource name. For example, if tv_confirm is absent, the
        // seven lookups before it pass, id equals R.id.tv_confirm at the break, and that name goes
        // into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
