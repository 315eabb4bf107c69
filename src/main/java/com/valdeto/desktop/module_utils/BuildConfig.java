package com.valdeto.desktop.module_utils;

public final class BuildConfig {
}
