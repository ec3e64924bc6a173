/*
 * Downloads the content file of one book, identified by its node id, on a worker thread. The HTTP
 * response is streamed to a file, and for subscription books it is AES-encrypted while it is
 * written. run checks that the book row exists and that the book may be downloaded.
 * downloadNormalBook then picks a signed subscription request or an order-based request, copies
 * the bytes with progress reports no more than once per 400 ms, and records the progress, loaded
 * version and sync flag through EbookProvider. Subclasses create the task data and receive the
 * progress and finish callbacks. abortProcess only clears a flag that the copy loop checks after
 * each read. The static helpers find a task for a node id in a list.
 */
package fi.welvofen.android.ekirja.loader;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.network.DownloadAPIKeyProvider;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.reader.EBookKeyProvider;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.utils.HashUtils;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.RandomUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.koin.java.KoinJavaComponent;

abstract class BookDownloadRunnable implements Runnable {
    /**
     * Size of the read buffer and of the BufferedOutputStream under the cipher.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Minimum gap between progress reports; copying continues between reports without calling
     * back.
     */
    private static final long UPDATE_INTERVAL_MS = 400;

    /**
     * Held weakly so a queued task does not keep the Context alive; get() may return null once it
     * has been collected.
     */
    private WeakReference<Context> mContextWeakReference;

    /**
     * Volatile so a call to abortProcess from another thread is seen by the copy loop in run.
     */
    private volatile boolean mIsActive = true;
    /**
     * Null until a response body arrives; if there is no body it stays null and
     * prepareDownloadFinish writes nothing.
     */
    private DownloadTaskData mTaskData = null;
    private final long mBookNodeId;
    /**
     * Time of the last progress report; starting at 0 makes the first chunk always report, because
     * the current time minus 0 exceeds 400 ms.
     */
    private long mUpdateTime = 0;

    protected BookCursor mBookCursor;

    BookDownloadRunnable(Context context, long nodeId) {
        this.mContextWeakReference = new WeakReference<>(context);
        this.mBookNodeId = nodeId;
        // The cursor is opened here on the constructing thread and closed in the finally block of
        // run.
        this.mBookCursor = EbookProvider.getBookCursorByNodeId(context, nodeId);
    }

    long getBookNodeId() {
        return mBookNodeId;
    }

    /**
     * Called once per download with the response content length, before that length is checked, so
     * it can receive -1 or 0 when OkHttp reports an unknown or empty body.
     */
    abstract DownloadTaskData createDownloadTaskData(long contentSize);

    DownloadTaskData getTaskData() {
        return mTaskData;
    }

    abstract void downloadProgressChanged(double value, int timeLeft);

    abstract void downloadFinished();

    /**
     * Both arguments are ignored here; the only effect is that the copy loop stops after its next
     * read.
     */
    public void abortProcess(Boolean wasCancelled, final Exception exception) {
        mIsActive = false;
    }

    /**
     * Progress is always stored, the loaded version only when the task data reports completion,
     * and the sync-get flag is then cleared; the cursor must still be open, which holds because
     * run closes it only afterwards.
     */
    private void prepareDownloadFinish(final Context context) {
        if (mTaskData != null) {
            EbookProvider.setLoadProgressByBookNodeId(mBookNodeId, mTaskData.getDownloadProgress());
            if (mTaskData.isComplete()) {
                EbookProvider.setLoadedVersionByBookNodeId(context,
                        mBookNodeId, mBookCursor.getContentVersion());
            }
            EbookProvider.setSyncGet(context, mBookNodeId, false);
        }
    }

    @Override
    public void run() {
        try {
            // Attributes the socket traffic of this thread to a TrafficStats tag, which the
            // finally block removes because pool threads are reused.
            TrafficStats.setThreadStatsTag(41);

            //Check that the book exists
            if (mBookCursor.moveToFirst()) {
                Context context = mContextWeakReference.get();

                // A non-empty alternative format skips the e-book check; without one, anything
                // other than an e-book returns here without downloading.
                if (TextUtils.isEmpty(mBookCursor.tryAlternativeFormatIfAvailable())) {
                    if (!mBookCursor.isEBook(context)) {
                        return;
                    }
                }

                downloadNormalBook(context);
            }
        } catch (Exception e) {
            // Exceptions are not propagated; cleanup still happens below
        } finally {
            // The tag is cleared on every exit path, including the early return above.
            TrafficStats.clearThreadStatsTag();

            // Closing here, after downloadNormalBook has finished, keeps the cursor open for
            // prepareDownloadFinish and for the analytics reads in the catch block.
            if (mBookCursor != null && !mBookCursor.isClosed()) {
                mBookCursor.close();
            }

            if (mContextWeakReference != null) {
                // The reference was created without a queue, so enqueue() returns false; clear()
                // drops the Context.
                mContextWeakReference.enqueue();
                mContextWeakReference.clear();
            }
        }
    }

