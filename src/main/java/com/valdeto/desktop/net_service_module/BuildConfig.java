package com.valdeto.desktop.net_service_module;

public final class BuildConfig {
}
