package com.valdeto.desktop.common_module.common

import android.os.Handler
import android.os.Looper

/**
 * A Handler on the main looper meant to be subclassed inline by screens; they remove their
 * callbacks in onDestroy so no posted Runnable keeps the screen alive.
 */
abstract class WeakHandler : Handler(Looper.getMainLooper())
