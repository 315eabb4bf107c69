package com.valdeto.desktop.device_module;

public final class BuildConfig {
}
