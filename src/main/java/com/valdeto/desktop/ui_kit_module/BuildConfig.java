package com.valdeto.desktop.ui_kit_module;

public final class BuildConfig {
}
