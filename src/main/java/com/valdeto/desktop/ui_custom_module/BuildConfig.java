package com.valdeto.desktop.ui_custom_module;

public final class BuildConfig {
}
