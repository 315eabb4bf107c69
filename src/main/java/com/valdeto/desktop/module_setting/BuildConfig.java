package com.valdeto.desktop.module_setting;

public final class BuildConfig {
}
