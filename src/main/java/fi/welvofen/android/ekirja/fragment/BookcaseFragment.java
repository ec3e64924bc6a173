/*
 * Shows the user's library as a grid of books with a search field, filter chips, pull-to-refresh
 * and per-book download state. A cursor loader reads every book from the content provider on a
 * background thread and parses it into a BookList. onLoadFinished copies that list into the single
 * listData object the adapter holds, then re-registers a content observer so later changes to the
 * book table trigger reloads. Search text, sorting and filter changes are stored in
 * AppPreferencesHelper and followed by a forced reload. Download progress, sync and scroll
 * requests arrive as EventManager messages in handleMessage, which updates individual books and
 * notifies their adapter rows.
 */
package fi.welvofen.android.ekirja.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.app.storage.AbstractCursorLoader;
import fi.welvofen.android.ekirja.app.storage.CursorObserver;
import fi.welvofen.android.ekirja.app.widget.GridRecyclerView;
import fi.welvofen.android.ekirja.app.widget.LayoutManagerUtil;
import fi.welvofen.android.ekirja.app.widget.RecyclerItemClickSupport;
import fi.welvofen.android.ekirja.bindable.BookList;
import fi.welvofen.android.ekirja.bindable.ServiceBook;
import fi.welvofen.android.ekirja.bookinfo.BookInfoActivity;
import fi.welvofen.android.ekirja.eventchannel.EventChannels;
import fi.welvofen.android.ekirja.filtering.FilterRecyclerViewAdapter;
import fi.welvofen.android.ekirja.filtering.FilterSetWithSelected;
import fi.welvofen.android.ekirja.filtering.FilterUtilKt;
import fi.welvofen.android.ekirja.loader.BookDownloaderService;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.AnalyticsHelpKt;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.LifeCycleDisposable;
import fi.welvofen.android.ekirja.utils.LifeCycleDisposableKt;
import fi.welvofen.android.ekirja.utils.MenuItemUtil;
import fi.welvofen.android.ekirja.utils.ViewUtil;
import fi.welvofen.android.ekirja.widget.adapter.BookAdapterOnBookClickListener;
import fi.welvofen.android.ekirja.widget.adapter.BookcaseAdapter;
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher;
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider;
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

/**
 * The fragment serves as its own loader callbacks, grid click listener, search listener,
 * swipe-refresh listener and book-cell listener, so all user and data events meet in this class.
 */
public class BookcaseFragment extends NewsProviderFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        RecyclerItemClickSupport.OnItemClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        SwipeRefreshLayout.OnRefreshListener, BookAdapterOnBookClickListener {
    /**
     * Loader id shared by initLoader and tryToRefreshContent, so both refer to the same
     * BookListLoader.
     */
    private static final int BOOKCASE_LOAD_ID = 921;

    /**
     * Set to this in onCreateView and read in onActivityCreated, which the fragment lifecycle
     * calls after onCreateView, so initLoader receives a non-null callback.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mCallbacks = null;

    private GridRecyclerView mRecyclerView = null;
    private RecyclerViewOnScrollCallback mRecyclerViewOnScrollCallback = null;
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * The one list instance the adapter is built on; updateLists and onLoaderReset change its
     * contents in place and never reassign it.
     */
    private final BookList listData;
    private final BookcaseAdapter mBookAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout = null;

    private SearchView mBookcaseSearchView = null;

    private ProgressBar progressBar = null;

    private MenuItem mMenuItemBookcaseSearch = null;

    private CursorObserver mCursorObserver = null;

    /**
     * Number of distinct books after the last change, as reported by listData; used for the count
     * event and the filtered-result title.
     */
    private int mFilteredBooksCount = 0;

    /**
     * Holds the event subscription made in onCreate and is bound to this fragment's lifecycle
     * there.
     */
    private LifeCycleDisposable lifeCycleDisposable = new LifeCycleDisposable();

    private DispatcherProvider dispatcherProvider = KoinJavaComponent.get(DispatcherProvider.class);
    /**
     * Runs coroutines on the injected dispatchers; cancelled in onDestroy so no launched work
     * outlives the fragment.
     */
    private CoroutineLauncher coroutineLauncher = new CoroutineLauncher(dispatcherProvider);