    private String getCallerName() {
        return BookDownloadRunnable.class.getSimpleName();
    }

    private void downloadNormalBook(Context context) {
        // Subscription books are the encrypted ones; the flag is stored before the download so the
        // stored row already says whether the file will be encrypted.
        boolean encrypted = mBookCursor.isSubscriptionBook();
        EbookProvider.setEncryptionFlag(context, getBookNodeId(), encrypted);

        final File file = encrypted ? mBookCursor.getEncryptedBookFileToDownload(context) :
                mBookCursor.getUnencryptedBookFileToDownload(context);

        // This return comes before the try block, so prepareDownloadFinish and downloadFinished
        // are not called when there is no target file.
        if (file == null) {
            abortProcess(false, null);
            return;
        }
        // mkdirs() also returns false when the folder already exists, so the result is only
        // logged.
        boolean parentOk = file.getParentFile().mkdirs();
        KirjaLog.d(getCallerName(), "parent file creation: " + parentOk);

        // Declared outside the try block so the finally block can close the file even if setting
        // up the cipher fails.
        FileOutputStream out = null;

        // try-with-resources closes the body before the catch and finally blocks run.
        try (ResponseBody responseBody = executeDownloadRequest(encrypted)) {

            if (responseBody != null) {
                // Task data is created before the size check, so it exists even when the download
                // is then rejected.
                mTaskData = createDownloadTaskData(responseBody.contentLength());
                DownloadTaskData taskData = getTaskData();

                final byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                int totalBytesRead = 0;

                long size = responseBody.contentLength();

                // OkHttp reports -1 for an unknown length and 0 for an empty body; both are
                // rejected by the exception below, which is handled by the catch block.
                if (size > 0) {
                    InputStream in = new BufferedInputStream(responseBody.byteStream());
                    out = new FileOutputStream(file.getAbsolutePath());
                    OutputStream outputStream = getOutputStream(out, encrypted);

                    // read() runs before mIsActive is checked, so after an abort one more buffer
                    // may be read but is never written.
                    while ((bytesRead = in.read(buffer)) != -1 && mIsActive) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;

                        long diffTime = System.currentTimeMillis() - mUpdateTime;

                        // With mUpdateTime at 0 the first chunk reports at once; after that a
                        // report happens only when more than 400 ms have passed.
                        if (diffTime > UPDATE_INTERVAL_MS) {
                            KirjaLog.v(getCallerName(), "size: " + size + ","
                                    + "loaded: " + totalBytesRead + ", "
                                    + "read: " + bytesRead);

                            mUpdateTime = System.currentTimeMillis();

                            if (mIsActive) {
                                // For example, 1,048,576 of 4,194,304 bytes gives 0.25; -1 is
                                // passed as the time left.
                                double downloadProgress = totalBytesRead / (double) size;

                                if (taskData != null) {
                                    taskData.setDownloadProgress(downloadProgress);
                                }

                                downloadProgressChanged(downloadProgress, -1);
                            }
                        }
                    }

                    // Closing the cipher stream writes the final padded block and then closes the
                    // buffered and file streams below it, so a flush alone would leave the file
                    // short.
                    in.close();
                    outputStream.flush();
                    outputStream.close();


                    // After an abort, 0 is stored rather than the partial fraction, so
                    // prepareDownloadFinish saves 0 progress.
                    double downloadProgress = totalBytesRead / (double) size;

                    if (taskData != null) {
                        if (mIsActive) {
                            taskData.setDownloadProgress(downloadProgress);
                        } else {
                            taskData.setDownloadProgress(0);
                        }
                    }
                } else {
                    // Thrown inside the try block and handled by the catch below like an I/O
                    // failure.
                    throw new EkirjaException("Attempt to download ebook, "
                            + "that have content length: " + size);
                }
            }
        } catch (IOException
                | EkirjaException
                | NoSuchPaddingException
                | NoSuchAlgorithmException
                | InvalidKeyException e) {
            // Only these checked exceptions are reported and sent to analytics; a runtime
            // exception skips this block but still runs the finally block, and then reaches the
            // catch in run.
            KirjaLog.e(getCallerName(), "exception", e);

            ErrorReporterProvider.INSTANCE.getReporter().logException(e);

            Bundle contentInfo = getContentInfoForAnalytics(mBookCursor, context);

            sendErrorBookDownloadingAnalyticsEvent(contentInfo, e.getMessage());

            abortProcess(false, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Runs after success, failure or abort once a target file exists, so subclasses get
            // downloadFinished on each of those paths.
            prepareDownloadFinish(context);
            downloadFinished();
        }
    }

