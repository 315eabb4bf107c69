/*
 * Wraps an AppModel as a Kotlin Function0; invoke calls saveAppIcon on the invoking thread and
 * returns null when it finishes.
 */
package app.model.actions;

import com.valdeto.desktop.common_module.common.AppModel;

import kotlin.jvm.functions.Function0;

/** Saves the app icon through AppModel when invoked. */
public final class AppModelRefreshTask implements Function0 {
    public final AppModel appModel;

    public AppModelRefreshTask(final AppModel appModel) {
        this.appModel = appModel;
    }

    @Override
    public final Object invoke() {
        appModel.saveAppIcon();
        return null;
    }
}
