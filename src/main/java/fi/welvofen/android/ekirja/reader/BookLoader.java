/*
 * Routes a tapped library book to an opening path based on its stored record. Audiobooks go
 * through the chapter loader and an audiobook opener. Ebooks are built into a document with viewer
 * settings, bookmarks, highlights and last read positions, decrypted if needed, and passed to the
 * reading screen in an intent. Before either path, an unread or finished book is set to the
 * reading status. A separate entry queues a download for a non-local ebook and asks the storage
 * worker for reading metadata. Two static flags, shared by the ebook path and cancelOpenBook,
 * block overlapping opens and let a pending open be dropped before the reading screen starts.
 */
package fi.welvofen.android.ekirja.reader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.activity.ReadingActivity;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.dynamiclinks.AudioBookTableOfContentLoader;
import fi.welvofen.android.ekirja.dynamiclinks.BookOpener;
import fi.welvofen.android.ekirja.file.DecryptedEpubFileHelper;
import fi.welvofen.android.ekirja.loader.BookDownloaderService;
import fi.welvofen.android.ekirja.readium.EpubLoader;
import fi.welvofen.android.ekirja.readium.model.BookDocument;
import fi.welvofen.android.ekirja.readium.model.Bookmark;
import fi.welvofen.android.ekirja.readium.model.ElementCfi;
import fi.welvofen.android.ekirja.readium.model.Highlight;
import fi.welvofen.android.ekirja.readium.model.PageTransitionMode;
import fi.welvofen.android.ekirja.readium.model.ReaderConfiguration;
import fi.welvofen.android.ekirja.readium.model.ScrollMode;
import fi.welvofen.android.ekirja.readium.model.SyntheticSpreadMode;
import fi.welvofen.android.ekirja.readium.model.ViewerSettings;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.BookmarkCursor;
import fi.welvofen.android.ekirja.storage.BookmarkType;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentService;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.SnackBarUtil;
import fi.welvofen.ekirja.audioplaybackservice.service.AudioStopper;
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider;
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.json.JSONException;
import org.koin.java.KoinJavaComponent;

/**
 * Static-only helper; the private constructor below keeps it from being instantiated, so all state
 * lives in the two static flags.
 */
public class BookLoader {

    private static final String TAG = "BookLoader";
    /**
     * Set to true only while an ebook launch body runs, and cleared in its finally block;
     * openEpubBook and cancelOpenBook both read it.
     */
    private static boolean alreadyOpeningBook = false;
    /**
     * Only becomes true while an open is running, is read after decryption, and is reset both when
     * it is consumed and in the launch body's finally block.
     */
    private static boolean cancelBookOpening = false;

    private BookLoader() {
    }

    /**
     * Does nothing beyond closing the cursor when no row matches the node id; otherwise it
     * dispatches on the book type stored in the row.
     */
    public static void onBookClicked(final Activity activity, long bookNodeId, Bundle transitionActivityOptionsBundle,
                                     AudioStopper audioStopper, AnalyticsEvent.OpenSource openSource,
                                     AudioBookTableOfContentLoader tocLoader,
                                     MutableStateFlow<Boolean> decryptingEbook) {
        // Records the tapped node id so later crash reports show which book was opened last.
        ErrorReporterProvider.INSTANCE.getReporter().setCustomKey("most_recent_book", bookNodeId);

        // Lookups go through the application context rather than the activity itself.
        Context appContext = new ContextWrapper(activity.getApplication());
        BookCursor bookCursor = EbookProvider.getBookCursorByNodeId(appContext, bookNodeId);
        if (bookCursor.moveToFirst()) {
            // Must run before setBookToReadingState, which turns COMPLETE into READING; for a
            // finished audiobook this captures true, and the status is then rewritten to READING.
            Boolean isAudioBookListenedToEndFromTheStart = isAudioBookListenedToEnd(appContext, bookNodeId);
            setBookToReadingState(appContext, bookNodeId);

            if (bookCursor.isAudioBook(appContext)) {
                // The stream is opened only when the chapter loader reports success for this book
                // and source.
                if (tocLoader.loadChapterOf(bookNodeId, openSource)) {
                    openAudioBookStream(activity, bookNodeId, bookCursor, isAudioBookListenedToEndFromTheStart, openSource);
                }
            } else if (bookCursor.isEBook(appContext)) {
                // Playback is stopped before an ebook is opened; audiobooks skip this step.
                audioStopper.stopAudio();
                openEpubBook(activity, bookCursor.getNodeID(), transitionActivityOptionsBundle, openSource, decryptingEbook);
            } else {
                SnackBarUtil.showShortScreenBottom(activity, "Cannot open this type of book");
            }
        }

        // Reached on every non-throwing path, including when no row was found.
        bookCursor.close();
    }

