package com.valdeto.desktop.myprofile_module;

public final class BuildConfig {
}
