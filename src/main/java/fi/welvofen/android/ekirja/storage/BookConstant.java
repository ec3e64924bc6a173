/*
 * Holds shared key strings, two negative id bases and the schema for the book database. Each
 * nested table class pairs a table name with a Col enum. Its createSQL walks Col.values() in
 * declaration order and joins each column's getSQLLine into one CREATE TABLE statement. Each Col
 * constant gets its SQL column name by lower-casing its own constant name, so the enum drives both
 * the schema and column lookups such as those in AuthorCursor. The table classes repeat the same
 * builder and column code, so a change to one must be copied to the others to keep them alike.
 */
package fi.welvofen.android.ekirja.storage;

import java.util.Locale;

/**
 * Book constant table holds all the basic sql tables.
 */
public interface BookConstant extends DeprecatedContent {

    /**
     * As interface fields these key strings are implicitly public, static and final, and any
     * implementing class sees them as plain constants.
     */
    String KEY_BOOK_NODE_ID = "bookNodeId";
    String KEY_COVER_URL = "bookCoverUrl";
    String KEY_BOOK_DOWNLOADING_PROGRESS = "bookDownloadingProgress";

    String KEY_MIGRATION_BOOK_INFO = "serviceBookInfo";
    String KEY_MIGRATION_SERVICE_BOOK_FULL = "serviceBookFull";
    String KEY_MIGRATION_TRY_TO_DOWNLOAD = "serviceBookTryToDownload";
    String KEY_MIGRATION_SIDE_LOAD_BOOKS = "sideLoadBooks";
    String KEY_MIGRATION_BOOK_FILE_DELETION = "bookFileDeletion";

    /**
     * Implicitly static final longs; USER_IMPORTED_BOOK_ID_BASE at -100000 lies 99900 below
     * OTHER_BOOK_ID_BASE at -100.
     */
    long OTHER_BOOK_ID_BASE = -100L;
    long USER_IMPORTED_BOOK_ID_BASE = -100000L;

    /**
     * Rating table schema; the name constant rating is the table name written into the CREATE
     * TABLE statement.
     */
    final class Rating extends AbstractTable {
        public static final String name = "rating";

        /**
         * Appends each column line plus a comma, then drops the final comma; for Rating this gives
         * CREATE TABLE rating (_id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER,average
         * REAL,count INTEGER,user_grade INTEGER).
         */
        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            // Every Col enum in this interface has at least one constant, so the character removed
            // after the loop is always a comma from here and never the opening parenthesis.
            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // The closing parenthesis is added only after the trailing comma is gone, so the
            // statement ends with the last column line followed by ")".
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        /**
         * Column order in the statement follows declaration order here, because createSQL iterates
         * Col.values().
         */
        enum Col implements AbstractTable.Column {
            _ID(ColType.INTEGER),
            BOOK_ID(ColType.INTEGER),
            AVERAGE(ColType.REAL),
            COUNT(ColType.INTEGER),
            USER_GRADE(ColType.INTEGER);

            /**
             * Lower-cased constant name, for example USER_GRADE becomes user_grade; underscores
             * are kept.
             */
            final String sqlColumnName;
            /**
             * Default value text or null; it is appended verbatim after DEFAULT, so a text default
             * would have to carry its own quotes.
             */
            final String def;
            final AbstractTable.ColType type;

            /**
             * The one-argument form passes a null default, which leaves the column without a
             * DEFAULT clause.
             */
            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Colum for SQL
            @Override
            public String getSQLLine() {
                // ColType.name() supplies the SQL type word, so INTEGER, TEXT and REAL appear
                // exactly as spelled in the enum.
                String col = sqlColumnName + " " + this.type.name();

                // Only _ID matches, since constant names are distinct, and it alone becomes the
                // auto-incrementing primary key.
                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }

    }

    /**
     * Content type table schema, named contentType; none of its columns has a default.
     */
    final class ContentType extends AbstractTable {
        public static final String name = "contentType";

        /**
         * Same builder as Rating: CREATE TABLE contentType (_id INTEGER PRIMARY KEY
         * AUTOINCREMENT,protection TEXT,file_type TEXT,mime_type TEXT).
         */
        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        enum Col implements AbstractTable.Column {
            _ID(ColType.INTEGER),
            PROTECTION(ColType.TEXT),
            FILE_TYPE(ColType.TEXT),
            MIME_TYPE(ColType.TEXT);

            final String sqlColumnName;
            final String def;
            final AbstractTable.ColType type;

            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                // MIME_TYPE lower-cases to mime_type, with the underscore kept.
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Colum for SQL
            @Override
            public String getSQLLine() {
                String col = sqlColumnName + " " + this.type.name();

                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }

    }

