package fi.welvofen.android.ekirja.storage;

/**
 * Ordinals 0 to 3 are persisted in the TYPE column, so this order must stay fixed.
 */
public enum BookmarkType {
    BOOKMARK, HIGHLIGHT, LASTLOCATION_LOCAL, LASTLOCATION_REMOTE, UNKNOWN;

    private enum LocationType {
        bookmark,
        highlight,
        lastLocation,
        readStatus
    }

    /**
     * Helper to convert string to bookmark type.
     * <p>
     * Note that this defaults to {@link BookmarkType#LASTLOCATION_REMOTE} instead
     * of {@link BookmarkType#LASTLOCATION_LOCAL}
     */
    public static BookmarkType valueOfJson(final String value) {
        // Exact, case-sensitive match; any other string, null included, gives UNKNOWN.
        if (LocationType.lastLocation.name().equals(value)) {
            return LASTLOCATION_REMOTE;
        }
        if (LocationType.bookmark.name().equals(value)) {
            return BOOKMARK;
        }
        if (LocationType.highlight.name().equals(value)) {
            return HIGHLIGHT;
        }
        return UNKNOWN;
    }
}
