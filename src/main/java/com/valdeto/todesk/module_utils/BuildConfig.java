package com.valdeto.todesk.module_utils;

public final class BuildConfig {
}