    /**
     * Acts only for a found row that is not stored locally and is an ebook: it starts the
     * downloader service, flags the book for syncing, sends the START command and requests reading
     * metadata.
     */
    public static void onBookDownloadClicked(Activity activity, long bookNodeId, Bundle transitionActivityOptionsBundle, AnalyticsEvent.OpenSource openSource) {
        Context appContext = new ContextWrapper(activity.getApplication());
        BookCursor bookCursor = EbookProvider.getBookCursorByNodeId(appContext, bookNodeId);
        if (bookCursor.moveToFirst() && !bookCursor.isLocal()) {
            if (bookCursor.isEBook(appContext)) {
                Intent downloaderServiceIntent = new Intent(appContext, BookDownloaderService.class);
                // The service is started in the foreground before the book is flagged and the
                // START command is sent to it.
                ContextCompat.startForegroundService(appContext, downloaderServiceIntent);
                EbookProvider.setSyncGet(appContext, bookNodeId, true);
                BookDownloaderService.sendCommand(appContext, "fi.welvofen.android.ekirja.download.action.START");
                updateReadingMetadata(appContext, bookNodeId);
            } else {
                bookCursor.isAudioBook(appContext);
            }
        }
        bookCursor.close();
    }

    /**
     * Same ebook opening path as onBookClicked, but without a type check or audio stop; it passes
     * null for the decrypting state, which every use in openEpubBook checks for.
     */
    public static void openImportBook(Activity activity, long importedBookNodeId, Bundle transitionActivityOptionsBundle, AnalyticsEvent.OpenSource openSource) {
        BookCursor bookCursor = EbookProvider.getBookCursorByNodeId(new ContextWrapper(activity.getApplication()), importedBookNodeId);
        if (bookCursor.moveToFirst()) {
            setBookToReadingState(activity, importedBookNodeId);
            openEpubBook(activity, bookCursor.getNodeID(), transitionActivityOptionsBundle, openSource, null);
        }
        bookCursor.close();
    }

