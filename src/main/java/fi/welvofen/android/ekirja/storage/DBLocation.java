/*
 * Holds one location entry (type, added time, location id and value, comment and selected text) in
 * package-visible fields, filled only through Builder because the constructor is private. Builder
 * setters each store one value and return the same builder for chaining. build copies the current
 * values into a new DBLocation, so one builder can produce several entries and later setter calls
 * do not change entries already built.
 */
package fi.welvofen.android.ekirja.storage;

/**
 * The entity object for internal content provider.
 */
public class DBLocation {

    BookmarkType type;
    /**
     * Stays 0 if setTimeAdded is never called; the reference fields stay null if unset.
     */
    long timeAdded;
    String locationId;
    String locationValue;
    String comment;
    String selectedText;

    /**
     * Construct a new DBLocation
     */
    private DBLocation() {
    }

    @Override
    public String toString() {
        // Only type, id and selected text are shown; timeAdded, the location value and the comment
        // are left out.
        return "Loc[type:" + type + ",id:" + locationId + ",selectedText:" + selectedText + "]";
    }

    /**
     * The builder class for {@link DBLocation}
     */
    public static class Builder {

        BookmarkType type;
        long timeAdded;
        String locationId;
        String locationValue;
        String comment;
        String selectedText;

        /**
         * Build a {@link DBLocation} instance
         *
         * @return database entry.
         */
        public DBLocation build() {
            final DBLocation result = new DBLocation();
            result.locationId = locationId;
            result.timeAdded = timeAdded;
            result.comment = comment;
            result.selectedText = selectedText;
            result.type = type;
            result.locationValue = locationValue;
            return result;
        }

        public Builder setLocationId(final String locationId) {
            this.locationId = locationId;
            return this;
        }

        public Builder setTimeAdded(final long timeAdded) {
            this.timeAdded = timeAdded;
            return this;
        }

        public Builder setComment(final String comment) {
            this.comment = comment;
            return this;
        }

        public Builder setSelectedText(final String text) {
            this.selectedText = text;
            return this;
        }

        public Builder setLocationType(final BookmarkType type) {
            this.type = type;
            return this;
        }

        public Builder setLocationValue(final String locationValue) {
            this.locationValue = locationValue;
            return this;
        }
    }

}
