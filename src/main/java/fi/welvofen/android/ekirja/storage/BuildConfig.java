package fi.welvofen.android.ekirja.storage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "fi.welvofen.android.ekirja.storage";
    public static final String AUTHORITY = "fi.welvofen.android.ekirja.storage.EbookProvider";
    public static final String ACCOUNT_TYPE = "fi.welvofen.android.ekirja.account";
    public static final String BUILD_TYPE = "release";
}
