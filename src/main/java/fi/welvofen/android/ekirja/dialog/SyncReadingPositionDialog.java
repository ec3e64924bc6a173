/*
 * Asks whether to move to a reading position saved on the server or stay at the local one, for
 * both audio books and e-books. The constructor reads the book type and the local and remote
 * Bookmarks from the caller's Bundle. buildDialog picks one of five message formats based on the
 * book type, whether a local bookmark exists and, for e-books, whether the remote progress rounds
 * down to above zero. Positive hands the remote bookmark to the listener, while negative and
 * cancel hand over the local one.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.model.Bookmark;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.TimeFormatUtil;
import fi.welvofen.android.ekirja.utils.TypedValueUtil;

public class SyncReadingPositionDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    private Bookmark mLastReadingLocal;
    private Bookmark mLastReadingRemote;
    private Context mContext;
    private boolean mIsAudioBook;

    public interface OnReadingSyncListener {
        void onReadingSync(Bookmark bm);
    }

    /**
     * Stays null unless set; each callback checks for null, so without a listener the buttons only
     * close the dialog.
     */
    private OnReadingSyncListener mListener = null;
    void setOnReadingSyncListener(OnReadingSyncListener listener) {
        mListener = listener;
    }

    public static final String KEY_SYNC_IS_AUDIO_BOOK = "isAudioBook";
    public static final String KEY_SYNC_LOCAL_BOOKMARK = "localBookmark";
    public static final String KEY_SYNC_REMOTE_BOOKMARK= "remoteBookmark";
    public static final String KEY_SYNC_NEED = "needSync";

    /**
     * The listener is attached before buildDialog and show, so no button press can happen before
     * it is set.
     */
    public static void show(Activity activity, Bundle bundle, OnReadingSyncListener listener) {
        SyncReadingPositionDialog syncReadingPositionDialog = new SyncReadingPositionDialog(activity, bundle);
        syncReadingPositionDialog.setOnReadingSyncListener(listener);
        syncReadingPositionDialog.buildDialog();
        syncReadingPositionDialog.show();
    }

    SyncReadingPositionDialog(Activity activity, Bundle bundle) {
        super(activity);

        mContext = new ContextWrapper(activity.getApplication());

        // A missing key gives false for the type and null for either bookmark; the bundle itself
        // must not be null.
        mIsAudioBook = bundle.getBoolean(KEY_SYNC_IS_AUDIO_BOOK, false);
        mLastReadingLocal = bundle.getParcelable(KEY_SYNC_LOCAL_BOOKMARK);
        mLastReadingRemote = bundle.getParcelable(KEY_SYNC_REMOTE_BOOKMARK);
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        // Stays empty when there is no remote bookmark, so the dialog then shows no text and only
        // the two buttons.
        String localText = "";

        if (mIsAudioBook) {

            if (null != mLastReadingRemote) {
                if (null == mLastReadingLocal) {

                    // Progress is scaled by 100 and truncated, e.g. 0.456 becomes 45 and 0.999
                    // becomes 99.
                    int remoteProgress = (int) (mLastReadingRemote.getProgress() * 100.0);
                    String remoteTimestamp = TimeFormatUtil.parseTimestamp(mLastReadingRemote.getAdded());

                    // The string resource must take the remote time first and the percent second,
                    // in that order.
                    localText = String.format(mContext.getString(R.string.audiobook_location_popup_question_without_local_android), remoteTimestamp, remoteProgress);

                }else {

                    int localProgress = (int) (mLastReadingLocal.getProgress() * 100.0);
                    int remoteProgress = (int) (mLastReadingRemote.getProgress() * 100.0);
                    String remoteTimestamp = TimeFormatUtil.parseTimestamp(mLastReadingRemote.getAdded());

                    // Arguments go in the order local percent, remote time, remote percent,
                    // matching the with-local resource.
                    localText = String.format(mContext.getString(R.string.audiobook_location_popup_question_with_local_android), localProgress, remoteTimestamp, remoteProgress);

                }
            }else {
                KirjaLog.w(getCallerName(), "remote location is NULL...");
            }
            
        }else {

            if (null != mLastReadingRemote) {
                
                int remoteProgress = (int) (mLastReadingRemote.getProgress() * 100.0);
                String remoteTimestamp = TimeFormatUtil.parseTimestamp(mLastReadingRemote.getAdded());

                if (null == mLastReadingLocal) {

                    // The test uses the truncated value, so a remote progress of 0.004 gives 0 and
                    // selects the message without a percent.
                    if (remoteProgress > 0) {
                        localText = String.format(mContext.getString(R.string.reader_location_popup_question_ebook_with_progress_without_local_android), remoteTimestamp, remoteProgress);
                    } else {
                        localText = String.format(mContext.getString(R.string.reader_location_popup_question_ebook_android), remoteTimestamp);
                    }

                }else {

                    int localProgress = (int) (mLastReadingLocal.getProgress() * 100.0);
                    String localTimestamp = TimeFormatUtil.parseTimestamp(mLastReadingLocal.getAdded());

                    if (remoteProgress > 0) {
                        // Local percent, remote time and remote percent, e.g. 12, the formatted
                        // time and 45.
                        localText = String.format(mContext.getString(R.string.reader_location_popup_question_ebook_with_progress_android), localProgress, remoteTimestamp, remoteProgress);
                    } else {
                        // With zero remote progress, only the local percent and the remote time
                        // are shown.
                        localText = String.format(mContext.getString(R.string.reader_location_popup_question_ebook_without_progress_android), localProgress, remoteTimestamp);
                    }
                }

            }else {
                KirjaLog.w(getCallerName(), "remote location is NULL...");
            }
        }

        // The message view is built in code with 18sp black text and passed to the builder as the
        // custom view.
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(Color.BLACK);
        tv.setText(localText);
        builder.customView(tv, false);

        // Converts 8dp to pixels for the device, so the padding looks the same on every screen
        // density.
        int dp = TypedValueUtil.converterDpToPx(mContext.getResources(),8);
        tv.setPadding(dp, dp, dp, dp);

        builder.positiveText(R.string.reader_location_popup_button_move);
        builder.negativeText(R.string.reader_location_popup_button_dont_move);
        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return SyncReadingPositionDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
        if (null != mListener) {
            // Moving means syncing to the remote bookmark, which is null if the bundle did not
            // contain one.
            mListener.onReadingSync(mLastReadingRemote);
        }
    }

    @Override
    public void onNegative() {
        if (null != mListener) {
            // Staying hands back the local bookmark, which may be null when none was supplied.
            mListener.onReadingSync(mLastReadingLocal);
        }
    }

    @Override
    public void onNeutral() {

    }

    @Override
    public void onCancel() {
        if (null != mListener) {
            // Cancelling is treated like the negative button, so the reader keeps its local
            // position.
            mListener.onReadingSync(mLastReadingLocal);
        }
    }
}