    {
        // The list is created before the adapter because the adapter receives this reference and
        // keeps using it for every later update.
        listData = new BookList();
        mBookAdapter = new BookcaseAdapter(listData, this, R.layout.template_bookcase_cell_new);
        // Stable ids let the grid keep item identity across the full notifyDataSetChanged done
        // after every reload.
        mBookAdapter.setHasStableIds(true);
        // The adapter's sort button routes to openSortDrawer, which logs analytics and then asks
        // other listeners to open the sort drawer.
        mBookAdapter.setSortButtonClickListener(v -> openSortDrawer());
    }

    /**
     * Instantiates a new instance.
     *
     * @return The new fragment instance.
     */
    static BookcaseFragment newInstance() {
        return new BookcaseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        KirjaLog.d(getCallerName(), "onCreate");
        // Options menu participation is switched on before super.onCreate so onCreateOptionsMenu
        // is called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // The disposable is bound to the lifecycle before the subscription below is added to it,
        // so that subscription already has a lifecycle owner.
        lifeCycleDisposable.bindTo(getLifecycle());
        // Whenever the no-new-news channel emits, any open search field is collapsed and emptied
        // through closeSearchView.
        LifeCycleDisposableKt.addTo(EventChannels.INSTANCE.getNoNewNews().getNoNewNewsEvent().subscribe(t -> closeSearchView()), lifeCycleDisposable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item is made visible before it is looked up, so the action view fetched next
        // belongs to a shown item.
        MenuItemUtil.toggleMenuItem(menu, R.id.main_menu_bookcase_search, true);
        mMenuItemBookcaseSearch = menu.findItem(R.id.main_menu_bookcase_search);
        Activity attachedActivity = getAttachedActivity();
        final SearchManager searchManager = (SearchManager) attachedActivity.getSystemService(Context.SEARCH_SERVICE);
        mBookcaseSearchView = (SearchView) mMenuItemBookcaseSearch.getActionView();
        // The searchable configuration is attached only when the system search service exists; the
        // listeners below are set either way.
        if (searchManager != null) {
            mBookcaseSearchView.setSearchableInfo(searchManager.getSearchableInfo(attachedActivity.getComponentName()));
        }
        mBookcaseSearchView.setOnQueryTextListener(this);
        mBookcaseSearchView.setOnCloseListener(this);

        // Refreshes the news icon handled by the NewsProviderFragment base class now that the menu
        // items exist.
        updateNewsIcon();
    }

    @Override
    public boolean onClose() {
        // Closing clears the stored keyword only when one is set, so collapsing an empty search
        // does not force a needless reload.
        ViewUtil.hideSoftKeyboard(mBookcaseSearchView);
        AppPreferencesHelper preferencesHelper = AppPreferencesHelper.getInstance(mBookcaseSearchView.getContext());
        if (!TextUtils.isEmpty(preferencesHelper.getFilterByKeyword())) {
            preferencesHelper.setFilterByKeyword(null);
            tryToRefreshContent();
        }
        // Returning false leaves the SearchView to carry out its default close behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ViewUtil.hideSoftKeyboard(mBookcaseSearchView);
        // Only hides the keyboard; the filter was already applied keystroke by keystroke in
        // onQueryTextChange, and returning false lets the SearchView run its default submit
        // action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke, including deleting down to empty text, is saved as the keyword filter
        // and followed by a forced reload; returning true marks the change as handled.
        AppPreferencesHelper.getInstance(mBookcaseSearchView.getContext()).setFilterByKeyword(newText);
        tryToRefreshContent();
        return true;
    }

    private void closeSearchView() {
        // Acts only on an expanded search view; clears focus and the query without submitting it,
        // then collapses the field.
        if (mBookcaseSearchView != null && !mBookcaseSearchView.isIconified()) {
            mBookcaseSearchView.clearFocus();
            mBookcaseSearchView.setQuery("", false);
            mBookcaseSearchView.setIconified(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KirjaLog.d(getCallerName(), "onActivityCreated");
        // Starts the bookcase loader, or reconnects to an existing one with the same id; until
        // this runs, tryToRefreshContent finds no loader and does nothing.
        getLoaderManager().initLoader(BOOKCASE_LOAD_ID, null, mCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KirjaLog.v(getCallerName(), "BookcaseFragment.onCreateView()");
        mCallbacks = this;

        View view = inflater.inflate(R.layout.frag_bookcase, container, false);

        final Context context = view.getContext();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.bookcase_swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is offered only when an account is logged in, matching the check
        // onRefresh makes before starting a sync.
        mSwipeRefreshLayout.setEnabled(BookApplication.getLoggedInAccount(context) != null);

        mRecyclerView = view.findViewById(R.id.bookcase_list);

        mRecyclerViewOnScrollCallback = new RecyclerViewOnScrollCallback();
        mRecyclerView.addOnScrollListener(mRecyclerViewOnScrollCallback);

        mRecyclerView.setHasFixedSize(false);
        // Keeps up to 40 off-screen cells bound, which cuts rebinding while scrolling through a
        // large shelf.
        mRecyclerView.setItemViewCacheSize(40);
        mRecyclerView.setDrawingCacheEnabled(true);

        // Reusing the updated view holder makes change notifications rebind the same cell instead
        // of cross-fading two copies; with a change duration of zero, the repeated
        // notifyItemChanged calls from download progress redraw without animation.
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };

        mRecyclerView.setItemAnimator(animator);

        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        // Grid row taps go to onItemClicked, which opens details only for rows that hold a book.
        RecyclerItemClickSupport.addTo(mRecyclerView, mRecyclerView.getId()).setOnItemClickListener(this);

        // Column count comes from a resource, so it can differ by configuration;
        // onConfigurationChanged re-reads it.
        mGridLayoutManager = LayoutManagerUtil.newWrapContentGridLayoutManagerInstance(context, context.getResources().getInteger(R.integer.bookshelf_row_count));
        // The span lookup must be installed before the adapter is attached so the first layout
        // already gives full-width rows their full width.
        setupSpanWidth(mGridLayoutManager);
        mRecyclerView.setEmptyView(view.findViewById(R.id.bookcase_empty_view));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mBookAdapter);

        progressBar = (ProgressBar) view.findViewById(R.id.bookcase_progress_indicator);
        setupFilterSelection(view, context);

        return view;
    }

    private void setupFilterSelection(View view, Context context) {
        AppPreferencesHelper instance = AppPreferencesHelper.getInstance(context);
        // Filter version migration: any stored version other than 1 wipes saved filters once and
        // records 1, so later starts skip the wipe.
        if (instance.getCurrentFilterVersion() != 1) {
            instance.clearFilters();
            instance.setCurrentFilterVersion(1);
        }
        RecyclerView filterRecyclerView = view.findViewById(R.id.filter_recycler_view);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        FilterSetWithSelected filters = FilterUtilKt.getCurrentSetOfFilters(context);
        // The horizontal chip strip is built from the current filter set and its selected entries,
        // taken from preferences via FilterUtilKt.
        filterRecyclerView.setAdapter(new FilterRecyclerViewAdapter(context, filters.getFilters(), filters.getSelected()));
    }

    private void tryToRefreshContent() {
        Loader<Cursor> loader = getLoaderManager().getLoader(BOOKCASE_LOAD_ID);
        // Forces a reload only when the loader exists and is started; before onActivityCreated, or
        // while the loader is stopped, a keyword or filter change is stored but not loaded here.
        if (loader != null && loader.isStarted()) {
            // Start a new load.
            loader.forceLoad();
        }
    }

    @Override
    public void onPause() {
        KirjaLog.d(getCallerName(), "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding coroutines first, then drops the content observer so provider
        // changes no longer reach a destroyed fragment's loader.
        coroutineLauncher.cancel();
        if (mCursorObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mCursorObserver);
            mCursorObserver = null;
        }
        super.onDestroy();
    }

    @Override
    protected String getCallerName() {
        return BookcaseFragment.class.getSimpleName();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        KirjaLog.d(getCallerName(), "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        final Context context = getApplicationContext();
        if (mGridLayoutManager != null) {
            // Calculate Grid span count
            mGridLayoutManager.setSpanCount(context.getResources().getInteger(R.integer.bookshelf_row_count));
        }
    }

    private void setupSpanWidth(final GridLayoutManager gridLayoutManager) {
        // Row widths: adapter position 0 always spans the whole row, and when the list has more
        // than one section, header rows do too; every other cell takes one column. Example with 3
        // columns: position 0 gives 3, a header gives 3, and a book cell gives 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return gridLayoutManager.getSpanCount();
                } else if (listData.getSectionCount() > 1) {
                    // Adapter positions are mapped to list indexes before the type is checked,
                    // because position 0 is a row of its own.
                    final int index = BookList.convertViewPositionToListIndex(position);
                    if (listData.getTypeForPosition(index) == BookList.ListType.HEADER) {
                        return gridLayoutManager.getSpanCount();
                    }
                }
                return 1;
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses the application context so the loader does not keep a reference to this fragment's
        // activity.
        return new BookListLoader(getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        final ErrorReporter reporter = ErrorReporterProvider.INSTANCE.getReporter();
        try {
            BookListLoader bookListLoader = (BookListLoader) loader;

            // The parsed list is read from the loader's field, set during loadInBackground; if
            // either the cursor or that list is null, the grid keeps its previous contents and no
            // observer is registered.
            if (data != null && bookListLoader.currentBookList != null) {
                updateLists(bookListLoader.currentBookList);

                // Repeat the same operation over everytime when cursor gets modified
                if (mCursorObserver != null) {
                    // Only one observer is kept registered at a time; the previous one is removed
                    // before a new one bound to this loader replaces it.
                    getApplicationContext().getContentResolver().unregisterContentObserver(mCursorObserver);
                }
                mCursorObserver = CursorObserver.newInstance(loader, () -> dismissSpinner());
                // The flag true also reports changes on URIs below the book table URI; the
                // callback hides the progress spinner.
                getApplicationContext().getContentResolver().registerContentObserver(EbookProvider.getBookTableUri(), true, mCursorObserver);
            }
        } catch (ClassCastException cce) {
            // A wrong loader type is logged and reported but not rethrown, so the grid simply
            // stays unchanged.
            KirjaLog.d(getCallerName(), "Did not get BookListLoader");
            reporter.log("Did not get BookListLoader");
            reporter.logException(cce);
        } catch (Exception ex) {
            reporter.log("Failed to update book list on bookshelf");
            reporter.logException(ex);
            // Any other failure is reported and then rethrown to the caller.
            throw ex;
        }
    }

    private void updateLists(BookList incomingList) {
        final Context ctx = getApplicationContext();
        // Nothing below runs when the incoming list equals the shown one, so an unchanged reload
        // does not redraw the grid, send a count event or hide the spinner.
        boolean changed = !BookList.isListDataEqual(listData, incomingList);
        boolean hasMultipleBookTypes = BookList.userHasMultipleBookTypes(incomingList);

        if (changed) {
            // This static flag is shared by all ServiceBook instances, so it is set before the
            // adapter is told to rebind.
            ServiceBook.UserOwnsMultipleBookTypes = hasMultipleBookTypes;
            // Update list data contents whilst _retaining_ the original list object.
            // The original list object is referenced by the Adapter so it _must_ not be replaced.
            listData.updateValues(incomingList);
            // Update Span width every time when changes happens with List data
            setupSpanWidth(mGridLayoutManager);

            // A full rebind is used because contents, order and section layout can all change
            // together.
            mBookAdapter.notifyDataSetChanged();

            // Update view which contains Book Counts
            mFilteredBooksCount = listData.getDistinctBookCount();

            Bundle data = new Bundle();
            // Listeners of BOOKSHELF_BOOK_COUNT_UPDATE read the distinct count under the key
            // "bookCount".
            data.putInt("bookCount", mFilteredBooksCount);

            EventManager.getInstance().dispatchEvent(EventManager.BOOKSHELF_BOOK_COUNT_UPDATE, data);

            int count = EbookProvider.getAllBooksCount(ctx);
            // The spinner is hidden only when the provider holds at least one book; for an empty
            // library it stays until onRefresh or the content observer hides it.
            if (count > 0) {
                dismissSpinner();
            }

            // Plural-aware title: a count of 1 picks the singular form and 5 the plural form, and
            // the number is then filled into the chosen string.
            String title = String.format(getResources().getQuantityString(R.plurals.bookshelf_filtered_books_result, mFilteredBooksCount), mFilteredBooksCount);
            mBookAdapter.updateFilteringResult(title);
            updateSelectedSorting();
        }
    }

    private void updateSelectedSorting() {
        // Maps the stored sort option to its label for the adapter; a value not matched by these
        // four cases leaves the current label unchanged.
        Constraint.BookSortingOption sortingOption = AppPreferencesHelper.getInstance(getContext()).getSortingAllBooks();
        switch (sortingOption) {
            case BOOK_TITLE:
                mBookAdapter.updateSelectedSorting(getString(R.string.bookshelf_sorted_by_book_title));
                break;
            case AUTHOR:
                mBookAdapter.updateSelectedSorting(getString(R.string.bookshelf_sorted_by_author));
                break;
            case DATE_ADDED:
                mBookAdapter.updateSelectedSorting(getString(R.string.bookshelf_sorted_by_purchase_date));
                break;
            case LATEST:
                mBookAdapter.updateSelectedSorting(getString(R.string.bookshelf_sorted_by_latest));
        }
    }

    private void dismissSpinner() {
        // Null before onCreateView runs, so calls from the observer or from onRefresh are safe
        // before the view exists.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mBookAdapter != null) {
            // Emptying the list before the rebind keeps the adapter from drawing rows that belong
            // to a cursor the loader is releasing.
            listData.clear();
            mBookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The full-screen spinner is hidden right away; the swipe indicator itself is stopped
        // later by the BOOK_SHELF_SYNC_OFF message in handleMessage.
        dismissSpinner();

        KirjaLog.d(getCallerName(), "onRefresh");
        final Context context = getApplicationContext();

        // A sync command is sent only for a logged-in account; otherwise the pull gesture only
        // hides the spinner.
        if (BookApplication.getLoggedInAccount(context) != null) {
            KirjaLog.d(getCallerName(), "onRefresh");
            KirjaAccountSyncIntentService.sendCommand(context, "fi.welvofen.android.ekirja.sync.action.SYNC");
        }
    }

    /**
     * Static so it holds no reference to the fragment; the parsed list is kept in a field because
     * the loader result type is only a Cursor.
     */
    private static class BookListLoader extends AbstractCursorLoader {
        BookList currentBookList;

        BookListLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on the loader's background thread; the list is stored before the cursor is
            // returned, so onLoadFinished finds it already set.
            final BookCursor cursor = EbookProvider.getAllBooksCursorOrderBy(getContext());
            currentBookList = BookList.parseCursor(getContext(), cursor);
            return cursor;
        }

    }

    /**
     * Any change of scroll state, such as starting a drag or settling, broadcasts a request to
     * hide the soft keyboard.
     */
    private static class RecyclerViewOnScrollCallback extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            EventManager.getInstance().dispatchEvent(EventManager.SOFT_KEYBOARD_DISMISS);
        }
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View v) {
        KirjaLog.d(getCallerName(), " onItemClicked " + position);
        // Header rows and position 0 are ignored; only a BOOK entry that resolves to a non-null
        // book opens its details.
        final int index = BookList.convertViewPositionToListIndex(position);

        if (listData.getTypeForPosition(index) == BookList.ListType.BOOK) {
            ServiceBook book = listData.getBookAtPosition(index);
            if (book != null) {
                openBookInfoActivity(book);
            }
        }
    }