    private ResponseBody executeDownloadRequest(boolean encrypted)
            throws IOException, EkirjaException {
        final String nodeId = String.valueOf(getBookNodeId());
        Response response;

        if (encrypted) {
            // Seconds since the epoch, not milliseconds.
            long timestamp = System.currentTimeMillis() / 1000L;
            String nonce = new RandomUtils().generateString(16);

            // The same nonce is sent with the request and signed in the hash
            String method = nodeId + timestamp + nonce
                    + KoinJavaComponent.get(DownloadAPIKeyProvider.class).getKey();

            String signatureHash = new HashUtils().sha256String(method, false);

            response = KoinJavaComponent.get(KirjaWebService.class)
                    .getSubscriptionBookResponse(nodeId, timestamp,
                            nonce, signatureHash);
        } else {
            // Ordered books are requested by order id and node id, plus the alternative format
            // string, which may be empty.
            final String downloadId = mBookCursor.getBookOrderId();

            response = KoinJavaComponent.get(KirjaWebService.class)
                    .getBookResponse(downloadId, nodeId,
                            mBookCursor.tryAlternativeFormatIfAvailable());
        }

        // A null response gives a null body, and downloadNormalBook then skips the copy and leaves
        // mTaskData null.
        return response != null ? response.body() : null;
    }

    private OutputStream getOutputStream(OutputStream out, boolean encrypted)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // The buffer sits below the cipher, so encrypted bytes reach the file in chunks of up to
        // 4096 bytes.
        BufferedOutputStream outputStream = new BufferedOutputStream(out, BUFFER_SIZE);

        if (encrypted) {
            String hex = KoinJavaComponent.get(EBookKeyProvider.class).getKey();
            // The AES key bytes are derived with HashUtils.sha1 from the provided key string, not
            // taken from it directly.
            byte[] keyBin = new HashUtils().sha1(hex, true);

            SecretKeySpec keySpec = new SecretKeySpec(keyBin, "AES");
            // A bare "AES" uses the provider's default mode and padding, which whatever decrypts
            // the file must match.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            return new CipherOutputStream(outputStream, cipher);
        } else {
            return outputStream;
        }
    }

    /**
     * Sends the message to the error reporter's log and to the debug log.
     */
    private void logEventIntoFirebase(String message) {
        ErrorReporterProvider.INSTANCE.getReporter().log(message);
        KirjaLog.d(getCallerName(), message);
    }

    /**
     * Linear scan that stops at the first task with the same node id.
     */
    public static boolean isBookInDownloadTasks(long nodeId,
                                                @NonNull List<BookDownloadRunnable> downloadTasks) {
        for (BookDownloadRunnable task : downloadTasks) {
            if (nodeId == task.getBookNodeId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first matching task, or null if none matches.
     */
    public static BookDownloadRunnable getDownloadTask(long nodeId,
                                          @NonNull List<BookDownloadRunnable> downloadTasks) {
        for (BookDownloadRunnable task : downloadTasks) {
            if (nodeId == task.getBookNodeId()) {
                return task;
            }
        }

        return null;
    }

    /**
     * Fields with no data are sent as empty strings so the bundle always has the same keys.
     */
    private Bundle getContentInfoForAnalytics(BookCursor book, Context context) {
        Bundle bundle = new Bundle();

        bundle.putString("id", "");
        bundle.putString("name", book.getName());
        bundle.putString("format", book.isEBook(context) ? "ebook" : "audiobook");
        bundle.putString("file_format", book.getFileType(context));
        bundle.putString("genres","");
        bundle.putString("authors", book.getAuthors());
        // The type check order is sample, then sideloaded, then bought; a book flagged as both
        // sample and sideloaded counts as "sample".
        bundle.putString("type",
                book.isSampleBook() ? "sample" : book.isSideLoadBook() ? "sideloaded" : "bought");
        bundle.putString("language", "");
        bundle.putString("publisher", "");

        return bundle;
    }

    /**
     * getMessage() may be null, so the error metadata can be null.
     */
    private void sendErrorBookDownloadingAnalyticsEvent(Bundle contentInfo, String errorMessage) {
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withTarget(EventTarget.DOWNLOAD, EventTarget::toString)
                .withDescription(EventDescription.FAILURE, EventDescription::toString)
                .withContentData(contentInfo)
                .withBookDownloadErrorCodeMetadata(errorMessage)
                .build();

        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }
}
