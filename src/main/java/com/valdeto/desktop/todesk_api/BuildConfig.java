package com.valdeto.desktop.todesk_api;

public final class BuildConfig {
}
