/*
 * Saves reading state for an open book through EbookProvider, keyed by the node id taken from the
 * BookDocument. Bookmark and highlight events arrive with an Action. Additions and modifications
 * become a DBLocation record that is stored with putLocation, while removals delete the record by
 * the item's id turned into a string. Reading position, progress and element CFI data are passed
 * straight to the provider. A single lazily created instance is shared through getInstance.
 */
package fi.welvofen.android.ekirja.reader;

import android.content.Context;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.readium.model.BookDocument;
import fi.welvofen.android.ekirja.readium.model.Bookmark;
import fi.welvofen.android.ekirja.readium.model.Highlight;
import fi.welvofen.android.ekirja.storage.BookmarkType;
import fi.welvofen.android.ekirja.storage.DBLocation;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.utils.KirjaLog;

public class ReadingDataHandler {

    private static final String TAG = "ReadingDataHandler";

    private static ReadingDataHandler sInstance = null;

    private ReadingDataHandler() {}

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static ReadingDataHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ReadingDataHandler();
        }
        return sInstance;
    }

    public void handleLastReadingLocation(Context context,
                                          BookDocument bookDocument) {
        final String key = bookDocument.getLatestReadingPosition();
        // A null or empty position is skipped, so whatever position was stored earlier stays in
        // place.
        if (!TextUtils.isEmpty(key)) {
            EbookProvider.setLastReadPosition(context, bookDocument.getBookNodeId(), key);
        }
    }

    public void handleBookmark(Context context,
                               BookDocument bookDocument,
                               Action action,
                               Bookmark bookmark) {
        // A bookmark action is dropped here, with only an error logged, when the provider has no
        // book with this node id.
        if (EbookProvider.hasNotBookByNodeId(context, bookDocument.getBookNodeId())) {
            KirjaLog.e(TAG, "Bookmark action.. No book! id: " + bookDocument.getBookNodeId());
            return;
        }

        switch (action) {
            case ADDED:
            // ADDED and MODIFIED take the same path. putLocation gets the whole record under the
            // bookmark's id either way, so an edit writes a full record rather than changing
            // single fields.
            case MODIFIED: {
                DBLocation location = null;
                try {
                    // The bookmark's raw data form becomes the location value. If building the
                    // record throws, the exception is logged and location stays null, so nothing
                    // is written.
                    location = new DBLocation.Builder()
                            .setLocationId(String.valueOf(bookmark.getId()))
                            .setLocationType(BookmarkType.BOOKMARK)
                            .setTimeAdded(bookmark.getAdded())
                            .setLocationValue(Bookmark.toRawData(bookmark))
                            .setSelectedText(bookmark.getSelectedText())
                            .build();
                } catch (Exception e) {
                    KirjaLog.e(TAG, "Location object exception", e);
                }
                if (location != null) {
                    EbookProvider.putLocation(context, bookDocument.getBookNodeId(), location);
                }
                break;
            }
            case REMOVED: {
                // Removal needs only the id. It uses the same String.valueOf conversion as the add
                // path so that the keys match.
                EbookProvider.removeLocation(context,
                        bookDocument.getBookNodeId(),
                        String.valueOf(bookmark.getId()));
                break;
            }
        }
    }

    public void handleHighlight(Context context,
                                BookDocument bookDocument,
                                Action action,
                                Highlight highlight) {
        switch (action) {
            case ADDED:
            case MODIFIED: {
                DBLocation location = null;
                try {
                    // Unlike a bookmark, a highlight also stores its note as the comment, and its
                    // location value comes from Highlight.getLocationValue.
                    location = new DBLocation.Builder()
                            .setLocationId(String.valueOf(highlight.getId()))
                            .setLocationType(BookmarkType.HIGHLIGHT)
                            .setTimeAdded(highlight.getAdded())
                            .setLocationValue(Highlight.getLocationValue(highlight))
                            .setSelectedText(highlight.getSelectedText())
                            .setComment(highlight.getNote())
                            .build();
                } catch (Exception e){
                    KirjaLog.e(TAG, "Location object exception", e);
                }
                if (location != null) {
                    EbookProvider.putLocation(context, bookDocument.getBookNodeId(), location);
                }
                break;
            }
            case REMOVED: {
                EbookProvider.removeLocation(context,
                        bookDocument.getBookNodeId(), String.valueOf(highlight.getId()));
                break;
            }
        }
    }

    public void updateReadProgress(Context context, BookDocument bookDocument, double progress) {
        KirjaLog.d("READING", "Update reading progress €€€€€€€€");
        EbookProvider.updateReadingProgress(context, bookDocument.getBookNodeId(), progress);
    }

    public void addElementCfiData(Context context, BookDocument bookDocument, String jsonData) {
        EbookProvider.setElementCfi(context, bookDocument.getBookNodeId(), jsonData);
    }

    /**
     * Tells handleBookmark and handleHighlight whether to write a record (ADDED, MODIFIED) or
     * delete one (REMOVED).
     */
    public enum Action {
        ADDED, MODIFIED, REMOVED
    }
}
