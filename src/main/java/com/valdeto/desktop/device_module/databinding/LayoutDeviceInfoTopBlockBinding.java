/*
 * Gathers nineteen views of a device-info block beneath a ConstraintLayout root: three
 * ConstraintLayouts, nine TextViews, two ImageViews, three plain Views, a LinearLayout and a
 * RoundImageView. Apart from the constructor, bind is the only way in, so the caller inflates or
 * locates the view tree first and passes its root. bind searches each id in field order and throws
 * a NullPointerException naming the first one absent. The resulting object just holds final
 * references to those views.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.RoundImageView;
import com.valdeto.desktop.device_module.R;

public final class LayoutDeviceInfoTopBlockBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clDeviceId;

    @NonNull
    public final ConstraintLayout clGroup;

    @NonNull
    public final ConstraintLayout clPassword;

    /**
     * Declared as TextView, so the cast in bind accepts any TextView subclass at this id, EditText
     * included.
     */
    @NonNull
    public final TextView etContentPassword;

    @NonNull
    public final ImageView ivCopy;

    @NonNull
    public final ImageView ivInput;

    /**
     * line1 to line3 are plain Views taken without a cast, so any view type at those ids is
     * accepted.
     */
    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final View line3;

    @NonNull
    public final LinearLayout llDeviceImage;

    /**
     * Uses RoundImageView from the common module, while the item bindings hold a
     * ShapeableImageView in their field of the same name.
     */
    @NonNull
    public final RoundImageView sivDeviceRemote;

    @NonNull
    public final TextView tvContentDeviceId;

    @NonNull
    public final TextView tvContentGroup;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDeviceType;

    /**
     * Like every field, this is non-null after bind, since bind throws before construction if this
     * id is absent.
     */
    @NonNull
    public final TextView tvNoPasswordPlaceholder;

    @NonNull
    public final TextView tvTitleDeviceId;

    @NonNull
    public final TextView tvTitleGroup;

    @NonNull
    public final TextView tvTitlePassword;

    /**
     * Takes twenty parameters, assigned in declaration order. The constructor validates nothing,
     * so callers building it directly must supply non-null views themselves, because only bind
     * checks.
     */
    public LayoutDeviceInfoTopBlockBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clDeviceId, @NonNull ConstraintLayout clGroup,
            @NonNull ConstraintLayout clPassword, @NonNull TextView etContentPassword,
            @NonNull ImageView ivCopy, @NonNull ImageView ivInput, @NonNull View line1,
            @NonNull View line2, @NonNull View line3, @NonNull LinearLayout llDeviceImage,
            @NonNull RoundImageView sivDeviceRemote, @NonNull TextView tvContentDeviceId,
            @NonNull TextView tvContentGroup, @NonNull TextView tvDeviceName,
            @NonNull TextView tvDeviceType, @NonNull TextView tvNoPasswordPlaceholder,
            @NonNull TextView tvTitleDeviceId, @NonNull TextView tvTitleGroup,
            @NonNull TextView tvTitlePassword) {
        this.rootView = rootView;
        this.clDeviceId = clDeviceId;
        this.clGroup = clGroup;
        this.clPassword = clPassword;
        this.etContentPassword = etContentPassword;
        this.ivCopy = ivCopy;
        this.ivInput = ivInput;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.llDeviceImage = llDeviceImage;
        this.sivDeviceRemote = sivDeviceRemote;
        this.tvContentDeviceId = tvContentDeviceId;
        this.tvContentGroup = tvContentGroup;
        this.tvDeviceName = tvDeviceName;
        this.tvDeviceType = tvDeviceType;
        this.tvNoPasswordPlaceholder = tvNoPasswordPlaceholder;
        this.tvTitleDeviceId = tvTitleDeviceId;
        this.tvTitleGroup = tvTitleGroup;
        this.tvTitlePassword = tvTitlePassword;
    }

    /**
     * Returns the root passed in at construction, which is the same view given to bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Takes an already inflated root. findViewById searches that view and its descendants, so the
     * children may sit at any depth beneath it.
     */
    @NonNull
    public static LayoutDeviceInfoTopBlockBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id for the error message.
        int id;
        missingId: {
            // Each lookup records its id first, leaving the first missing child in id on a break.
            // With clDeviceId and clGroup found but clPassword absent, the error names clPassword
            // and the sixteen later lookups are skipped.
            id = R.id.clDeviceId;
            ConstraintLayout clDeviceId = (ConstraintLayout) rootView.findViewById(id);
            if (clDeviceId == null) {
                break missingId;
            }

            id = R.id.clGroup;
            ConstraintLayout clGroup = (ConstraintLayout) rootView.findViewById(id);
            if (clGroup == null) {
                break missingId;
            }

            id = R.id.clPassword;
            ConstraintLayout clPassword = (ConstraintLayout) rootView.findViewById(id);
            if (clPassword == null) {
                break missingId;
            }

            id = R.id.etContentPassword;
            // A view of an unrelated type at any of these ids makes its cast throw
            // ClassCastException instead of being reported as missing.
            TextView etContentPassword = (TextView) rootView.findViewById(id);
            if (etContentPassword == null) {
                break missingId;
            }

            id = R.id.ivCopy;
            ImageView ivCopy = (ImageView) rootView.findViewById(id);
            if (ivCopy == null) {
                break missingId;
            }

            id = R.id.ivInput;
            ImageView ivInput = (ImageView) rootView.findViewById(id);
            if (ivInput == null) {
                break missingId;
            }

            id = R.id.line1;
            View line1 = rootView.findViewById(id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            View line2 = rootView.findViewById(id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.line3;
            View line3 = rootView.findViewById(id);
            if (line3 == null) {
                break missingId;
            }

            id = R.id.llDeviceImage;
            LinearLayout llDeviceImage = (LinearLayout) rootView.findViewById(id);
            if (llDeviceImage == null) {
                break missingId;
            }

            // The view at this id must be a RoundImageView or a subclass of it, or the cast
            // throws.
            id = R.id.sivDeviceRemote;
            RoundImageView sivDeviceRemote = (RoundImageView) rootView.findViewById(id);
            if (sivDeviceRemote == null) {
                break missingId;
            }

            id = R.id.tvContentDeviceId;
            TextView tvContentDeviceId = (TextView) rootView.findViewById(id);
            if (tvContentDeviceId == null) {
                break missingId;
            }

            id = R.id.tvContentGroup;
            TextView tvContentGroup = (TextView) rootView.findViewById(id);
            if (tvContentGroup == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            TextView tvDeviceName = (TextView) rootView.findViewById(id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tvDeviceType;
            TextView tvDeviceType = (TextView) rootView.findViewById(id);
            if (tvDeviceType == null) {
                break missingId;
            }

            id = R.id.tvNoPasswordPlaceholder;
            TextView tvNoPasswordPlaceholder = (TextView) rootView.findViewById(id);
            if (tvNoPasswordPlaceholder == null) {
                break missingId;
            }

            id = R.id.tvTitleDeviceId;
            TextView tvTitleDeviceId = (TextView) rootView.findViewById(id);
            if (tvTitleDeviceId == null) {
                break missingId;
            }

            id = R.id.tvTitleGroup;
            TextView tvTitleGroup = (TextView) rootView.findViewById(id);
            if (tvTitleGroup == null) {
                break missingId;
            }

            id = R.id.tvTitlePassword;
            TextView tvTitlePassword = (TextView) rootView.findViewById(id);
            if (tvTitlePassword == null) {
                break missingId;
            }

            // Reached only after all nineteen lookups succeed. The root cast then requires the
            // given view to be a ConstraintLayout.
            return new LayoutDeviceInfoTopBlockBinding((ConstraintLayout) rootView, clDeviceId,
                    clGroup, clPassword, etContentPassword, ivCopy, ivInput, line1, line2, line3,
                    llDeviceImage, sivDeviceRemote, tvContentDeviceId, tvContentGroup, tvDeviceName,
                    tvDeviceType, tvNoPasswordPlaceholder, tvTitleDeviceId, tvTitleGroup,
                    tvTitlePassword);
        }
        // getResourceName maps the id kept from the break to its name, giving a message of
        // "Missing required view with ID: " followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
