package com.valdeto.desktop.module_http;

public final class BuildConfig {
}
