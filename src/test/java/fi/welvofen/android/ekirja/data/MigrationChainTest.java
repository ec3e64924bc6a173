// The chain of Room migrations from version 15 (15→16→17→…→27; the data-migration job test takes the path from 14):
// the app opens the database and an existing book keeps its row, with the values the migrations give the added columns.
package fi.welvofen.android.ekirja.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.storage.BookConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.StringJoiner;

@RunWith(JobTestRunner.class)
public class MigrationChainTest {
    /** The app as a version-15 install left it: bookContent without the columns that 16_17 and later add, the other tables as they are. */
    public static class Version15 extends BookApplication {
        @Override
        public void onCreate() {
            File file = getDatabasePath("book.db");
            file.getParentFile().mkdirs();
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
                List<BookConstant.Books.Col> later = List.of(BookConstant.Books.Col.COVER_URL_LARGE, BookConstant.Books.Col.ORIGIN,
                        BookConstant.Books.Col.REMOVED_LOCALLY, BookConstant.Books.Col.ENCRYPTED, BookConstant.Books.Col.LENGTH);
                StringJoiner books = new StringJoiner(",", "CREATE TABLE bookContent (", ")");
                for (BookConstant.Books.Col c : BookConstant.Books.Col.values()) if (!later.contains(c)) books.add(c.getSQLLine());
                db.execSQL(books.toString());
                for (String sql : List.of(BookConstant.Author.createSQL(), BookConstant.Category.createSQL(), BookConstant.Publisher.createSQL(),
                        BookConstant.ContentType.createSQL(), BookConstant.Rating.createSQL(), BookConstant.Bookmarks.createSQL(),
                        BookConstant.Chapters.createSQL())) db.execSQL(sql);
                db.execSQL("INSERT INTO bookContent (internal_id, book_name, user, load_progress) VALUES (?, ?, ?, 1)",
                        new Object[] {1001, "The Lighthouse Keeper's Notes", "old@example.com"});
                db.setVersion(15);
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = Version15.class)
    public void version15OpensAt27AndKeepsItsBook() {
        KirjaDatabase room = BookApplication.getDatabase();
        assertEquals(27, room.getOpenHelper().getReadableDatabase().getVersion());
        try (Cursor c = room.getOpenHelper().getReadableDatabase().query(
                "SELECT book_name, load_progress, cover_url_large, origin, removed_locally, encrypted, informed, length FROM bookContent WHERE internal_id = ?",
                new Object[] {1001})) {
            assertTrue(c.moveToFirst());
            assertEquals("The Lighthouse Keeper's Notes", c.getString(0));
            assertEquals(1.0, c.getDouble(1), 0); // not an mp3: 17_18 leaves its progress
            assertEquals("", c.getString(2));
            assertTrue(c.isNull(3));
            assertEquals(List.of(0, 0, 0), List.of(c.getInt(4), c.getInt(5), c.getInt(6)));
            assertTrue(c.isNull(7));
        }
    }
}
