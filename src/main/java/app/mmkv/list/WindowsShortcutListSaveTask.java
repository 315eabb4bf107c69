/*
 * Defers saving a Windows shortcut list as a Kotlin Function0: invoke passes the captured list to
 * CustomizeProcessor.saveWindowsShortcutList, then returns the same list reference.
 */
package app.mmkv.list;

import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class WindowsShortcutListSaveTask implements Function0 {
    public final List items;

    public WindowsShortcutListSaveTask(List items) {
        this.items = items;
    }

    @Override
    public final Object invoke() {
        List items = this.items;
        CustomizeProcessor.saveWindowsShortcutList(items);
        return items;
    }
}
