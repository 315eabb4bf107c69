/*
 * Delivers a microphone permission result to WhiteboardUIProcessor.onMicrophonePermissionResult.
 * It captures the processor, the context and the audio mode value given at construction. A denial
 * goes to PermissionHelper.onDenied.
 */
package app.ui.processor;

import android.content.Context;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.ui_custom_module.processor.WhiteboardUIProcessor;

import app.util.forward.PermissionHelper;

public final class WhiteboardPermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final WhiteboardUIProcessor processor;
    public final Context context;
    /**
     * An int copied at construction, so the result handler receives the mode as it was when the
     * request was made, not the mode at callback time.
     */
    public final int curAudioMode;

    public WhiteboardPermissionCallback(WhiteboardUIProcessor outer, Context context, int curAudioMode) {
        this.processor = outer;
        this.context = context;
        this.curAudioMode = curAudioMode;
    }

    // Forwards to the interface's default denial handling
    @Override
    public void onDenied() {
        PermissionHelper.onDenied(this);
    }

    @Override
    public final void onGranted(boolean isGranted) {
        // The arguments follow constructor order, with the grant flag appended last.
        WhiteboardUIProcessor.onMicrophonePermissionResult(processor, context, curAudioMode, isGranted);
    }
}
