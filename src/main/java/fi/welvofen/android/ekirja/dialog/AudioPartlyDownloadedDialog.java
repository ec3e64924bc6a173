/*
 * Shows a dialog while an audiobook downloads and follows that one book, matched by node id,
 * through EventManager messages in handleMessage. buildDialog reads the book name and first
 * chapter file from EbookProvider, and calls positiveText(0) on the builder when that file is
 * still under 1 MiB. Progress messages move the bar from indeterminate to determinate. Progress
 * above 0.99, or a chapter-complete message, makes swapContent replace the text and relabel the
 * buttons. A book-complete message runs enableOpenButton, which sets the listen label once the
 * first chapter is downloaded. Positive calls the listener; negative aborts the download unless it
 * has completed.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.loader.BookDownloaderService;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.ChapterCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;

public class AudioPartlyDownloadedDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {
    /**
     * Node id used to ignore messages about other books and to query the provider.
     */
    private long mBookNodeId;
    /**
     * Set once the first chapter is downloaded, so later book-complete messages skip the provider
     * query.
     */
    private boolean mFirstChapterReady;
    /**
     * Becomes true once and never resets; it guards swapContent and stops onNegative from sending
     * an abort.
     */
    private boolean mDownloadCompleted;
    private ProgressBar mProgressBar = null;
    private View mPartlyDownloadedContentArea = null;
    private TextView mDownloadedCompleteContent = null;
    /**
     * Built on the application context, not the activity, and used for provider queries and
     * strings.
     */
    private Context mContext;
    private OnAudioReadyListener mOnAudioReadyListener = null;

    public static void show(Activity activity, long bookId, OnAudioReadyListener listener) {
        AudioPartlyDownloadedDialog audioPartlyDownloadedDialog = new AudioPartlyDownloadedDialog(activity, bookId);
        audioPartlyDownloadedDialog.buildDialog();
        audioPartlyDownloadedDialog.setAudioReadyListener(listener);
        audioPartlyDownloadedDialog.show();
    }

    AudioPartlyDownloadedDialog(Activity activity, long bookId) {
        super(activity, true);
        mBookNodeId = bookId;
        mFirstChapterReady = false;
        mDownloadCompleted = false;
        mContext = new ContextWrapper(activity.getApplication());
    }

    void setAudioReadyListener(OnAudioReadyListener listener) {
        mOnAudioReadyListener = listener;
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        Context context = builder.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.frag_dialog_audio_partly_downloaded,
                new FrameLayout(context), false);
        mPartlyDownloadedContentArea = view.findViewById(R.id.frag_partly_downloaded_content_area);
        mDownloadedCompleteContent = (TextView)view.findViewById(R.id.frag_partly_downloaded_complete_content);
        mProgressBar = (ProgressBar) view.findViewById(R.id.frag_partly_downloaded_progress_bar);
        // Stays indeterminate until the first progress message for this book arrives.
        mProgressBar.setIndeterminate(true);

        TextView content = (TextView) view.findViewById(R.id.frag_partly_downloaded_content);

        BookCursor bookCursor = null;
        ChapterCursor chapterCursor = null;
        String bookName = null;
        try {
            bookCursor = EbookProvider.getBookCursorByNodeId(mContext, mBookNodeId);
            if (bookCursor.moveToFirst()) {
                bookName = bookCursor.getName();
                chapterCursor = EbookProvider.getChapterCursor(
                        mContext, bookCursor.getUsername(), mBookNodeId, bookCursor.getCurrentVersion());
                if(chapterCursor.moveToFirst()) {
                    File file = chapterCursor.getChapterFile(mContext);
                    // Only a non-null file shorter than 1,048,576 bytes counts as not ready. A
                    // missing file or a provider error leaves the builder as it is.
                    if(file != null && file.length() < 1024*1024) {
                        // First chapter is not ready yet. - Hide listen button
                        KirjaLog.v(getCallerName(), "First chapter not ready. Disabling listen-button");
                        builder.positiveText(0);
                    }
                }
            }
        } catch (Exception e) {
            // Any provider failure is only logged, and bookName stays null for the formatted
            // strings below.
            KirjaLog.d(getCallerName(), "error", e);
        } finally {
            if (chapterCursor != null && chapterCursor.isClosed() == false)
                chapterCursor.close();
            if (bookCursor != null && bookCursor.isClosed() == false)
                bookCursor.close();
        }

        // bookName may be null here if the book row was not found or the query failed.
        content.setText(content.getResources().getString(R.string.partly_downloaded_text_android, bookName));
        mDownloadedCompleteContent.setText(mDownloadedCompleteContent.getResources()
                .getString(R.string.partly_downloaded_completed_android, bookName));
        builder.customView(view, false);
        builder.negativeText(R.string.partly_downloaded_cancel);
        builder.neutralText(R.string.partly_downloaded_continue);
        builder.btnStackedGravity(GravityEnum.CENTER);
        setMaterialDialogListener(this);
    }

    private void swapContent() {
        // Does nothing until mDownloadCompleted is set, so the completed text never shows early.
        if(mDownloadCompleted == false) {
            return;
        }

        if(mPartlyDownloadedContentArea != null) {
            mPartlyDownloadedContentArea.setVisibility(View.GONE);
        }

        if(mDownloadedCompleteContent != null) {
            mDownloadedCompleteContent.setVisibility(View.VISIBLE);
            mDownloadedCompleteContent.invalidate();
        }

        this.setPositiveText(mContext.getString(R.string.partly_downloaded_start_listening));
        this.setNegativeText(mContext.getString(R.string.partly_downloaded_dismiss));
        // The neutral "continue" label is set to empty once the download is done.
        this.setNeutralText("");
    }

    private void enableOpenButton() {
        BookCursor bookCursor = null;
        ChapterCursor chapterCursor = null;
        try {
            bookCursor = EbookProvider.getBookCursorByNodeId(mContext,mBookNodeId);
            bookCursor.moveToFirstCursor();
            chapterCursor = EbookProvider.getChapterCursor(
                    mContext, bookCursor.getUsername(), bookCursor.getNodeID(), bookCursor.getCurrentVersion());
            if(chapterCursor.moveToFirst()) {
                // If the first chapter is not downloaded yet, mFirstChapterReady stays false, so
                // the next book-complete message tries again.
                if(chapterCursor.isDownloaded(mContext)) {
                    mFirstChapterReady = true;
                    this.setPositiveText(mContext.getString(R.string.partly_downloaded_start_listening));
                }
            }
        } catch (Exception e) {
            KirjaLog.d(getCallerName(), "error", e);
        } finally {
            if (chapterCursor != null && chapterCursor.isClosed() == false)
                chapterCursor.close();
            if (bookCursor != null && bookCursor.isClosed() == false)
                bookCursor.close();
        }
    }

    @Override
    String getCallerName() {
        return AudioPartlyDownloadedDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
        if(mOnAudioReadyListener != null) {
            mOnAudioReadyListener.onReady();
        }
    }

    @Override
    public void onNeutral() {
        // NOT USED
    }

    @Override
    public void onNegative() {
        // Sends the abort action to BookDownloaderService with the book's node id, but only while
        // the download is incomplete.
        if(mDownloadCompleted == false) {
            Bundle b = new Bundle();
            b.putLong("bookNodeId", mBookNodeId);
            BookDownloaderService.sendCommand(
                    mContext,
                    "fi.welvofen.android.ekirja.download.action.ABORT",
                    b
            );
        }
    }

    @Override
    public void onCancel() {
        // NOT USED
    }

    @Override
    public boolean  handleMessage(Message msg) {
        switch (msg.what) {
            case EventManager.BOOK_DOWNLOADING_COMPLETE:
                Bundle b = msg.getData();
                // A message without the id reads as -1, which never matches a real node id, so it
                // is ignored.
                if (b != null && b.getLong("bookNodeId", -1) == mBookNodeId) {
                    if (mFirstChapterReady == false) {
                        enableOpenButton();
                    }
                }
                break;
            case EventManager.BOOK_DOWNLOADING_CHAPTER_COMPLETE:
                b = msg.getData();
                if (b != null && b.getLong("bookNodeId", -1) == mBookNodeId) {
                    mDownloadCompleted = true;
                    swapContent();
                }
                break;
            case EventManager.BOOK_DOWNLOADING_PROGRESS:
                b = msg.getData();
                if(b != null) {
                    if(b.getLong("bookNodeId", -1) == mBookNodeId) {
                        double progress = b.getDouble("bookDownloadingProgress", 0.0);
                        // Example: 0.995 is above 0.99, so the content swaps once. A later message
                        // at 0.995 returns early and leaves the bar as it is.
                        if(progress > 0.99) {
                            if(mDownloadCompleted) {
                                return true;
                            }
                            mDownloadCompleted = true;
                            swapContent();
                        }
                        if(mProgressBar != null) {
                            if(mProgressBar.isIndeterminate()) {
                                mProgressBar.setIndeterminate(false);
                            }
                            // Converts the fraction to a percent by truncating, so 0.429 becomes
                            // 42.
                            mProgressBar.setProgress((int)(progress*100));
                        }
                    }
                }
                break;
            default:
                // Other message types go to the base class, and its return value is passed
                // through.
                return super.handleMessage(msg);
        }

        // Every message type handled above reports itself as consumed, even when it was for
        // another book.
        return true;
    }

    public interface OnAudioReadyListener {
        void onReady();
    }
}
