/*
 * Reads rows of the legacy bookmarks table and turns the current row into typed values, legacy
 * Comment, Location and Highlight objects, a BookReadingStatus, or a JSON object for upload. The
 * constructor resolves each column index once by name, and every getter then reads whichever row
 * the wrapped cursor is positioned on, so callers move the cursor before reading. getPUTJSONObject
 * ties most getters together: it picks the location id, derives the action from the sync flags and
 * adds fields according to the bookmark type. For last-location rows the COLOR column holds the
 * reading status and COMMENT may hold reading times as JSON.
 */
package fi.welvofen.android.ekirja.storage;

import android.database.Cursor;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.storage.legacy.Comment;
import fi.welvofen.android.ekirja.storage.legacy.Highlight;
import fi.welvofen.android.ekirja.storage.legacy.Location;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Cursor class to read the database result.
 */
@Deprecated
public class BookmarkCursorOld extends AbstractBaseCursorWrapper {

    /**
     * Divisor turning stored milliseconds into the whole seconds sent in JSON; an ADDED value of
     * 12345 is sent as 12.
     */
    private static final int MILLIS = 1000;
    private static final String KEY_ACTION = "action";
    /**
     * Column indexes are looked up by name once per cursor; getColumnIndex gives -1 for any column
     * the query did not select.
     */
    private final int colId;
    private final int colUser;
    private final int colBookId;
    private final int colLocationId;
    private final int colPosition;
    private final int colType;
    private final int colData;
    private final int colEndData;
    private final int colEndPosition;
    private final int colColor;
    private final int colAdded;
    private final int colComment;
    private final int colText;
    private final int colHasHighlight;
    private final int colSyncPut;
    private final int colSyncDelete;
    private final int colDevice;

