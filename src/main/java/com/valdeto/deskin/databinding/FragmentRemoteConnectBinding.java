/*
 * Binds the fragment_remote_connect layout to typed view references, so callers reach its widgets
 * through fields instead of repeated ID lookups. The inflate overloads turn the layout resource
 * into a view tree and pass its root to bind. bind looks up each required child by ID, wraps the
 * two banner views in their own binding objects, and builds one immutable instance. Lookup stops
 * at the first absent ID and reports that ID by resource name in a NullPointerException. getRoot
 * returns the tree's root ConstraintLayout.
 */
package com.valdeto.deskin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.deskin.R;
import com.valdeto.deskin.widget.ConnectSearchWindow;
import com.valdeto.deskin.widget.CustomTouchConstraintLayout;
import com.valdeto.desktop.common_module.base_view.ConnectButton;
import com.valdeto.desktop.record_module.databinding.LayoutFloatBannerBinding;
import com.valdeto.desktop.record_module.databinding.LayoutMainBottomBannerBinding;

/**
 * Every field is final and set once in the constructor, so an instance always points at the same
 * views. It holds no state beyond these references.
 */
public final class FragmentRemoteConnectBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; it is also what getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from clContent with the app's CustomTouchConstraintLayout type, so a view of another
     * class under that ID fails the typed assignment in bind.
     */
    @NonNull
    public final CustomTouchConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout controlInfoLayout;

    @NonNull
    public final ConstraintLayout myDeviceLayout;

    @NonNull
    public final ConstraintLayout recentConnInfoLayout;

    @NonNull
    public final ConstraintLayout remoteFileLayout;

    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final ConnectSearchWindow searchView;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final ImageView recentImage;

    @NonNull
    public final ImageView rightGoImage;

    @NonNull
    public final ImageView scanImage;

    @NonNull
    public final ImageView textClearImage;

    /**
     * Nested binding built in bind by passing the view found under layoutFloatBanner to
     * LayoutFloatBannerBinding.bind.
     */
    @NonNull
    public final LayoutFloatBannerBinding floatBanner;

    /**
     * Nested binding built in bind from the view found under layoutMainBottomBanner, in the same
     * way as floatBanner.
     */
    @NonNull
    public final LayoutMainBottomBannerBinding mainBottomBanner;

    /**
     * Bound from the ID line as a plain View.
     */
    @NonNull
    public final View lineView;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConnectButton remoteControlButton;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextInputLayout deviceIdInput;

    @NonNull
    public final TextView connectStatusText;

    /**
     * Bound from tvDeviceId as an AppCompatAutoCompleteTextView, so it takes text input with a
     * suggestion dropdown rather than only showing text.
     */
    @NonNull
    public final AppCompatAutoCompleteTextView deviceIdText;

    @NonNull
    public final TextView inputErrorTips;

    @NonNull
    public final TextView myDeviceText;

    @NonNull
    public final TextView recentText;

    /**
     * Bound from tvRemote but typed LinearLayout, so TextView methods are not available on it; the
     * same holds for remoteCameraText and shareScreenText.
     */
    @NonNull
    public final LinearLayout remoteText;

    @NonNull
    public final LinearLayout remoteCameraText;

    @NonNull
    public final TextView remoteFileText;

    @NonNull
    public final LinearLayout shareScreenText;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Bound from vGap, which is separate from viewGap below; that field comes from its own ID,
     * viewGap.
     */
    @NonNull
    public final View gapView;

    @NonNull
    public final View viewGap;

    /**
     * Stores each reference as given and checks nothing itself. The non-null guarantees come from
     * bind, which calls this constructor only after every lookup has succeeded.
     */
    public FragmentRemoteConnectBinding(
            @NonNull final ConstraintLayout rootLayout,
            @NonNull final CustomTouchConstraintLayout contentLayout,
            @NonNull final ConstraintLayout controlInfoLayout,
            @NonNull final ConstraintLayout myDeviceLayout,
            @NonNull final ConstraintLayout recentConnInfoLayout,
            @NonNull final ConstraintLayout remoteFileLayout,
            @NonNull final ConstraintLayout titleLayout,
            @NonNull final ConnectSearchWindow searchView,
            @NonNull final ImageView logoImage,
            @NonNull final ImageView recentImage,
            @NonNull final ImageView rightGoImage,
            @NonNull final ImageView scanImage,
            @NonNull final ImageView textClearImage,
            @NonNull final LayoutFloatBannerBinding floatBanner,
            @NonNull final LayoutMainBottomBannerBinding mainBottomBanner,
            @NonNull final View lineView,
            @NonNull final ProgressBar loadingProgress,
            @NonNull final RecyclerView recyclerView,
            @NonNull final ConnectButton remoteControlButton,
            @NonNull final ScrollView scrollView,
            @NonNull final TextInputLayout deviceIdInput,
            @NonNull final TextView connectStatusText,
            @NonNull final AppCompatAutoCompleteTextView deviceIdText,
            @NonNull final TextView inputErrorTips,
            @NonNull final TextView myDeviceText,
            @NonNull final TextView recentText,
            @NonNull final LinearLayout remoteText,
            @NonNull final LinearLayout remoteCameraText,
            @NonNull final TextView remoteFileText,
            @NonNull final LinearLayout shareScreenText,
            @NonNull final AppCompatTextView titleText,
            @NonNull final View gapView,
            @NonNull final View viewGap
    ) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.controlInfoLayout = controlInfoLayout;
        this.myDeviceLayout = myDeviceLayout;
        this.recentConnInfoLayout = recentConnInfoLayout;
        this.remoteFileLayout = remoteFileLayout;
        this.titleLayout = titleLayout;
        this.searchView = searchView;
        this.logoImage = logoImage;
        this.recentImage = recentImage;
        this.rightGoImage = rightGoImage;
        this.scanImage = scanImage;
        this.textClearImage = textClearImage;
        this.floatBanner = floatBanner;
        this.mainBottomBanner = mainBottomBanner;
        this.lineView = lineView;
        this.loadingProgress = loadingProgress;
        this.recyclerView = recyclerView;
        this.remoteControlButton = remoteControlButton;
        this.scrollView = scrollView;
        this.deviceIdInput = deviceIdInput;
        this.connectStatusText = connectStatusText;
        this.deviceIdText = deviceIdText;
        this.inputErrorTips = inputErrorTips;
        this.myDeviceText = myDeviceText;
        this.recentText = recentText;
        this.remoteText = remoteText;
        this.remoteCameraText = remoteCameraText;
        this.remoteFileText = remoteFileText;
        this.shareScreenText = shareScreenText;
        this.titleText = titleText;
        this.gapView = gapView;
        this.viewGap = viewGap;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived LayoutParams and is not
     * attached. It is the same as inflate(inflater, null, false).
     */
    @NonNull
    public static FragmentRemoteConnectBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated with attachToRoot false, and parent is passed only so the inflater can
     * build LayoutParams from it. The root is then added by hand when attachToParent is true,
     * which needs a non-null parent or parent.addView throws NullPointerException.
     */
    @NonNull
    public static FragmentRemoteConnectBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.fragment_remote_connect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // All child lookups go through bind, so a view absent from the inflated layout fails here
        // with its ID name in the message.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds every required ID and whose own class is
     * ConstraintLayout. For example, a root inflated from fragment_remote_connect passes, while a
     * tree lacking clTitle stops at that lookup and throws with clTitle named.
     */
    @NonNull
    public static FragmentRemoteConnectBinding bind(@NonNull final View rootView) {
        // id is updated before every lookup, so when a break leaves the block it still holds the
        // ID that was not found. The message after the block depends on this order.
        int id;
        // Labeled block: break jumps to the failure path below, while completing every lookup
        // reaches the return inside. The throw therefore runs only when an ID is missing.
        missingId:
        {
            id = R.id.clContent;
            // findViewById searches rootView and its descendants and returns a generic type. A
            // view that exists under the ID but has the wrong class throws ClassCastException at
            // this assignment, not the missing-ID exception.
            final CustomTouchConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.clControlInfo;
            final ConstraintLayout controlInfoLayout = rootView.findViewById(id);
            if (controlInfoLayout == null) {
                break missingId;
            }

            id = R.id.clMyDevice;
            final ConstraintLayout myDeviceLayout = rootView.findViewById(id);
            if (myDeviceLayout == null) {
                break missingId;
            }

            id = R.id.clRecentConnInfo;
            final ConstraintLayout recentConnInfoLayout = rootView.findViewById(id);
            if (recentConnInfoLayout == null) {
                break missingId;
            }

            id = R.id.cl_remoteFile;
            final ConstraintLayout remoteFileLayout = rootView.findViewById(id);
            if (remoteFileLayout == null) {
                break missingId;
            }

            id = R.id.clTitle;
            final ConstraintLayout titleLayout = rootView.findViewById(id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.cswSearchView;
            final ConnectSearchWindow searchView = rootView.findViewById(id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            final ImageView logoImage = rootView.findViewById(id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.ivRecent;
            final ImageView recentImage = rootView.findViewById(id);
            if (recentImage == null) {
                break missingId;
            }

            id = R.id.ivRightGo;
            final ImageView rightGoImage = rootView.findViewById(id);
            if (rightGoImage == null) {
                break missingId;
            }

            id = R.id.ivScan;
            final ImageView scanImage = rootView.findViewById(id);
            if (scanImage == null) {
                break missingId;
            }

            id = R.id.ivTextClear;
            final ImageView textClearImage = rootView.findViewById(id);
            if (textClearImage == null) {
                break missingId;
            }

            id = R.id.layoutFloatBanner;
            final View layoutFloatBanner = rootView.findViewById(id);
            if (layoutFloatBanner == null) {
                break missingId;
            }
            // Runs only once the view is known to be non-null. An exception raised inside
            // LayoutFloatBannerBinding.bind is not caught here and reaches the caller unchanged.
            final LayoutFloatBannerBinding floatBanner = LayoutFloatBannerBinding.bind(layoutFloatBanner);

            id = R.id.layoutMainBottomBanner;
            final View layoutMainBottomBanner = rootView.findViewById(id);
            if (layoutMainBottomBanner == null) {
                break missingId;
            }
            // As with the float banner, any failure inside this nested bind propagates out of this
            // method rather than through the missing-ID message.
            final LayoutMainBottomBannerBinding mainBottomBanner = LayoutMainBottomBannerBinding.bind(layoutMainBottomBanner);

            id = R.id.line;
            final View lineView = rootView.findViewById(id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            final ProgressBar loadingProgress = rootView.findViewById(id);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            final RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.remoteControl;
            final ConnectButton remoteControlButton = rootView.findViewById(id);
            if (remoteControlButton == null) {
                break missingId;
            }

            id = R.id.scrollView;
            final ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.text_input_deviceid;
            final TextInputLayout deviceIdInput = rootView.findViewById(id);
            if (deviceIdInput == null) {
                break missingId;
            }

            id = R.id.tvConnectStatus;
            final TextView connectStatusText = rootView.findViewById(id);
            if (connectStatusText == null) {
                break missingId;
            }

            id = R.id.tvDeviceId;
            final AppCompatAutoCompleteTextView deviceIdText = rootView.findViewById(id);
            if (deviceIdText == null) {
                break missingId;
            }

            id = R.id.tvInputErrorTips;
            final TextView inputErrorTips = rootView.findViewById(id);
            if (inputErrorTips == null) {
                break missingId;
            }

            id = R.id.tvMyDevice;
            final TextView myDeviceText = rootView.findViewById(id);
            if (myDeviceText == null) {
                break missingId;
            }

            id = R.id.tvRecent;
            final TextView recentText = rootView.findViewById(id);
            if (recentText == null) {
                break missingId;
            }

            id = R.id.tvRemote;
            final LinearLayout remoteText = rootView.findViewById(id);
            if (remoteText == null) {
                break missingId;
            }

            id = R.id.tvRemoteCamera;
            final LinearLayout remoteCameraText = rootView.findViewById(id);
            if (remoteCameraText == null) {
                break missingId;
            }

            id = R.id.tv_remote_file;
            final TextView remoteFileText = rootView.findViewById(id);
            if (remoteFileText == null) {
                break missingId;
            }

            id = R.id.tvShareScreen;
            final LinearLayout shareScreenText = rootView.findViewById(id);
            if (shareScreenText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            final AppCompatTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.vGap;
            final View gapView = rootView.findViewById(id);
            if (gapView == null) {
                break missingId;
            }

            id = R.id.viewGap;
            final View viewGap = rootView.findViewById(id);
            if (viewGap == null) {
                break missingId;
            }

            // The cast runs after every child has been found, so a root that is not a
            // ConstraintLayout fails with ClassCastException only when all IDs are present.
            return new FragmentRemoteConnectBinding((ConstraintLayout) rootView, contentLayout, controlInfoLayout, myDeviceLayout, recentConnInfoLayout, remoteFileLayout, titleLayout, searchView, logoImage, recentImage, rightGoImage, scanImage, textClearImage, floatBanner, mainBottomBanner, lineView, loadingProgress, recyclerView, remoteControlButton, scrollView, deviceIdInput, connectStatusText, deviceIdText, inputErrorTips, myDeviceText, recentText, remoteText, remoteCameraText, remoteFileText, shareScreenText, titleText, gapView, viewGap);
        }
        // getResourceName gives the full package:type/entry name; for a missing tvRecent, for
        // instance, the message ends in id/tvRecent. It throws Resources.NotFoundException if id
        // is not a valid resource.
        final String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned: a caller gets either a fully populated instance or
        // this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
