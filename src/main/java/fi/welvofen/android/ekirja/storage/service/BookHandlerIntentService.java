/*
 * Imports user-supplied EPUB books into the local library and extracts single images from book
 * archives, as a background service. Callers start it through sendCommand with an action and
 * extras, and onHandleIntent, on the IntentService worker thread, routes the intent to importBook
 * or fetchBookEmbeddedImage. An import reads name, size and type from a content, file or http(s)
 * Uri and inserts a record built by createBookJsonString through EbookProvider. It then copies the
 * book bytes to the record's download file and writes a resized default cover. handleBookMetadata
 * then reopens the file with Readium, rewrites the record with EPUB metadata and saves the
 * embedded cover. Results are EventManager events: USER_BOOK_IMPORT carries the new node id or the
 * error value, and EMBEDDED_IMAGE_URL carries a cached image path or null; migrateSideLoadBook
 * runs the same record, copy, cover and metadata steps for a list of older side-loaded files.
 */
package fi.welvofen.android.ekirja.storage.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.ImageHelper;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.readium.sdk.android.Container;
import org.readium.sdk.android.EPub3;
import org.readium.sdk.android.ManifestItem;

/**
 * Holds no per-instance state; each handler works only from its intent extras and the provider, so
 * intents are independent of each other.
 */
public class BookHandlerIntentService extends IntentService
{
    /**
     * Routed to importBook, which needs a Uri under BOOK_IMPORT_KEY and a positive resource id
     * under BOOK_IMPORT_DEFAULT_IMAGE_RESOURCE.
     */
    public static final String ACTION_IMPORT_BOOK = "fi.welvofen.android.ekirja.storage.action.BOOK_IMPORT";
    /**
     * Routed to fetchBookEmbeddedImage, which acts only when both EMBEDDED_IMAGE_CONTENT_NAME and
     * EMBEDDED_IMAGE_FILE_PATH are present.
     */
    public static final String ACTION_EMBEDDED_IMAGE = "fi.welvofen.android.ekirja.storage.action.EMBEDDED_IMAGE";
    public static final String BOOK_IMPORT_KEY = "bookImport";
    /**
     * Resource id of the default cover bitmap, read by importBook from the intent and by
     * migrateSideLoadBook from its bundle.
     */
    public static final String BOOK_IMPORT_DEFAULT_IMAGE_RESOURCE = "bookImageResId";
    public static final String EMBEDDED_IMAGE_CONTENT_NAME = "embeddedImageContentName";
    public static final String EMBEDDED_IMAGE_FILE_PATH = "embeddedImageFilePath";
    /**
     * Sent through notifyUI in place of a node id whenever an import fails.
     */
    private static final int BOOK_IMPORT_ERROR_RETURN_VALUE = 10;

    /**
     * Classifies a Uri by its scheme prefix so that importBook picks how to read the name, size
     * and bytes.
     */
    enum Protocol {
        /** Scheme prefix for content Uri. */
        CONTENT,
        /** Scheme prefix for file Uri. */
        FILE,
        /** Scheme prefix for network Uri. */
        NETWORK,
        /** Scheme prefix for unknown Uri. */
        UNKNOWN;

        /**
         * Returns the scheme associated with the {@link Uri}.
         *
         * @param uri material
         * @return holding the scheme, or {@code Protocol#UNKNOWN} if the {@link Uri} is empty or unknown
         */
        public static Protocol getProtocol(Uri uri) {
            // An empty string form yields UNKNOWN, so importBook rejects the Uri with an error
            // event.
            String uriString = uri.toString();
            if (TextUtils.isEmpty(uriString)) {
                return Protocol.UNKNOWN;
            }
            uriString = uriString.toLowerCase(Locale.ENGLISH);
            if (uriString.startsWith("content://")) {
                return Protocol.CONTENT;
            } else if (uriString.startsWith("file:///")) {
                return Protocol.FILE;
            } else if (uriString.startsWith("http://") || uriString.startsWith("https://")) {
                return Protocol.NETWORK;
            }

            return Protocol.UNKNOWN;
        }
    }

