/*
 * Binds an ImagePickerActivity to one path string as a Kotlin Function0; invoke passes the stored
 * path to loadImagesByPath on the invoking thread and returns null, so each instance always loads
 * the same path.
 */
package app.picker.actions;

import com.valdeto.desktop.common_module.base_activity.ImagePickerActivity;

import kotlin.jvm.functions.Function0;

/** Loads the images of one path in ImagePickerActivity when invoked. */
public final class ImagePickerCallbackWithPath implements Function0 {
    public final ImagePickerActivity activity;
    public final String path;

    public ImagePickerCallbackWithPath(final ImagePickerActivity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final Object invoke() {
        activity.loadImagesByPath(path);
        return null;
    }
}
