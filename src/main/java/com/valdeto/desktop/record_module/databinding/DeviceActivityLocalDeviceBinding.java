/*
 * Holds typed references to the views of the device_activity_local_device layout that bind looks
 * up by id, plus five nested bindings for sub-trees of that layout. Callers either inflate the
 * layout through one of the two inflate overloads, both of which end in bind, or call bind on a
 * view tree they already have. bind looks up each id in a fixed order under the given root, stops
 * at the first lookup that returns null and throws with that id's resource name, and otherwise
 * passes every result to the constructor. The fields are final and set once, so a binding reflects
 * the view tree only as it was when bind ran.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.CircleImageView;
import com.valdeto.desktop.common_module.databinding.BlockTitlebar14Binding;
import com.valdeto.desktop.controlled_module.widget.CustomNestedScrollView;
import com.valdeto.desktop.record_module.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot alone; every other
 * view is reached through the public fields.
 */
public final class DeviceActivityLocalDeviceBinding implements ViewBinding {
    /**
     * The same object bind received as its root, cast to ConstraintLayout; when inflate is used,
     * this is the freshly inflated layout root.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The three beginnerTutorial views are typed as plain View, so only View methods are available
     * on them without a further cast.
     */
    @NonNull
    public final View beginnerTutorialFirstView;

    @NonNull
    public final View beginnerTutorialSecondView;

    @NonNull
    public final View beginnerTutorialThirdView;

    @NonNull
    public final TextView btSendInvitation;

    @NonNull
    public final TextView btnConfirm;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final ConstraintLayout clDeviceContainer;

    @NonNull
    public final ConstraintLayout clPassword;

    @NonNull
    public final EditText etConnectPassword;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ImageView ivLocalDeviceAvatar;

    /**
     * Typed as the common_module CircleImageView, so the layout must declare that class or a
     * subclass under iv_master_avatar for bind to succeed.
     */
    @NonNull
    public final CircleImageView ivMasterAvatar;

    @NonNull
    public final ImageView ivPasswordEdit;

    @NonNull
    public final LinearLayout llCopy;

    @NonNull
    public final LinearLayout llPwdHintInfo;

    @NonNull
    public final View masterDeviceBg;

    /**
     * A nested binding rather than a view: bind wraps the view with id regionalRestrictionLayout
     * in it, and that view is not kept as a separate field.
     */
    @NonNull
    public final LayoutRegionalRestrictionBinding regionalRestrictionLayout;

    /**
     * Typed as the controlled_module CustomNestedScrollView, so the view under sv_content must be
     * that class or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final CustomNestedScrollView svContent;

    @NonNull
    public final CheckBox switchAllowControlled;

    /**
     * Nested binding from the common_module databinding package, built in bind from the view with
     * id topTitleBar.
     */
    @NonNull
    public final BlockTitlebar14Binding topTitleBar;

    @NonNull
    public final TextView tvAllowControlled;

    @NonNull
    public final TextView tvConnectPassword;

    @NonNull
    public final TextView tvConnectPasswordName;

    @NonNull
    public final TextView tvConnecting;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvDeviceId;

    @NonNull
    public final TextView tvDeviceIdName;

    @NonNull
    public final TextView tvDisconnect;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvLen;

    @NonNull
    public final TextView tvLocalDeviceName;

    @NonNull
    public final TextView tvLowAlpha;

    @NonNull
    public final TextView tvMasterName;

    @NonNull
    public final TextView tvNumber;

    @NonNull
    public final TextView tvPassowrdTips;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvUpdateFrequency;

    @NonNull
    public final View viewBottomGuide;

    @NonNull
    public final View viewDivider;

    /**
     * The three mode items share DeviceViewControlledModeBinding; each binding resolves its own
     * iv_selected, iv_vip, tv_mode_name and view_mode_icon inside its own item, so the same inner
     * ids in all three items do not clash.
     */
    @NonNull
    public final DeviceViewControlledModeBinding viewRemoteCamera;

    @NonNull
    public final DeviceViewControlledModeBinding viewRemoteControl;

    @NonNull
    public final DeviceViewControlledModeBinding viewScreenMirroring;

