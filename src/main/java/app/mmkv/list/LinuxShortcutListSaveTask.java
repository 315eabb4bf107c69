/*
 * Defers saving a Linux shortcut list as a Kotlin Function0: invoke hands the captured list to
 * CustomizeProcessor.saveLinuxShortcutList, then returns the same list reference it saved.
 */
package app.mmkv.list;

import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class LinuxShortcutListSaveTask implements Function0 {
    public final List items;

    public LinuxShortcutListSaveTask(List items) {
        this.items = items;
    }

    @Override
    public final Object invoke() {
        List items = this.items;
        CustomizeProcessor.saveLinuxShortcutList(items);
        return items;
    }
}
