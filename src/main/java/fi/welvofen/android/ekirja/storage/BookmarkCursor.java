/*
 * Wraps a cursor over the bookmarks table and reads the current row as a Bookmark, Highlight or
 * BookReadingStatus, or as a JSON object for sync upload. Column indices are resolved once in the
 * constructor, and every getter reads whichever row the cursor is on. A row's kind comes from a
 * stored BookmarkType ordinal. The comment column holds either a highlight note or, for
 * last-location rows, raw reading-status JSON. getPUTJSONObject builds the base upload object,
 * whose action depends on the sync-delete and sync-put flags, and getPUTJSONObjectAll extends it
 * with location and reading-status fields.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.readium.model.Bookmark;
import fi.welvofen.android.ekirja.readium.model.Highlight;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkCursor extends AbstractBaseCursorWrapper {

    private final int colId;
    private final int colUser;
    private final int colBookNodeId;
    private final int colLocationId;
    private final int colType;
    private final int colAdded;
    private final int colDevice;
    private final int colAudioChapter;
    private final int colAudioDuration;
    private final int colLocationValue;
    private final int colSelectedText;
    private final int colComment;
    private final int colSyncPut;
    private final int colSyncDelete;
    private final int colReadingProgress;
    private final int colReadingStatus;

    BookmarkCursor(Cursor cursor) {
        super(cursor);
        // A column missing from the query gets index -1 from Android. Only getReadingStatus guards
        // its read with a catch.
        colId = cursor.getColumnIndex(BookConstant.Bookmarks.Col._ID.sqlColumnName);
        colUser = cursor.getColumnIndex(BookConstant.Bookmarks.Col.USER.sqlColumnName);
        colBookNodeId = cursor.getColumnIndex(BookConstant.Bookmarks.Col.BOOK_ID.sqlColumnName);
        colLocationId = cursor.getColumnIndex(BookConstant.Bookmarks.Col.LOCATION_ID.sqlColumnName);
        colType = cursor.getColumnIndex(BookConstant.Bookmarks.Col.TYPE.sqlColumnName);
        colAdded = cursor.getColumnIndex(BookConstant.Bookmarks.Col.ADDED.sqlColumnName);
        colDevice = cursor.getColumnIndex(BookConstant.Bookmarks.Col.DEVICE.sqlColumnName);
        colAudioChapter = cursor.getColumnIndex(BookConstant.Bookmarks.Col.AUDIO_CHAPTER.sqlColumnName);
        colAudioDuration = cursor.getColumnIndex(BookConstant.Bookmarks.Col.AUDIO_DURATION.sqlColumnName);
        colLocationValue = cursor.getColumnIndex(BookConstant.Bookmarks.Col.LOCATION_VALUE.sqlColumnName);
        colSelectedText = cursor.getColumnIndex(BookConstant.Bookmarks.Col.SELECTED_TEXT.sqlColumnName);
        colComment = cursor.getColumnIndex(BookConstant.Bookmarks.Col.COMMENT.sqlColumnName);
        colSyncPut = cursor.getColumnIndex(BookConstant.Bookmarks.Col.SYNC_PUT.sqlColumnName);
        colSyncDelete = cursor.getColumnIndex(BookConstant.Bookmarks.Col.SYNC_DELETE.sqlColumnName);
        colReadingProgress = cursor.getColumnIndex(BookConstant.Bookmarks.Col.READING_PROGRESS.sqlColumnName);
        colReadingStatus = cursor.getColumnIndex(BookConstant.Bookmarks.Col.READING_STATUS.sqlColumnName);
    }

    protected int getColId() {
        return getInt(colId);
    }

    long getLocationId() {
        return getLong(colLocationId);
    }

    /**
     * Get user from the column
     * @return null if empty
     */
    public String getColUser() {
        String username = getString(colUser);
        // Lowercasing with the English locale keeps usernames comparable regardless of the device
        // locale.
        return TextUtils.isEmpty(username) ? null : username.toLowerCase(Locale.ENGLISH);
    }

    public long getBookNodeId() {
        return getLong(colBookNodeId);
    }

    public BookmarkType getBookmarkType() {
        try {
            // The type is stored as an ordinal and used as an index into values(). A negative or
            // too-large value throws and is mapped to UNKNOWN.
            return BookmarkType.values()[getColType()];
        } catch (Exception e) {
            KirjaLog.w(getCallerName(), "Unknown bookmark type.", e);
            return BookmarkType.UNKNOWN;
        }
    }

    public String getLocationValue() {
        return getString(colLocationValue);
    }

    public Bookmark getLatestReadingBookmark() {
        Bookmark b = null;
        try {
            // The location value column holds JSON that supplies the idref and content CFI; the id
            // and time come from their own columns. If the JSON fails to parse, the exception is
            // swallowed and null is returned.
            Bookmark simpleBookmark = Bookmark.fromRawDataSimple(getString(colLocationValue));
            b = new Bookmark(getLocationId(), simpleBookmark.getIdRef(), simpleBookmark.getContentCfi(),
                    getColAdded());
            b.setProgress(getReadingProgress());
            b.setDevice(getDevice());
        } catch (JSONException ignored) {}
        return b;
    }

    public Bookmark getLatestAudioBookmark() {
        // getAudioBookmark builds its result directly from columns without parsing, so there is no
        // null case here before progress and device are added.
        Bookmark b = getAudioBookmark();
        b.setProgress(getReadingProgress());
        b.setDevice(getDevice());
        return b;
    }

    public Bookmark getBookmark() {
        Bookmark b = null;
        try {
            // Same parsing as getLatestReadingBookmark but without progress and device. Returns
            // null when the location JSON cannot be parsed.
            Bookmark bookmark = Bookmark.fromRawDataSimple(getString(colLocationValue));
            b = new Bookmark(getLocationId(),
                    bookmark.getIdRef(),
                    bookmark.getContentCfi(),
                    getColAdded());
        } catch (JSONException ignored) {}
        return b;
    }

    public Highlight getHighlight() {
        Highlight h = null;
        try {
            // The note comes from the comment column. Selected text is set only when nonempty,
            // otherwise the Highlight keeps whatever it holds by default. A parse failure returns
            // null.
            Bookmark bookmark = Bookmark.fromRawDataSimple(getColLocationValue());
            h = new Highlight(getLocationId(), bookmark.getIdRef(),
                    bookmark.getContentCfi(),
                    getColAdded());
            h.setNote(getColNote());

            String selectedText = getSelectedText();
            if (! TextUtils.isEmpty(selectedText)) {
                h.setSelectedText(selectedText);
            }
        } catch (JSONException ignored) {}
        return h;
    }

    public Bookmark getAudioBookmark() {
        // Audio positions come from the chapter and duration columns; no location JSON is
        // involved.
        return new Bookmark(getLocationId(),
                getInt(colAudioChapter),
                getLong(colAudioDuration),
                getColAdded());
    }

    private String getColLocationValue() {
        return getString(colLocationValue);
    }

    String getSelectedText() {
        return getString(colSelectedText);
    }

    private String getColNote() {
        return getString(colComment);
    }

    private int getColType() {
        return getInt(colType);
    }

    private long getColAdded() {
        return getLong(colAdded);
    }

    public long getAdded() {
        return getColAdded();
    }

    public int getReadingStatus() {
        try {
            // Any failure while reading, such as a column missing from the query, is logged and
            // reported as status 0.
            return getInt(colReadingStatus);
        } catch (Exception e) {
            KirjaLog.d(getCallerName(), "exception", e);
        }
        return 0;
    }

    public double getReadingProgress() {
        return getDouble(colReadingProgress);
    }

    public String getDeviceAsString() {
        return getString(colDevice);
    }

    /**
     * Reads the same column as getDeviceAsString, but as a number. getPUTJSONObject treats a value
     * of 0 or below as unset.
     */
    long getDevice() {
        return getLong(colDevice);
    }

    private String getJSONAction() {
        // Deletion wins: a row flagged for both delete and put is sent as delete. A row with
        // neither flag is logged and sent as "UnknownAction".
        if (isDeleted()) {
            return Action.delete.name();
        }
        if (getInt(colSyncPut) == 1) {
            return Action.add.name();
        }
        KirjaLog.e(getCallerName(), "Does not know location JSON action.");
        return "UnknownAction";
    }

    private String getLocationIdAsString() {
        return String.valueOf(getLong(colLocationId));
    }

    private boolean isInvalidLocationId() {
        // A location id of 0 counts as missing, and getPUTJSONObject then substitutes a value
        // derived from the added time.
        return getLong(colLocationId) == 0;
    }

    public boolean isDeleted() {
        return getInt(colSyncDelete) == 1;
    }

    public int getAudioChapter() {
        return getInt(colAudioChapter);
    }

    public long getAudioDuration() {
        return getInt(colAudioDuration);
    }

    public BookReadingStatus getBookReadingStatusObject() {
        // For reading-status rows, the comment column carries the raw status data. When it is
        // empty, no status object is built and null is returned.
        String rawData = getBookReadingStatusRawData();
        if(TextUtils.isEmpty(rawData)) {
            return null;
        }

        BookReadingStatus bookReadingStatus = new BookReadingStatus(getBookNodeId(),
                getBookReadingStatus(), rawData);
        return bookReadingStatus;
    }

    final String getBookReadingStatusRawData() {
        return getColNote();
    }

    BookReadingStatus.ReadingStatus getBookReadingStatus() {
        int status = getInt(colReadingStatus);
        return BookReadingStatus.ReadingStatus.getByValue(status);
    }

    @Override
    String getCallerName() {
        return BookmarkCursor.class.getSimpleName();
    }

    private String getJSONLocationType() {
        // Only local last locations, bookmarks and highlights have a JSON name. Any other stored
        // type, LASTLOCATION_REMOTE included, is logged and sent as "unknown".
        if (BookmarkType.LASTLOCATION_LOCAL.ordinal() == getColType()) {
            return LocationType.lastLocation.name();
        } else if (BookmarkType.BOOKMARK.ordinal() == getColType()) {
            return LocationType.bookmark.name();
        } else if (BookmarkType.HIGHLIGHT.ordinal() == getColType()) {
            return LocationType.highlight.name();
        } else {
            KirjaLog.e(getCallerName(), "Does not know location JSON type for " + getColType());
        }
        return "unknown";
    }

    public JSONObject getPUTJSONObject(Context ctx, boolean isAudioBook) throws JSONException {
        JSONObject json = new JSONObject();
        // Example: an added time of 1234 gives the location id "1234000".
        if (isInvalidLocationId()) {
            KirjaLog.w(getCallerName(), "Location id is invalid for: " + getColId());
            // Fall back to the added timestamp scaled by 1000 as the location id
            json.put("locationid", String.valueOf(getColAdded() * 1000));
        } else {
            json.put("locationid", getLocationIdAsString());
        }
        json.put("bookid", String.valueOf(getBookNodeId()));
        json.put(KEY_ACTION, getJSONAction());
        // Deleted rows carry only the location id, book id and action; every field below is sent
        // only for rows that are kept.
        if (! isDeleted()) {
            json.put("timestamp", getColAdded());
            long device = getDevice();
            // A device of 0 or below is replaced with the device name stored in app preferences,
            // converted to a long.
            if (device <= 0l) {
                device = AppPreferencesHelper.getInstance(ctx).getDeviceNameAsLong();
            }
            json.put("devicename", device);
            json.put("locationtype", getJSONLocationType());

            // Note updated for highlights
            switch(getBookmarkType()) {
                case HIGHLIGHT:
                    String note = getColNote();
                    if (! TextUtils.isEmpty(note)) {
                        json.put("note", note);
                    }
                    json.put("selectedtext", getSelectedText());
                    json.put("locationvalue", getColLocationValue());
                    break;
            }

            // Write audio marker or location value
            if (isAudioBook) {
                json.put("audiochapter", getAudioChapter());
                json.put("audioposition", getAudioDuration());
            } else {
                json.put("locationvalue", getColLocationValue());
            }
        }
        return json;
    }

    public JSONObject getPUTJSONObjectAll(Context ctx, boolean isAudioBook) throws JSONException {
        // Repeats the location fields from the base object; JSONObject.put replaces the existing
        // key, so nothing is duplicated. For deleted rows the base object skipped these fields, so
        // they are added only here.
        JSONObject json = getPUTJSONObject(ctx, isAudioBook);
        if (isAudioBook) {
            json.put("audiochapter",  getAudioChapter());
            json.put("audioposition", getAudioDuration());
        } else {
            json.put("locationvalue", getColLocationValue());
        }
        // Last-location rows also send the read status, the read start and completion times from
        // the note JSON, and the reading progress. If the note lacks readComplete, readStart is
        // already put when getLong throws, so it stays while readComplete is omitted.
        if (getBookmarkType() == BookmarkType.LASTLOCATION_LOCAL
                || getBookmarkType() == BookmarkType.LASTLOCATION_REMOTE) {
            json.put("readStatus", getReadingStatus());
            String note = getColNote();
            if (! TextUtils.isEmpty(note)) {
                try {
                    JSONObject noteObject = new JSONObject(note);
                    json.put("readStart", noteObject.getLong("readStart"));
                    json.put("readComplete", noteObject.getLong("readComplete"));
                } catch (Exception e) {
                    KirjaLog.d(getCallerName(), "exception", e);
                }
            }
            json.put("readingprogress", getDouble(colReadingProgress));
        }
        return json;
    }

    /**
     * Constant names are sent verbatim as JSON values, so renaming a constant changes what is
     * uploaded.
     */
    private enum Action { add, delete }
    private static final String KEY_ACTION = "action";

    /**
     * As with Action, the constant names become the locationtype values sent in upload JSON.
     */
    private enum LocationType {
        bookmark,
        highlight,
        lastLocation,
        readStatus
    }
}
