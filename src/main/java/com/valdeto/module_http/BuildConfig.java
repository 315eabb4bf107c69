package com.valdeto.module_http;

public final class BuildConfig {
}
