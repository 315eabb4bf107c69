package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

public class ViewUtil {

    /**
     * Uses the Activity's LayoutInflater when the view's context is an Activity,
     * otherwise LayoutInflater.from(context).
     *
     * @param view
     * @return LayoutInflater
     */
    @NonNull
    public static LayoutInflater getInflater(@NonNull View view) {
        Context context = view.getContext();
        return (context instanceof Activity) ? ((Activity) context).getLayoutInflater() : LayoutInflater.from(context);
    }
}
