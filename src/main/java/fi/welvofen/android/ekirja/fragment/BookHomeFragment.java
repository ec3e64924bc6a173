/*
 * Builds a home screen with three horizontal rows: books from the most-recently-readable query,
 * books from the recent-books query, and news items held by a NewsViewModel. Two background
 * loaders run these queries and parse each cursor into a BookList. onLoadFinished moves that list
 * into the row's adapter and then registers a content observer per row on the book table URI.
 * Download progress, completion, cancellation, navigation and scroll-reset events come through
 * handleMessage and change the matching ServiceBook entries in place. Views are looked up in
 * onCreateView before onActivityCreated starts the loaders, so the loader callbacks can use those
 * fields.
 */
package fi.welvofen.android.ekirja.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.app.storage.AbstractCursorLoader;
import fi.welvofen.android.ekirja.app.storage.CursorObserver;
import fi.welvofen.android.ekirja.app.widget.LayoutManagerUtil;
import fi.welvofen.android.ekirja.app.widget.RecyclerItemClickSupport;
import fi.welvofen.android.ekirja.bindable.BookList;
import fi.welvofen.android.ekirja.bindable.ServiceBook;
import fi.welvofen.android.ekirja.bookinfo.BookInfoActivity;
import fi.welvofen.android.ekirja.databinding.FragBookHomeBinding;
import fi.welvofen.android.ekirja.dialog.BookDeletionDialog;
import fi.welvofen.android.ekirja.instructions.UserInstructions;
import fi.welvofen.android.ekirja.network.ServiceUrlUtils;
import fi.welvofen.android.ekirja.news.NewsItem;
import fi.welvofen.android.ekirja.news.NewsListAdapter;
import fi.welvofen.android.ekirja.news.NewsViewModel;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.ReadingSyncingHandler;
import fi.welvofen.android.ekirja.utils.AnalyticsHelpKt;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.LifeCycleGuard;
import fi.welvofen.android.ekirja.utils.MenuItemUtil;
import fi.welvofen.android.ekirja.widget.adapter.BookAdapterOnBookClickListener;
import fi.welvofen.android.ekirja.widget.adapter.HomeBooksAdapter;
import fi.welvofen.android.ekirja.widget.adapter.HomeEmptyListAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

/**
 * Home page fragment showing the recently read books, service news
 * and the recently bought books.
 */
public class BookHomeFragment extends NewsProviderFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        BookAdapterOnBookClickListener, View.OnClickListener {
    /**
     * The loader IDs tell the two book rows apart. onCreateLoader, onLoadFinished and
     * onLoaderReset all branch on them, so the two values must stay distinct.
     */
    private static final int BOOK_RECENT_READ_LOAD_ID = 6416;
    private static final int BOOK_RECENT_BOUGHT_LOAD_ID = 6432;
    /**
     * Set to this fragment in onCreateView and passed to initLoader in onActivityCreated, so it is
     * non-null by the time any loader starts.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = null;
    private RecyclerView mCurrentRecyclerView = null;
    /**
     * The read row's adapter keeps the same BookList (mCurrentBooksList) for as long as the view
     * exists, because updateRecentReadBookList copies new values into that list instead of
     * replacing it.
     */
    private HomeBooksAdapter mCurrentCursorAdapter = null;
    /**
     * For the bought row, both this adapter and mRecentBooksList are replaced by fresh instances
     * whenever a load delivers different data. Read these fields again each time rather than
     * keeping a reference.
     */
    private HomeBooksAdapter mRecentCursorAdapter = null;
    /**
     * Created on the first successful delivery for its row and unregistered in onDestroy. A null
     * value means no observer is registered yet.
     */
    private CursorObserver mCurrentCursorObserver = null;
    private RecyclerView mRecentRecyclerView = null;
    private CursorObserver mRecentCursorObserver = null;
    private BookList mCurrentBooksList = null;
    private BookList mRecentBooksList = null;
    private RecyclerView mNewsListRecyclerView = null;

    private View mCurrentBooksPlaceholder = null;
    private View mRecentBoughtBooksPlaceholder = null;

    private RecyclerView mHomeEmptyRecyclerView = null;

    private FragBookHomeBinding mFragBookHomeBinding = null;
    private NewsViewModel mNewsViewModel = null;

