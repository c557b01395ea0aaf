package tv.bangumi;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
