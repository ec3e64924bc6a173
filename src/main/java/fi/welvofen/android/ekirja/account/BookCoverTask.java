/*
 * Preloads book cover images in the background for the logged-in account, through one shared
 * controller that starts a new AsyncTask only when no earlier one is unfinished. start checks
 * login and the state of the previous task, then launches BookCoverTaskImpl with the caller's
 * bundle. The task walks every book row from EbookProvider, asks ImageManager to preload the small
 * and large cover URLs, and notifies database observers at intervals. stop flags the running task
 * to leave its loop, cancels it and forgets it, so a later start can launch a fresh one.
 */
package fi.welvofen.android.ekirja.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.lang.ref.WeakReference;

class BookCoverTask {

    private BookCoverTaskImpl mBookCoverTaskImp = null;
    /**
     * getInstance creates this on its first call, with no locking.
     */
    private static BookCoverTask sBookCoverTask;

    private BookCoverTask() {
        // hide
    }

    public static BookCoverTask getInstance() {

        if (sBookCoverTask == null) {
            sBookCoverTask = new BookCoverTask();
        }

        return sBookCoverTask;
    }

    public void start(final Context context, final Bundle arguments) {

        /*
         * if not login, don't go further
         */
        if (BookApplication.getLoggedInAccount(context) == null) {
            return;
        }

        // A pending or running task makes start return without doing anything; only a finished
        // task is replaced.
        if (mBookCoverTaskImp != null) {
            if (mBookCoverTaskImp.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
            else {
                mBookCoverTaskImp = null;
            }
        }

        mBookCoverTaskImp = new BookCoverTaskImpl(context, arguments);
        mBookCoverTaskImp.execute();
    }

    public void stop() {
        if (mBookCoverTaskImp == null) {
            return;
        }

        // Clearing the flag makes the loop exit at its next row check, and cancel(true) also
        // interrupts the worker thread, so completion goes to onCancelled rather than
        // onPostExecute.
        mBookCoverTaskImp.interrupt();
        mBookCoverTaskImp.cancel(true);
        mBookCoverTaskImp = null;
    }

    private static class BookCoverTaskImpl extends AsyncTask<Void, Void, Void> {

        private WeakReference<ContextWrapper> mWeakReferenceContext = null;
        private ContextWrapper mContextWrapper;
        private Bundle mBundle;
        /**
         * volatile so the false written by interrupt on the caller's thread is seen by the
         * background loop.
         */
        private volatile boolean mCanRun;

        /*package*/ BookCoverTaskImpl(final Context context, final Bundle bundle) {
            // The wrapper holds the application context and is kept strongly by this task, so
            // get() keeps returning it while the task runs.
            mContextWrapper = new ContextWrapper(context.getApplicationContext());
            mWeakReferenceContext = new WeakReference<>(mContextWrapper);
            mBundle = bundle;
            mCanRun = true;
        }

        @Override
        protected Void doInBackground(final Void... params) {

            // A missing bundle or key leaves this at 0, so delta becomes the whole current epoch
            // time, exceeds the limit, and the task returns without work.
            long lastEpochTime = 0;
            if (mBundle != null && mBundle.containsKey(BookCoverTask.class.getSimpleName())) {
                lastEpochTime = mBundle.getLong(BookCoverTask.class.getSimpleName(), 0);
            }

            final long epochTime = System.currentTimeMillis();
            final long delta = epochTime - lastEpochTime;
            // 30 * 20 * 1000 = 600000 ms. For example, a timestamp taken 11 minutes earlier gives
            // a delta of 660000, which is over the limit and skips preloading.
            final long deltaLimit = 30 * 20 * 1000L;  // limit to 10m

            /*
              do nothing if the passed timestamp is older than the limit
             */
            if (delta > deltaLimit) {
                return null;
            }

            /*
            do actual work to cache the book cover
             */
            Context context = null;
            if (mWeakReferenceContext != null) {
                context = mWeakReferenceContext.get();
            }

            if (context == null) {
                return null;
            }

            BookCursor cursor = null;
            try {
                cursor = EbookProvider.getAllBooksCursor(context);

                /*
                Add force DB sync when big sync expected
                 */
                int numRecords = cursor.getCount();
                // For example, 40 rows is more than 15, so observers get one notification now and
                // another after the 25th processed row.
                final boolean isAddSync = numRecords > 15; // add notification every 25 books

                if (isAddSync) {
                    EbookProvider.notifyDatabaseContentChanged(context);
                }

                int counter = 0;
                // Because mCanRun is checked once per row, stop ends the walk after the current
                // book and not in the middle of it.
                while (cursor.moveToNext() && mCanRun) {
                    if (cursor.getCoverUrl() != null) {
                        ImageManager.getInstance().preloadImage(cursor.getCoverUrl());
                    }

                    if (cursor.getCoverUlrLarge() != null) {
                        ImageManager.getInstance().preloadImage(cursor.getCoverUlrLarge());
                    }

                    if(isAddSync) {
                        counter++;
                        if (counter % 25 == 0) {
                            EbookProvider.notifyDatabaseContentChanged(context, cursor.getId());
                        }
                    }
                }
            }
            catch (Exception ex) {
                // Any exception from the query or from preloading is only logged, and the finally
                // block still closes the cursor.
                KirjaLog.d(BookCoverTask.class.getSimpleName(), "error", ex);
            }
            finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (mWeakReferenceContext != null) {
                mWeakReferenceContext.enqueue();
            }
        }

        @Override
        protected void onPostExecute(Void params) {

            if (mWeakReferenceContext != null) {
                mWeakReferenceContext.enqueue();
            }

        }

        void interrupt() {
            mCanRun = false;
        }
    }

}
