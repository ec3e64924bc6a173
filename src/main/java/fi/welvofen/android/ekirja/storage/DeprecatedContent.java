package fi.welvofen.android.ekirja.storage;

import java.util.Locale;

/**
 * The deprecated database structure, followed in previous version.
 */
interface DeprecatedContent {

    /**
     * Describes the books table as created by the earlier schema.
     */
    @Deprecated
    final class BooksVersion2 extends AbstractTable {
        /**
         * The name of this table.
         */
        public static final String name = "books";

        enum Col implements AbstractTable.Column {
            /**
             * The identifier of the record.
             */
            _ID(AbstractTable.ColType.INTEGER),
            /**
             * The most recent location version retrieved.
             */
            LOCATION_VERSION(AbstractTable.ColType.INTEGER, "-1"),
            /**
             * Whether the user location is sync.
             */
            SYNC_LOCATION(AbstractTable.ColType.INTEGER, "0"),
            /**
             * The last time book metadata updated.
             */
            METADATA_UPDATED_TIME(AbstractTable.ColType.INTEGER, "1381146000");

            final String name;

            final ColType type;

            final String def;

            Col(final AbstractTable.ColType type) {
                this(type, null);
            }

            Col(final AbstractTable.ColType type, final String def) {
                // The column name is the constant name lowercased, e.g. LOCATION_VERSION becomes
                // location_version; Locale.ENGLISH keeps this the same on any device locale.
                this.name = this.name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            @Override
            public String getSQLLine() {
                // Only _id gets the key clause, and DEFAULT is appended only when a default was
                // given, e.g. "_id INTEGER PRIMARY KEY AUTOINCREMENT" or "location_version INTEGER
                // DEFAULT -1".
                String result = name + " " + type.name();
                if (name.equals(_ID.name)) {
                    result += " PRIMARY KEY AUTOINCREMENT";
                }
                return (def != null) ? (result + " DEFAULT " + def) : result;
            }
        }

    }

    /**
     * The bookmark table.
     */
    @Deprecated
    final class BookmarksVersion2 extends AbstractTable {

        /**
         * The name of this table.
         */
        public static final String name = "bookmarks";

        /**
         * @return the table creation script.
         */
        static String createSQL() {
            // Columns appear in enum declaration order, e.g. "CREATE TABLE bookmarks (_id INTEGER
            // PRIMARY KEY AUTOINCREMENT,user TEXT,...)". Adding or reordering constants changes
            // the created table.
            final StringBuilder sb = new StringBuilder();

            sb.append("CREATE TABLE ");
            sb.append(name);
            sb.append(" (");

            for (final Col col : Col.values()) {
                sb.append(col.getSQLLine());
                sb.append(",");
            }

            // Drops the comma after the last column; the enum always has constants, so there is
            // one to drop.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");

            return sb.toString();
        }

        /**
         * BookmarkCursorOld resolves its columns by these names, so renaming a constant changes
         * the column it reads.
         */
        enum Col implements Column {
            /**
             * The auto-generated identifier.
             */
            _ID(ColType.INTEGER),
            /**
             * The related user.
             */
            USER(ColType.TEXT),
            /**
             * The related book's node identifier. (Not DOCBASE_BOOK_ID)
             */
            BOOK_ID(ColType.INTEGER),
            /**
             * The bookmark location identifier. It may be NULL for bookmarks
             * stored only locally.
             */
            LOCATION_ID(ColType.TEXT),
            /**
             * position value from chapters.
             */
            POSITION(ColType.REAL),
            /**
             * Whether this bookmark need to be put to server.
             */
            SYNC_PUT(ColType.INTEGER),
            /**
             * Whether this bookmark need to be deleted to server.
             */
            SYNC_DELETE(ColType.INTEGER),
            /**
             * The bookmark type.
             * <p/>
             * <code>
             * 0 = bookmark<br/>
             * 1 = highlight<br/>
             * 2 = last location (local)<br/>
             * 3 = last location (remote)<br/>
             * </code>
             */
            TYPE(ColType.INTEGER),
            /**
             * The first page document position.
             */
            DATA(ColType.BLOB),
            /**
             * The last page document position.
             */
            END_DATA(ColType.BLOB),
            /**
             * The last page number position.
             */
            END_POSITION(ColType.REAL),
            /**
             * for highlight, the background color which is an integer.
             * for lastlocation node, this field can hold the reading status. But the
             * stored integer is 1 (read) / 0 (unknown == not read).
             */
            COLOR(ColType.INTEGER),
            /**
             * The added time of this record.
             */
            ADDED(ColType.INTEGER),
            /**
             * The comment of the bookmark.
             */
            COMMENT(ColType.TEXT),
            /**
             * The highlighted text.
             */
            TEXT(ColType.TEXT),
            /**
             * The highlight indicator
             */
            HAS_HIGHLIGHT(ColType.INTEGER),
            /**
             * The bookmark device.
             */
            DEVICE(ColType.TEXT),
            /**
             * The related book's version number
             */
            BOOK_VERSION(ColType.INTEGER, "0"),
            /**
             * The relative position.
             */
            RELATIVE_POSITION(ColType.REAL),
            /**
             * The readable position text.
             */
            @Deprecated
            READABLE_POSITION(ColType.TEXT);

            final String name;

            final ColType type;

            final String def;

            Col(final ColType type) {
                this(type, null);
            }

            Col(final ColType type, final String def) {
                // Same naming and SQL rules as the books columns, e.g. BOOK_VERSION yields
                // "book_version INTEGER DEFAULT 0".
                this.name = this.name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            @Override
            public String getSQLLine() {
                String result = name + " " + type.name();
                if (name.equals(_ID.name)) {
                    result += " PRIMARY KEY AUTOINCREMENT";
                }
                return (def != null) ? (result + " DEFAULT " + def) : result;
            }
        }

    }
}
