/*
 * Adapts one UserMetadata.SerializeableKeysMap to a Callable so clearing it can be submitted to an
 * executor; call runs clear on the executing thread and returns null.
 */
package app.crashlytics.metadata;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.concurrent.Callable;

/** Callable delegating to one UserMetadata keys map. */
public final class KeysMapClearTask implements Callable {
    public final UserMetadata.SerializeableKeysMap keysMap;

    public KeysMapClearTask(final UserMetadata.SerializeableKeysMap keysMap) {
        this.keysMap = keysMap;
    }

    @Override
    public final Object call() {
        keysMap.clear();
        return null;
    }
}
