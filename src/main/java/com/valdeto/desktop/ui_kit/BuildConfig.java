package com.valdeto.desktop.ui_kit;

public final class BuildConfig {
}