    private static void openEpubBook(final Activity activity, final Long bookNodeId, final Bundle transitionActivityOptionsBundle, AnalyticsEvent.OpenSource openSource, MutableStateFlow<Boolean> decryptingEbook) {
        // Rejects a second open only while a launch body is running, because the flag is set
        // inside that body and not here.
        if (alreadyOpeningBook) {
            KirjaLog.d(TAG, "Already opening a book, ignored.");
            return;
        }

        // Builds the book document and starts the reading activity. It returns Unit because it is
        // handed to Kotlin code as a Function0.
        Function0<Unit> launch = () -> {
            BookCursor bookCursor = null;
            try {
                alreadyOpeningBook = true;
                Context appContext = new ContextWrapper(activity.getApplication());
                // The tablet boolean resource feeds the ViewerSettings constructor before the
                // other settings are applied.
                boolean isTablet = appContext.getResources().getBoolean(R.bool.is_tablet);
                bookCursor = EbookProvider.getBookCursorByNodeId(appContext, bookNodeId);
                // The return value is ignored because both callers already confirmed, with their
                // own cursors, that a row exists for this node id.
                bookCursor.moveToFirst();
                Bundle contentInfo = getContentInfoForAnalytics(bookCursor, appContext);
                sendBookOpenAnalyticsEvent(contentInfo, EventTarget.EBOOK, openSource);

                final AppPreferencesHelper preferencesHelper = AppPreferencesHelper.getInstance(appContext);
                // Spread and scroll modes are fixed to AUTO, the column gap to 20, and the column
                // width comes from the default display; colour, font and font size come from saved
                // preferences.
                final ViewerSettings viewerSettings = new ViewerSettings(isTablet);
                viewerSettings.setSyntheticSpreadMode(SyntheticSpreadMode.AUTO);
                viewerSettings.setScrollMode(ScrollMode.AUTO);
                viewerSettings.setColorMode(preferencesHelper.getColorMode());
                viewerSettings.setColumnGap(20);
                viewerSettings.setColumnWidth(activity.getWindowManager().getDefaultDisplay());
                viewerSettings.setFontSelection(preferencesHelper.getFontSelection());
                viewerSettings.setFontSize(preferencesHelper.getDefaultFontSize());

                final ReaderConfiguration readerConfiguration = new ReaderConfiguration();
                readerConfiguration.setViewerSettings(viewerSettings);
                readerConfiguration.setPageTransitionMode(PageTransitionMode.NONE);
                readerConfiguration.setScreenBrightness(preferencesHelper.getScreenBrightness());

                final BookDocument bookDocument = new BookDocument(bookCursor.getNodeID(), bookCursor.getName(), readerConfiguration, bookCursor.isAudioBook(appContext));
                bookDocument.setBookCoverUrl(bookCursor.getCoverUrl());
                // The element CFI list is stored as one string and parsed only when it is
                // non-empty, so null or empty adds nothing.
                final String elementCfiListString = bookCursor.getElementCfiAsString();
                if (!TextUtils.isEmpty(elementCfiListString)) {
                    bookDocument.addElementCfiList(ElementCfi.toElementCfiList(elementCfiListString));
                }

                BookmarkCursor bookmarkCursor = null;
                // Each row is sorted by type into bookmarks or highlights; null results and other
                // types are skipped. On any failure the error is logged and opening continues with
                // what was collected.
                try {
                    bookmarkCursor = EbookProvider.getBookmarkCursor(appContext, String.valueOf(bookCursor.getNodeID()));
                    while (bookmarkCursor.moveToNext()) {
                        switch (bookmarkCursor.getBookmarkType()) {
                            case BOOKMARK:
                                Bookmark bookmark = bookmarkCursor.getBookmark();
                                if (bookmark != null) {
                                    bookDocument.addBookmark(bookmark);
                                }
                                break;
                            case HIGHLIGHT:
                                Highlight highlight = bookmarkCursor.getHighlight();
                                if (highlight != null) {
                                    bookDocument.addHighlight(highlight);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    KirjaLog.d(TAG, "", e);
                    ErrorReporterProvider.INSTANCE.getReporter().log("BookLoader - Collecting bookmarks failed with exception: " + e.toString());
                } finally {
                    // Closed on both the success and failure paths, and only if it is still open.
                    if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {
                        bookmarkCursor.close();
                    }
                }
                Bookmark latestReadingBookmark = null;
                Bookmark remoteLastLocation = null;
                BookmarkCursor lastLocationCursor = null;
                // A local last location becomes the document's latest reading position as raw
                // data; a remote one is kept to be passed separately. If several rows share a
                // type, the last row read wins.
                try {
                    lastLocationCursor = EbookProvider.getLastReadPositionByNodeID(appContext, bookCursor.getNodeID());
                    while (lastLocationCursor.moveToNext()) {
                        if (lastLocationCursor.getBookmarkType() == BookmarkType.LASTLOCATION_LOCAL) {
                            latestReadingBookmark = lastLocationCursor.getLatestReadingBookmark();
                            if (latestReadingBookmark != null) {
                                try {
                                    // If JSON conversion fails, the position is left unset, but
                                    // the local bookmark is still passed in the bundle below.
                                    bookDocument.setLatestReadingPosition(Bookmark.toRawData(latestReadingBookmark));
                                } catch (JSONException ignored) {
                                }
                            }
                        } else if (lastLocationCursor.getBookmarkType() == BookmarkType.LASTLOCATION_REMOTE) {
                            remoteLastLocation = lastLocationCursor.getLatestReadingBookmark();
                        }
                    }
                } catch (Exception e) {
                    KirjaLog.d(BookLoader.class.getSimpleName(), "", e);
                    ErrorReporterProvider.INSTANCE.getReporter().log("BookLoader - last location failed with exception: " + e.toString());
                } finally {
                    if (lastLocationCursor != null && !lastLocationCursor.isClosed()) {
                        lastLocationCursor.close();
                    }
                }
                // Either bookmark may be null when no matching row was found or the lookup failed.
                Bundle parameters = new Bundle();
                parameters.putParcelable("bookDocumentKey", bookDocument);
                parameters.putParcelable("remoteBookmark", remoteLastLocation);
                parameters.putParcelable("localBookmark", latestReadingBookmark);
                Intent intent = null;
                try {
                    ErrorReporterProvider.INSTANCE.getReporter().log("BookLoader - Is book encrypted: " + bookCursor.isEncrypted());
                    // The decrypting state is true only around decryptEpub, so observers can show
                    // progress; it is reset here, in the catch block and in finally.
                    if(decryptingEbook != null) {
                        decryptingEbook.setValue(true);
                    }
                    String bookFilePath = decryptEpub(bookCursor, appContext);
                    ErrorReporterProvider.INSTANCE.getReporter().log("BookLoader - bookFilePath: " + bookFilePath);
                    if(decryptingEbook != null) {
                        decryptingEbook.setValue(false);
                    }
                    intent = new EpubLoader().buildIntentForReadingActivity(activity, ReadingActivity.class, bookFilePath, parameters);
                    ErrorReporterProvider.INSTANCE.getReporter().log("BookLoader - buildIntentForReadingActivity is null: " + (intent == null));
                } catch (Exception e) {
                    ErrorReporterProvider.INSTANCE.getReporter().log(String.format("Cannot open the book with id %s", bookCursor.getName(), bookCursor.getNodeID()) + " - decrypting throws exception: " + e.toString());
                    ErrorReporterProvider.INSTANCE.getReporter().logException(e);
                    if(decryptingEbook != null) {
                        decryptingEbook.setValue(false);
                    }
                }

                // Checked after the slow decryption step, so a cancel that arrives during it
                // prevents the activity from starting; the finally block still runs on this early
                // return.
                if (cancelBookOpening) {
                    KirjaLog.d(TAG, "Open a book was called.");
                    cancelBookOpening = false;
                    return Unit.INSTANCE;
                }

                if (intent != null) {
                    // Transition options are passed only when the caller supplied them.
                    if (transitionActivityOptionsBundle == null) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivity(intent, transitionActivityOptionsBundle);
                    }
                } else {
                    ErrorReporterProvider.INSTANCE.getReporter().log(String.format("Cannot open the book with id %s", bookCursor.getName(), bookCursor.getNodeID()) + " - intent was null");
                    SnackBarUtil.showShortScreenBottom(activity, R.string.error_opening_book_failed);
                }
            } finally {
                // Resetting both flags here means a failed or cancelled open never blocks the next
                // one.
                alreadyOpeningBook = false;
                cancelBookOpening = false;
                if (decryptingEbook != null) {
                    decryptingEbook.setValue(false);
                }
                if (bookCursor != null) {
                    bookCursor.close();
                }
            }
            return Unit.INSTANCE;
        };

        // The launch body is handed to BookOpener together with the dispatcher and repository from
        // Koin; the cast throws ClassCastException if the activity is not an AppCompatActivity.
        BookOpener.openEBook((AppCompatActivity) activity, bookNodeId, KoinJavaComponent.get(DispatcherProvider.class), KoinJavaComponent.get(BookRepository.class), launch);
    }

    /**
     * Has effect only while an open is in progress, so a cancel made while idle cannot drop a
     * later open.
     */
    public static void cancelOpenBook() {
        if (alreadyOpeningBook) {
            cancelBookOpening = true;
        }
    }

    /**
     * Returns the path to read from. An unencrypted book always goes through EPubDecrypt with
     * isEncrypted false. An encrypted book with an existing copy returns the cached path. An
     * encrypted book without one has its root directory wiped and recreated, then is decrypted.
     */
    private static String decryptEpub(BookCursor bookCursor, Context context) {
        EBookKeyProvider EBOOK_KEY_PROVIDER = KoinJavaComponent.get(EBookKeyProvider.class);
        boolean isEncrypted = bookCursor.isEncrypted();
        String fileName = bookCursor.getBookFile(context).getAbsolutePath();

        // The helper is keyed by both node id and current version, so its path and existence check
        // depend on the stored version.
        final DecryptedEpubFileHelper decryptedEpubFileHelper = new DecryptedEpubFileHelper(context, bookCursor.getNodeID(), bookCursor.getCurrentVersion());
        final String decryptPath = decryptedEpubFileHelper.getBookFilePath();
        boolean exists = decryptedEpubFileHelper.fileExists();

        // An already decrypted copy of an encrypted book is reused
        if (!isEncrypted || !exists) {
            if (isEncrypted) {
                decryptedEpubFileHelper.deleteRootDir();
                decryptedEpubFileHelper.makeDirs();
            }
            // The path supplier always yields the helper's path; the returned value is whatever
            // decrypt reports.
            EPubDecrypt decrypt = new EPubDecrypt(EBOOK_KEY_PROVIDER.getKey(), "AES", () -> decryptPath);
            String decryptedPath = decrypt.decrypt(fileName, isEncrypted);
            return decryptedPath;
        } else {
            return decryptPath;
        }
    }

    /**
     * Tags crash reports as audio, sends the open analytics event, then delegates to BookOpener
     * with the listened-to-end flag captured earlier.
     */
    private static void openAudioBookStream(Activity activity, long bookNodeId, BookCursor bookCursor, Boolean isAudioBookListenedToEnd, AnalyticsEvent.OpenSource openSource) {
        ErrorReporterProvider.INSTANCE.getReporter().setCustomKey("book_type", "audio");
        Context appContext = new ContextWrapper(activity.getApplication());
        Bundle contentInfo = getContentInfoForAnalytics(bookCursor, appContext);
        sendBookOpenAnalyticsEvent(contentInfo, EventTarget.AUDIOBOOK, openSource);

        BookOpener.openAudioBook((AppCompatActivity) activity, bookNodeId, isAudioBookListenedToEnd, KoinJavaComponent.get(DispatcherProvider.class), KoinJavaComponent.get(BookRepository.class));
    }

    /**
     * True only for COMPLETE; a missing status defaults to UNREAD and gives false.
     */
    private static boolean isAudioBookListenedToEnd(Context context, long bookNodeId) {
        BookReadingStatus.ReadingStatus readingStatus = getBookReadingStatus(context, bookNodeId);
        return readingStatus == BookReadingStatus.ReadingStatus.COMPLETE;
    }

    /**
     * Type precedence is sample, then sideloaded, then bought; for example, a book that is both a
     * sample and sideloaded reports "sample". Any non-ebook reports "audiobook".
     */
    private static Bundle getContentInfoForAnalytics(BookCursor cursor, Context context) {
        Bundle contentInfo = new Bundle();
        contentInfo.putString("id", "");
        contentInfo.putString("name", cursor.getName());
        contentInfo.putString("format", cursor.isEBook(context) ? "ebook" : "audiobook");
        contentInfo.putString("file_format", cursor.getFileType(context));
        contentInfo.putString("genres", "");
        contentInfo.putString("authors", cursor.getAuthors());
        contentInfo.putString("type", cursor.isSampleBook() ? "sample" :
                cursor.isSideLoadBook() ? "sideloaded" :
                        "bought");
        contentInfo.putString("language", "");
        contentInfo.putString("publisher", "");
        return contentInfo;
    }

    /**
     * A null openSource throws NullPointerException at toString before any event is sent.
     */
    private static void sendBookOpenAnalyticsEvent(Bundle contentInfo, EventTarget target, AnalyticsEvent.OpenSource openSource) {
        AnalyticsEvent e = new AnalyticsEventBuilder()
                .withTarget(target, EventTarget::toString)
                .withDescription(EventDescription.OPEN, EventDescription::toString)
                .withOpenSource(openSource.toString())
                .withContentData(contentInfo)
                .build();
        // The built event is sent through the shared GoogleApiHelper instance.
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(e);
    }

    private static void setBookToReadingState(Context context, long bookNodeId) {
        BookReadingStatus.ReadingStatus bookReadingStatus = getBookReadingStatus(context, bookNodeId);
        // Only UNREAD and COMPLETE move to READING, so reopening a finished book starts it again
        // as being read; every other status is left unchanged.
        if (bookReadingStatus == BookReadingStatus.ReadingStatus.UNREAD || bookReadingStatus == BookReadingStatus.ReadingStatus.COMPLETE) {
            EbookProvider.setBookStatus(context, new BookReadingStatus(bookNodeId, BookReadingStatus.ReadingStatus.READING));
        }
    }

    /**
     * Falls back to UNREAD when there is no row or the stored object is null, and always closes
     * the cursor before returning.
     */
    private static BookReadingStatus.ReadingStatus getBookReadingStatus(Context context, long nodeId) {
        BookmarkCursor bookmarkCursor = EbookProvider.getLocalBookReadingStatus(context, nodeId);
        BookReadingStatus bookReadingStatus = BookReadingStatus.newInstance(nodeId, BookReadingStatus.ReadingStatus.UNREAD);
        if (bookmarkCursor.moveToFirst()) {
            BookReadingStatus bookReadingStatusObject = bookmarkCursor.getBookReadingStatusObject();
            if (bookReadingStatusObject != null) bookReadingStatus = bookReadingStatusObject;
        }
        bookmarkCursor.close();
        return bookReadingStatus.getReadingStatus();
    }

    private static void updateReadingMetadata(Context context, long nodeId) {
        Bundle parameters = new Bundle();
        // The node id is stored under the same string that is sent as the command action.
        parameters.putLong("fi.welvofen.android.ekirja.storage.action.READING_METADATA_FETCHING", nodeId);
        StorageWorkerIntentService.sendCommand(context, "fi.welvofen.android.ekirja.storage.action.READING_METADATA_FETCHING", parameters);
    }
}
