/*
 * Wraps a key array as a no-argument Kotlin function that, when invoked, sends those keys through
 * KeyboardHelper.sendKeys and returns null.
 */
package app.host.input;

import com.valdeto.desktop.host_module.utils.KeyboardHelper;

import kotlin.jvm.functions.Function0;

public final class KeyboardInputAction implements Function0 {
    public final String[] keys;

    public KeyboardInputAction(String[] strArr) {
        this.keys = strArr;
    }

    @Override
    public final Object invoke() {
        KeyboardHelper.sendKeys(keys);
        return null;
    }
}
