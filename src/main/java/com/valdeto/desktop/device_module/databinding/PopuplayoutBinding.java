/*
 * Holds references into a popup layout with a RelativeLayout root: an option-view-type icon;
 * LinearLayouts for add-device, add-group, content and manager-group; two text views; and an
 * ImageView from R.id.test. bind is the only factory and expects a view that is already inflated.
 * It resolves eight IDs in a fixed order and throws NullPointerException with the name of the
 * first absent one, so a returned binding has every field filled.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class PopuplayoutBinding implements ViewBinding {
    /**
     * Unlike most bindings in this package, the root is a RelativeLayout, and bind casts to that
     * type.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView optionViewTypeIcon;

    @NonNull
    public final LinearLayout addDevicePopLayout;

    @NonNull
    public final LinearLayout addGroupPopLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout managerGroupPopLayout;

    /**
     * This field comes from R.id.pop_add_device. This ID is snake_case, while the LinearLayout IDs
     * are camelCase.
     */
    @NonNull
    public final TextView addDeviceText;

    @NonNull
    public final TextView addGroupText;

    /**
     * This field comes from R.id.test; it is a plain ImageView and just as required as the others.
     */
    @NonNull
    public final ImageView testIcon;

    public PopuplayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView optionViewTypeIcon, @NonNull LinearLayout addDevicePopLayout,
            @NonNull LinearLayout addGroupPopLayout, @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout managerGroupPopLayout, @NonNull TextView addDeviceText,
            @NonNull TextView addGroupText, @NonNull ImageView testIcon) {
        this.rootView = rootView;
        this.optionViewTypeIcon = optionViewTypeIcon;
        this.addDevicePopLayout = addDevicePopLayout;
        this.addGroupPopLayout = addGroupPopLayout;
        this.contentLayout = contentLayout;
        this.managerGroupPopLayout = managerGroupPopLayout;
        this.addDeviceText = addDeviceText;
        this.addGroupText = addGroupText;
        this.testIcon = testIcon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopuplayoutBinding bind(@NonNull View rootView) {
        int id;
        // Checking stops at the first null. If llContent is missing, ivOptionViewType,
        // llAddDevicePop and llAddGroupPop are found first, then id holds R.id.llContent and the
        // remaining lookups never run.
        missingId: {
            id = R.id.ivOptionViewType;
            ImageView ivOptionViewType = rootView.findViewById(id);
            if (ivOptionViewType == null) {
                break missingId;
            }

            id = R.id.llAddDevicePop;
            LinearLayout llAddDevicePop = rootView.findViewById(id);
            if (llAddDevicePop == null) {
                break missingId;
            }

            id = R.id.llAddGroupPop;
            LinearLayout llAddGroupPop = rootView.findViewById(id);
            if (llAddGroupPop == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout llContent = rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.llManagerGroupPop;
            LinearLayout llManagerGroupPop = rootView.findViewById(id);
            if (llManagerGroupPop == null) {
                break missingId;
            }

            id = R.id.pop_add_device;
            TextView popAddDevice = rootView.findViewById(id);
            if (popAddDevice == null) {
                break missingId;
            }

            id = R.id.pop_add_group;
            TextView popAddGroup = rootView.findViewById(id);
            if (popAddGroup == null) {
                break missingId;
            }

            id = R.id.test;
            ImageView test = rootView.findViewById(id);
            if (test == null) {
                break missingId;
            }

            // Arguments follow the constructor's order. The four LinearLayouts share a type, so
            // reordering them compiles but changes which container each field refers to.
            return new PopuplayoutBinding((RelativeLayout) rootView, ivOptionViewType,
                    llAddDevicePop, llAddGroupPop, llContent, llManagerGroupPop, popAddDevice,
                    popAddGroup, test);
        }
        // getResourceName resolves the failing ID to its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
