/*
 * Binds the dialog_device_save layout: inflate creates the view tree, optionally adds it to a
 * parent and passes it to bind, which looks up five ids in order and throws naming the first one
 * missing. Unlike the local device binding, there is no one-argument inflate, so callers pass
 * parent and attachToParent explicitly.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.record_module.R;

public final class DialogDeviceSaveBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView close;

    @NonNull
    public final ImageView image;

    @NonNull
    public final Button login;

    @NonNull
    public final CheckBox remindCb;

    @NonNull
    public final LinearLayout remindLl;

    public DialogDeviceSaveBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
            @NonNull ImageView image, @NonNull Button login, @NonNull CheckBox remindCb,
            @NonNull LinearLayout remindLl) {
        this.rootView = rootView;
        this.close = close;
        this.image = image;
        this.login = login;
        this.remindCb = remindCb;
        this.remindLl = remindLl;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDeviceSaveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false lets parent supply LayoutParams only; attachToParent true requires a non-null
        // parent for the addView below.
        View root = inflater.inflate(R.layout.dialog_device_save, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches rootView's subtree for close, image, login, remind_cb and remind_ll, and the root
     * must be a ConstraintLayout. Example: if remind_cb is absent, id is R.id.remind_cb at the
     * break and remind_ll is never looked up.
     */
    @NonNull
    public static DialogDeviceSaveBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported after the block.
        int id;
        missingId: {
            id = R.id.close;
            ImageView close = rootView.findViewById(id);
            if (close == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = R.id.login;
            // Declared as Button, so the view under login must be a Button or a subclass, or this
            // assignment throws ClassCastException.
            Button login = rootView.findViewById(id);
            if (login == null) {
                break missingId;
            }

            id = R.id.remind_cb;
            CheckBox remindCb = rootView.findViewById(id);
            if (remindCb == null) {
                break missingId;
            }

            id = R.id.remind_ll;
            LinearLayout remindLl = rootView.findViewById(id);
            if (remindLl == null) {
                break missingId;
            }

            // Reached only when all five lookups found a view.
            return new DialogDeviceSaveBinding((ConstraintLayout) rootView, close, image, login,
                    remindCb, remindLl);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