    private ProgressBar mCurrentBooksProgressBar = null;
    private ProgressBar mRecentBooksProgressBar = null;
    private NestedScrollView mMainScrollView = null;

    /**
     * Looks up the attached activity each time it is invoked, rather than capturing one activity
     * when the field is created.
     */
    private UserInstructions.ActivityProvider activityProvider = () -> getAttachedActivity();
    /**
     * Built from this fragment's lifecycle. showInstructionsToContinueReading runs its delayed
     * callback through it.
     */
    private LifeCycleGuard lifeCycleGuard = new LifeCycleGuard(getLifecycle());
    private UserInstructions userInstructions = new UserInstructions(activityProvider);

    static BookHomeFragment newInstance() {
        return new BookHomeFragment();
    }

    @Override
    protected String getCallerName() {
        return BookHomeFragment.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requests options-menu callbacks so that onCreateOptionsMenu runs for this page.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the bookcase search item on this page, then refreshes the news icon through the
        // parent class.
        MenuItemUtil.toggleMenuItem(menu, R.id.main_menu_bookcase_search, false);
        updateNewsIcon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToParent false, because the fragment framework adds the returned
        // root view to the container itself.
        mFragBookHomeBinding =
                DataBindingUtil.inflate(inflater, R.layout.frag_book_home, container, false);
        View rootView = mFragBookHomeBinding.getRoot();

        mLoaderCallbacks = this;
        mMainScrollView = rootView.findViewById(R.id.home_main_scroll_view);

        mCurrentBooksPlaceholder = rootView.findViewById(R.id.home_recent_read_placeholder);
        mRecentBoughtBooksPlaceholder = rootView.findViewById(R.id.home_recent_bought_placeholder);

        // Setting up first recycler view for recently read books
        mCurrentRecyclerView = rootView.findViewById(R.id.home_recent_read_list);
        // Not fixed size, because the row's height follows its content once the wrap-content
        // layout manager is attached.
        mCurrentRecyclerView.setHasFixedSize(false);

        // Setting up 2nd recycler view for bought new books
        mRecentRecyclerView = rootView.findViewById(R.id.home_recent_bought);
        mRecentRecyclerView.setHasFixedSize(false);

        mHomeEmptyRecyclerView = rootView.findViewById(R.id.home_empty_book_cover_list);
        // The row of empty placeholder covers holds 9 items on tablets and 5 on other devices.
        final HomeEmptyListAdapter emptyListAdapter = new HomeEmptyListAdapter(isTablet() ? 9 : 5);
        mHomeEmptyRecyclerView.setAdapter(emptyListAdapter);
        // This layout manager refuses horizontal scrolling, so the placeholder covers cannot be
        // dragged.
        mHomeEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(mHomeEmptyRecyclerView.getContext(),
            LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    // Prevent recycler view to be scrolled by user
                    return false;
                }
            });
        // The placeholder row gets its content once here, so its size is declared fixed.
        mHomeEmptyRecyclerView.setHasFixedSize(true);

        mCurrentBooksList = new BookList();
        mCurrentCursorAdapter = new HomeBooksAdapter(mCurrentBooksList, R.layout.template_home_current_book_cell, -1);
        // Stable IDs are turned on before the adapter is attached to any RecyclerView;
        // RecyclerView rejects this change once the adapter has observers. The adapter is attached
        // later, in updateRecentReadBookList.
        mCurrentCursorAdapter.setHasStableIds(true);

        mRecentBooksList = new BookList();
        mRecentCursorAdapter = new HomeBooksAdapter(mRecentBooksList, R.layout.template_bookcase_cell_new, -1);
        // Same setup for the bought row: stable IDs first, and the adapter is attached later in
        // updateRecentBoughtBookList.
        mRecentCursorAdapter.setHasStableIds(true);

        mNewsListRecyclerView = rootView.findViewById(R.id.home_news_list_view);
        mNewsViewModel = getViewModelProviderFromActivity().get(NewsViewModel.class);
        NewsListAdapter newsListAdapter = new NewsListAdapter(false, this::onNewsItemClicked);
        mNewsListRecyclerView.setAdapter(newsListAdapter);
        mNewsListRecyclerView.setLayoutManager(new LinearLayoutManager(mNewsListRecyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false) {
            // Marks all news as read when the list enters SETTLING. This happens after a fling,
            // and also during a programmatic smooth scroll that moves the list, such as the
            // scroll-to-beginning event.
            @Override
            public void onScrollStateChanged(int state) {
                if (state == RecyclerView.SCROLL_STATE_SETTLING && mNewsViewModel != null) {
                    mNewsViewModel.markNewsListAsRead();
                }
                super.onScrollStateChanged(state);
            }
        });
        // The view lifecycle owner is used, so this observer follows this fragment's view rather
        // than the activity.
        mNewsViewModel.getNewsItemList().observe(getViewLifecycleOwner(), newsItems -> {
            // Binding variable 28 toggles the news section
            if (newsItems != null && newsItems.size() != 0) {
                newsListAdapter.setDataSource(newsItems);
                newsListAdapter.notifyDataSetChanged();
                mFragBookHomeBinding.setVariable(28, true);
            } else {
                mFragBookHomeBinding.setVariable(28, false);
            }
            // Applies the visibility change at once, instead of waiting for the next frame.
            mFragBookHomeBinding.executePendingBindings();
        });
        final View newsListMore = rootView.findViewById(R.id.home_news_list_more);
        // The fragment handles this click in onClick, which opens the full news list page.
        newsListMore.setOnClickListener(this);

        mCurrentBooksProgressBar = rootView.findViewById(R.id.current_books_progress_bar);
        mRecentBooksProgressBar = rootView.findViewById(R.id.recent_books_progress_bar);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with the same ID, for example after a configuration
        // change, and delivers its last result again. So onLoadFinished can run without a new
        // query.
        getLoaderManager().initLoader(BOOK_RECENT_READ_LOAD_ID, null, mLoaderCallbacks);
        getLoaderManager().initLoader(BOOK_RECENT_BOUGHT_LOAD_ID, null, mLoaderCallbacks);
    }

    @Override
    public void onDestroy() {
        // Each observer was built around its loader, so both observers are unregistered before the
        // loaders are destroyed. After this, content changes no longer reach those loaders. The
        // application context's resolver is used because that is where onLoadFinished registered
        // them.
        final ContentResolver contentResolver = getApplicationContext().getContentResolver();
        if (mCurrentCursorObserver != null) {
            contentResolver.unregisterContentObserver(mCurrentCursorObserver);
            mCurrentCursorObserver = null;
        }
        if (mRecentCursorObserver != null) {
            contentResolver.unregisterContentObserver(mRecentCursorObserver);
            mRecentCursorObserver = null;
        }
        getLoaderManager().destroyLoader(BOOK_RECENT_READ_LOAD_ID);
        getLoaderManager().destroyLoader(BOOK_RECENT_BOUGHT_LOAD_ID);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Each row is checked separately, keyed by the row's own view id, because either
        // RecyclerView may not have been looked up.
        if (mCurrentRecyclerView != null) {
            RecyclerItemClickSupport.removeFrom(mCurrentRecyclerView, mCurrentRecyclerView.getId());
        }
        if (mRecentRecyclerView != null) {
            RecyclerItemClickSupport.removeFrom(mRecentRecyclerView, mRecentRecyclerView.getId());
        }
        super.onDestroyView();
    }

    @Override
    public void onBookClicked(final RecyclerView recyclerView, final ServiceBook serviceBook, final View view) {
        // Only taps from the two book rows open details. The book's node id travels as the
        // "internal_id" extra, the same key that the download-cancel event reads in handleMessage.
        if (recyclerView == null) {
            return;
        }

        final int id = recyclerView.getId();
        if (id == R.id.home_recent_read_list || id == R.id.home_recent_bought) {

            if (serviceBook != null) {
                final Intent intent = new Intent(getLifecycleActivity(), BookInfoActivity.class);
                intent.putExtra("internal_id", serviceBook.getBookNodeId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDotsClicked(View view, ServiceBook serviceBook, RecyclerView recyclerView) {
        // The open-details analytics event is sent on every three-dot tap, before the user picks
        // any menu item.
        sendAnalyticsOpenBookDetailsEvent(serviceBook);
        //Creating the instance of PopupMenu
        final PopupMenu popup = new PopupMenu(view.getContext(), view);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_bookshelf_three_dots, popup.getMenu());

        //Hiding action that not required
        final BookReadingStatus.ReadingStatus readingStatus = serviceBook.getReadingStatus();
        // Only COMPLETE offers "mark as unread". Every other status, including null, offers "mark
        // as read" instead.
        if (readingStatus == BookReadingStatus.ReadingStatus.COMPLETE) {
            MenuItemUtil.toggleMenuItem(popup.getMenu(), R.id.menu_bookshelf_mark_as_read, false);
            MenuItemUtil.toggleMenuItem(popup.getMenu(), R.id.menu_bookshelf_mark_as_unread, true);
        } else {
            MenuItemUtil.toggleMenuItem(popup.getMenu(), R.id.menu_bookshelf_mark_as_read, true);
            MenuItemUtil.toggleMenuItem(popup.getMenu(), R.id.menu_bookshelf_mark_as_unread, false);
        }

        // The row id is captured now because the menu listener runs later. The id lets it pick the
        // list and adapter of the row that was tapped.
        final int id = recyclerView.getId();

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_bookshelf_mark_as_read:
                    // Flips the in-memory status of every copy of this book in the tapped row's
                    // list.
                    updateServiceBookReadStatus(getListDataFor(id), getAdapterFor(id), serviceBook.getBookNodeId(), true);
                    KirjaLog.d(getCallerName(), "marked as read");
                    break;
                case R.id.menu_bookshelf_mark_as_unread:
                    sendAnalyticsMarkAsUnreadEvent(serviceBook);
                    updateServiceBookReadStatus(getListDataFor(id), getAdapterFor(id), serviceBook.getBookNodeId(), false);
                    KirjaLog.d(getCallerName(), "marked as unread");
                    break;
                case R.id.menu_bookshelf_delete_book:
                    sendAnalyticsDeleteBookEvent(serviceBook);
                    // The callback given to the dialog clears the book's local flag. It then
                    // refreshes only that book's stored list position, in whichever row the menu
                    // was opened from.
                    BookDeletionDialog.show(getAttachedActivity(), serviceBook.isAudioBook(),
                            serviceBook.getBookNodeId(),
                            () -> {
                                serviceBook.setLocal(false);
                                if (id == R.id.home_recent_read_list) {
                                    if (mCurrentCursorAdapter != null) {
                                        mCurrentCursorAdapter.notifyItemChanged(serviceBook.getListIndex());
                                    }
                                } else if (id == R.id.home_recent_bought) {
                                    if (mRecentCursorAdapter != null) {
                                        mRecentCursorAdapter.notifyItemChanged(serviceBook.getListIndex());
                                    }
                                }
                            });
                    break;
            }
            // Returns true for every item, including unhandled ids, so each menu click counts as
            // consumed.
            return true;
        });

        //showing popup menu
        popup.show();
    }

    @Override
    public void onDownloadingCanceled(ServiceBook serviceBook, RecyclerView recyclerView) {
        // Not necessary to implement in this fragment
    }

    /**
     * Any id other than the read row maps to the bought row, so callers must pass one of the two
     * row ids. getAdapterFor follows the same rule.
     */
    private BookList getListDataFor(int recyclerViewId) {
        BookList listData;
        if (recyclerViewId == R.id.home_recent_read_list) {
            listData = mCurrentBooksList;
        } else {
            listData = mRecentBooksList;
        }
        return listData;
    }

    private HomeBooksAdapter getAdapterFor(int recyclerViewId) {
        HomeBooksAdapter adapter;
        if (recyclerViewId == R.id.home_recent_read_list) {
            adapter = mCurrentCursorAdapter;
        } else {
            adapter = mRecentCursorAdapter;
        }
        return adapter;
    }

    /**
     * Does nothing when the list is null or holds no book with this id; in that case no change
     * notification is sent either. Otherwise every matching copy is updated before one provider
     * notification is sent.
     */
    private void updateServiceBookReadStatus(BookList newListData, @SuppressWarnings("all")RecyclerView.Adapter cursorAdapter, long bookNodeId, boolean toRead) {
        final Context context = getApplicationContext();
        if (newListData != null) {
            final List<ServiceBook> listOfBooks = newListData.getBooksWithId(bookNodeId);
            if (listOfBooks != null && !listOfBooks.isEmpty()) {
                for (ServiceBook book : listOfBooks) {
                    book.updateReadingStatus(toRead);
                }
                EbookProvider.notifyDatabaseContentChanged(context);
            }
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any ID other than the read-row ID, known or not, gets a NewBookCursorLoader.
        if (id == BOOK_RECENT_READ_LOAD_ID) {
            return new RecentBooksCursorLoader(getApplicationContext());
        } else if (id == BOOK_RECENT_BOUGHT_LOAD_ID) {
            return new NewBookCursorLoader(getApplicationContext());
        }
        return new NewBookCursorLoader(getApplicationContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        // While a full metadata sync is running, the delivered result is ignored. Rows that are
        // still empty show their spinner instead of the placeholder, and rows that already have
        // books stay as they are. Observers are not registered on this path.
        if (ReadingSyncingHandler.isSyncingAllMetadata) {
            if (mCurrentBooksList.getItemCount() == 0) {
                setCurrentBooksProgressBarVisibility(View.VISIBLE);
                setCurrentBooksPlaceholderVisibility(View.GONE);
            }
            if (mRecentBooksList.getItemCount() == 0) {
                setRecentBooksProgressBarVisibility(View.VISIBLE);
                setRecentBooksPlaceholderVisibility(View.GONE);
            }
            return;
        }
        // Both spinners are hidden, even though only one loader has delivered.
        setCurrentBooksProgressBarVisibility(View.GONE);
        setRecentBooksProgressBarVisibility(View.GONE);
        try {
            if (id == BOOK_RECENT_READ_LOAD_ID) {
                // The cursor is only checked for null. The rows are filled from the BookList the
                // loader parsed in the background. If a loader under one of these IDs were a
                // different class, the cast would throw, the exception below would swallow it, and
                // the delivery would be ignored.
                final RecentBooksCursorLoader recentBooksLoader = (RecentBooksCursorLoader) loader;
                if (data != null && recentBooksLoader.currentBookList != null) {
                    updateRecentReadBookList(recentBooksLoader.currentBookList);
                    // Each row gets one observer built around its own loader, created on the first
                    // delivery and registered once. It watches the book table URI including
                    // descendant URIs.
                    if (mCurrentCursorObserver == null) {
                        mCurrentCursorObserver = CursorObserver.newInstance(loader);
                        final ContentResolver contentResolver = getApplicationContext().getContentResolver();
                        contentResolver.registerContentObserver(EbookProvider.getBookTableUri(), true, mCurrentCursorObserver);
                    }
                }
            } else if (id == BOOK_RECENT_BOUGHT_LOAD_ID) {
                final NewBookCursorLoader newBookLoader = (NewBookCursorLoader) loader;
                if (data != null && newBookLoader.currentBookList != null) {
                    updateRecentBoughtBookList(newBookLoader.currentBookList);
                    // Both rows register on the same book table URI with descendants included, so
                    // one change notification reaches both observers.
                    if (mRecentCursorObserver == null) {
                        mRecentCursorObserver = CursorObserver.newInstance(loader);
                        final ContentResolver contentResolver = getApplicationContext().getContentResolver();
                        contentResolver.registerContentObserver(EbookProvider.getBookTableUri(), true, mRecentCursorObserver);
                    }
                }
            }
        } catch (ClassCastException ignored) {}
    }

    private void showInstructionsToContinueReading(BookList bookList) {
        // Instructions are scheduled only when the row has at least one book. new Handler() binds
        // to the calling thread's looper, and the call runs 1000 ms later through lifeCycleGuard.
        boolean hasBooksToContinueReading = bookList != null && bookList.getItemCount() > 0;
        if (hasBooksToContinueReading) {
            new Handler().postDelayed(() -> lifeCycleGuard.call(() -> {
                        userInstructions.showInstructionsForContinueReadingBookCover();
                        return null;
                    }),
                    1000);
        }
    }

    /**
     * isDataChanged is computed first. An empty delivery hides the row and shows the placeholder,
     * leaving the old list contents alone. Example: three books arriving into an empty list count
     * as changed; they are copied in and the layout manager and adapter are attached. An identical
     * second delivery only toggles visibility.
     */
    private void updateRecentReadBookList(BookList newListData) {
        boolean isDataChanged = !BookList.isListDataEqual(mCurrentBooksList, newListData);
        if (newListData.getItemCount() <= 0) { // Show an alternative view
            mCurrentRecyclerView.setVisibility(View.GONE);
            setCurrentBooksPlaceholderVisibility(View.VISIBLE);
            mCurrentBooksPlaceholder.invalidate();
        } else {
            mCurrentRecyclerView.setVisibility(View.VISIBLE);
            setCurrentBooksPlaceholderVisibility(View.GONE);
            if (isDataChanged) {
                mCurrentBooksList.updateValues(newListData);
                mCurrentCursorAdapter.setOnBookClickListener(this);
                mCurrentRecyclerView.setLayoutManager(
                        new LayoutManagerUtil.WrapContentLinearLayoutManager(mCurrentRecyclerView.getContext(),
                                LinearLayoutManager.HORIZONTAL, false));
                mCurrentRecyclerView.setAdapter(mCurrentCursorAdapter);
            }
        }
    }

    /**
     * Works like updateRecentReadBookList, except that a changed delivery replaces
     * mRecentBooksList and builds a new adapter around it. Later download events therefore search
     * the newly delivered list.
     */
    private void updateRecentBoughtBookList(BookList newListData) {
        boolean isDataChanged = !BookList.isListDataEqual(mRecentBooksList, newListData);
        if (newListData.getItemCount() <= 0) { // Show an alternative view
            mRecentRecyclerView.setVisibility(View.GONE);
            setRecentBooksPlaceholderVisibility(View.VISIBLE);
            mRecentBoughtBooksPlaceholder.setVisibility(View.VISIBLE);
            mRecentBoughtBooksPlaceholder.invalidate();
        } else {
            mRecentRecyclerView.setVisibility(View.VISIBLE);
            setRecentBooksPlaceholderVisibility(View.GONE);
            if (isDataChanged) {
                mRecentBooksList = newListData;
                mRecentCursorAdapter = new HomeBooksAdapter(newListData, R.layout.template_bookcase_cell_new, -1);
                mRecentCursorAdapter.setOnBookClickListener(this);
                mRecentRecyclerView.setLayoutManager(
                        new LayoutManagerUtil.WrapContentLinearLayoutManager(mRecentRecyclerView.getContext(),
                                LinearLayoutManager.HORIZONTAL, false));
                mRecentRecyclerView.setAdapter(mRecentCursorAdapter);
            }
        }
    }

    /**
     * These four setters do nothing while the matching view field is still null, before
     * onCreateView has looked it up.
     */
    private void setRecentBooksProgressBarVisibility(int visibility) {
        if (mRecentBooksProgressBar != null) {
            mRecentBooksProgressBar.setVisibility(visibility);
        }
    }

    private void setCurrentBooksProgressBarVisibility(int visibility) {
        if (mCurrentBooksProgressBar != null) {
            mCurrentBooksProgressBar.setVisibility(visibility);
        }
    }

    private void setRecentBooksPlaceholderVisibility(int visibility) {
        if (mRecentBoughtBooksPlaceholder != null) {
            mRecentBoughtBooksPlaceholder.setVisibility(visibility);
        }
    }

    private void setCurrentBooksPlaceholderVisibility(int visibility) {
        if (mCurrentBooksPlaceholder != null) {
            mCurrentBooksPlaceholder.setVisibility(visibility);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        final int id = loader.getId();
        if (id == BOOK_RECENT_READ_LOAD_ID) {
            if (mCurrentCursorAdapter != null) {
                mCurrentBooksList.clear();
                mCurrentCursorAdapter.notifyDataSetChanged();
            }
        } else if (id == BOOK_RECENT_BOUGHT_LOAD_ID) {
            if (mRecentCursorAdapter != null) {
                mRecentBooksList.clear();
                mRecentCursorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true when no activity is attached, so events arriving then are consumed and dropped.
     * Events not listed here go to the parent class.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        if (getAttachedActivity() == null) {
            return true;
        }

        switch (msg.what) {
            case EventManager.BOOK_DOWNLOADING_PROGRESS: { // Book downloading progress
                final Bundle bundle = msg.getData();
                if (bundle != null) {
                    final long bookNodeId = bundle.getLong("bookNodeId", -1);
                    // The fraction is scaled to a percent. For example, 0.425 becomes 42.5 and
                    // shows as "42%" because the int cast truncates. A value of 100 or more (a
                    // fraction of 1.0) ends progress and marks the book local. Only the bought row
                    // is searched.
                    double progress = bundle.getDouble("bookDownloadingProgress", 0)*100;

                    // A missing id defaults to -1. It is ignored, like any id that is not
                    // positive.
                    if (mRecentBooksList != null && bookNodeId > 0) {
                        final List<ServiceBook> listOfBooks = mRecentBooksList.getBooksWithId(bookNodeId);
                        if (listOfBooks != null && !listOfBooks.isEmpty()) {
                            for (ServiceBook book : listOfBooks) {
                                if (progress < 100) {
                                    if (!book.isInProgress()) {
                                        book.setInProgress(true);
                                    }

                                    // Locale.US keeps the digits and percent sign the same on
                                    // every device locale.
                                    book.setBookDownloadingProgress(String.format(Locale.US, "%d%%", (int)progress));
                                } else {
                                    if (book.isInProgress()) {
                                        book.setInProgress(false);
                                    }
                                    if (!book.isBookLocal()) {
                                        book.setLocal(true);
                                    }
                                }

                                if (mRecentCursorAdapter != null) {
                                    mRecentCursorAdapter.notifyItemChanged(book.getListIndex());
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Completion only clears the in-progress flag. Only the progress branch, at 100, sets
            // the local flag.
            case EventManager.BOOK_DOWNLOADING_COMPLETE: { // Book downloading complete
                final Bundle bundle2 = msg.getData();
                if (bundle2 != null) {
                    final long bookNodeId = bundle2.getLong("bookNodeId", -1);

                    if (mRecentBooksList != null && bookNodeId > 0) {
                        final List<ServiceBook> listOfBooks = mRecentBooksList.getBooksWithId(bookNodeId);
                        if (listOfBooks != null && !listOfBooks.isEmpty()) {
                            for (ServiceBook book : listOfBooks) {
                                if (book.isInProgress()) {
                                    book.setInProgress(false);
                                }
                                if (mRecentCursorAdapter != null) {
                                    mRecentCursorAdapter.notifyItemChanged(book.getListIndex());
                                }
                            }
                        }
                    }
                }
                break;
            }
            case EventManager.BOOK_DOWNLOADING_CANCELED: {
                final Bundle bundle3 = msg.getData();
                if (bundle3 != null) {
                    // This event carries the id under "internal_id", not "bookNodeId" like the two
                    // download events above.
                    final long bookNodeId = bundle3.getLong("internal_id", -1);

                    if (mRecentBooksList != null && bookNodeId > 0) {
                        final List<ServiceBook> listOfBooks = mRecentBooksList.getBooksWithId(bookNodeId);
                        if (listOfBooks != null && !listOfBooks.isEmpty()) {
                            for (ServiceBook book : listOfBooks) {
                                if (book.isInProgress()) {
                                    book.setInProgress(false);
                                }
                                if (mRecentCursorAdapter != null) {
                                    mRecentCursorAdapter.notifyItemChanged(book.getListIndex());
                                }
                            }
                        }
                    }
                }
                break;
            }
            case EventManager.NAVIGATED_TO_HOME: { // Show instructions for continue reading
                // Uses the read row, so instructions are scheduled only when that row has books.
                showInstructionsToContinueReading(mCurrentBooksList);
                break;
            }
            case EventManager.HOME_SCROLL_LISTS_TO_BEGINNING: { // Scroll everything back to the top
                // Scrolls only when all four views have been looked up; if any is missing, nothing
                // moves.
                if (mCurrentRecyclerView != null && mRecentRecyclerView != null && mNewsListRecyclerView != null && mMainScrollView != null) {
                    mCurrentRecyclerView.smoothScrollToPosition(0);
                    mRecentRecyclerView.smoothScrollToPosition(0);
                    mNewsListRecyclerView.smoothScrollToPosition(0);

                    // In order to smoothly scroll to the top
                    mMainScrollView.fling(0);
                    mMainScrollView.smoothScrollTo(0, 0);
                }
                break;
            }
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * The item's path is appended to the news list base URL, and the result goes to the shop tab
     * under "BookUrlFromNews". Returns null because this Java method fills a Kotlin function type
     * that returns Unit.
     */
    private Unit onNewsItemClicked(final View view, final NewsItem item) {
        if (mNewsViewModel != null) {
            mNewsViewModel.markNewsListAsRead();
        }

        final AppPreferencesHelper pref = AppPreferencesHelper.getInstance(view.getContext());
        final Resources resources = view.getResources();
        final String domain = pref.getDomain();
        final boolean debugModeOn = BookApplication.isDebugModeOn();
        final String url = item.getUrl();
        final String fullNewsUrl = ServiceUrlUtils.getServiceNewsListPageUrl(resources, domain, debugModeOn) + url;

        // Dispatch the news page url
        final Bundle bundle = new Bundle();
        bundle.putString("BookUrlFromNews", fullNewsUrl);
        EventManager.getInstance().dispatchEvent(EventManager.OPEN_SHOP_TAB, bundle);
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        final int id = view.getId();
        // The "more" button sends the base news list URL with no item path, using the same bundle
        // key and event as a single news item.
        if (id == R.id.home_news_list_more) {
            if (mNewsViewModel != null) {
                mNewsViewModel.markNewsListAsRead();
            }
            final AppPreferencesHelper pref = AppPreferencesHelper.getInstance(view.getContext());
            final Resources resources = view.getResources();
            final String domain = pref.getDomain();
            final boolean debugModeOn = BookApplication.isDebugModeOn();
            final String fullNewsUrl = ServiceUrlUtils.getServiceNewsListPageUrl(resources, domain, debugModeOn);

            // Dispatch the news page url
            final Bundle bundle = new Bundle();
            bundle.putString("BookUrlFromNews", fullNewsUrl);
            EventManager.getInstance().dispatchEvent(EventManager.OPEN_SHOP_TAB, bundle);
        }
    }

    /**
     * Serves the bought row. It parses the recent-books cursor into currentBookList on the
     * background thread, and onLoadFinished reads that list after delivery. Being static, it holds
     * the context it was given, not the fragment.
     */
    private static class NewBookCursorLoader extends AbstractCursorLoader {
        public BookList currentBookList;

        NewBookCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            final Context context = getContext();
            final BookCursor cursor = EbookProvider.getRecentBooksCursor(context);
            // Map the given cursor into list data
            currentBookList = BookList.parseCursor(getContext(), cursor);
            return cursor;
        }
    }

    /**
     * Serves the read row with the most-recently-readable query, parsed the same way as in
     * NewBookCursorLoader.
     */
    private static class RecentBooksCursorLoader extends AbstractCursorLoader {
        public BookList currentBookList;

        RecentBooksCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            final Context context = getContext();
            final BookCursor cursor = EbookProvider.getMostRecentReadableBooksCursor(context);

            // Map the given cursor into list data
            currentBookList = BookList.parseCursor(getContext(), cursor);
            return cursor;
        }
    }

    /**
     * The three analytics helpers differ only in the description. Each sends screen HOME and
     * target BOOK_DETAILS, with the book's fields mapped and keyed under the "metadata_content_"
     * prefix.
     */
    private void sendAnalyticsDeleteBookEvent(ServiceBook serviceBook) {
        final Map metaDataContent = AnalyticsHelpKt.mapFrom(serviceBook);
        AnalyticsEvent analyticsEvent = new AnalyticsEventBuilder().withScreen(Screen.HOME, Screen::toString)
                .withTarget(EventTarget.BOOK_DETAILS, EventTarget::toString)
                .withDescription(EventDescription.BOOK_DELETE, EventDescription::toString)
                .withContentData(metaDataContent, "metadata_content_")
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(analyticsEvent);
    }

    private void sendAnalyticsMarkAsUnreadEvent(ServiceBook serviceBook) {
        final Map metaDataContent = AnalyticsHelpKt.mapFrom(serviceBook);
        AnalyticsEvent analyticsEvent = new AnalyticsEventBuilder().withScreen(Screen.HOME, Screen::toString)
                .withTarget(EventTarget.BOOK_DETAILS, EventTarget::toString)
                .withDescription(EventDescription.MARK_UNREAD, EventDescription::toString)
                .withContentData(metaDataContent, "metadata_content_")
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(analyticsEvent);
    }

    /**
     * Sent from onDotsClicked for every menu opening, whatever the user then picks.
     */
    private void sendAnalyticsOpenBookDetailsEvent(ServiceBook serviceBook) {
        final Map metaDataContent = AnalyticsHelpKt.mapFrom(serviceBook);
        AnalyticsEvent analyticsEvent = new AnalyticsEventBuilder().withScreen(Screen.HOME, Screen::toString)
                .withTarget(EventTarget.BOOK_DETAILS, EventTarget::toString)
                .withDescription(EventDescription.OPEN, EventDescription::toString)
                .withContentData(metaDataContent, "metadata_content_")
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(analyticsEvent);
    }
}
