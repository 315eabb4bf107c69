/*
 * Wraps an ImagePickerActivity as a Kotlin Function0; invoke calls loadAllImages on whichever
 * thread invokes it and returns null once that call returns.
 */
package app.picker.actions;

import com.valdeto.desktop.common_module.base_activity.ImagePickerActivity;

import kotlin.jvm.functions.Function0;

/** Loads all images in ImagePickerActivity when invoked. */
public final class ImagePickerCallbackNoArg implements Function0 {
    public final ImagePickerActivity activity;

    public ImagePickerCallbackNoArg(final ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.loadAllImages();
        return null;
    }
}
