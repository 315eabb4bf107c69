package com.valdeto.desktop.todesk_core_module;

public final class BuildConfig {
}
