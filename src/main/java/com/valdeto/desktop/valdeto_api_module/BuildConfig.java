package com.valdeto.desktop.valdeto_api_module;

public final class BuildConfig {
}
