package belvitec.android.xpush;

public final class BuildConfig {
}
