package com.valdeto.module_event;

public final class BuildConfig {
}
