/*
 * Lets a Forward65RespHandler's initConnection call travel as a Kotlin Function0; invoke runs it
 * on the captured handler and returns null.
 */
package app.util.forward;

import com.valdeto.desktop.common_module.utils.Forward65RespHandler;

import kotlin.jvm.functions.Function0;

public final class Forward65InitConnectionTask implements Function0 {
    public final Forward65RespHandler handler;

    public Forward65InitConnectionTask(Forward65RespHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        handler.initConnection();
        return null;
    }
}
