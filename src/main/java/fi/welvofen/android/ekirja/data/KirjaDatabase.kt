/*
 * Declares the Room database: fifteen entity tables at schema version 27, with column conversions
 * from KirjaTypeConverters and one abstract accessor per DAO that Room implements. The companion
 * object holds the Migration steps that carry an installed database from older versions up to 27.
 * Room chains steps whose version ranges connect. When several start at the same version, it picks
 * the one that reaches furthest, so a version-14 database takes MIGRATION_14_17 and then 17_18
 * onward. Most steps alter or recreate tables with raw SQL. The 14_17 step rebuilds the book
 * tables from BookConstant definitions and moves old rows over before dropping the old tables.
 */
package fi.welvofen.android.ekirja.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.data.daos.AudioBookChapterDao
import fi.welvofen.android.ekirja.data.daos.AuthorDaoImpl
import fi.welvofen.android.ekirja.data.daos.BookDaoImpl
import fi.welvofen.android.ekirja.data.daos.BookReaderDao
import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl
import fi.welvofen.android.ekirja.data.daos.CategoryDao
import fi.welvofen.android.ekirja.data.daos.CommonBookDataImpl
import fi.welvofen.android.ekirja.data.daos.ContentTypeDao
import fi.welvofen.android.ekirja.data.daos.EBookReportDaoImpl
import fi.welvofen.android.ekirja.data.daos.LicenseDaoImpl
import fi.welvofen.android.ekirja.data.daos.PublisherDao
import fi.welvofen.android.ekirja.data.daos.RatingDaoImpl
import fi.welvofen.android.ekirja.data.daos.ReaderDao
import fi.welvofen.android.ekirja.data.daos.ReportDaoImpl
import fi.welvofen.android.ekirja.data.entities.AudioBookChapter
import fi.welvofen.android.ekirja.data.entities.Author
import fi.welvofen.android.ekirja.data.entities.Book
import fi.welvofen.android.ekirja.data.entities.BookReaderEntity
import fi.welvofen.android.ekirja.data.entities.Bookmark
import fi.welvofen.android.ekirja.data.entities.Category
import fi.welvofen.android.ekirja.data.entities.Chapter
import fi.welvofen.android.ekirja.data.entities.CommonBookDataEntity
import fi.welvofen.android.ekirja.data.entities.ContentType
import fi.welvofen.android.ekirja.data.entities.LicenseImpl
import fi.welvofen.android.ekirja.data.entities.Publisher
import fi.welvofen.android.ekirja.data.entities.Rating
import fi.welvofen.android.ekirja.data.entities.ReaderEntity
import fi.welvofen.android.ekirja.storage.BookConstant
import fi.welvofen.android.reporting.EBookReportObject
import fi.welvofen.android.reporting.ReportObject

/**
 * Raising version requires a Migration ending at the new number, otherwise Room cannot open an
 * existing database at the old version. With exportSchema true, Room writes each version's schema
 * as JSON to the location configured for the annotation processor.
 */
@Database(
    entities =
    [
        CommonBookDataEntity::class,
        BookReaderEntity::class,
        ReaderEntity::class,
        Book::class,
        Category::class,
        Author::class,
        Publisher::class,
        ContentType::class,
        Rating::class,
        Bookmark::class,
        AudioBookChapter::class,
        Chapter::class,
        LicenseImpl::class,
        ReportObject::class,
        EBookReportObject::class,
    ],
    version = 27,
    exportSchema = true,
)
/**
 * Registering the converters here makes them available to every entity and DAO in this database,
 * not just one class.
 */
@TypeConverters(KirjaTypeConverters::class)
abstract class KirjaDatabase : RoomDatabase() {

    /**
     * Room generates the body of each abstract accessor below and returns a DAO bound to this
     * database instance.
     */
    abstract fun readerDao(): ReaderDao

    abstract fun commonBookData(): CommonBookDataImpl

    abstract fun bookDao(): BookDaoImpl

    abstract fun bookReaderDao(): BookReaderDao

    abstract fun categoryDao(): CategoryDao

    abstract fun authorDao(): AuthorDaoImpl

