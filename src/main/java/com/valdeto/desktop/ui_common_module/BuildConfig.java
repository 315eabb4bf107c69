package com.valdeto.desktop.ui_common_module;

public final class BuildConfig {
}
