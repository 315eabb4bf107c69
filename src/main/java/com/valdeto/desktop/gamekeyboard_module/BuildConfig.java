package com.valdeto.desktop.gamekeyboard_module;

public final class BuildConfig {
}