    abstract fun publisherDao(): PublisherDao

    abstract fun contentTypeDao(): ContentTypeDao

    abstract fun ratingDao(): RatingDaoImpl

    abstract fun bookmarkDao(): BookmarkDaoImpl

    abstract fun audioBookChapterDao(): AudioBookChapterDao

    abstract fun licenseDao(): LicenseDaoImpl

    abstract fun reportingDao(): ReportDaoImpl

    abstract fun eBookReportingDao(): EBookReportDaoImpl

    /**
     * After a migration runs, Room compares the resulting tables with the entity definitions and
     * refuses to open the database on any mismatch, so the SQL in each step must match the
     * entities at that version exactly.
     */
    companion object {

        // Schema migrations between database versions
        val MIGRATION_26_27: Migration =
            object : Migration(26, 27) {
                // Adds a nullable length column, so existing bookContent rows read null, and
                // creates the reader table and the book-to-reader link table. The link table's
                // composite key (internal_id, readerId) allows each reader to be linked to a given
                // book only once.
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        database.beginTransaction()
                        // column length to bookContent
                        database.execSQL("ALTER TABLE bookContent ADD COLUMN length INTEGER default null")
                        // bookReaderCrossRef table
                        database.execSQL("""
                                CREATE TABLE bookReaderCrossRef(
                                    internal_id   INTEGER NOT NULL,
                                    readerId INTEGER NOT NULL,
                                    PRIMARY KEY (internal_id, readerId)
                                )
                            """.trimIndent()
                        )
                        // reader table
                        database.execSQL("""
                                CREATE TABLE reader (
                                    readerId INTEGER NOT NULL,
                                    sort_name TEXT NOT NULL,
                                    path TEXT NOT NULL,
                                    role TEXT NOT NULL,
                                    title TEXT NOT NULL,
                                    PRIMARY KEY (readerId)
                                )
                            """.trimIndent())
                        // Only this call makes endTransaction commit; if any execSQL above throws,
                        // the finally block ends the transaction without it and all three
                        // statements are rolled back together.
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
            }
        /**
         * Adds an informed column defaulting to 0 for existing bookContent rows, and creates
         * commonBookData keyed by book_id, one row per book, whose three integer columns default
         * to 0 when an insert omits them.
         */
        val MIGRATION_25_26: Migration =
            object : Migration(25, 26) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        database.beginTransaction()
                        // Add an "informed" column to bookContent
                        database.execSQL("ALTER TABLE bookContent ADD COLUMN informed INTEGER default 0")

                        // Add the commonBookData table
                        database.execSQL("""
                                CREATE TABLE commonBookData(
                                    book_id         INTEGER NOT NULL,
                                    stner_start     INTEGER NOT NULL DEFAULT 0,
                                    stner_end       INTEGER NOT NULL DEFAULT 0,
                                    stner_available INTEGER NOT NULL DEFAULT 0,
                                    PRIMARY KEY (book_id)
                                )
                            """.trimIndent())
                        // Reached only after both statements succeed; otherwise the rollback in
                        // finally leaves the table and column changes undone as a pair.
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
            }
        /**
         * Replaces the licenses table rather than altering it, so every stored license row is
         * discarded. The new key (uri, uid) lets one uri hold separate rows per uid, where the
         * 17_18 table allowed one row per uri.
         */
        val MIGRATION_24_25: Migration =
            object : Migration(24, 25) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.beginTransaction()
                    try {
                        // delete licenses table
                        database.execSQL("DROP TABLE licenses")
                        // create licenses table again, with assetId and uid columns
                        database.execSQL("""
                                CREATE TABLE licenses(
                                    uri         TEXT        NOT NULL,
                                    uid         TEXT        NOT NULL,
                                    license     BLOB,
                                    assetId     TEXT,
                                    duration    INTEGER,
                                    playtime    INTEGER,
                                    updated     INTEGER,
                                    error       TEXT,
                                    drmInitData TEXT,
                                    PRIMARY KEY (uri, uid)
                                )
                            """.trimIndent())
                        // If the CREATE fails after the DROP, the transaction is not marked
                        // successful and endTransaction restores the dropped table.
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
            }
        /**
         * SQLite only accepts ADD COLUMN with NOT NULL when a default is given. Existing report
         * rows therefore receive the default value for userId.
         */
        val MIGRATION_23_24: Migration =
            object : Migration(23, 24) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // adding new column for reporting table
                    database.execSQL("ALTER TABLE reports ADD COLUMN `userId` TEXT NOT NULL default ''")
                }
            }
        /**
         * Creates the e-book report table. Because id is declared INTEGER PRIMARY KEY, SQLite
         * treats it as the rowid, so an insert that leaves id out gets the next free row number.
         */
        val MIGRATION_22_23: Migration =
            object : Migration(22, 23) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("""
                            CREATE TABLE `ebookReports` (
                                id                INTEGER NOT NULL PRIMARY KEY,
                                `userId`          TEXT    NOT NULL,
                                `bookId`          TEXT    NOT NULL,
                                `timestamp`       INTEGER NOT NULL,
                                `startLocation`   REAL    NOT NULL,
                                `uploaded`        INTEGER NOT NULL,
                                `endTimestamp`    INTEGER NOT NULL,
                                `startTimestamp`  INTEGER NOT NULL,
                                `endLocation`     REAL    NOT NULL
                            )
                        """.trimIndent())
                }
            }
        /**
         * Existing books get 0 in the new encrypted column; only rows written afterwards can carry
         * another value.
         */
        val MIGRATION_21_22: Migration =
            object : Migration(21, 22) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE bookContent ADD COLUMN encrypted INTEGER default 0")
                }
            }
        /**
         * Existing books get 0 in removed_locally, the same way 21_22 fills encrypted.
         */
        val MIGRATION_20_21: Migration =
            object : Migration(20, 21) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE bookContent ADD COLUMN removed_locally INTEGER default 0")
                }
            }
        /**
         * Recreates reports without the chapter and speed columns that 17_18 defined. Dropping
         * first discards every existing report row.
         */
        val MIGRATION_19_20: Migration =
            object : Migration(19, 20) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("DROP TABLE reports")
                    database.execSQL("""
                            CREATE TABLE `reports` (
                                `bookId`          TEXT    NOT NULL,
                                `timestamp`       INTEGER NOT NULL,
                                `startLocation`   REAL    NOT NULL,
                                `uploaded`        INTEGER NOT NULL,
                                `endTimestamp`    INTEGER NOT NULL,
                                `startTimestamp`  INTEGER NOT NULL,
                                `endLocation`     REAL    NOT NULL,
                                CONSTRAINT PK_Report PRIMARY KEY (bookId, timestamp)
                            )
                        """.trimIndent())
                }
            }
        /**
         * The origin column is added as nullable with a null default, so all rows present before
         * this step read null.
         */
        val MIGRATION_18_19: Migration =
            object : Migration(18, 19) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE bookContent ADD COLUMN origin TEXT default null")
                }
            }
        /**
         * Creates the licenses, audio-chapter and reports tables and adds a translator column to
         * bookContent. It then resets load progress for rows whose content type is mp3.
         */
        val MIGRATION_17_18: Migration =
            object : Migration(17, 18) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // Licenses are keyed by uri alone at this version; 24_25 later recreates the
                    // table with a two-column key.
                    database.execSQL(
                        "CREATE TABLE `licenses` (`uri` TEXT NOT NULL, `license` BLOB, `duration` INTEGER, `playtime` INTEGER, `updated` INTEGER, `error` TEXT, `drmInitData` TEXT, PRIMARY KEY(`uri`))"
                    )
                    database.execSQL("""
                            CREATE TABLE `audioBookChapters` (
                                id                INTEGER NOT NULL PRIMARY KEY,
                                `book_id`         INTEGER NOT NULL,
                                `chapter_index`   INTEGER NOT NULL,
                                `title`           TEXT    NOT NULL,
                                `start`           INTEGER NOT NULL,
                                `duration`        INTEGER NOT NULL
                            )
                        """.trimIndent())
                    // The (bookId, timestamp) key means two reports for the same book with the
                    // same timestamp collide on insert.
                    database.execSQL("""
                            CREATE TABLE `reports` (
                                `bookId`          TEXT    NOT NULL,
                                `timestamp`       INTEGER NOT NULL,
                                `chapter`         INTEGER NOT NULL,
                                `startLocation`   REAL    NOT NULL,
                                `uploaded`        INTEGER NOT NULL,
                                `endTimestamp`    INTEGER NOT NULL,
                                `startTimestamp`  INTEGER NOT NULL,
                                `endLocation`     REAL    NOT NULL,
                                `speed`           REAL    NOT NULL,
                                CONSTRAINT PK_Person PRIMARY KEY (bookId, timestamp)
                            )
                        """.trimIndent())
                    database.execSQL("ALTER TABLE bookContent ADD COLUMN translator TEXT default null")
                    // The subquery is used as a scalar. If several contentType rows have file_type
                    // mp3, only the first returned id is compared. If none exist, the comparison
                    // is null and no bookContent row is updated.
                    database.execSQL("UPDATE `bookContent` SET `load_progress` = 0.0 WHERE `content_type` = (select _id from contentType where file_type = 'mp3')")
                }
            }
        val MIGRATION_16_17: Migration =
            object : Migration(16, 17) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // Existing rows get the default set here for cover_url_large, not null.
                    database.execSQL("ALTER TABLE bookContent  ADD COLUMN cover_url_large TEXT default ''")
                }
            }
        /**
         * An empty step still gives Room a path from 15 to 16; with no path from an installed
         * version, Room cannot upgrade that database through migrations.
         */
        val MIGRATION_15_16: Migration =
            object : Migration(15, 16) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // Nothing to migrate
                }
            }
        /**
         * Builds the version-17 schema from a version-14 database in one step. It creates the new
         * tables, copies old data when possible, and then drops the old books and bookmarks
         * tables.
         */
        val MIGRATION_14_17: Migration =
            object : Migration(14, 17) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // bookContent as version 17 had it: the columns that 18_19, 20_21, 21_22 and 26_27 add come later
                    val added = listOf(BookConstant.Books.Col.ORIGIN, BookConstant.Books.Col.REMOVED_LOCALLY, BookConstant.Books.Col.ENCRYPTED, BookConstant.Books.Col.LENGTH)
                    // Each column's sqlLine is joined with commas between "CREATE TABLE <name> ("
                    // and ")". For example, columns A, ORIGIN and B produce a statement with only
                    // A's and B's lines. The four excluded columns must be left out because the
                    // later ALTER TABLE ADD COLUMN steps would fail on a column that already
                    // exists.
                    database.execSQL(BookConstant.Books.Col.values().filter { it !in added }.joinToString(",", "CREATE TABLE ${BookConstant.Books.name} (", ")") { it.sqlLine })
                    // These tables are created before the data move below, so the copy has
                    // destinations to write into.
                    database.execSQL(BookConstant.Author.createSQL())
                    database.execSQL(BookConstant.Category.createSQL())
                    database.execSQL(BookConstant.Publisher.createSQL())
                    database.execSQL(BookConstant.ContentType.createSQL())
                    database.execSQL(BookConstant.Rating.createSQL())
                    database.execSQL(BookConstant.Bookmarks.createSQL())
                    database.execSQL(BookConstant.Chapters.createSQL())
                    // if we have context then move the old table data over
                    BookApplication.getAppContext()?.let { context ->
                        fi.welvofen.android.ekirja.storage.Migration.doJobForDatabase(database, context)
                    }
                    // The drops run after the copy because the copy reads these tables. When no
                    // app context is available, the copy is skipped but both tables are still
                    // dropped, so their rows are not carried over.
                    database.execSQL("DROP TABLE books")
                    database.execSQL("DROP TABLE bookmarks")
                }
            }

        /**
         * The pre-17 table names that MIGRATION_14_17 drops.
         */
        const val oldBooksTable = "books"
        const val oldBookmarksTable = "bookmarks"
    }
}