    /**
     * Stores each argument unchanged in the field of the same name and does no null checks of its
     * own; bind is the path that checks each looked-up view before calling it.
     */
    public DeviceActivityLocalDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull View beginnerTutorialFirstView, @NonNull View beginnerTutorialSecondView,
            @NonNull View beginnerTutorialThirdView, @NonNull TextView btSendInvitation,
            @NonNull TextView btnConfirm, @NonNull ConstraintLayout clContent,
            @NonNull ConstraintLayout clDeviceContainer, @NonNull ConstraintLayout clPassword,
            @NonNull EditText etConnectPassword, @NonNull ImageView ivArrow,
            @NonNull ImageView ivLocalDeviceAvatar, @NonNull CircleImageView ivMasterAvatar,
            @NonNull ImageView ivPasswordEdit, @NonNull LinearLayout llCopy,
            @NonNull LinearLayout llPwdHintInfo, @NonNull View masterDeviceBg,
            @NonNull LayoutRegionalRestrictionBinding regionalRestrictionLayout,
            @NonNull CustomNestedScrollView svContent, @NonNull CheckBox switchAllowControlled,
            @NonNull BlockTitlebar14Binding topTitleBar, @NonNull TextView tvAllowControlled,
            @NonNull TextView tvConnectPassword, @NonNull TextView tvConnectPasswordName,
            @NonNull TextView tvConnecting, @NonNull TextView tvCopy, @NonNull TextView tvDeviceId,
            @NonNull TextView tvDeviceIdName, @NonNull TextView tvDisconnect,
            @NonNull TextView tvDuration, @NonNull TextView tvLen,
            @NonNull TextView tvLocalDeviceName, @NonNull TextView tvLowAlpha,
            @NonNull TextView tvMasterName, @NonNull TextView tvNumber,
            @NonNull TextView tvPassowrdTips, @NonNull TextView tvSubtitle,
            @NonNull TextView tvUpdateFrequency, @NonNull View viewBottomGuide,
            @NonNull View viewDivider, @NonNull DeviceViewControlledModeBinding viewRemoteCamera,
            @NonNull DeviceViewControlledModeBinding viewRemoteControl,
            @NonNull DeviceViewControlledModeBinding viewScreenMirroring) {
        this.rootView = rootView;
        this.beginnerTutorialFirstView = beginnerTutorialFirstView;
        this.beginnerTutorialSecondView = beginnerTutorialSecondView;
        this.beginnerTutorialThirdView = beginnerTutorialThirdView;
        this.btSendInvitation = btSendInvitation;
        this.btnConfirm = btnConfirm;
        this.clContent = clContent;
        this.clDeviceContainer = clDeviceContainer;
        this.clPassword = clPassword;
        this.etConnectPassword = etConnectPassword;
        this.ivArrow = ivArrow;
        this.ivLocalDeviceAvatar = ivLocalDeviceAvatar;
        this.ivMasterAvatar = ivMasterAvatar;
        this.ivPasswordEdit = ivPasswordEdit;
        this.llCopy = llCopy;
        this.llPwdHintInfo = llPwdHintInfo;
        this.masterDeviceBg = masterDeviceBg;
        this.regionalRestrictionLayout = regionalRestrictionLayout;
        this.svContent = svContent;
        this.switchAllowControlled = switchAllowControlled;
        this.topTitleBar = topTitleBar;
        this.tvAllowControlled = tvAllowControlled;
        this.tvConnectPassword = tvConnectPassword;
        this.tvConnectPasswordName = tvConnectPasswordName;
        this.tvConnecting = tvConnecting;
        this.tvCopy = tvCopy;
        this.tvDeviceId = tvDeviceId;
        this.tvDeviceIdName = tvDeviceIdName;
        this.tvDisconnect = tvDisconnect;
        this.tvDuration = tvDuration;
        this.tvLen = tvLen;
        this.tvLocalDeviceName = tvLocalDeviceName;
        this.tvLowAlpha = tvLowAlpha;
        this.tvMasterName = tvMasterName;
        this.tvNumber = tvNumber;
        this.tvPassowrdTips = tvPassowrdTips;
        this.tvSubtitle = tvSubtitle;
        this.tvUpdateFrequency = tvUpdateFrequency;
        this.viewBottomGuide = viewBottomGuide;
        this.viewDivider = viewDivider;
        this.viewRemoteCamera = viewRemoteCamera;
        this.viewRemoteControl = viewRemoteControl;
        this.viewScreenMirroring = viewScreenMirroring;
    }

    /**
     * Returns the root kept by the constructor; the covariant ConstraintLayout return type lets
     * callers use it without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false): with no parent nothing is attached, and the
     * root's layout_ attributes are not turned into LayoutParams until the view is added
     * somewhere.
     */
    @NonNull
    public static DeviceActivityLocalDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds it to parent, then binds. attachToParent true needs a
     * non-null parent, because addView is called on it.
     */
    @NonNull
    public static DeviceActivityLocalDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the inflater uses parent only to build LayoutParams for the root;
        // attaching is left to the explicit addView below, which keeps the returned view the
        // layout root rather than parent.
        View root = inflater.inflate(R.layout.device_activity_local_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the addView above, so when it throws for a missing id the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Looks up the views in field order with findViewById, which searches rootView and its
     * descendants; rootView must itself be a ConstraintLayout because of the cast at the end.
     * Example: if cl_password is missing, the lookups from beginnerTutorialFirstView through
     * cl_device_container succeed, id is left as R.id.cl_password, the break skips every later
     * lookup, and the exception names cl_password.
     */
    @NonNull
    public static DeviceActivityLocalDeviceBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported after the block.
        int id;
        // Labeled block: each break jumps past the return to the error code after the block, so
        // the return at its end is the only way out without an exception.
        missingId: {
            id = R.id.beginnerTutorialFirstView;
            View beginnerTutorialFirstView = rootView.findViewById(id);
            if (beginnerTutorialFirstView == null) {
                break missingId;
            }

            id = R.id.beginnerTutorialSecondView;
            View beginnerTutorialSecondView = rootView.findViewById(id);
            if (beginnerTutorialSecondView == null) {
                break missingId;
            }

            id = R.id.beginnerTutorialThirdView;
            View beginnerTutorialThirdView = rootView.findViewById(id);
            if (beginnerTutorialThirdView == null) {
                break missingId;
            }

            id = R.id.bt_send_invitation;
            // findViewById is generic, so the cast to each local's declared type happens at the
            // assignment; a view of the wrong class under an id throws ClassCastException here
            // instead of reaching the null check.
            TextView btSendInvitation = rootView.findViewById(id);
            if (btSendInvitation == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            TextView btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.cl_content;
            ConstraintLayout clContent = rootView.findViewById(id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.cl_device_container;
            ConstraintLayout clDeviceContainer = rootView.findViewById(id);
            if (clDeviceContainer == null) {
                break missingId;
            }

            id = R.id.cl_password;
            ConstraintLayout clPassword = rootView.findViewById(id);
            if (clPassword == null) {
                break missingId;
            }

            id = R.id.et_connect_password;
            EditText etConnectPassword = rootView.findViewById(id);
            if (etConnectPassword == null) {
                break missingId;
            }

            id = R.id.iv_arrow;
            ImageView ivArrow = rootView.findViewById(id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.iv_local_device_avatar;
            ImageView ivLocalDeviceAvatar = rootView.findViewById(id);
            if (ivLocalDeviceAvatar == null) {
                break missingId;
            }

            id = R.id.iv_master_avatar;
            CircleImageView ivMasterAvatar = rootView.findViewById(id);
            if (ivMasterAvatar == null) {
                break missingId;
            }

            id = R.id.iv_password_edit;
            ImageView ivPasswordEdit = rootView.findViewById(id);
            if (ivPasswordEdit == null) {
                break missingId;
            }

            id = R.id.ll_copy;
            LinearLayout llCopy = rootView.findViewById(id);
            if (llCopy == null) {
                break missingId;
            }

            id = R.id.llPwdHintInfo;
            LinearLayout llPwdHintInfo = rootView.findViewById(id);
            if (llPwdHintInfo == null) {
                break missingId;
            }

            id = R.id.master_device_bg;
            View masterDeviceBg = rootView.findViewById(id);
            if (masterDeviceBg == null) {
                break missingId;
            }

            id = R.id.regionalRestrictionLayout;
            // The view is fetched as a plain View and checked for null first, because the nested
            // bind below is given it as its root.
            View regionalRestrictionLayout = rootView.findViewById(id);
            if (regionalRestrictionLayout == null) {
                break missingId;
            }
            // Any exception from the nested bind passes straight out of this method, since nothing
            // here catches it.
            LayoutRegionalRestrictionBinding binding_regionalRestrictionLayout = LayoutRegionalRestrictionBinding.bind(regionalRestrictionLayout);

            id = R.id.sv_content;
            CustomNestedScrollView svContent = rootView.findViewById(id);
            if (svContent == null) {
                break missingId;
            }

            id = R.id.switch_allow_controlled;
            CheckBox switchAllowControlled = rootView.findViewById(id);
            if (switchAllowControlled == null) {
                break missingId;
            }

            id = R.id.topTitleBar;
            View topTitleBar = rootView.findViewById(id);
            if (topTitleBar == null) {
                break missingId;
            }
            // Same pattern as the regional restriction block: null check on the outer view, then a
            // nested binding rooted at it.
            BlockTitlebar14Binding binding_topTitleBar = BlockTitlebar14Binding.bind(topTitleBar);

            id = R.id.tv_allow_controlled;
            TextView tvAllowControlled = rootView.findViewById(id);
            if (tvAllowControlled == null) {
                break missingId;
            }

            id = R.id.tv_connect_password;
            TextView tvConnectPassword = rootView.findViewById(id);
            if (tvConnectPassword == null) {
                break missingId;
            }

            id = R.id.tv_connect_password_name;
            TextView tvConnectPasswordName = rootView.findViewById(id);
            if (tvConnectPasswordName == null) {
                break missingId;
            }

            id = R.id.tv_connecting;
            TextView tvConnecting = rootView.findViewById(id);
            if (tvConnecting == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView tvCopy = rootView.findViewById(id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tv_device_id;
            TextView tvDeviceId = rootView.findViewById(id);
            if (tvDeviceId == null) {
                break missingId;
            }

            id = R.id.tv_device_id_name;
            TextView tvDeviceIdName = rootView.findViewById(id);
            if (tvDeviceIdName == null) {
                break missingId;
            }

            id = R.id.tv_disconnect;
            TextView tvDisconnect = rootView.findViewById(id);
            if (tvDisconnect == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = rootView.findViewById(id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvLen;
            TextView tvLen = rootView.findViewById(id);
            if (tvLen == null) {
                break missingId;
            }

            id = R.id.tv_local_device_name;
            TextView tvLocalDeviceName = rootView.findViewById(id);
            if (tvLocalDeviceName == null) {
                break missingId;
            }

            id = R.id.tvLowAlpha;
            TextView tvLowAlpha = rootView.findViewById(id);
            if (tvLowAlpha == null) {
                break missingId;
            }

            id = R.id.tv_master_name;
            TextView tvMasterName = rootView.findViewById(id);
            if (tvMasterName == null) {
                break missingId;
            }

            id = R.id.tvNumber;
            TextView tvNumber = rootView.findViewById(id);
            if (tvNumber == null) {
                break missingId;
            }

            id = R.id.tv_passowrd_tips;
            TextView tvPassowrdTips = rootView.findViewById(id);
            if (tvPassowrdTips == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_update_frequency;
            TextView tvUpdateFrequency = rootView.findViewById(id);
            if (tvUpdateFrequency == null) {
                break missingId;
            }

            id = R.id.view_bottom_guide;
            View viewBottomGuide = rootView.findViewById(id);
            if (viewBottomGuide == null) {
                break missingId;
            }

            id = R.id.view_divider;
            View viewDivider = rootView.findViewById(id);
            if (viewDivider == null) {
                break missingId;
            }

            id = R.id.view_remote_camera;
            View viewRemoteCamera = rootView.findViewById(id);
            if (viewRemoteCamera == null) {
                break missingId;
            }
            // DeviceViewControlledModeBinding.bind throws its own NullPointerException naming the
            // inner id, such as iv_vip, when this item lacks it, so an error may name an id from
            // inside an item rather than one listed here; it also casts this view to
            // ConstraintLayout.
            DeviceViewControlledModeBinding binding_viewRemoteCamera = DeviceViewControlledModeBinding.bind(viewRemoteCamera);

            id = R.id.view_remote_control;
            View viewRemoteControl = rootView.findViewById(id);
            if (viewRemoteControl == null) {
                break missingId;
            }
            // Separate bind call rooted at view_remote_control, so its inner views are looked up
            // only inside that item.
            DeviceViewControlledModeBinding binding_viewRemoteControl = DeviceViewControlledModeBinding.bind(viewRemoteControl);

            id = R.id.view_screen_mirroring;
            View viewScreenMirroring = rootView.findViewById(id);
            if (viewScreenMirroring == null) {
                break missingId;
            }
            // Last nested binding; its inner lookups are confined to the view_screen_mirroring
            // item in the same way.
            DeviceViewControlledModeBinding binding_viewScreenMirroring = DeviceViewControlledModeBinding.bind(viewScreenMirroring);

            // Every lookup succeeded; the cast requires the bound root to be a ConstraintLayout,
            // otherwise ClassCastException is thrown here after all the lookups have run.
            return new DeviceActivityLocalDeviceBinding((ConstraintLayout) rootView,
                    beginnerTutorialFirstView, beginnerTutorialSecondView,
                    beginnerTutorialThirdView, btSendInvitation, btnConfirm, clContent,
                    clDeviceContainer, clPassword, etConnectPassword, ivArrow,
                    ivLocalDeviceAvatar, ivMasterAvatar, ivPasswordEdit, llCopy, llPwdHintInfo,
                    masterDeviceBg, binding_regionalRestrictionLayout, svContent,
                    switchAllowControlled, binding_topTitleBar, tvAllowControlled, tvConnectPassword,
                    tvConnectPasswordName, tvConnecting, tvCopy, tvDeviceId, tvDeviceIdName,
                    tvDisconnect, tvDuration, tvLen, tvLocalDeviceName, tvLowAlpha, tvMasterName,
                    tvNumber, tvPassowrdTips, tvSubtitle, tvUpdateFrequency, viewBottomGuide,
                    viewDivider, binding_viewRemoteCamera, binding_viewRemoteControl,
                    binding_viewScreenMirroring);
        }
        // Reached only through a break, with id still holding the id whose lookup returned null;
        // getResourceName turns it into package:type/entry form, for example package:id/tv_copy,
        // and throws Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view is reported as a NullPointerException whose message carries the
        // resource name from the line above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
