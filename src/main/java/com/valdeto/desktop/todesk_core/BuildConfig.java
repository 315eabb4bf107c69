package com.valdeto.desktop.todesk_core;

public final class BuildConfig {
}
