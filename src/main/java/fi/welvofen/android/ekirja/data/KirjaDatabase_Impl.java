/*
 * Defines an SQLite schema of fifteen entity tables plus one bookkeeping table, and supplies the
 * Room wiring around it: creating, dropping and checking the tables, tracking changes, wiping data
 * and handing out DAO instances. createOpenHelper wraps a RoomOpenHelper delegate in the platform
 * open helper, so the create, open and migrate callbacks below run when the file is first opened
 * through that helper. The version number, the CREATE statements, the validation maps, the
 * invalidation table list and the DELETE list all describe the same tables and must change
 * together. Each DAO getter builds its implementation lazily, once, and shares it for the life of
 * this database object.
 */
package fi.welvofen.android.ekirja.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import fi.welvofen.android.ekirja.data.daos.AudioBookChapterDao;
import fi.welvofen.android.ekirja.data.daos.AudioBookChapterDao_Impl;
import fi.welvofen.android.ekirja.data.daos.AuthorDaoImpl;
import fi.welvofen.android.ekirja.data.daos.AuthorDaoImpl_Impl;
import fi.welvofen.android.ekirja.data.daos.BookDaoImpl;
import fi.welvofen.android.ekirja.data.daos.BookDaoImpl_Impl;
import fi.welvofen.android.ekirja.data.daos.BookReaderDao;
import fi.welvofen.android.ekirja.data.daos.BookReaderDao_Impl;
import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl;
import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl_Impl;
import fi.welvofen.android.ekirja.data.daos.CategoryDao;
import fi.welvofen.android.ekirja.data.daos.CategoryDao_Impl;
import fi.welvofen.android.ekirja.data.daos.CommonBookDataImpl;
import fi.welvofen.android.ekirja.data.daos.CommonBookDataImpl_Impl;
import fi.welvofen.android.ekirja.data.daos.ContentTypeDao;
import fi.welvofen.android.ekirja.data.daos.ContentTypeDao_Impl;
import fi.welvofen.android.ekirja.data.daos.EBookReportDaoImpl;
import fi.welvofen.android.ekirja.data.daos.EBookReportDaoImpl_Impl;
import fi.welvofen.android.ekirja.data.daos.LicenseDaoImpl;
import fi.welvofen.android.ekirja.data.daos.LicenseDaoImpl_Impl;
import fi.welvofen.android.ekirja.data.daos.PublisherDao;
import fi.welvofen.android.ekirja.data.daos.PublisherDao_Impl;
import fi.welvofen.android.ekirja.data.daos.RatingDaoImpl;
import fi.welvofen.android.ekirja.data.daos.RatingDaoImpl_Impl;
import fi.welvofen.android.ekirja.data.daos.ReaderDao;
import fi.welvofen.android.ekirja.data.daos.ReaderDao_Impl;
import fi.welvofen.android.ekirja.data.daos.ReportDaoImpl;
import fi.welvofen.android.ekirja.data.daos.ReportDaoImpl_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete RoomDatabase for KirjaDatabase: it fills in the open-helper, invalidation-tracker,
 * clearing and converter hooks of the base class and the abstract DAO getters of KirjaDatabase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KirjaDatabase_Impl extends KirjaDatabase {
  // Cached DAO instances, one per getter below. Each starts null and is assigned at most once,
  // inside synchronized(this); volatile makes that write visible to threads that read the field
  // without taking the lock, so they never see a partly built object.
  private volatile BookDaoImpl _bookDaoImpl;

  // Filled by contentTypeDao(); stays null until that getter is first called.
  private volatile ContentTypeDao _contentTypeDao;

  // Filled by authorDao().
  private volatile AuthorDaoImpl _authorDaoImpl;

  // Filled by publisherDao().
  private volatile PublisherDao _publisherDao;

  // Filled by categoryDao().
  private volatile CategoryDao _categoryDao;

  // Filled by bookmarkDao().
  private volatile BookmarkDaoImpl _bookmarkDaoImpl;

  // Filled by licenseDao().
  private volatile LicenseDaoImpl _licenseDaoImpl;

  // Filled by reportingDao(); the getter name differs from the field name.
  private volatile ReportDaoImpl _reportDaoImpl;

  // Filled by eBookReportingDao(), a separate DAO class from the one behind reportingDao().
  private volatile EBookReportDaoImpl _eBookReportDaoImpl;

  // Filled by audioBookChapterDao().
  private volatile AudioBookChapterDao _audioBookChapterDao;

  // Filled by commonBookData(), whose name has no Dao suffix.
  private volatile CommonBookDataImpl _commonBookDataImpl;

  // Filled by ratingDao().
  private volatile RatingDaoImpl _ratingDaoImpl;

  // Filled by readerDao().
  private volatile ReaderDao _readerDao;

  // Filled by bookReaderDao().
  private volatile BookReaderDao _bookReaderDao;

  // Builds the helper that opens the database file; nothing is opened here, so the delegate
  // callbacks run later, on the first getWritableDatabase or getReadableDatabase. The 27 given to
  // the delegate is the schema version compared with the file's user_version: a new file runs
  // createAllTables, a lower version runs the builder's migrations followed by onValidateSchema,
  // and an equal one goes straight to onOpen.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the identity hash that createAllTables stores in
    // room_master_table and a legacy hash Room accepts for files that lack that table. On every
    // open RoomOpenHelper compares the stored hash with them and throws if neither matches, which
    // stops a changed schema from being used under an unchanged version number.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(27) {
      // Runs on a brand-new file, and again right after dropAllTables when the builder allows
      // destructive fallback. IF NOT EXISTS on every statement lets a rerun skip tables that
      // already exist instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `_id INTEGER` with PRIMARY KEY is SQLite's rowid alias, so inserting a row with a null
        // _id gives it the next rowid, for example 8 when the highest existing _id is 7. No column
        // here is NOT NULL, so every field of a row may be stored as null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookContent` (`_id` INTEGER, `book_name` TEXT, `internal_id` INTEGER, `user` TEXT, `sync_get` INTEGER, `load_progress` REAL, `content_version` INTEGER, `location_version` INTEGER, `sync_location` INTEGER, `sync_timestamp` INTEGER, `cover_url` TEXT, `cover_url_large` TEXT, `file_size` INTEGER, `isbn` TEXT, `intro_text` TEXT, `content_type` INTEGER, `page_count` INTEGER, `published_year` TEXT, `published_timestamp` TEXT, `path` TEXT, `alternative_format` TEXT, `loaded_time` INTEGER, `read_time` INTEGER, `error` INTEGER, `error_message` TEXT, `order_id` TEXT, `current_version` INTEGER, `web_read` INTEGER, `price` REAL, `current_price` REAL, `wished_list` REAL, `language` TEXT, `element_cfi` TEXT, `publisher` INTEGER, `rating` INTEGER, `categories` TEXT, `translator` TEXT, `origin` TEXT, `removed_locally` INTEGER, `encrypted` INTEGER, `informed` INTEGER, `length` INTEGER, PRIMARY KEY(`_id`))");
        // Same rowid-alias key as bookContent; publish_id has no unique constraint, so one
        // publish_id can appear under several _id values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `publisher` (`_id` INTEGER, `publish_id` INTEGER, `path` TEXT, `publish_name` TEXT, PRIMARY KEY(`_id`))");
        // parent and book_id are plain INTEGER columns with no foreign key, so SQLite does not
        // check that they point at existing rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`_id` INTEGER, `category_id` INTEGER, `path` TEXT, `category_name` TEXT, `parent` INTEGER, `book_id` INTEGER, PRIMARY KEY(`_id`))");
        // AUTOINCREMENT makes ids strictly increase and never reuse a deleted value: SQLite
        // records the largest id handed out in sqlite_sequence, so after deleting row 12, the
        // highest, the next insert still gets 13.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarkContent` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user` TEXT, `book_id` INTEGER, `location_id` INTEGER, `type` INTEGER, `added` INTEGER, `device` INTEGER, `audio_chapter` INTEGER, `audio_duration` INTEGER, `location_value` TEXT, `selected_text` TEXT, `comment` TEXT, `sync_put` INTEGER, `sync_delete` INTEGER, `reading_progress` REAL, `reading_status` INTEGER)");
        // Same nullable rowid-alias pattern as publisher, plus a book_id column with no foreign
        // key or index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `author` (`_id` INTEGER, `author_id` INTEGER, `path` TEXT, `author_name` TEXT, `role` TEXT, `sort_name` TEXT, `book_id` INTEGER, PRIMARY KEY(`_id`))");
        // Keyed only by _id; user, book_id, book_version and track carry no unique constraint, so
        // nothing in the schema stops two rows with the same combination.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`_id` INTEGER, `user` TEXT, `book_id` INTEGER, `book_version` INTEGER, `track` INTEGER, `url` TEXT, `bytes` INTEGER, `milliseconds` INTEGER, `ready` INTEGER, PRIMARY KEY(`_id`))");
        // Four nullable columns keyed by the rowid-alias _id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contentType` (`_id` INTEGER, `protection` TEXT, `file_type` TEXT, `mime_type` TEXT, PRIMARY KEY(`_id`))");
        // average is REAL and count INTEGER; like the other older tables, every column may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rating` (`_id` INTEGER, `book_id` INTEGER, `average` REAL, `count` INTEGER, `user_grade` INTEGER, PRIMARY KEY(`_id`))");
        // Composite key: a row is identified by the pair (uri, uid), both NOT NULL, so the same
        // uri may hold several rows with different uid values. license is a BLOB and stores raw
        // bytes as given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `licenses` (`uri` TEXT NOT NULL, `uid` TEXT NOT NULL, `license` BLOB, `assetId` TEXT, `duration` INTEGER, `playtime` INTEGER, `updated` INTEGER, `error` TEXT, `drmInitData` TEXT, PRIMARY KEY(`uri`, `uid`))");
        // Every column is NOT NULL, so an insert that leaves any of them null fails with a
        // constraint error; id is an AUTOINCREMENT rowid alias.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ebookReports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploaded` INTEGER NOT NULL, `userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `startLocation` REAL NOT NULL, `startTimestamp` INTEGER NOT NULL, `endLocation` REAL NOT NULL, `endTimestamp` INTEGER NOT NULL)");
        // Same columns as ebookReports without an id; the key (bookId, timestamp) means two
        // reports for one bookId with the same timestamp collide. The column order in this
        // statement is not checked by validation, only names, types, nullability and key
        // positions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`startTimestamp` INTEGER NOT NULL, `endLocation` REAL NOT NULL, `endTimestamp` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL, `userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `startLocation` REAL NOT NULL, PRIMARY KEY(`bookId`, `timestamp`))");
        // AUTOINCREMENT id with all columns NOT NULL; chapter_index, start and duration are plain
        // integers with no range check in the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audioBookChapters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL, `title` TEXT NOT NULL, `start` INTEGER NOT NULL, `duration` INTEGER NOT NULL)");
        // At most one row per book_id, since book_id alone is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `commonBookData` (`book_id` INTEGER NOT NULL, `stner_start` INTEGER NOT NULL, `stner_end` INTEGER NOT NULL, `stner_available` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
        // readerId is the key and every text column is NOT NULL, so an empty string, not null, is
        // the only way to store a missing title or path.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reader` (`readerId` INTEGER NOT NULL, `title` TEXT NOT NULL, `sort_name` TEXT NOT NULL, `path` TEXT NOT NULL, `role` TEXT NOT NULL, PRIMARY KEY(`readerId`))");
        // Join table pairing an internal_id value, a column name also used in bookContent, with a
        // readerId; the composite key rejects the same pair twice, and without foreign keys a pair
        // may name rows that do not exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookReaderCrossRef` (`internal_id` INTEGER NOT NULL, `readerId` INTEGER NOT NULL, PRIMARY KEY(`internal_id`, `readerId`))");
        // Bookkeeping table read by RoomOpenHelper on each open to check the stored identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so rerunning createAllTables
        // overwrites it rather than adding another. The string must equal the identity hash given
        // to the delegate, or the next open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01fa77da74a109f61f895b0ad53b60a5')");
      }

      // Used when the builder allows destructive fallback and no migration path reaches version
      // 27; it removes every entity table and their data, after which createAllTables builds them
      // again. room_master_table is kept and later overwritten by createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `bookContent`");
        _db.execSQL("DROP TABLE IF EXISTS `publisher`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmarkContent`");
        _db.execSQL("DROP TABLE IF EXISTS `author`");
        _db.execSQL("DROP TABLE IF EXISTS `chapters`");
        _db.execSQL("DROP TABLE IF EXISTS `contentType`");
        _db.execSQL("DROP TABLE IF EXISTS `rating`");
        _db.execSQL("DROP TABLE IF EXISTS `licenses`");
        _db.execSQL("DROP TABLE IF EXISTS `ebookReports`");
        _db.execSQL("DROP TABLE IF EXISTS `reports`");
        _db.execSQL("DROP TABLE IF EXISTS `audioBookChapters`");
        _db.execSQL("DROP TABLE IF EXISTS `commonBookData`");
        _db.execSQL("DROP TABLE IF EXISTS `reader`");
        _db.execSQL("DROP TABLE IF EXISTS `bookReaderCrossRef`");
        // Callbacks are told after the drops, so an onDestructiveMigration handler sees the old
        // tables already gone and the new ones not yet created. mCallbacks is null when the
        // builder registered none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file, so user callbacks can insert seed rows into
      // tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every successful open, after creation or migration and after the identity hash
      // check has passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before anything else so that the tracker setup and any callback working through
        // this database use this connection.
        mDatabase = _db;
        // Sets up change tracking on this connection before user callbacks run, so writes made
        // from a callback's onOpen are already seen by observers.
        KirjaDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the first migration step of an upgrade.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the triggers Room keeps for FTS tables before migrations run, so statements that
        // rename or drop tables are not blocked by triggers tied to them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // After migrations, checks every table against what the entities expect: it builds an
      // expected TableInfo, reads the actual one from the file and compares them. The first
      // mismatch ends the check with a failed result, which RoomOpenHelper turns into an
      // IllegalStateException naming the table; tables later in the list are then not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Keyed by column name, so the order of the puts need not follow the CREATE order. The
        // capacity 42 equals the number of columns in bookContent.
        final HashMap<String, TableInfo.Column> _columnsBookContent = new HashMap<String, TableInfo.Column>(42);
        // Arguments are column name, type affinity, notNull, primary-key position (1 for the first
        // key column, 0 for none), default value and where the definition came from. _id is
        // expected to be nullable: a migration that wrote `_id INTEGER NOT NULL PRIMARY KEY` would
        // produce notNull true and fail the comparison.
        _columnsBookContent.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("internal_id", new TableInfo.Column("internal_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("sync_get", new TableInfo.Column("sync_get", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("load_progress", new TableInfo.Column("load_progress", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("content_version", new TableInfo.Column("content_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("location_version", new TableInfo.Column("location_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("sync_location", new TableInfo.Column("sync_location", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("sync_timestamp", new TableInfo.Column("sync_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("cover_url_large", new TableInfo.Column("cover_url_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("file_size", new TableInfo.Column("file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("isbn", new TableInfo.Column("isbn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("intro_text", new TableInfo.Column("intro_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("content_type", new TableInfo.Column("content_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("page_count", new TableInfo.Column("page_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("published_year", new TableInfo.Column("published_year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("published_timestamp", new TableInfo.Column("published_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("alternative_format", new TableInfo.Column("alternative_format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("loaded_time", new TableInfo.Column("loaded_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("read_time", new TableInfo.Column("read_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Each expected column must match the file exactly in affinity and nullability; for
        // example, a migration that adds this column as TEXT instead of INTEGER fails validation
        // even though SQLite would accept either.
        _columnsBookContent.put("error", new TableInfo.Column("error", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("error_message", new TableInfo.Column("error_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("current_version", new TableInfo.Column("current_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("web_read", new TableInfo.Column("web_read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("current_price", new TableInfo.Column("current_price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("wished_list", new TableInfo.Column("wished_list", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("element_cfi", new TableInfo.Column("element_cfi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("publisher", new TableInfo.Column("publisher", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("rating", new TableInfo.Column("rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("translator", new TableInfo.Column("translator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("removed_locally", new TableInfo.Column("removed_locally", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("informed", new TableInfo.Column("informed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookContent.put("length", new TableInfo.Column("length", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean no foreign keys and no indices are expected; because the read side lists
        // the file's actual indices, a migration that adds an index to bookContent makes the two
        // differ and fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookContent = new TableInfo("bookContent", _columnsBookContent, _foreignKeysBookContent, _indicesBookContent);
        // Reads columns, foreign keys and indices from the file itself; a table that does not
        // exist comes back with no columns, which also fails the comparison below.
        final TableInfo _existingBookContent = TableInfo.read(_db, "bookContent");
        if (! _infoBookContent.equals(_existingBookContent)) {
          // The message gives the table, the entity class it belongs to, and both the expected and
          // the found description, so a failing migration can be diagnosed from the exception text
          // alone.
          return new RoomOpenHelper.ValidationResult(false, "bookContent(fi.welvofen.android.ekirja.data.entities.Book).\n"
                  + " Expected:\n" + _infoBookContent + "\n"
                  + " Found:\n" + _existingBookContent);
        }
        // Same check for publisher: four nullable columns with _id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsPublisher = new HashMap<String, TableInfo.Column>(4);
        _columnsPublisher.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublisher.put("publish_id", new TableInfo.Column("publish_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublisher.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublisher.put("publish_name", new TableInfo.Column("publish_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublisher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublisher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublisher = new TableInfo("publisher", _columnsPublisher, _foreignKeysPublisher, _indicesPublisher);
        final TableInfo _existingPublisher = TableInfo.read(_db, "publisher");
        if (! _infoPublisher.equals(_existingPublisher)) {
          return new RoomOpenHelper.ValidationResult(false, "publisher(fi.welvofen.android.ekirja.data.entities.Publisher).\n"
                  + " Expected:\n" + _infoPublisher + "\n"
                  + " Found:\n" + _existingPublisher);
        }
        // category: six nullable columns; parent and book_id are expected as INTEGER with no
        // foreign keys.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(6);
        _columnsCategory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("parent", new TableInfo.Column("parent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("book_id", new TableInfo.Column("book_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(fi.welvofen.android.ekirja.data.entities.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // bookmarkContent: AUTOINCREMENT is not part of what TableInfo compares, so only the key
        // position, types and nullability of its sixteen columns are checked.
        final HashMap<String, TableInfo.Column> _columnsBookmarkContent = new HashMap<String, TableInfo.Column>(16);
        _columnsBookmarkContent.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("book_id", new TableInfo.Column("book_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("location_id", new TableInfo.Column("location_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("added", new TableInfo.Column("added", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("audio_chapter", new TableInfo.Column("audio_chapter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("audio_duration", new TableInfo.Column("audio_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("location_value", new TableInfo.Column("location_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("selected_text", new TableInfo.Column("selected_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("sync_put", new TableInfo.Column("sync_put", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("sync_delete", new TableInfo.Column("sync_delete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("reading_progress", new TableInfo.Column("reading_progress", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkContent.put("reading_status", new TableInfo.Column("reading_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkContent = new TableInfo("bookmarkContent", _columnsBookmarkContent, _foreignKeysBookmarkContent, _indicesBookmarkContent);
        final TableInfo _existingBookmarkContent = TableInfo.read(_db, "bookmarkContent");
        if (! _infoBookmarkContent.equals(_existingBookmarkContent)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarkContent(fi.welvofen.android.ekirja.data.entities.Bookmark).\n"
                  + " Expected:\n" + _infoBookmarkContent + "\n"
                  + " Found:\n" + _existingBookmarkContent);
        }
        // author: seven nullable columns, _id the only key column.
        final HashMap<String, TableInfo.Column> _columnsAuthor = new HashMap<String, TableInfo.Column>(7);
        _columnsAuthor.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("author_id", new TableInfo.Column("author_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("sort_name", new TableInfo.Column("sort_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("book_id", new TableInfo.Column("book_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthor = new TableInfo("author", _columnsAuthor, _foreignKeysAuthor, _indicesAuthor);
        final TableInfo _existingAuthor = TableInfo.read(_db, "author");
        if (! _infoAuthor.equals(_existingAuthor)) {
          return new RoomOpenHelper.ValidationResult(false, "author(fi.welvofen.android.ekirja.data.entities.Author).\n"
                  + " Expected:\n" + _infoAuthor + "\n"
                  + " Found:\n" + _existingAuthor);
        }
        // chapters: nine nullable columns, _id the only key column.
        final HashMap<String, TableInfo.Column> _columnsChapters = new HashMap<String, TableInfo.Column>(9);
        _columnsChapters.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("book_id", new TableInfo.Column("book_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("book_version", new TableInfo.Column("book_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("track", new TableInfo.Column("track", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("bytes", new TableInfo.Column("bytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("milliseconds", new TableInfo.Column("milliseconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("ready", new TableInfo.Column("ready", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChapters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapters = new TableInfo("chapters", _columnsChapters, _foreignKeysChapters, _indicesChapters);
        final TableInfo _existingChapters = TableInfo.read(_db, "chapters");
        if (! _infoChapters.equals(_existingChapters)) {
          return new RoomOpenHelper.ValidationResult(false, "chapters(fi.welvofen.android.ekirja.data.entities.Chapter).\n"
                  + " Expected:\n" + _infoChapters + "\n"
                  + " Found:\n" + _existingChapters);
        }
        // contentType: four nullable columns, _id the only key column.
        final HashMap<String, TableInfo.Column> _columnsContentType = new HashMap<String, TableInfo.Column>(4);
        _columnsContentType.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentType.put("protection", new TableInfo.Column("protection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentType.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentType.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentType = new TableInfo("contentType", _columnsContentType, _foreignKeysContentType, _indicesContentType);
        final TableInfo _existingContentType = TableInfo.read(_db, "contentType");
        if (! _infoContentType.equals(_existingContentType)) {
          return new RoomOpenHelper.ValidationResult(false, "contentType(fi.welvofen.android.ekirja.data.entities.ContentType).\n"
                  + " Expected:\n" + _infoContentType + "\n"
                  + " Found:\n" + _existingContentType);
        }
        // rating: five nullable columns, _id the only key column.
        final HashMap<String, TableInfo.Column> _columnsRating = new HashMap<String, TableInfo.Column>(5);
        _columnsRating.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRating.put("book_id", new TableInfo.Column("book_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRating.put("average", new TableInfo.Column("average", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRating.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRating.put("user_grade", new TableInfo.Column("user_grade", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRating = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRating = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRating = new TableInfo("rating", _columnsRating, _foreignKeysRating, _indicesRating);
        final TableInfo _existingRating = TableInfo.read(_db, "rating");
        if (! _infoRating.equals(_existingRating)) {
          return new RoomOpenHelper.ValidationResult(false, "rating(fi.welvofen.android.ekirja.data.entities.Rating).\n"
                  + " Expected:\n" + _infoRating + "\n"
                  + " Found:\n" + _existingRating);
        }
        // licenses: key positions 1 and 2 encode the order (uri, uid); giving uid position 1 would
        // no longer match a file created with PRIMARY KEY(`uri`, `uid`).
        final HashMap<String, TableInfo.Column> _columnsLicenses = new HashMap<String, TableInfo.Column>(9);
        // Unlike the older tables, both key columns are expected NOT NULL, matching the CREATE
        // statement.
        _columnsLicenses.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("uid", new TableInfo.Column("uid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("license", new TableInfo.Column("license", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("assetId", new TableInfo.Column("assetId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("playtime", new TableInfo.Column("playtime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenses.put("drmInitData", new TableInfo.Column("drmInitData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLicenses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLicenses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLicenses = new TableInfo("licenses", _columnsLicenses, _foreignKeysLicenses, _indicesLicenses);
        final TableInfo _existingLicenses = TableInfo.read(_db, "licenses");
        if (! _infoLicenses.equals(_existingLicenses)) {
          return new RoomOpenHelper.ValidationResult(false, "licenses(fi.welvofen.android.ekirja.data.entities.LicenseImpl).\n"
                  + " Expected:\n" + _infoLicenses + "\n"
                  + " Found:\n" + _existingLicenses);
        }
        // ebookReports: all nine columns are expected NOT NULL, including the AUTOINCREMENT id at
        // key position 1.
        final HashMap<String, TableInfo.Column> _columnsEbookReports = new HashMap<String, TableInfo.Column>(9);
        _columnsEbookReports.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("startLocation", new TableInfo.Column("startLocation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("endLocation", new TableInfo.Column("endLocation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookReports.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEbookReports = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEbookReports = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEbookReports = new TableInfo("ebookReports", _columnsEbookReports, _foreignKeysEbookReports, _indicesEbookReports);
        final TableInfo _existingEbookReports = TableInfo.read(_db, "ebookReports");
        if (! _infoEbookReports.equals(_existingEbookReports)) {
          return new RoomOpenHelper.ValidationResult(false, "ebookReports(fi.welvofen.android.reporting.EBookReportObject).\n"
                  + " Expected:\n" + _infoEbookReports + "\n"
                  + " Found:\n" + _existingEbookReports);
        }
        // reports: the puts follow the CREATE column order, not the key order; the key itself is
        // fixed by positions 1 for bookId and 2 for timestamp.
        final HashMap<String, TableInfo.Column> _columnsReports = new HashMap<String, TableInfo.Column>(8);
        _columnsReports.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("endLocation", new TableInfo.Column("endLocation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bookId is TEXT here, so a key value such as "42" and an integer 42 are stored and
        // compared as different kinds of value.
        _columnsReports.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("startLocation", new TableInfo.Column("startLocation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReports = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReports = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReports = new TableInfo("reports", _columnsReports, _foreignKeysReports, _indicesReports);
        final TableInfo _existingReports = TableInfo.read(_db, "reports");
        if (! _infoReports.equals(_existingReports)) {
          return new RoomOpenHelper.ValidationResult(false, "reports(fi.welvofen.android.reporting.ReportObject).\n"
                  + " Expected:\n" + _infoReports + "\n"
                  + " Found:\n" + _existingReports);
        }
        // audioBookChapters: six NOT NULL columns with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsAudioBookChapters = new HashMap<String, TableInfo.Column>(6);
        _columnsAudioBookChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioBookChapters.put("book_id", new TableInfo.Column("book_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioBookChapters.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioBookChapters.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioBookChapters.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioBookChapters.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioBookChapters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioBookChapters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioBookChapters = new TableInfo("audioBookChapters", _columnsAudioBookChapters, _foreignKeysAudioBookChapters, _indicesAudioBookChapters);
        final TableInfo _existingAudioBookChapters = TableInfo.read(_db, "audioBookChapters");
        if (! _infoAudioBookChapters.equals(_existingAudioBookChapters)) {
          return new RoomOpenHelper.ValidationResult(false, "audioBookChapters(fi.welvofen.android.ekirja.data.entities.AudioBookChapter).\n"
                  + " Expected:\n" + _infoAudioBookChapters + "\n"
                  + " Found:\n" + _existingAudioBookChapters);
        }
        // commonBookData: book_id is the single key column and all four columns are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCommonBookData = new HashMap<String, TableInfo.Column>(4);
        _columnsCommonBookData.put("book_id", new TableInfo.Column("book_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonBookData.put("stner_start", new TableInfo.Column("stner_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonBookData.put("stner_end", new TableInfo.Column("stner_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonBookData.put("stner_available", new TableInfo.Column("stner_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommonBookData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommonBookData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommonBookData = new TableInfo("commonBookData", _columnsCommonBookData, _foreignKeysCommonBookData, _indicesCommonBookData);
        final TableInfo _existingCommonBookData = TableInfo.read(_db, "commonBookData");
        if (! _infoCommonBookData.equals(_existingCommonBookData)) {
          return new RoomOpenHelper.ValidationResult(false, "commonBookData(fi.welvofen.android.ekirja.data.entities.CommonBookDataEntity).\n"
                  + " Expected:\n" + _infoCommonBookData + "\n"
                  + " Found:\n" + _existingCommonBookData);
        }
        // reader: readerId is the key and all five columns are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsReader = new HashMap<String, TableInfo.Column>(5);
        _columnsReader.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReader.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReader.put("sort_name", new TableInfo.Column("sort_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReader.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReader.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReader = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReader = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReader = new TableInfo("reader", _columnsReader, _foreignKeysReader, _indicesReader);
        final TableInfo _existingReader = TableInfo.read(_db, "reader");
        if (! _infoReader.equals(_existingReader)) {
          return new RoomOpenHelper.ValidationResult(false, "reader(fi.welvofen.android.ekirja.data.entities.ReaderEntity).\n"
                  + " Expected:\n" + _infoReader + "\n"
                  + " Found:\n" + _existingReader);
        }
        // bookReaderCrossRef: both columns form the key in the order internal_id, then readerId.
        final HashMap<String, TableInfo.Column> _columnsBookReaderCrossRef = new HashMap<String, TableInfo.Column>(2);
        _columnsBookReaderCrossRef.put("internal_id", new TableInfo.Column("internal_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookReaderCrossRef.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookReaderCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookReaderCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookReaderCrossRef = new TableInfo("bookReaderCrossRef", _columnsBookReaderCrossRef, _foreignKeysBookReaderCrossRef, _indicesBookReaderCrossRef);
        final TableInfo _existingBookReaderCrossRef = TableInfo.read(_db, "bookReaderCrossRef");
        if (! _infoBookReaderCrossRef.equals(_existingBookReaderCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "bookReaderCrossRef(fi.welvofen.android.ekirja.data.entities.BookReaderEntity).\n"
                  + " Expected:\n" + _infoBookReaderCrossRef + "\n"
                  + " Found:\n" + _existingBookReaderCrossRef);
        }
        // Reached only when all fifteen tables matched; RoomOpenHelper then records the identity
        // hash and the open continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs restoring after migrations for this schema, so this hook does no work.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "01fa77da74a109f61f895b0ad53b60a5", "0dd98ac51316c193cea7ecb4813243da");
    // The file name comes from the builder; a null name, as used for in-memory builders, gives a
    // database that is not written to disk.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is whatever the builder configured, the framework SQLite helper unless another
    // was set; the callback built above goes with it either way.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed after each write transaction.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: the schema lists no FTS shadow tables and no views whose underlying
    // tables need mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these names can be observed; registering an observer on any other table name makes the
    // tracker throw IllegalArgumentException, so a new table must be added here as well as to the
    // CREATE and DELETE lists.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookContent","publisher","category","bookmarkContent","author","chapters","contentType","rating","licenses","ebookReports","reports","audioBookChapters","commonBookData","reader","bookReaderCrossRef");
  }

  // Deletes every row from every entity table while keeping the tables themselves, then compacts
  // the file.
  @Override
  public void clearAllTables() {
    // Throws IllegalStateException when called on the main thread, unless the builder allowed
    // main-thread queries.
    super.assertNotMainThread();
    // Opens the file if needed, so the create, migrate and open callbacks may run before any row
    // is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction for all fifteen deletes: either every table is emptied or, if any
      // statement fails, none is. Going through the base class also syncs the change-tracking
      // triggers first.
      super.beginTransaction();
      // DELETE leaves room_master_table and sqlite_sequence alone, so AUTOINCREMENT tables keep
      // counting: if bookmarkContent last handed out id 40, the next insert after clearing still
      // gets 41.
      _db.execSQL("DELETE FROM `bookContent`");
      _db.execSQL("DELETE FROM `publisher`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `bookmarkContent`");
      _db.execSQL("DELETE FROM `author`");
      _db.execSQL("DELETE FROM `chapters`");
      _db.execSQL("DELETE FROM `contentType`");
      _db.execSQL("DELETE FROM `rating`");
      _db.execSQL("DELETE FROM `licenses`");
      _db.execSQL("DELETE FROM `ebookReports`");
      _db.execSQL("DELETE FROM `reports`");
      _db.execSQL("DELETE FROM `audioBookChapters`");
      _db.execSQL("DELETE FROM `commonBookData`");
      _db.execSQL("DELETE FROM `reader`");
      _db.execSQL("DELETE FROM `bookReaderCrossRef`");
      // Without this mark, endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE threw; the base class's endTransaction also refreshes the
      // invalidation tracker, so observers of these tables are notified once the outermost
      // transaction closes.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when clearAllTables was called from
      // within an outer transaction; in that case the deletes commit only when the outer
      // transaction does.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // For each DAO class, lists the type converter classes its implementation needs; the base class
  // uses this map when the database is initialised to check that the converters it requires have
  // been supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // A fresh map on every call, filled with one entry for each of the fourteen DAO getters below.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The key is the abstract DAO type the getters return, while the list comes from the matching
    // implementation class.
    _typeConvertersMap.put(BookDaoImpl.class, BookDaoImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContentTypeDao.class, ContentTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AuthorDaoImpl.class, AuthorDaoImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(PublisherDao.class, PublisherDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDaoImpl.class, BookmarkDaoImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(LicenseDaoImpl.class, LicenseDaoImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReportDaoImpl.class, ReportDaoImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(EBookReportDaoImpl.class, EBookReportDaoImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(AudioBookChapterDao.class, AudioBookChapterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommonBookDataImpl.class, CommonBookDataImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(RatingDaoImpl.class, RatingDaoImpl_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReaderDao.class, ReaderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookReaderDao.class, BookReaderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation: the first check avoids locking once the DAO exists, and the
  // second, under synchronized(this), stops two threads that both saw null from building two
  // instances. Every caller then gets the same object for the life of this database; the lock is
  // the database object itself, shared by all getters.
  @Override
  public BookDaoImpl bookDao() {
    if (_bookDaoImpl != null) {
      return _bookDaoImpl;
    } else {
      synchronized(this) {
        if(_bookDaoImpl == null) {
          _bookDaoImpl = new BookDaoImpl_Impl(this);
        }
        return _bookDaoImpl;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public ContentTypeDao contentTypeDao() {
    if (_contentTypeDao != null) {
      return _contentTypeDao;
    } else {
      synchronized(this) {
        if(_contentTypeDao == null) {
          _contentTypeDao = new ContentTypeDao_Impl(this);
        }
        return _contentTypeDao;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public AuthorDaoImpl authorDao() {
    if (_authorDaoImpl != null) {
      return _authorDaoImpl;
    } else {
      synchronized(this) {
        if(_authorDaoImpl == null) {
          _authorDaoImpl = new AuthorDaoImpl_Impl(this);
        }
        return _authorDaoImpl;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public PublisherDao publisherDao() {
    if (_publisherDao != null) {
      return _publisherDao;
    } else {
      synchronized(this) {
        if(_publisherDao == null) {
          _publisherDao = new PublisherDao_Impl(this);
        }
        return _publisherDao;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public BookmarkDaoImpl bookmarkDao() {
    if (_bookmarkDaoImpl != null) {
      return _bookmarkDaoImpl;
    } else {
      synchronized(this) {
        if(_bookmarkDaoImpl == null) {
          _bookmarkDaoImpl = new BookmarkDaoImpl_Impl(this);
        }
        return _bookmarkDaoImpl;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public LicenseDaoImpl licenseDao() {
    if (_licenseDaoImpl != null) {
      return _licenseDaoImpl;
    } else {
      synchronized(this) {
        if(_licenseDaoImpl == null) {
          _licenseDaoImpl = new LicenseDaoImpl_Impl(this);
        }
        return _licenseDaoImpl;
      }
    }
  }

  // Same lazy, single-instance pattern; returns the DAO cached in _reportDaoImpl.
  @Override
  public ReportDaoImpl reportingDao() {
    if (_reportDaoImpl != null) {
      return _reportDaoImpl;
    } else {
      synchronized(this) {
        if(_reportDaoImpl == null) {
          _reportDaoImpl = new ReportDaoImpl_Impl(this);
        }
        return _reportDaoImpl;
      }
    }
  }

  // Same lazy, single-instance pattern; this DAO is distinct from the one returned by
  // reportingDao.
  @Override
  public EBookReportDaoImpl eBookReportingDao() {
    if (_eBookReportDaoImpl != null) {
      return _eBookReportDaoImpl;
    } else {
      synchronized(this) {
        if(_eBookReportDaoImpl == null) {
          _eBookReportDaoImpl = new EBookReportDaoImpl_Impl(this);
        }
        return _eBookReportDaoImpl;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public AudioBookChapterDao audioBookChapterDao() {
    if (_audioBookChapterDao != null) {
      return _audioBookChapterDao;
    } else {
      synchronized(this) {
        if(_audioBookChapterDao == null) {
          _audioBookChapterDao = new AudioBookChapterDao_Impl(this);
        }
        return _audioBookChapterDao;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public CommonBookDataImpl commonBookData() {
    if (_commonBookDataImpl != null) {
      return _commonBookDataImpl;
    } else {
      synchronized(this) {
        if(_commonBookDataImpl == null) {
          _commonBookDataImpl = new CommonBookDataImpl_Impl(this);
        }
        return _commonBookDataImpl;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public RatingDaoImpl ratingDao() {
    if (_ratingDaoImpl != null) {
      return _ratingDaoImpl;
    } else {
      synchronized(this) {
        if(_ratingDaoImpl == null) {
          _ratingDaoImpl = new RatingDaoImpl_Impl(this);
        }
        return _ratingDaoImpl;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao.
  @Override
  public ReaderDao readerDao() {
    if (_readerDao != null) {
      return _readerDao;
    } else {
      synchronized(this) {
        if(_readerDao == null) {
          _readerDao = new ReaderDao_Impl(this);
        }
        return _readerDao;
      }
    }
  }

  // Same lazy, single-instance pattern as bookDao; the last of the fourteen DAO getters.
  @Override
  public BookReaderDao bookReaderDao() {
    if (_bookReaderDao != null) {
      return _bookReaderDao;
    } else {
      synchronized(this) {
        if(_bookReaderDao == null) {
          _bookReaderDao = new BookReaderDao_Impl(this);
        }
        return _bookReaderDao;
      }
    }
  }
}
