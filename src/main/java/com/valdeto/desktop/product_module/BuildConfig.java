package com.valdeto.desktop.product_module;

public final class BuildConfig {
}
