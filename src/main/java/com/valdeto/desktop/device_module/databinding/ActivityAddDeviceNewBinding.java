/*
 * Binds the views of the activity_add_device_new layout to typed, final fields, giving callers
 * direct access to the title bar block, step images, QR code image, divider line and text views.
 * inflate creates the view tree and hands it to bind. bind checks the required ids in a fixed
 * order and throws on the first one that is absent, naming it. The root view serves as both
 * rootView and container, and the title bar is wrapped in its own BlockNewTitlebarBinding.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.device_module.R;

public final class ActivityAddDeviceNewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Wraps the view found under blockTitleBar; its child views are reached through this binding,
     * not through fields of this class.
     */
    @NonNull
    public final BlockNewTitlebarBinding blockTitleBar;

    /**
     * Not looked up by id: bind assigns the root view itself here, so container and rootView
     * always refer to the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView ivComputerStep1;

    @NonNull
    public final ImageView ivComputerStep2;

    @NonNull
    public final ImageView ivPhoneStep1;

    @NonNull
    public final ImageView ivPhoneStep2;

    /**
     * Looked up under the id iv_qr_code, the only id in this binding written with underscores.
     */
    @NonNull
    public final ImageView ivQrCode;

    /**
     * Typed only as View because bind keeps the plain findViewById result without a cast, so a
     * view of any type under the id line is accepted.
     */
    @NonNull
    public final View line;

    @NonNull
    public final TextView tvCopyUrl;

    @NonNull
    public final TextView tvPhoneTitleTips1;

    @NonNull
    public final TextView tvPhoneTitleTips2;

    @NonNull
    public final TextView tvScanCode;

    @NonNull
    public final TextView tvStep1TitleTips1;

    @NonNull
    public final TextView tvStep1TitleTips2;

    @NonNull
    public final TextView tvStep1TitleTips3;

    @NonNull
    public final TextView tvTitleAddComputer;

    @NonNull
    public final TextView tvTitleAddPhone;

    /**
     * Assigns the fields without any checks; bind is the route that yields an instance whose views
     * were each confirmed present.
     */
    public ActivityAddDeviceNewBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull BlockNewTitlebarBinding blockTitleBar,
                                       @NonNull ConstraintLayout container, @NonNull ImageView ivComputerStep1,
                                       @NonNull ImageView ivComputerStep2, @NonNull ImageView ivPhoneStep1,
                                       @NonNull ImageView ivPhoneStep2, @NonNull ImageView ivQrCode,
                                       @NonNull View line, @NonNull TextView tvCopyUrl,
                                       @NonNull TextView tvPhoneTitleTips1, @NonNull TextView tvPhoneTitleTips2,
                                       @NonNull TextView tvScanCode, @NonNull TextView tvStep1TitleTips1,
                                       @NonNull TextView tvStep1TitleTips2, @NonNull TextView tvStep1TitleTips3,
                                       @NonNull TextView tvTitleAddComputer, @NonNull TextView tvTitleAddPhone) {
        this.rootView = rootView;
        this.blockTitleBar = blockTitleBar;
        this.container = container;
        this.ivComputerStep1 = ivComputerStep1;
        this.ivComputerStep2 = ivComputerStep2;
        this.ivPhoneStep1 = ivPhoneStep1;
        this.ivPhoneStep2 = ivPhoneStep2;
        this.ivQrCode = ivQrCode;
        this.line = line;
        this.tvCopyUrl = tvCopyUrl;
        this.tvPhoneTitleTips1 = tvPhoneTitleTips1;
        this.tvPhoneTitleTips2 = tvPhoneTitleTips2;
        this.tvScanCode = tvScanCode;
        this.tvStep1TitleTips1 = tvStep1TitleTips1;
        this.tvStep1TitleTips2 = tvStep1TitleTips2;
        this.tvStep1TitleTips3 = tvStep1TitleTips3;
        this.tvTitleAddComputer = tvTitleAddComputer;
        this.tvTitleAddPhone = tvTitleAddPhone;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no parent-derived layout params and is attached
     * nowhere.
     */
    @NonNull
    public static ActivityAddDeviceNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because the true case calls
     * parent.addView directly.
     */
    @NonNull
    public static ActivityAddDeviceNewBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToParent false lets the inflater compute layout
        // params from parent, while the addView call below does the attaching.
        View root = inflater.inflate(R.layout.activity_add_device_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddDeviceNewBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so that after a break it names the first missing view.
        int id;
        // A failed lookup breaks out of this labelled block to the throw below. Only a complete
        // run returns from inside it.
        missingId: {
            id = R.id.blockTitleBar;
            View blockTitleBar = rootView.findViewById(id);
            // If the title bar is absent, this branch is skipped entirely and control reaches the
            // throw with id still set to blockTitleBar.
            if (blockTitleBar != null) {
                BlockNewTitlebarBinding binding_blockTitleBar = BlockNewTitlebarBinding.bind(blockTitleBar);
                // The root is cast directly. A root that is not a ConstraintLayout throws
                // ClassCastException here, before any further lookup.
                ConstraintLayout container = (ConstraintLayout) rootView;

                id = R.id.ivComputerStep1;
                // Each cast like this one throws ClassCastException if the id is found on a view
                // of another type. Only a null result takes the missing-view path.
                ImageView ivComputerStep1 = (ImageView) rootView.findViewById(id);
                if (ivComputerStep1 == null) {
                    break missingId;
                }

                id = R.id.ivComputerStep2;
                ImageView ivComputerStep2 = (ImageView) rootView.findViewById(id);
                if (ivComputerStep2 == null) {
                    break missingId;
                }

                id = R.id.ivPhoneStep1;
                ImageView ivPhoneStep1 = (ImageView) rootView.findViewById(id);
                if (ivPhoneStep1 == null) {
                    break missingId;
                }

                id = R.id.ivPhoneStep2;
                ImageView ivPhoneStep2 = (ImageView) rootView.findViewById(id);
                if (ivPhoneStep2 == null) {
                    break missingId;
                }

                id = R.id.iv_qr_code;
                ImageView ivQrCode = (ImageView) rootView.findViewById(id);
                if (ivQrCode == null) {
                    break missingId;
                }

                id = R.id.line;
                View line = rootView.findViewById(id);
                if (line == null) {
                    break missingId;
                }

                id = R.id.tvCopyUrl;
                TextView tvCopyUrl = (TextView) rootView.findViewById(id);
                if (tvCopyUrl == null) {
                    break missingId;
                }

                id = R.id.tvPhoneTitleTips1;
                TextView tvPhoneTitleTips1 = (TextView) rootView.findViewById(id);
                if (tvPhoneTitleTips1 == null) {
                    break missingId;
                }

                id = R.id.tvPhoneTitleTips2;
                TextView tvPhoneTitleTips2 = (TextView) rootView.findViewById(id);
                if (tvPhoneTitleTips2 == null) {
                    break missingId;
                }

                id = R.id.tvScanCode;
                TextView tvScanCode = (TextView) rootView.findViewById(id);
                if (tvScanCode == null) {
                    break missingId;
                }

                id = R.id.tvStep1TitleTips1;
                TextView tvStep1TitleTips1 = (TextView) rootView.findViewById(id);
                if (tvStep1TitleTips1 == null) {
                    break missingId;
                }

                id = R.id.tvStep1TitleTips2;
                TextView tvStep1TitleTips2 = (TextView) rootView.findViewById(id);
                if (tvStep1TitleTips2 == null) {
                    break missingId;
                }

                id = R.id.tvStep1TitleTips3;
                TextView tvStep1TitleTips3 = (TextView) rootView.findViewById(id);
                if (tvStep1TitleTips3 == null) {
                    break missingId;
                }

                id = R.id.tvTitleAddComputer;
                TextView tvTitleAddComputer = (TextView) rootView.findViewById(id);
                if (tvTitleAddComputer == null) {
                    break missingId;
                }

                id = R.id.tvTitleAddPhone;
                TextView tvTitleAddPhone = (TextView) rootView.findViewById(id);
                if (tvTitleAddPhone == null) {
                    break missingId;
                }

                // Reached only after all sixteen lookups by id succeeded. The root is passed
                // twice, once as rootView and once as container.
                return new ActivityAddDeviceNewBinding((ConstraintLayout) rootView, binding_blockTitleBar, container,
                        ivComputerStep1, ivComputerStep2, ivPhoneStep1, ivPhoneStep2, ivQrCode, line, tvCopyUrl,
                        tvPhoneTitleTips1, tvPhoneTitleTips2, tvScanCode, tvStep1TitleTips1, tvStep1TitleTips2,
                        tvStep1TitleTips3, tvTitleAddComputer, tvTitleAddPhone);
            }
        }
        // Resolves the stored id to its resource name for the message. For example, if
        // ivPhoneStep2 is missing, the four lookups before it pass, id holds R.id.ivPhoneStep2 at
        // the break, and that name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
