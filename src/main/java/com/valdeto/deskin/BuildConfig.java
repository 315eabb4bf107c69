package com.valdeto.deskin;

public final class BuildConfig {
}
