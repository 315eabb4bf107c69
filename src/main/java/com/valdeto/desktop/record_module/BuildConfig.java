package com.valdeto.desktop.record_module;

public final class BuildConfig {
}