    BookmarkCursorOld(final Cursor cursor) {
        super(cursor);
        colId = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col._ID.name);
        colUser = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.USER.name);
        colBookId = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.BOOK_ID.name);
        colLocationId = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.LOCATION_ID.name);
        colPosition = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.POSITION.name);
        colType = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.TYPE.name);
        colData = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.DATA.name);
        colEndData = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.END_DATA.name);
        colEndPosition = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.END_POSITION.name);
        colColor = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.COLOR.name);
        colAdded = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.ADDED.name);
        colComment = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.COMMENT.name);
        colText = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.TEXT.name);
        colHasHighlight = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.HAS_HIGHLIGHT.name);
        colSyncPut = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.SYNC_PUT.name);
        colSyncDelete = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.SYNC_DELETE.name);
        colDevice = cursor.getColumnIndex(DeprecatedContent.BookmarksVersion2.Col.DEVICE.name);
    }

    @Override
    String getCallerName() {
        return BookmarkCursorOld.class.getSimpleName();
    }

    public int getColId() {
        return getInt(colId);
    }

    /**
     * A null or empty user yields null; otherwise it is lowercased with the English locale so the
     * result does not vary with the device locale.
     */
    public String getColUser() {
        final String result = getString(colUser);
        return TextUtils.isEmpty(result) ? null : result.toLowerCase(Locale.ENGLISH);
    }

    /**
     * The book node identifier. (non-docbase id)
     */
    public long getBookNodeId() {
        return getLong(colBookId);
    }

    public Double getColPosition() {
        return getDouble(colPosition);
    }

    public int getColType() {
        return getInt(colType);
    }

    /**
     * The stored TYPE integer is used as an ordinal, so BookmarkType's declaration order must
     * match the stored codes: 0 BOOKMARK, 1 HIGHLIGHT, 2 LASTLOCATION_LOCAL, 3
     * LASTLOCATION_REMOTE. A value of 4 maps to UNKNOWN by ordinal; 7 or -1 falls outside the
     * array, is logged and also becomes UNKNOWN.
     */
    public BookmarkType getBookmarkType() {
        try {
            return BookmarkType.values()[getInt(colType)];
        } catch (final Exception e) {
            KirjaLog.w(getCallerName(), "Unknown bookmark type.", e);
            return BookmarkType.UNKNOWN;
        }
    }

    /**
     * The first page related data document position. This property is used to specify the location of
     * the first page of the book/chapter containing by the bookmark.
     */
    public byte[] getColData() {
        return getBlob(colData);
    }

    /**
     * The selection first position document.
     */
    public String getDataBegin() {
        // An empty DATA blob gives null, and so does any exception while reading or decoding;
        // otherwise the blob, read twice here, is decoded as UTF-8.
        try {
            if (getColData().length == 0) {
                return null;
            } else {
                return new String(getColData(), IOUtil.UTF_8);
            }
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * The selection last position document.
     */
    public String getDataEnd() {
        try {
            // An empty END_DATA blob decodes to an empty string rather than null as in
            // getDataBegin; only an exception yields null.
            return new String(getBlob(colEndData), IOUtil.UTF_8);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * The selection last page number.
     */
    public double getPositionEnd() {
        return getDouble(colEndPosition);
    }

    /**
     * Reads the COLOR column as a reading-status code and maps it with getByValue.
     */
    BookReadingStatus.ReadingStatus getBookReadingStatus() {
        return BookReadingStatus.ReadingStatus.getByValue(getInt(colColor));
    }

    /**
     * The reading status of the page location. 0=Unread, 1=Read.
     */
    public int getReadingStatus() {
        // Returns 0 (unread) if reading the COLOR column throws; the exception is only logged at
        // debug level.
        int result = 0;
        try {
            result = getInt(colColor);
        } catch (final Exception e) {
            KirjaLog.d(getCallerName(), "exception", e);
        }
        return result;
    }

    public HighlightContentColor getHighlightContentColor() {
        // The highlight flag wins over the comment: a row with HAS_HIGHLIGHT 1 and a comment gives
        // HIGHLIGHT.
        if (hasHighlight()) {
            return HighlightContentColor.HIGHLIGHT;
        } else if (getColComment() != null) {
            return HighlightContentColor.COMMENT;
        } else {
            return HighlightContentColor.DEFAULT;
        }
    }

    public long getColAdded() {
        return getLong(colAdded);
    }

    public Date getAddedDate() {
        return new Date(getColAdded());
    }

    /**
     * The comment of the bookmark.
     */
    public String getColComment() {
        // SQL NULL and an empty string both become null, so callers such as getCommentObject,
        // getHighlightContentColor and getPUTJSONObject test only for null.
        String result = null;
        if (!isNull(colComment)) {
            result = getString(colComment);
            if (result == null || result.length() == 0) {
                result = null;
            }
        }
        return result;
    }

    public Comment getCommentObject() {
        if (getColComment() == null) {
            return null;
        }
        return new Comment(getColAdded(), getColComment());
    }

    private Location getLocationBeginObject() {
        return new Location(getColPosition(), getDataBegin());
    }

    private Location getLocationEndObject() {
        return new Location(getPositionEnd(), getDataEnd());
    }

    /**
     * Get the highlight object.
     */
    public Highlight getHighlightObject(final int defaultColor) {
        // The color comes from the caller; the COLOR column is not read here.
        final Highlight h = new Highlight(getLocationID(), getLocationBeginObject(), getLocationEndObject(),
                defaultColor, getCommentObject(), getText(), getAddedDate(), hasHighlight());
        return h;
    }

    /**
     * The highlight's status, having highlighted text or not.
     */
    public boolean hasHighlight() {
        return getInt(colHasHighlight) == 1;
    }

    /**
     * To return object which represent last saved book reading status information.
     */
    public BookReadingStatus getBookReadingStatusObject() {
        // Returns null when COMMENT is null or empty; otherwise pairs the book node id and the
        // COLOR-based status with the raw comment text.
        final String rawData = getBookReadingStatusRawData();
        if (TextUtils.isEmpty(rawData)) {
            return null;
        } else {
            return new BookReadingStatus(getBookNodeId(), getBookReadingStatus(), rawData);
        }
    }

    final String getBookReadingStatusRawData() {
        return getColComment();
    }

    final String getDevice() {
        final String result = getString(colDevice);
        // Null becomes an empty string, so the devicename sent by getPUTJSONObject is never null.
        return (result == null) ? "" : result;
    }

    public String getText() {
        String result = null;
        // Only SQL NULL gives null; an empty string is returned as is, unlike getColComment.
        if (!isNull(colText)) {
            result = getString(colText);
        }
        return result;
    }

    private String getJSONLocationType() {
        // Matches the raw TYPE code against enum ordinals; only codes 0 to 2 have a JSON name, so
        // LASTLOCATION_REMOTE (3) and any other code are logged and sent as "unknown".
        if (BookmarkType.LASTLOCATION_LOCAL.ordinal() == getColType()) {
            return LocationType.lastlocation.name();
        } else if (BookmarkType.BOOKMARK.ordinal() == getColType()) {
            return LocationType.bookmark.name();
        } else if (BookmarkType.HIGHLIGHT.ordinal() == getColType()) {
            return LocationType.highlight.name();
        } else {
            KirjaLog.e(getCallerName(), "Does not know location JSON type for " + getColType());
            return "unknown";
        }
    }

    /**
     * The location identifier of the bookmark. The column index is resolved once in the constructor.
     */
    String getLocationID() {
        return getString(colLocationId);
    }

    private String getJSONAction() {
        // SYNC_PUT is checked first, so a row with both sync flags set yields "add"; a row with
        // neither yields "UnknownAction".
        if (getInt(colSyncPut) == 1) {
            return Action.add.name();
        } else if (isDeleted()) {
            return Action.delete.name();
        } else {
            KirjaLog.e(getCallerName(), "Does not know location JSON action.");
            return "UnknownAction";
        }
    }

    public boolean isDeleted() {
        return getInt(colSyncDelete) == 1;
    }

    public JSONObject getPUTJSONObject() throws JSONException {
        final JSONObject result = new JSONObject();
        // Rows kept only locally may lack a location id; their ADDED milliseconds are sent as
        // locationid instead, as a number rather than a string.
        if (getLocationID() == null) {
            KirjaLog.w(getCallerName(), "Location id is null for: " + getColId());
            //
            // This code is for handling local bookmarks only.
            //
            result.put("locationid", getColAdded());
        } else {
            result.put("locationid", getLocationID());
        }
        result.put("bookid", getBookNodeId());
        result.put(KEY_ACTION, getJSONAction());
        // A deleted row sends only locationid, bookid and action.
        if (!isDeleted()) {
            result.put("timestamp", getColAdded() / MILLIS);
            result.put("devicename", getDevice());
            result.put("locationtype", getJSONLocationType());
            // Only HIGHLIGHT adds end location, end page, text, highlight flag and any comment;
            // getBookmarkType never returns null, so the switch cannot fail on an unknown code.
            switch (getBookmarkType()) {
                case HIGHLIGHT:
                    if (getColComment() != null) {
                        result.put("comment", getColComment());
                    }
                    result.put("locationend", getDataEnd());
                    result.put("pagenumberend", getPositionEnd());
                    result.put("highlighttext", getText());
                    result.put("highlighted", hasHighlight());
            }
            // Every non-deleted row gets its start location and page; org.json removes a key when
            // put is given null, so a null begin data or position leaves that key out.
            result.put("locationstart", getDataBegin());
            result.put("pagenumber", getColPosition());
            //region Section from Reading Status
            if (getBookmarkType() == BookmarkType.LASTLOCATION_LOCAL || getBookmarkType() == BookmarkType.LASTLOCATION_REMOTE) {
                // Both last-location types send the reading status; the COMMENT column is parsed
                // as JSON whose readStart and readComplete millisecond values are sent in seconds.
                result.put("readStatus", getReadingStatus());
                // the reading start and complete times are stored as JSON in the comment
                String data = getColComment();
                if (!TextUtils.isEmpty(data)) {
                    // If readStart parses but readComplete is missing, readStart is already in the
                    // result when the exception is caught and logged; comment text that is not
                    // JSON adds neither.
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        result.put("readStart", jsonObj.getLong("readStart") / MILLIS);
                        result.put("readComplete", jsonObj.getLong("readComplete") / MILLIS);
                    } catch (final Exception e) {
                        KirjaLog.d(getCallerName(), "exception", e);
                    }
                }
            }
            //endregion
        }
        return result;
    }

    /**
     * Constant names are sent verbatim as the action value, so renaming them changes the payload.
     */
    private enum Action {
        add, delete
    }

    public enum HighlightContentColor {
        HIGHLIGHT, COMMENT, DEFAULT
    }

    /**
     * Lower-case names are sent verbatim as the locationtype value.
     */
    private enum LocationType {
        bookmark,
        highlight,
        lastlocation,
        readStatus;
    }
}
