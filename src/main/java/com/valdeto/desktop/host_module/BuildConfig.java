package com.valdeto.desktop.host_module;

public final class BuildConfig {
}
