package com.valdeto.desktop.debug_module;

public final class BuildConfig {
}