    /**
     * Publisher table schema, named publisher; like ContentType it declares no defaults.
     */
    final class Publisher extends AbstractTable {
        public static final String name = "publisher";

        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            // Each pass writes a full column definition followed by a comma; the comma after the
            // last one is removed below.
            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        enum Col implements AbstractTable.Column {
            _ID(ColType.INTEGER),
            /**
             * PUBLISH_ID maps to publish_id, a column separate from the _id primary key.
             */
            PUBLISH_ID(ColType.INTEGER),
            PATH(ColType.TEXT),
            PUBLISH_NAME(ColType.TEXT);

            final String sqlColumnName;
            final String def;
            final AbstractTable.ColType type;

            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Colum for SQL
            @Override
            public String getSQLLine() {
                String col = sqlColumnName + " " + this.type.name();

                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }

    }

    /**
     * Category table schema, named category; PARENT is its only column with a default.
     */
    final class Category extends AbstractTable {
        public static final String name = "category";

        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        enum Col implements AbstractTable.Column {
            _ID(ColType.INTEGER),
            CATEGORY_ID(ColType.INTEGER),
            PATH(ColType.TEXT),
            CATEGORY_NAME(ColType.TEXT),
            /**
             * PARENT renders as parent INTEGER DEFAULT -1, so a row inserted without a parent
             * value stores -1.
             */
            PARENT(ColType.INTEGER, "-1"),
            BOOK_ID(ColType.INTEGER);

            final String sqlColumnName;
            final String def;
            final AbstractTable.ColType type;

            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Colum for SQL
            @Override
            public String getSQLLine() {
                String col = sqlColumnName + " " + this.type.name();

                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }

    }

    /**
     * Author table schema, named author; AuthorCursor finds its column positions by these Col
     * names.
     */
    final class Author extends AbstractTable {
        public static final String name = "author";

        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        /**
         * Renaming a constant changes both the column that createSQL emits and the name
         * AuthorCursor looks up; for example, AUTHOR_NAME gives author_name.
         */
        enum Col implements AbstractTable.Column {
            _ID(ColType.INTEGER),
            AUTHOR_ID(ColType.INTEGER),
            PATH(ColType.TEXT),
            AUTHOR_NAME(ColType.TEXT),
            ROLE(ColType.TEXT),
            SORT_NAME(ColType.TEXT),
            BOOK_ID(ColType.INTEGER);

            final String sqlColumnName;
            final String def;
            final AbstractTable.ColType type;

            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Colum for SQL
            @Override
            public String getSQLLine() {
                String col = sqlColumnName + " " + this.type.name();

                // _id is declared INTEGER before the key clause is appended, giving _id INTEGER
                // PRIMARY KEY AUTOINCREMENT.
                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }

    }

    /**
     * Chapters table schema, named chapters; none of its columns has a default.
     */
    final class Chapters extends AbstractTable {
        public static final String name = "chapters";

        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        /**
         * Nine columns, so the statement holds nine comma-joined lines from _id through ready.
         */
        enum Col implements AbstractTable.Column {
            _ID(ColType.INTEGER),
            USER(ColType.TEXT),
            BOOK_ID(ColType.INTEGER),
            BOOK_VERSION(ColType.INTEGER),
            TRACK(ColType.INTEGER),
            URL(ColType.TEXT),
            BYTES(ColType.INTEGER),
            MILLISECONDS(ColType.INTEGER),
            READY(ColType.INTEGER);

            final String sqlColumnName;
            final String def;
            final AbstractTable.ColType type;

            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Colum for SQL
            @Override
            public String getSQLLine() {
                String col = sqlColumnName + " " + this.type.name();

                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }

    }

    /**
     * Book table schema; the SQL table name is bookContent rather than the class name, so
     * statements must use Books.name.
     */
    final class Books extends AbstractTable {
        public static final String name = "bookContent";

