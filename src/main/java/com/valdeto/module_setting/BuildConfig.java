package com.valdeto.module_setting;

public final class BuildConfig {
}
