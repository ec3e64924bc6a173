/*
 * Shows the bookshelf sort choices in a side drawer, with the radio button for the stored option
 * checked and a label naming it. A tap that selects a different option stores it in app
 * preferences, broadcasts BOOK_SORTING_AND_FILTERING_UPDATE through EventManager and sends an
 * analytics event. handleMessage receives that update and refreshes the label from preferences.
 * Every tap, whether or not it changes anything, closes the drawer after a short delay.
 */
package fi.welvofen.android.ekirja.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.app.widget.SideDrawerLayout;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.EventManager;

public class BookSortFragment extends KirjaBaseFragment implements View.OnClickListener {

    /**
     * Mirrors the option last stored, so onClick saves and reports only real changes. It stays
     * null until onCreateView runs.
     */
    private Constraint.BookSortingOption mSortingOption = null;
    /**
     * Null until onCreateView assigns it, and updateSortingButtonText checks for null so an update
     * that arrives before the view exists is skipped.
     */
    private TextView mSortingTextView = null;

    public static BookSortFragment newInstance() {
        return new BookSortFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_book_sort, container, false);

        // The switch below needs this to be non-null, because a switch on a null enum throws.
        mSortingOption = AppPreferencesHelper.getInstance(view.getContext()).getSortingAllBooks();

        view.findViewById(R.id.radio_button_sort_title).setOnClickListener(this);
        view.findViewById(R.id.radio_button_sort_author).setOnClickListener(this);
        view.findViewById(R.id.radio_button_sort_latest).setOnClickListener(this);
        view.findViewById(R.id.radio_button_sort_purchase_date).setOnClickListener(this);

        switch (mSortingOption) {

            case BOOK_TITLE:
                ((RadioButton) view.findViewById(R.id.radio_button_sort_title)).setChecked(true);
                break;
            case AUTHOR:
                ((RadioButton) view.findViewById(R.id.radio_button_sort_author)).setChecked(true);
                break;
            case LATEST:
                ((RadioButton) view.findViewById(R.id.radio_button_sort_latest)).setChecked(true);
                break;
            // Any other option, DATE_ADDED included, checks the purchase-date button.
            default:
                ((RadioButton) view.findViewById(R.id.radio_button_sort_purchase_date)).setChecked(true);
                break;
        }
        mSortingTextView = (TextView) view.findViewById(R.id.sort_selected_sorting);
        updateSortingButtonText();
        return view;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes this listener is set only on the four radio buttons registered in
        // onCreateView.
        boolean checked = ((RadioButton) view).isChecked();
        Constraint.BookSortingOption sorting = null;

        switch (view.getId()) {

            case R.id.radio_button_sort_title:
                // With AUTHOR stored, tapping the title button sets sorting to BOOK_TITLE. Tapping
                // the author button again leaves sorting null, so nothing is saved, dispatched or
                // sent.
                if (checked && (mSortingOption != Constraint.BookSortingOption.BOOK_TITLE)) {
                    sorting = Constraint.BookSortingOption.BOOK_TITLE;
                }
                break;
            case R.id.radio_button_sort_author:
                if (checked && (mSortingOption != Constraint.BookSortingOption.AUTHOR)) {
                    sorting = Constraint.BookSortingOption.AUTHOR;
                }
                break;
            case R.id.radio_button_sort_latest:
                if (checked && (mSortingOption != Constraint.BookSortingOption.LATEST)) {
                    sorting = Constraint.BookSortingOption.LATEST;
                }
                break;
            case R.id.radio_button_sort_purchase_date:
                if (checked && (mSortingOption != Constraint.BookSortingOption.DATE_ADDED)) {
                    sorting = Constraint.BookSortingOption.DATE_ADDED;
                }
                break;
        }

        if (sorting != null) {

            mSortingOption = sorting;
            // Saved before the event is dispatched, so listeners, including
            // updateSortingButtonText here, read the new value from preferences.
            AppPreferencesHelper.getInstance(getContext()).setSortingAllBooks(mSortingOption);
            // sorting changed event
            EventManager.getInstance().dispatchEvent(EventManager.BOOK_SORTING_AND_FILTERING_UPDATE);
            sendAnalyticsCloseSortEvent(mSortingOption);
        }

       // Posts to the current thread's looper and runs 35 ms later, so getAttachedActivity is read
       // when the runnable fires, not at the time of the click.
       new Handler(Looper.myLooper()).postDelayed(() -> SideDrawerLayout.closeDrawer(getAttachedActivity(), R.id.side_drawer_layout, true), 35);
    }

    private void updateSortingButtonText() {

        if (mSortingTextView == null) {
            return;
        }

        // Reads preferences rather than mSortingOption, so the label shows whatever option is
        // currently stored.
        Constraint.BookSortingOption sorting = AppPreferencesHelper.getInstance(getContext()).getSortingAllBooks();

        switch (sorting) {
            case BOOK_TITLE:
                mSortingTextView.setText(getString(R.string.bookshelf_sorting_by_book_title));
                break;
            case AUTHOR:
                mSortingTextView.setText(getString(R.string.bookshelf_sorting_by_author));
                break;
            case LATEST:
                mSortingTextView.setText(getString(R.string.bookshelf_sorting_by_latest));
                break;
            case DATE_ADDED:
                mSortingTextView.setText(getString(R.string.bookshelf_sort_order_purchase_date_label));
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (getAttachedActivity() == null) {
            // Without an attached activity the message is reported as handled and nothing is
            // updated.
            return true;
        }

        switch (msg.what) {

            // sorting changed event
            case EventManager.BOOK_SORTING_AND_FILTERING_UPDATE:
                updateSortingButtonText();
                // Reports this update as not handled, unlike the no-activity case above.
                return false;

            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    protected String getCallerName() {
        return BookSortFragment.class.getSimpleName();
    }

    /**
     * Builds a bookshelf sort-close analytics event carrying the chosen sort type's name. It is
     * called only after onClick has stored a new option.
     */
    private void sendAnalyticsCloseSortEvent(Constraint.BookSortingOption sortType) {
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withTarget(EventTarget.BOOKSHELF, EventTarget::toString)
                .withDescription(EventDescription.SORT_CLOSE, EventDescription::toString)
                .withBookshelfSortType(sortType.toString())
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }
}
