package com.valdeto.desktop.module_net;

public final class BuildConfig {
}
