package fi.welvofen.android.ekirja.storage.service;

import android.content.Context;
import android.os.SystemClock;

import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.BookmarkCursor;
import fi.welvofen.android.ekirja.storage.BookmarkType;
import fi.welvofen.android.ekirja.storage.ChapterCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/*
 * Fixes Audiobook locations that are stored wrong
 * (location audiochapter=-1 and audioposition absolute position in Audiobook).
 * This patch reads all stored audio book locations which have audiochapter=-1
 * and tries to fix them.
 */
public final class AudioBookmarkPatch {

    private AudioBookmarkPatch() {
        // only static methods this class
    }

    /**
     * Rewrites every stored location of one audiobook whose audiochapter is negative, pushes the
     * rewritten ones to the server, then reloads the book's locations from the server. It runs on
     * the calling thread and blocks on network calls and a 300 ms sleep.
     */
    public static void tryToFixAudioBookLocationPatch(Context context, final long bookNodeId) {
        // Get right version of Audio Book

        BookCursor bookCursor = EbookProvider.getBookCursorByNodeId(context, bookNodeId);
        // These defaults never reach the chapter query: a missing book row leaves isAudioBook
        // false, and the method returns first.
        int versionNumber = -1;
        String username = null;
        boolean isAudioBook = false;

        if (bookCursor.moveToFirst()) {
            isAudioBook = bookCursor.isAudioBook(context);
            username = bookCursor.getUsername();
            versionNumber = bookCursor.getCurrentVersion();
        }
        bookCursor.close();

        if (!isAudioBook) {
            return; // Only Audiobook is valid
        }

        // Holds only the ids of broken entries of type BOOKMARK, and is handed to
        // deleteUnusedAudioBookmarks below.
        Set<String> usedLocationIds = new HashSet<>();
        BookmarkCursor bookmarkCursor = EbookProvider.getAudioBookAllBookmarkCursor(context, bookNodeId);
        Set<JSONObject> locations = new HashSet<>();
        long nextLocationId = System.currentTimeMillis();

        // Find stored locations, what is broken caused wrong audiochapter=-1
        while (bookmarkCursor.moveToNext()) {

            if (bookmarkCursor.getAudioChapter() >= 0) {
                continue; // Ok audio chapter value found
            }
            if (bookmarkCursor.getBookmarkType() == BookmarkType.BOOKMARK) {
                usedLocationIds.add(String.valueOf(bookmarkCursor.getAudioBookmark().getId()));
            }

            // The stored duration is read as seconds and scaled to milliseconds. The 1000L keeps
            // the product in long arithmetic.
            long wrongAbsoluteBookmarkPosition = bookmarkCursor.getAudioDuration() * 1000L;
            long time = 0;
            int chapterNumber = -1;

            // Find current chapter with duration information
            ChapterCursor chapterCursor = EbookProvider.getChapterCursor(context, username, bookNodeId, versionNumber);
            // Chapters are walked in cursor order, summing their lengths. chapterNumber becomes
            // the zero-based index of the first chapter whose running end reaches the position.
            // With chapters of 60000 and 90000 ms and a stored value of 100 (100000 ms), chapter 0
            // ends at 60000 and is passed over, and chapter 1 ends at 150000. So audiochapter
            // becomes 1 and audioposition 100000 - 60000 = 40000, the offset from the chapter's
            // start. A position past the last
            // chapter leaves the entry unchanged and unsent.
            while (chapterCursor.moveToNext()) {
                chapterNumber++;
                time = time + chapterCursor.getMilliseconds();
                if (wrongAbsoluteBookmarkPosition > time) {
                    continue; // Still not over the current chapter
                }
                long fixPosition = wrongAbsoluteBookmarkPosition - (time - chapterCursor.getMilliseconds());
                try {
                    // Found right chapter for the bookmark (using Audiobook absolute position)
                    if (bookmarkCursor.getBookmarkType() == BookmarkType.BOOKMARK) {
                        JSONObject json = bookmarkCursor.getPUTJSONObjectAll(context, true);
                        // Update bookmark audioposition and audiochapter and add it to the server again.
                        json.remove("audiochapter");
                        json.remove("audioposition");
                        json.put("audioposition", fixPosition);
                        json.put("audiochapter", chapterNumber);

                        // Bookmark gets a new location id
                        json.remove("locationid");
                        // The fixed bookmark is sent as a new entry under a fresh
                        // millisecond-based id.
                        json.put("locationid", nextLocationId++);

                        json.remove("action");
                        json.put("action", "add");
                        locations.add(json);
                    } else if (bookmarkCursor.getBookmarkType() == BookmarkType.LASTLOCATION_REMOTE) {

                        JSONObject json = bookmarkCursor.getPUTJSONObjectAll(context, true);

                        // LastLocation have had also wrong position and audiochapter.
                        json.remove("audiochapter");
                        json.remove("audioposition");
                        json.put("audioposition", fixPosition);
                        json.put("audiochapter", chapterNumber);

                        // LastLocation do not have location id, so there is no any id handling needed
                        json.remove("action");
                        json.put("devicename", bookmarkCursor.getDeviceAsString());
                        json.remove("locationtype");
                        json.put("locationtype", "lastLocation");

                        json.put("action", "add");
                        locations.add(json);
                    }
                } catch (JSONException jse) {
                    // A JSON failure drops only this entry; the chapter loop still stops here.
                    KirjaLog.d("AudioBookmarkPatch", "exception", jse);
                }
                // Wrong audio book location found and handled
                break;
            }
            chapterCursor.close();
        }
        bookmarkCursor.close();

        EbookProvider.deleteUnusedAudioBookmarks(context, bookNodeId, usedLocationIds);

        // The push comes before the fetch below, so the data read back already includes the
        // rewritten entries.
        if (!locations.isEmpty()) {
            // Send fixed locations to the server
            try {
                ReadingSyncingHandler.getInstance().pushData(locations);
                SystemClock.sleep(300);
            } catch (Exception e) {
                KirjaLog.d("AudioBookmarkPatch", "exception", e);
            }
        }
        // Runs even when nothing was pushed or the push failed, so local locations are replaced
        // from the server whenever it answers.
        try {
            JSONObject json = KoinJavaComponent.get(KirjaWebService.class).getBookReadingMetadata(bookNodeId);
            if (json != null) {
                // Copy values from the server to the local database.
                EbookProvider.saveLocations(context, json);
            }
            // Update flags to match each other.
            EbookProvider.clearLocationSyncFlags(context);
        } catch (Exception e) {
            KirjaLog.d("AudioBookmarkPatch", "exception", e);
        }
    }
}
