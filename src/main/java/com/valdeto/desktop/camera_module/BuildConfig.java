package com.valdeto.desktop.camera_module;

public final class BuildConfig {
}
