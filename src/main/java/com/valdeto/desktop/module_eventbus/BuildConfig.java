package com.valdeto.desktop.module_eventbus;

public final class BuildConfig {
}
