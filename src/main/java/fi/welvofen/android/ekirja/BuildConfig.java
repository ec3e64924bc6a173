package fi.welvofen.android.ekirja;

/** Written by hand: Gradle would generate it; Maven does not. */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
    public static final String ARTIFACT_VERSION = "1.0";
}
