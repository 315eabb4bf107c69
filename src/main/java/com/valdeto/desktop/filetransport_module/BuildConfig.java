package com.valdeto.desktop.filetransport_module;

public final class BuildConfig {
}
