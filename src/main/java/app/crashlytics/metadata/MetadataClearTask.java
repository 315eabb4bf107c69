/*
 * Adapts a UserMetadata instance to a Callable so its clear can be submitted to an executor; call
 * runs clear and returns null.
 */
package app.crashlytics.metadata;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.concurrent.Callable;

/** Callable delegating to UserMetadata. */
public final class MetadataClearTask implements Callable {
    public final UserMetadata metadata;

    public MetadataClearTask(final UserMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public final Object call() {
        metadata.clear();
        return null;
    }
}