        /**
         * Builds one statement holding all forty columns in declaration order, from _id through
         * length.
         */
        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        /**
         * Book columns for SQL
         */
        public enum Col implements AbstractTable.Column {
            /**
             * This Col is public, unlike the others, so code outside the package can name these
             * constants, though sqlColumnName, def and type stay package-private.
             */
            _ID(ColType.INTEGER),
            BOOK_NAME(ColType.TEXT),
            INTERNAL_ID(ColType.INTEGER),
            USER(ColType.TEXT),
            SYNC_GET(ColType.INTEGER),
            /**
             * Constants given a second argument get a DEFAULT clause, for example load_progress
             * REAL DEFAULT 0 and content_version INTEGER DEFAULT -1.
             */
            LOAD_PROGRESS(ColType.REAL, "0"),
            CONTENT_VERSION(ColType.INTEGER, "-1"),
            LOCATION_VERSION(ColType.INTEGER, "-1"),
            SYNC_LOCATION(ColType.INTEGER, "0"),
            SYNC_TIMESTAMP(ColType.INTEGER, "-1"),
            COVER_URL(ColType.TEXT),
            COVER_URL_LARGE(ColType.TEXT),
            FILE_SIZE(ColType.INTEGER),
            ISBN(ColType.TEXT),
            INTRO_TEXT(ColType.TEXT),
            CONTENT_TYPE(ColType.INTEGER),
            CATEGORIES(ColType.TEXT),
            PAGE_COUNT(ColType.INTEGER),
            PUBLISHED_YEAR(ColType.TEXT),
            PUBLISHED_TIMESTAMP(ColType.TEXT),
            PUBLISHER(ColType.INTEGER),
            PATH(ColType.TEXT),
            RATING(ColType.INTEGER),
            ALTERNATIVE_FORMAT(ColType.TEXT),
            LOADED_TIME(ColType.INTEGER, "0"),
            READ_TIME(ColType.INTEGER),
            ERROR(ColType.INTEGER, "0"),
            ERROR_MESSAGE(ColType.TEXT),
            ORDER_ID(ColType.TEXT),
            CURRENT_VERSION(ColType.INTEGER, "-1"),
            WEB_READ(ColType.INTEGER, "0"),
            PRICE(ColType.REAL, "0"),
            CURRENT_PRICE(ColType.REAL, "0"),
            /**
             * WISHED_LIST is declared REAL with default 0 and renders as wished_list REAL DEFAULT
             * 0.
             */
            WISHED_LIST(ColType.REAL, "0"),
            LANGUAGE(ColType.TEXT),
            ELEMENT_CFI(ColType.TEXT),
            ORIGIN(ColType.TEXT),
            REMOVED_LOCALLY(ColType.INTEGER, "0"),
            ENCRYPTED(ColType.INTEGER, "0"),
            /**
             * LENGTH is last, so its line is followed by the comma that createSQL removes.
             */
            LENGTH(ColType.INTEGER);

            final String sqlColumnName;
            final String def;
            final AbstractTable.ColType type;

            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Column for SQL
            @Override
            public String getSQLLine() {
                // For example, SYNC_TIMESTAMP renders as sync_timestamp INTEGER DEFAULT -1, and
                // COVER_URL as plain cover_url TEXT.
                String col = sqlColumnName + " " + this.type.name();

                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }
    }

    /**
     * Bookmark table schema, named bookmarkContent rather than the class name.
     */
    final class Bookmarks extends AbstractTable {
        public static final String name = "bookmarkContent";

        public static String createSQL() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(name);
            stringBuilder.append(" (");

            for (Col col : Col.values()) {
                stringBuilder.append(col.getSQLLine());
                stringBuilder.append(",");
            }
            // Delete the trailing comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        enum Col implements AbstractTable.Column {
            _ID(ColType.INTEGER),
            USER(ColType.TEXT),
            BOOK_ID(ColType.INTEGER),
            LOCATION_ID(ColType.INTEGER),
            TYPE(ColType.INTEGER),
            ADDED(ColType.INTEGER),
            /**
             * DEVICE is the only Bookmarks column with a default, rendering device INTEGER DEFAULT
             * -1.
             */
            DEVICE(ColType.INTEGER, "-1"),
            AUDIO_CHAPTER(ColType.INTEGER),
            AUDIO_DURATION(ColType.INTEGER),
            LOCATION_VALUE(ColType.TEXT),
            SELECTED_TEXT(ColType.TEXT),
            COMMENT(ColType.TEXT),
            SYNC_PUT(ColType.INTEGER),
            SYNC_DELETE(ColType.INTEGER),
            /**
             * READING_PROGRESS is REAL without a default, so rows inserted without it leave it
             * NULL.
             */
            READING_PROGRESS(ColType.REAL),
            READING_STATUS(ColType.INTEGER);

            final String sqlColumnName;
            final String def;
            final AbstractTable.ColType type;

            Col(AbstractTable.ColType type) {
                this(type, null);
            }

            Col(AbstractTable.ColType type, String def) {
                this.sqlColumnName = name().toLowerCase(Locale.ENGLISH);
                this.type = type;
                this.def = def;
            }

            // Colum for SQL
            @Override
            public String getSQLLine() {
                String col = sqlColumnName + " " + this.type.name();

                // The key clause is added before any DEFAULT clause, so a default given to _id
                // would follow AUTOINCREMENT.
                if (sqlColumnName.equals(_ID.sqlColumnName)) {
                    col += " PRIMARY KEY AUTOINCREMENT";
                }
                if (def != null) {
                    col += " DEFAULT " + def;
                }
                return col;
            }
        }
    }

}