    /**
     * Builds an explicit Intent whose action is commandId and starts this service with the
     * application context; an empty commandId does nothing, and null extras send the bare action.
     */
    public static void sendCommand(Context ctx, String commandId, Bundle extras)
    {
        if (TextUtils.isEmpty(commandId)) {
            return;
        }
        Intent intent = new Intent(commandId);
        intent.setClass(ctx, BookHandlerIntentService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ctx.getApplicationContext().startService(intent);
    }

    /**
     * The name passed to IntentService names its worker thread.
     */
    public BookHandlerIntentService() {
        super(BookHandlerIntentService.class.getSimpleName());
    }

    /**
     * Log tag for the instance methods; the static methods use the simple class name directly.
     */
    String getCallerName() {
        return BookHandlerIntentService.class.getSimpleName();
    }

    /**
     * Intents are handled one at a time on the worker thread; a null intent or an unknown action
     * is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_IMPORT_BOOK.equals(action)) {
            importBook(intent);
        } else if (ACTION_EMBEDDED_IMAGE.equals(action)) {
            fetchBookEmbeddedImage(intent);
        }
    }

    /**
     * Copies one image from a book archive into the cache dir and replies with an
     * EMBEDDED_IMAGE_URL event whose ACTION_EMBEDDED_IMAGE value is the cached file path, or null
     * if the archive is missing or extraction fails. If either extra is absent or empty, no event
     * is sent at all.
     */
    private void fetchBookEmbeddedImage(final Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(EMBEDDED_IMAGE_CONTENT_NAME) &&
            extras.containsKey(EMBEDDED_IMAGE_FILE_PATH)) {
            final String contentName = extras.getString(EMBEDDED_IMAGE_CONTENT_NAME, null);
            String filePath = extras.getString(EMBEDDED_IMAGE_FILE_PATH, null);
            String imageCacheFilePathAbs = null;
            if (!TextUtils.isEmpty(contentName) && !TextUtils.isEmpty(filePath))
            {
                if (filePath.startsWith("file://")) {
                    filePath = filePath.substring(7);
                }
                String contentName2 = contentName;
                if (contentName2.startsWith("file:///")) {
                    contentName2 = contentName2.substring(8);
                }
                final File file = new File(filePath);
                // A missing archive is answered at once with a null path, since
                // imageCacheFilePathAbs is still null here.
                if (!file.exists()) {
                    Bundle extra = new Bundle();
                    extra.putString(ACTION_EMBEDDED_IMAGE, imageCacheFilePathAbs);
                    EventManager.getInstance().dispatchEvent(EventManager.EMBEDDED_IMAGE_URL, extra);
                    return;
                }

                ZipFile zf = null;
                InputStream ins = null;
                FileOutputStream fos = null;
                try {
                    zf = new ZipFile(file);
                    Enumeration<? extends ZipEntry> entries = zf.entries();
                    String residedPath = contentName2;
                    // Takes the first entry whose name contains contentName2 as a substring, e.g.
                    // "img/a.png" matches "OEBPS/img/a.png". With no match, residedPath keeps the
                    // stripped name, and that exact name is looked up.
                    while(entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (entry.getName().contains(contentName2)) {
                            residedPath = entry.getName();
                            break;
                        }
                    }

                    ZipEntry ze = zf.getEntry(residedPath);
                    ins = zf.getInputStream(ze);

                    File cacheDir = getApplicationContext().getCacheDir();
                    String chapterImageName = residedPath;
                    // Keeps only the last path segment as the cache file name, e.g.
                    // "OEBPS/img/a.png" becomes "a.png". A name without a slash, with only a
                    // leading slash or ending in a slash is used whole. Entries with the same base
                    // name therefore map to the same cache file.
                    int li = chapterImageName.lastIndexOf("/");
                    if (li > 0 && li + 1 < chapterImageName.length()) {
                        chapterImageName = chapterImageName.substring(li + 1);
                    }
                    imageCacheFilePathAbs = cacheDir.getAbsolutePath() + "/" + chapterImageName;
                    fos = new FileOutputStream(imageCacheFilePathAbs);
                    IOUtil.copyFile(ins, fos);
                } catch (Exception e) {
                    // Any failure resets the path to null, so the event reports failure rather
                    // than pointing at a partial file.
                    KirjaLog.d(getCallerName(), "exception", e);
                    imageCacheFilePathAbs = null;
                } finally {
                    // Closes the output, the entry stream and the archive in turn; each close
                    // failure is only logged, so the remaining closes still run.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch(IOException e) {
                            KirjaLog.d(getCallerName(), "exception", e);
                        }
                    }
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                            KirjaLog.d(getCallerName(), "exception", e);
                        }
                    }
                    if (zf != null) {
                        try {
                            zf.close();
                        } catch (IOException e) {
                            KirjaLog.d(getCallerName(), "exception", e);
                        }
                    }
                }

                // Dispatched only after the streams are closed, so a listener given a path reads a
                // complete file.
                Bundle extra = new Bundle();
                extra.putString(ACTION_EMBEDDED_IMAGE, imageCacheFilePathAbs);
                EventManager.getInstance().dispatchEvent(EventManager.EMBEDDED_IMAGE_URL, extra);
            }
        }
    }

    /**
     * Resolves name, size and type for the Uri's protocol, rejects anything but EPUB, inserts the
     * record, copies the bytes, writes the default cover and passes on to handleBookMetadata.
     * Errors are reported for a bad Uri or resource id, an unknown scheme, an unresolved name or
     * type, or a failed download. If any step after validation throws, the partial record is
     * deleted and an error is reported.
     */
    private void importBook(final Intent intent)
    {
        Context ctx = getApplicationContext();
        Bundle extras = intent.getExtras();
        // Without the Uri key the method returns silently and sends no event.
        if (extras == null || !extras.containsKey(BOOK_IMPORT_KEY)) {
            return;
        }
        Uri uri = extras.getParcelable(BOOK_IMPORT_KEY);
        int resId = extras.getInt(BOOK_IMPORT_DEFAULT_IMAGE_RESOURCE, 0);
        // A missing resource extra defaults to 0, which is rejected like a null Uri.
        if (uri == null || resId <= 0) {
            KirjaLog.d(getCallerName(), "The uri is null");
            notifyUI(BOOK_IMPORT_ERROR_RETURN_VALUE);
            return;
        }

        Protocol protocol = Protocol.getProtocol(uri);
        if (protocol == Protocol.UNKNOWN) {
            notifyUI(BOOK_IMPORT_ERROR_RETURN_VALUE);
            return;
        }

        String bookName = null;
        long bookSize = 0;
        String bookType = null;
        InputStream is = null;

        if (protocol == Protocol.CONTENT) {
            Cursor cursor = null;
            ContentResolver cr = getContentResolver();
            // The provider's MIME type, when present, overrides the file extension in the type
            // decision below.
            String mime_type = cr.getType(uri);
            try {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // OpenableColumns.DISPLAY_NAME is used first. When it is null, the last
                    // segment of the MediaStore DATA path is used instead.
                    bookName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    if (bookName == null) {
                        String filePath = "";
                        final String[] filePathColumn = { MediaStore.MediaColumns.DATA };
                        Cursor cursor2 = ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
                        try {
                            int columnIndex = cursor2.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            cursor2.moveToFirst();
                            filePath = cursor2.getString(columnIndex);
                            bookName = new File(filePath).getName();
                        } finally {
                            if (cursor2 != null) {
                                cursor2.close();
                            }
                        }
                    }

                    // The text after the last dot becomes the tentative type and the text before
                    // it the name, e.g. "My Book.v2.epub" gives type "epub" and name "My Book.v2".
                    bookSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    String rightSideName = bookName.substring(bookName.lastIndexOf(".") + 1, bookName.length());
                    bookType = rightSideName;
                    bookName = bookName.substring(0, bookName.lastIndexOf("."));

                }
            } catch (Exception e) {
                // Query failures are only logged; the empty name or type check further down turns
                // them into an error event.
                KirjaLog.d(getCallerName(),"exception", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Only the exact MIME "application/epub+zip" is accepted, and any other reported type
            // empties bookType even for a ".epub" name. Without a MIME type the extension decides
            // case-sensitively: "epub" passes and "EPUB" does not.
            if (!TextUtils.isEmpty(mime_type)) {
                if ("application/epub+zip".equals(mime_type)) {
                    bookType = "epub+zip";
                } else {
                    bookType = "";
                }
            } else {
                bookType = "epub".equals(bookType) ? "epub+zip" : "";
            }

        } else if (protocol == Protocol.FILE) {
            // For file Uris the path is read directly; size comes from the file, and the bytes are
            // reopened from the same path later.
            String filePath = uri.getPath();

            File folder = new File(filePath);
            // A directory leaves name and type null, so the later empty check sends an error
            // event.
            if (!folder.isDirectory()) {

                if (filePath.endsWith(".epub")) {
                    bookType = "epub+zip";
                } else {
                    bookType = "";
                }

                // This second check accepts extensions that only begin with ".epub", e.g.
                // "/sdcard/b.epubx" passes even though it fails the endsWith test.
                if (TextUtils.isEmpty(bookType) && filePath.lastIndexOf(".") >= 0) {
                    String subPath = filePath.substring(filePath.lastIndexOf("."));
                    if (subPath.startsWith(".epub")) {
                        bookType = "epub+zip";
                    } else {
                        bookType = "";
                    }
                }

                File file = new File(filePath);
                bookName = file.getName();

                // File.getName holds no slash, so start is 0. Cutting at the last dot drops the
                // extension, e.g. "b.epub" becomes "b". A name without a dot, or whose only dot
                // comes first such as ".epub", is kept whole.
                int start = bookName.lastIndexOf("/") + 1;
                int end = bookName.lastIndexOf(".");
                if (start >= end) {
                    end = bookName.length();
                }
                bookName = bookName.substring(start, end);
                // File.length is 0 for a file that cannot be read, and that 0 is then stored as
                // the size.
                bookSize = file.length();
            }

        } else if (protocol == Protocol.NETWORK) {

            String uriStr = uri.toString();
            bookName = uriStr.substring(uriStr.lastIndexOf("/") + 1, uriStr.length());

            if (uriStr.endsWith(".epub")) {
                bookType = "epub+zip";
            } else {
                bookType = "";
            }

            if (TextUtils.isEmpty(bookType) && bookName.lastIndexOf(".") >= 0) {
                String subPath = bookName.substring(bookName.lastIndexOf("."));
                if (subPath.startsWith(".epub")) {
                    bookType = "epub+zip";
                } else {
                    bookType = "";
                }
            }

            HttpURLConnection conn = null;
            try {
                URL url = new URL(uriStr);
                // The connection is wrapped by Firebase Performance instrumentation. Only an HTTP
                // 200 response is saved into the cache dir, so any other status leaves no file
                // behind.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength is -1 when the server sends no length, and that value then
                    // becomes the stored size.
                    bookSize = conn.getContentLength();
                    is = conn.getInputStream();
                    String filePath = ctx.getCacheDir() + File.separator + bookName;
                    FileOutputStream outStream = new FileOutputStream(filePath);
                    IOUtil.copyFile(is, outStream);
                }
            } catch (Exception e) {
                KirjaLog.d(getCallerName(), "exception", e);
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch(Exception e) {
                        KirjaLog.d(getCallerName(), "exception", e);
                    }
                }
            }

            // The cached file's existence is the only download success test, so a non-200 reply or
            // a failure before the file is created ends here with an error event.
            File bookFile = new File(ctx.getCacheDir() + File.separator + bookName);
            if (!bookFile.exists()) {
                KirjaLog.d(getCallerName(), "File is not saved...");
                notifyUI(BOOK_IMPORT_ERROR_RETURN_VALUE);
                return;
            }
            KirjaLog.d(getCallerName(), "File is saved...");
        }

        // Taken before validation, this one id names the JSON record, the later cursor lookups and
        // the cleanup in the catch.
        long bookNodeId = EbookProvider.getNewerUserImportedBookID(ctx);
        if (TextUtils.isEmpty(bookName) || TextUtils.isEmpty(bookType)) {
            notifyUI(BOOK_IMPORT_ERROR_RETURN_VALUE);
            return;
        }

        // For network imports the cache file keeps the original name, so that name is saved before
        // a duplicate suffix changes bookName.
        String cacheFileName = bookName;
        // A duplicate of the same name and size gets " (n)" appended, where n is the row count of
        // the name lookup, e.g. a second "Sea" becomes "Sea (1)".
        boolean isExists = EbookProvider.isUserImportedBookExists(ctx, bookName, bookSize);
        try {
            if (isExists) {
                int count;
                BookCursor cursor = EbookProvider.getLocalEBookCursorByBookName(ctx, bookName);
                count = cursor.getCount();
                cursor.close();

                if(count > 0){
                     bookName += " ("+count+")";
                }
            }

            // The first insert has no metadata, the current time as order time and a generated
            // cover path; handleBookMetadata rewrites it later under the same node id.
            String jsonString = createBookJsonString(bookName, bookType, String.valueOf(bookSize), String.valueOf(bookNodeId));
            EbookProvider.addBooks(ctx, new JSONObject(jsonString));

            // Reading the record back by node id yields the download file and cover URL that the
            // provider derives for it.
            BookCursor cursor = EbookProvider.getBookCursorByNodeId(ctx, bookNodeId);
            if (cursor.moveToFirst()) {
                // The source is opened again here, because the network stream was already read to
                // its end while downloading.
                if (protocol == Protocol.CONTENT) {
                    ContentResolver cr = getContentResolver();
                    is = cr.openInputStream(uri);
                } else if (protocol == Protocol.FILE) {
                    File file = new File(uri.getPath());
                    is = new FileInputStream(file);
                } else if (protocol == Protocol.NETWORK) {
                    File file = new File(ctx.getCacheDir() + File.separator + cacheFileName);
                    is = new FileInputStream(file);
                }

                // The book is copied only when the provider yields a target file, and the parent
                // directories are created first.
                File outEbook = cursor.getBookFileToDownload(ctx);
                if (outEbook != null) {
                    outEbook.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(outEbook);
                    if (is != null) {
                        IOUtil.copyFile(is, fos);
                    }
                }

                // The temporary network download is removed once its bytes are in the book file.
                if (protocol == Protocol.NETWORK) {
                    File bookFile = new File(ctx.getCacheDir() + File.separator + cacheFileName);
                    bookFile.delete();
                }

                // The default cover is the resource bitmap resized with 300 and PNG-encoded, where
                // the quality argument has no effect. It is written to the file ImageManager maps
                // to the record's cover URL, so the book has a cover before any metadata is read.
                Bitmap bmp;
                bmp = ImageHelper.getResourceBitmap(ctx, resId);
                bmp = ImageHelper.resizeBitmap(bmp, 300);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
                byte[] image_data = bos.toByteArray();
                InputStream isOut = new ByteArrayInputStream(image_data);
                final String coverPath = cursor.getCoverUrl();
                File coverFile = ImageManager.getInstance().getFile(coverPath);
                coverFile.getParentFile().mkdirs();
                FileOutputStream outStream = new FileOutputStream(coverFile);
                IOUtil.copyFile(isOut, outStream);
                // Progress 1.0 and loaded version -1 are set by node id; the -1 matches the
                // contentRevision written into the JSON.
                EbookProvider.setLoadProgressByBookNodeId(cursor.getNodeID(), 1.0);
                EbookProvider.setLoadedVersionByBookNodeId(ctx, cursor.getNodeID(), -1);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

            // Runs after the cursor is closed; it sends the success event itself, so this method
            // sends none on success.
            handleBookMetadata(ctx, bookNodeId);
        }
        catch (Exception e) {
            // Any failure after insertion removes the record and its bookmarks by node id, then
            // reports the error value.
            KirjaLog.e(getCallerName(), "Error importing user own books.", e);
            EbookProvider.deleteUserImportedBookAndBookmarks(ctx, bookNodeId);
            notifyUI(BOOK_IMPORT_ERROR_RETURN_VALUE);
        }
    }

    /**
     * Opens the stored book with Readium, writes the record again with the EPUB title, authors,
     * publisher, full title and language, and saves the embedded cover. If the book file exists,
     * the node id is sent as success whether or not the container opened. A missing file sends the
     * error value, and a missing record sends nothing. Exceptions propagate, so importBook deletes
     * the record while migrateSideLoadBook only logs.
     */
    private static void handleBookMetadata(Context ctx, long bookNodeId) throws Exception {

        BookCursor cursor = EbookProvider.getBookCursorByNodeId(ctx, bookNodeId);
        if (cursor.moveToFirst()) {

            File bookFile = cursor.getBookFile(ctx);
            if (bookFile != null && bookFile.exists()) {
                // Closed before the book is opened, because a fresh cursor is fetched after
                // parsing.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                Container container = EPub3.openBook(bookFile.getAbsolutePath());
                if (container != null) {
                    org.readium.sdk.android.Package pkg = container.getDefaultPackage();
                    if (pkg != null) {
                        String title = pkg.getTitle();
                        String metaAuthor = pkg.getAuthors();
                        String metaPublisher = pkg.getPublisher();
                        // The package's full title serves as the description, which
                        // createBookJsonString URL-encodes.
                        String metaDescription = pkg.getFullTitle();
                        String metaLanguage = pkg.getLanguage();

                        String coverPath = "";
                        String recordName = null;
                        int bookFileSize = -1;
                        int count = 0;
                        long orderTimestamp = 0;

                        cursor = EbookProvider.getBookCursorByNodeId(ctx, bookNodeId);
                        if (cursor.moveToFirst()) {
                            bookFileSize = cursor.getFileSize();
                            coverPath = cursor.getCoverUrl();
                            recordName = cursor.getName();
                            // An empty EPUB title falls back to the stored name, which may already
                            // carry a " (n)" suffix.
                            title = TextUtils.isEmpty(title) ? recordName : title;
                            orderTimestamp = cursor.getPurchaseTime();
                        }
                        cursor.close();

                        // The duplicate check runs only when the title differs from the stored
                        // name, so a record is not counted against its own name; a match then adds
                        // " (n)" as in importBook.
                        boolean isExists = !TextUtils.equals(title, recordName)
                                && EbookProvider.isUserImportedBookExists(ctx, title, bookFileSize);
                        if (isExists) {
                            BookCursor bookCursor = EbookProvider.getLocalEBookCursorByBookName(ctx, title);
                            count = bookCursor.getCount();
                            bookCursor.close();
                            if(count > 0){
                                title += " ("+count+")";
                            }
                        }

                        // The type is fixed once Readium has parsed the file, so only a positive
                        // stored size gates the rewrite.
                        String bookType = "epub+zip";
                        if (!TextUtils.isEmpty(bookType) && bookFileSize > 0) {
                            // Passing the stored cover path and purchase time keeps the rewritten
                            // record at the same cover location and order time.
                            String jsonString = createBookJsonString(title, bookType, String.valueOf(bookFileSize),
                                    String.valueOf(bookNodeId), metaAuthor, metaPublisher, metaDescription, metaLanguage,
                                    coverPath, orderTimestamp);
                            EbookProvider.addBooks(ctx, new JSONObject(jsonString));
                        }

                        // The embedded cover is decoded from the package's raw stream; if decoding
                        // yields no bitmap, the default cover stays in place.
                        ManifestItem coverMI = pkg.getCoverManifestItem();
                        if (coverMI != null) {
                            InputStream is = pkg.getRawInputStream(coverMI.getHref());
                            Bitmap bmp = BitmapFactory.decodeStream(is);
                            if (is != null) {
                                is.close();
                            }
                            if (bmp != null) {
                                KirjaLog.d(BookHandlerIntentService.class.getSimpleName(),
                                        "width: " + bmp.getWidth() + " height: " + bmp.getHeight());
                                // The encoded cover path is used as the image file name
                                coverPath = IOUtil.URLEncode(coverPath);
                                if (coverPath != null) {
                                    String dir = ImageManager.getInstance().getImageDirectory();
                                    ImageHelper.getInstance().saveImportBookCoverImage(ctx, bmp, dir, coverPath);
                                }
                            }
                        }
                    }
                    // The container is closed only after every package read, including the cover
                    // stream.
                    container.close();
                }

                // The cursor was already closed after the re-read, and the isClosed guard keeps
                // this second close harmless.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                // Notify the UI with the import success.
                notifyUI(bookNodeId);
            } else {
                // The imported book is not found.
                notifyUI(BOOK_IMPORT_ERROR_RETURN_VALUE);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }


    /**
     * Creates the json string for the side-loaded book.
     * <p/>
     *
     * A generated cover path is used, under which the locally stored dummy cover image is saved.
     *
     * @param name file name
     * @param type file mime subtype, e.g. epub+zip
     * @param size file size
     * @param fileId file id from database
     *
     * @return json string
     */
    private static String createBookJsonString(String name, String type, String size, String fileId) {
        // Default-metadata form: all metadata is null and the order time is now, so the long form
        // fills in defaults and generates a cover path.
        return createBookJsonString(name, type, size, fileId, null, null, null, null, null,
                System.currentTimeMillis());
    }

    /**
     * Creates the json string using the extract metadata from the book file, so that used to store in DB.
     * <p/>
     *
     * @param name book title
     * @param type file mime subtype, e.g. epub+zip
     * @param size file size
     * @param fileId file id from database
     * @param metaAuthor author name/s
     * @param metaPublisher publisher
     * @param metaDescription description
     * @param metaLanguage book language
     * @return json string
     */
    private static String createBookJsonString(String name, String type, String size, String fileId,
                                               String metaAuthor, String metaPublisher, String metaDescription, String metaLanguage,
                                               String coverPath, long orderTimestamp) {

        // The current time in milliseconds gives each new record its own generated cover path.
        if (TextUtils.isEmpty(coverPath)) {
            coverPath = "https://sideloading.ebooks.example/import/" + String.valueOf(System.currentTimeMillis()) + ".png";
        }
        // Author and publisher default to empty, the description to the name, and the language to
        // "eng". Only "fi" is mapped to "fin"; other codes pass unchanged, e.g. "en" stays "en".
        metaAuthor = TextUtils.isEmpty(metaAuthor) ? "" : metaAuthor;
        metaPublisher = TextUtils.isEmpty(metaPublisher) ? "" : metaPublisher;
        metaDescription = TextUtils.isEmpty(metaDescription) ? name : metaDescription;
        metaLanguage = TextUtils.isEmpty(metaLanguage) ? "eng" : metaLanguage;
        if ("fi".equals(metaLanguage)) {
            metaLanguage = "fin";
        }

        // The description is stored URL-encoded through IOUtil; if encoding yields nothing, the
        // raw text is kept.
        String description = null;
        if (!TextUtils.isEmpty(metaDescription)) {
            description = IOUtil.URLEncode(metaDescription);
        }
        description = TextUtils.isEmpty(description) ? metaDescription : description;

        // Built by concatenation. Title, description, author, language and publisher go through
        // JSONObject.quote, which escapes them. Id, size, cover path, type and timestamp are
        // inserted inside quotes without escaping, so they must contain no double quotes. The
        // mimetype becomes "application/" plus type, e.g. "application/epub+zip".
        String jsonString = "{\"book\":" +
                "{\"id\":" + "\"" + fileId + "\"" +
                ",\"path\":" + "\"" + "" + "\"" +
                ",\"title\":" + JSONObject.quote(name) +
                ",\"price\":" + "\"" + "" + "\"" +
                ",\"description\":" + JSONObject.quote(description) +
                ",\"authors\":" + "[" + "{\"id\": null , " + "\"title\":" + JSONObject.quote((TextUtils.isEmpty(metaAuthor)) ? "" : metaAuthor) + "," +
                "\"sortName\":" + JSONObject.quote((TextUtils.isEmpty(metaAuthor)) ? "" : metaAuthor) + ", " +
                "\"path\": " + "\"" + "" + "\"," +
                "\"role\":" + "\"" + "author" + "\"" + "}]" +
                ",\"categories\": " + "null" +
                ",\"pageCount\": " + "null" +
                ",\"isbn\":" + "\"" + "" + "\"" +
                ",\"language\":" + JSONObject.quote(metaLanguage) +
                ",\"publisher\": { \"id\": null ," + "\"name\":" + JSONObject.quote(metaPublisher) + ", " + "\"path\": " +
                "\"" + "" + "\"" + "}" +
                ",\"published\": " + "null" +
                ",\"rating\": " + "null" +
                ",\"contentType\": { \"protection\": " + "\"" + "none" + "\"" + ", " +
                "\"filetype\": " + "\"" + "epub" + "\", " +
                "\"mimetype\": " + "\"" + "application/" + type + "\"" + "}" +
                ",\"coverImage\":" + "\"" + coverPath + "\"" +
                ",\"coverImageAttr\": { \"height\": 210, \"width\": 180}" +
                ",\"coverThumbnailImage\":" + "\"" + "https://ebooks.example/sites/cover.jpg" + "\"" +
                ",\"orderId\": \"0\"" +
                ",\"filesize\":" + "\"" + size + "\"" +
                ",\"previewUrl\":" + "\"" + "https://ebooks.example/sites/index.html" + "\"" +
                ",\"wishlisted\": false" +
                ",\"orderTimestamp\":" + "\"" + orderTimestamp + "\"" +
                ",\"webReadAvailable\": false" +
                ",\"altBookFormats\": []" +
                ",\"contentRevision\": -1" + "}" +
                "}";
        return jsonString;
    }

    /**
     * Posts USER_BOOK_IMPORT with the result under the simple class name: the node id on success
     * or 10 on failure. It is static so that handleBookMetadata can report too.
     */
    private static void notifyUI(long result) {
        Bundle bundle = new Bundle();
        bundle.putLong(BookHandlerIntentService.class.getSimpleName(), result);
        EventManager.getInstance().dispatchEvent(EventManager.USER_BOOK_IMPORT, bundle);
    }

    /**
     * Re-imports the side-loaded books listed in the bundle, copying each book file to its new location.
     *
     * @param ctx context
     * @param data bundle holding the side-loaded book list and the default image resource
     */
    static void migrateSideLoadBook(Context ctx, Bundle data) {
        // Each entry is "name;path;size" and anything else is skipped, e.g.
        // "Sea;/old/Sea.epub;20480" gives name "Sea", path "/old/Sea.epub" and size 20480.
        List<String> migrateList = data.getStringArrayList("sideLoadBooks"); // Extract files info
        if (migrateList != null) {
            for (String aMigrateList : migrateList) {
                KirjaLog.d(BookHandlerIntentService.class.getSimpleName(), "side-load book info: " + aMigrateList);
                String[] bd = TextUtils.split(aMigrateList, ";"); // Fields: name;path;size
                if (bd == null || bd.length != 3) {
                    continue;
                }
                String bookName = bd[0];
                String oldBookPath = bd[1];
                long bookFileSize = Long.valueOf(bd[2]);
                // Each book gets a fresh node id and then goes through the same duplicate, insert,
                // copy, cover and metadata steps as importBook.
                long bookNodeId = EbookProvider.getNewerUserImportedBookID(ctx);
                int resId = data.getInt(BOOK_IMPORT_DEFAULT_IMAGE_RESOURCE, 0);

                int count = 0;

                boolean isExists = EbookProvider.isUserImportedBookExists(ctx, bookName, bookFileSize);
                try {
                    if (isExists) {
                        BookCursor cursor = EbookProvider.getLocalEBookCursorByBookName(ctx, bookName);
                        count = cursor.getCount();
                        cursor.close();

                        if(count > 0){
                            bookName += " ("+count+")";
                        }
                    }

                    final String bookType = "epub+zip";
                    final String jsonString =
                            createBookJsonString(bookName, bookType, String.valueOf(bookFileSize),
                                    String.valueOf(bookNodeId));

                    EbookProvider.addBooks(ctx, new JSONObject(jsonString));

                    BookCursor cursor = EbookProvider.getBookCursorByNodeId(ctx, bookNodeId);
                    if (cursor.moveToFirst()) {

                        // A copy failure is only logged, and the default cover and metadata steps
                        // still run; handleBookMetadata then reports an error if the book file it
                        // looks up is missing.
                        try {
                            File outEbook = cursor.getBookFileToDownload(ctx);
                            if(outEbook != null) {
                                boolean parentFileCreated = outEbook.getParentFile().mkdirs();
                                KirjaLog.d(BookHandlerIntentService.class.getSimpleName(),
                                        "Parent file creation result: " + parentFileCreated);
                                IOUtil.copyFile(new FileInputStream(new File(oldBookPath)), // Input old path file.
                                        new BufferedOutputStream(new FileOutputStream(outEbook))); // Output new path file.
                            }

                        }
                        catch(Exception e) {
                            KirjaLog.d(BookHandlerIntentService.class.getSimpleName(), "Copy file exception: ", e);
                        }

                        Bitmap bmp;
                        bmp = ImageHelper.getResourceBitmap(ctx, resId);
                        bmp = ImageHelper.resizeBitmap(bmp, 300);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
                        byte[] image_data = bos.toByteArray();
                        InputStream isOut = new ByteArrayInputStream(image_data);
                        final String coverPath = cursor.getCoverUrl();
                        File coverFile = ImageManager.getInstance().getFile(coverPath);
                        coverFile.getParentFile().mkdirs();
                        FileOutputStream outStream = new FileOutputStream(coverFile);
                        IOUtil.copyFile(isOut, outStream);
                        EbookProvider.setLoadProgressByBookNodeId(cursor.getNodeID(), 1.0);
                        EbookProvider.setLoadedVersionByBookNodeId(ctx, cursor.getNodeID(), -1);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }

                    handleBookMetadata(ctx, bookNodeId);
                } catch (Exception e) {
                    // A failing book is only logged: its record is not deleted, no event is sent
                    // from here, and the loop moves on to the next entry.
                    KirjaLog.e(BookHandlerIntentService.class.getSimpleName(), "Error re-importing user own books.", e);
                }
            }
        }
    }
}
