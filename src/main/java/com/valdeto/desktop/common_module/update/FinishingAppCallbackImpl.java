/*
 * Declares a callback with a single finishApp method that takes no arguments.
 */
package com.valdeto.desktop.common_module.update;

public interface FinishingAppCallbackImpl {
    void finishApp();
}