    private void openBookInfoActivity(ServiceBook serviceBook) {
        Intent intent = new Intent(getLifecycleActivity(), BookInfoActivity.class);
        // The details screen receives the book node id under the extra key "internal_id".
        intent.putExtra("internal_id", serviceBook.getBookNodeId());
        startActivity(intent);
    }

    private void openSortDrawer() {
        sendAnalyticsOpenSortEvent();
        EventManager.getInstance().dispatchEvent(EventManager.BOOKSHELF_SORT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With no attached activity the message is consumed with no UI work, so nothing touches
        // views that may be gone.
        if (getAttachedActivity() == null) {
            return true;
        }

        switch (msg.what) {
            case EventManager.BOOKSHELF_FILTER_CLOSED:
                // Same reset as closeSearchView except that focus is not cleared.
                if (mBookcaseSearchView != null && !mBookcaseSearchView.isIconified()) {
                    mBookcaseSearchView.setQuery("", false);
                    mBookcaseSearchView.setIconified(true);
                }
                break;

            case EventManager.BOOK_DOWNLOADING_CANCELED:
                Bundle failedData = msg.getData();
                if (failedData != null) {
                    // This case reads the id under "internal_id", while the complete and progress
                    // cases read "bookNodeId"; ids of 0 or less, including the default -1, are
                    // ignored.
                    long bookNodeId = failedData.getLong("internal_id", -1);
                    if (listData != null && bookNodeId > 0) {
                        // One id can map to several list entries, and every match is updated and
                        // redrawn.
                        List<ServiceBook> books = listData.getBooksWithId(bookNodeId);
                        if (books != null && !books.isEmpty()) {
                            for (ServiceBook book : books) {
                                if (book.isInProgress()) {
                                    book.setInProgress(false);
                                }

                                if (mBookAdapter != null) {
                                    // The adapter row is the list index plus one, because adapter
                                    // position 0 is the full-width row set up in setupSpanWidth.
                                    mBookAdapter.notifyItemChanged(book.getListIndex() + 1);
                                }
                            }
                        }
                    }
                }
                break;
            case EventManager.BOOK_DOWNLOADING_COMPLETE:
                Bundle finishData = msg.getData();
                if (finishData != null) {
                    // Completion clears the in-progress flag on every entry with this id but does
                    // not mark them local; the progress case does that when it reaches 100.
                    long bookNodeId = finishData.getLong("bookNodeId", -1);
                    if (listData != null && bookNodeId > 0) {
                        List<ServiceBook> books = listData.getBooksWithId(bookNodeId);
                        if (books != null && !books.isEmpty()) {
                            for (ServiceBook book : books) {
                                if (book.isInProgress()) {
                                    book.setInProgress(false);
                                }

                                if (mBookAdapter != null) {
                                    mBookAdapter.notifyItemChanged(book.getListIndex() + 1);
                                }
                            }
                        }
                    }
                }
                break;
            case EventManager.BOOK_DOWNLOADING_PROGRESS:
                Bundle data = msg.getData();
                if (data != null) {
                    long bookNodeId = data.getLong("bookNodeId", -1);
                    // The bundle holds a fraction from 0 to 1, scaled here to a percentage; a
                    // missing value counts as 0.
                    double downloadProgress = data.getDouble("bookDownloadingProgress", 0) * 100;
                    if (listData != null && bookNodeId > 0) {
                        List<ServiceBook> books = listData.getBooksWithId(bookNodeId);
                        if (books != null && !books.isEmpty()) {
                            for (ServiceBook book : books) {
                                if (downloadProgress < 100) {
                                    if (!book.isInProgress()) {
                                        book.setInProgress(true);
                                    }
                                    // The cast truncates: 0.456 becomes 45.6 and then shows as
                                    // "45%"; Locale.US keeps the digits and percent sign the same
                                    // in every locale.
                                    book.setBookDownloadingProgress(String.format(Locale.US, "%d%%", (int) downloadProgress));
                                } else {
                                    if (book.isInProgress()) {
                                        book.setInProgress(false);
                                    }

                                    if (!book.isBookLocal()) {
                                        book.setLocal(true);
                                    }
                                }

                                if (mBookAdapter != null) {
                                    mBookAdapter.notifyItemChanged(book.getListIndex() + 1);
                                }
                            }
                        }
                    }
                }
                break;
            case EventManager.BOOK_SORTING_AND_FILTERING_UPDATE:
                // The stored sorting or filters changed, so the list is reloaded and the sort
                // label refreshed.
                tryToRefreshContent();
                updateSelectedSorting();
                break;
            case EventManager.BOOK_SHELF_LIST_TO_TOP:
                if (mRecyclerView != null && mGridLayoutManager != null &&
                        mGridLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mGridLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
                    // A smooth scroll is followed after 500 ms by a direct jump to position 0 with
                    // offset -10, so the list still ends up at the top if the smooth scroll stops
                    // short.
                    mRecyclerView.postDelayed(() -> mGridLayoutManager.scrollToPositionWithOffset(0, -10), 500);
                }
                break;
            case EventManager.BOOK_SHELF_SYNC_OFF:
                // Stops the pull-to-refresh indicator started in onRefresh once sync reports it is
                // off.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
            default:
                // Unhandled message types go to the base class, which decides their return value;
                // every case handled here returns true.
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public void onBookClicked(RecyclerView parent, ServiceBook book, View v) {
        openBookInfoActivity(book);
    }

    @Override
    public void onDotsClicked(View detailedView, ServiceBook book, RecyclerView parent) {
    }

    @Override
    public void onDownloadingCanceled(ServiceBook book, RecyclerView parent) {
        final Bundle data = new Bundle();
        // The abort command carries the book node id under "bookNodeId" for BookDownloaderService.
        data.putLong("bookNodeId", book.getBookNodeId());
        BookDownloaderService.sendCommand(getApplicationContext(), "fi.welvofen.android.ekirja.download.action.ABORT", data);

        // The cell is reset at once instead of waiting for a cancel event, so the tapped book
        // stops showing progress immediately.
        if (book.isInProgress()) {
            book.setInProgress(false);
        }

        mBookAdapter.notifyItemChanged(book.getListIndex() + 1);
    }

    private void sendAnalyticsOpenSortEvent() {
        // The current sort option from preferences is attached to the sort-open event as the
        // bookshelf sort type.
        AppPreferencesHelper prefHelper = AppPreferencesHelper.getInstance(getContext());
        Constraint.BookSortingOption bookSortingOption = prefHelper.getSortingAllBooks();
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withBookshelfSortType(bookSortingOption.toString())
                .withTarget(EventTarget.BOOKSHELF, EventTarget::toString)
                .withDescription(EventDescription.SORT_OPEN, EventDescription::toString)
                .build();

        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }

    private void sendAnalyticsOpenFiltersEvent() {
        AppPreferencesHelper prefHelper = AppPreferencesHelper.getInstance(getContext());
        // The three stored filter choices, for media type, read status and location, each go into
        // their own field of the filter-open event.
        Constraint.BookFilteringTypeOption bookFilteringTypeOption = prefHelper.getFilterBookType();
        Constraint.BookFilteringReadStatusOption bookFilteringReadStatusOption = prefHelper.getFilterReadStatus();
        Constraint.BookFilteringLocationOption bookFilteringLocationOption = prefHelper.getFilterLocation();
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withFilterMediaType(bookFilteringTypeOption.toString())
                .withFilterMediaStatus(bookFilteringReadStatusOption.toString())
                .withFilterMediaLocation(bookFilteringLocationOption.toString())
                .withTarget(EventTarget.BOOKSHELF, EventTarget::toString)
                .withDescription(EventDescription.FILTER_OPEN, EventDescription::toString)
                .build();

        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }

    private void sendAnalyticsDeleteBookEvent(ServiceBook book) {
        // Book metadata is turned into a map and attached with the "metadata_content_" prefix; the
        // same pattern is used by the mark-unread and open-details events.
        Map<String,String> contentData = AnalyticsHelpKt.mapFrom(book);
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withTarget(EventTarget.BOOK_DETAILS, EventTarget::toString)
                .withDescription(EventDescription.BOOK_DELETE, EventDescription::toString)
                .withContentData(contentData, "metadata_content_")
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }

    private void sendAnalyticsMarkAsUnreadEvent(ServiceBook book) {
        // Same content-data layout as the delete event, but described as marking the book unread.
        Map<String, String> contentData = AnalyticsHelpKt.mapFrom(book);
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withTarget(EventTarget.BOOK_DETAILS, EventTarget::toString)
                .withDescription(EventDescription.MARK_UNREAD, EventDescription::toString)
                .withContentData(contentData, "metadata_content_")
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }

    private void sendAnalyticsOpenBookDetailsEvent(ServiceBook book) {
        // Same content-data layout as the delete event, but described as opening the book details.
        Map<String,String> contentData = AnalyticsHelpKt.mapFrom(book);
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withTarget(EventTarget.BOOK_DETAILS, EventTarget::toString)
                .withDescription(EventDescription.OPEN, EventDescription::toString)
                .withContentData(contentData, "metadata_content_")
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }
}
