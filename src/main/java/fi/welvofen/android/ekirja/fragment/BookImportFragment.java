/*
 * Shows the book-import screen and waits for the import result event. When that message carries an
 * entry id under the service's simple class name, it either shows an error toast or opens the
 * imported book, then pops itself off the back stack.
 */
package fi.welvofen.android.ekirja.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.reader.BookLoader;
import fi.welvofen.android.ekirja.storage.service.BookHandlerIntentService;
import fi.welvofen.android.ekirja.utils.EventManager;

public class BookImportFragment extends KirjaBaseFragment {

    @Override
    protected String getCallerName() {
        return BookImportFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_book_import, container, false);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returns false, so the message counts as unhandled, when no activity is attached, because
        // opening the book needs the attached activity.
        if (getAttachedActivity() == null) {
            return false;
        }

        switch (msg.what) {
            // import handled by BookHandlerIntentService
            case EventManager.USER_BOOK_IMPORT:

                Bundle bundle = msg.getData();

                // A message for this event without the service's key is still reported as handled
                // (true) but leaves the fragment on screen.
                if ((bundle != null) && (bundle.containsKey(BookHandlerIntentService.class.getSimpleName()))) {

                    long entryId = bundle.getLong(BookHandlerIntentService.class.getSimpleName(), -1);

                    // Side-loaded books get negative ids; the service signals an error with
                    // BOOK_IMPORT_ERROR_RETURN_VALUE (10), so a non-negative value shows the
                    // general sideload error instead of opening a book.
                    if (entryId > -1) {

                        Toast.makeText(getApplicationContext(), R.string.sideload_general_error, Toast.LENGTH_SHORT).show();
                    } else {

                        BookLoader.openImportBook(getAttachedActivity(), entryId, Bundle.EMPTY, AnalyticsEvent.OpenSource.bookImport);

                    }

                    // The screen is popped in both branches, so the import view never stays once a
                    // result arrives.
                    popBackStack();
                }

                return true;

            default:
                return super.handleMessage(msg);
        }
    }

}
