// An update from an old version of the app: the app starts over a version-14 book.db (built from the first commit's own SQL),
// migrates it to 27, and DataMigrationService moves the old books, an audiobook and a DRM e-book, onto the new shelf.
package fi.welvofen.android.ekirja.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.StringJoiner;
import java.util.function.Function;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class DataMigrationJobTest {
    private static final String EMAIL = "old.user@example.com";
    /**
     * Server node ids: the book that is downloaded as a DRM e-book and the audiobook.
     */
    private static final long AUDIOBOOK = 1003, DRM_BOOK = 1001;
    private static final StubServer server = JobTestRunner.server();

    @BeforeClass
    public static void createUser() {
        // Runs once for the class: the account's user exists on the server, and the DRM book is
        // recorded as bought by it.
        server.createUser(EMAIL, "secret1");
        server.addBoughtBook(EMAIL, DRM_BOOK);
    }

    /** The app as an old version left it: its account and a version-14 book.db with two downloaded books. */
    public static class OldInstall extends BookApplication {
        /**
         * Everything here runs before BookApplication.onCreate, so the app's own startup finds the
         * account and the schema-14 database already in place.
         */
        @Override
        public void onCreate() {
            Bundle data = new Bundle();
            data.putString("credentialsType", "1");
            AccountManager.get(this).addAccountExplicitly(new Account(EMAIL, "fi.welvofen.android.ekirja.account"), "secret1", data);
            File file = getDatabasePath("book.db");
            file.getParentFile().mkdirs();
            // Try-with-resources closes this handle before super.onCreate, so the app opens the
            // file afresh.
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
                db.execSQL(oldBooksSQL());
                db.execSQL(DeprecatedContent.BookmarksVersion2.createSQL());
                // Both rows get load_progress 1; every column not named here takes its default
                // from oldBooksSQL.
                String insert = "INSERT INTO books (internal_id, user, book_version, content_version, type, load_progress, name) VALUES (?, ?, 1, 1, ?, 1, ?)";
                db.execSQL(insert, new Object[] {AUDIOBOOK, EMAIL, "AUDIO", "Two Tones"});
                db.execSQL(insert, new Object[] {DRM_BOOK, EMAIL, "DRM", "The Lighthouse Keeper's Notes"});
                // The SQLite user_version 14 is what the app's open helper reads to decide that
                // the schema must be migrated.
                db.setVersion(14);
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = OldInstall.class)
    public void oldBooksReachTheNewShelfWithTheirDownloads() {
        AndroidHost host = new AndroidHost();
        host.launch(null, null);
        // Waits up to 60 seconds for the main screen and a local DRM book; Boolean.TRUE.equals
        // treats a null result, meaning no such row yet, as not done.
        host.run(60_000, () -> host.top() instanceof MainActivity && Boolean.TRUE.equals(book(DRM_BOOK, BookCursor::isLocal)));

        // The host's chain must record the migration service started with the DATA_MIGRATE_2_TO_3
        // action.
        assertTrue(String.join(" -> ", host.chain), host.chain.contains(
                "service .storage.service.DataMigrationService fi.welvofen.android.ekirja.storage.service.action.DATA_MIGRATE_2_TO_3"));
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("Two Tones", book(AUDIOBOOK, BookCursor::getName));
        assertEquals(true, book(AUDIOBOOK, BookCursor::isLocal));
        assertEquals(true, book(DRM_BOOK, BookCursor::isLocal));
    }

    /** The old books table: BookCursorOld.BooksOld's columns with their types and defaults. */
    static String oldBooksSQL() {
        // Builds, for example, "CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, name
        // TEXT, ...)", reading each constant of the nested Col enum by reflection.
        StringJoiner sql = new StringJoiner(", ", "CREATE TABLE books (", ")");
        try {
            for (Object col : Class.forName(BookCursorOld.class.getName() + "$BooksOld$Col").getEnumConstants()) {
                // A column with a null def gets no DEFAULT clause.
                String line = field(col, "name") + " " + field(col, "type") + (field(col, "def") == null ? "" : " DEFAULT " + field(col, "def"));
                // The space in "_id " matches only the column named exactly _id, not longer names
                // that begin with _id.
                sql.add(line.startsWith("_id ") ? line + " PRIMARY KEY AUTOINCREMENT" : line);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return sql.toString();
    }

    private static Object field(Object col, String name) throws ReflectiveOperationException {
        Field f = col.getClass().getDeclaredField(name);
        // The enum's fields are read by reflection, so access checks are turned off first.
        f.setAccessible(true);
        return f.get(col);
    }

    private static <T> T book(long id, Function<BookCursor, T> read) {
        try (BookCursor c = EbookProvider.getBookCursorByNodeId(RuntimeEnvironment.getApplication(), id)) {
            // Null when the provider has no row for the id.
            return c.moveToFirst() ? read.apply(c) : null;
        }
    }
}
