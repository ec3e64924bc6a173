/*
 * Hosts the main screen inside a side-drawer layout: on first view creation it makes the toolbar
 * the action bar and puts a MainFragment into the screen container, then fills the left or right
 * drawer with child fragments on demand. The bell menu item loads a news list into the right
 * drawer, dismisses the news counter and fires the no-new-news event, while sort and filter
 * messages arriving through handleMessage load sort or filter fragments into the left drawer. The
 * drawer listener callbacks call toggleSideDrawer(false) when a drawer opens and
 * toggleSideDrawer(true) when one closes, and on close they mark news as read when the right
 * container holds the news list.
 */
package fi.welvofen.android.ekirja.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.app.widget.SideDrawerLayout;
import fi.welvofen.android.ekirja.eventchannel.EventChannels;
import fi.welvofen.android.ekirja.news.NewsViewModel;
import fi.welvofen.android.ekirja.utils.EventManager;

public class MainHolderFragment extends KirjaBaseFragment implements DrawerLayout.DrawerListener {

    private SideDrawerLayout mSideDrawerLayout = null;
    private NewsViewModel mNewsViewModel = null;

    @Override
    protected String getCallerName() {
        return MainHolderFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers for menu callbacks so that onOptionsItemSelected receives the bell item.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // mNewsViewModel stays null until onCreateView runs, so the counter dismissal is skipped
        // if the item arrives earlier.
        if (id == R.id.main_menu_bell) {
            openNewsListInRightDrawer();
            NewsViewModel newsViewModel = mNewsViewModel;
            if (newsViewModel != null) {
                newsViewModel.dismissCounter();
            }

            // close search bar when opening news panel
            closeSearchBar();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeSearchBar() {
        // Closing the search bar is done only by firing this event, so its effect depends on
        // whoever listens on that channel.
        EventChannels.INSTANCE.getNoNewNews().triggerNoNewNewsEvent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_main_holder, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getAttachedActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
        }

        // After a recreation the child fragment manager restores the previous MainFragment into
        // the container, so adding one only when the container is empty avoids stacking a
        // duplicate.
        boolean initialLoad = (getChildFragmentManager().findFragmentById(R.id.screen_container) == null);
        if (initialLoad) {
            changeChildFragment(R.id.screen_container, new MainFragment());
        }

        mSideDrawerLayout = rootView.findViewById(R.id.side_drawer_layout);
        // Starts with toggleSideDrawer(true), the same value onDrawerClosed uses, since no drawer
        // is open yet.
        mSideDrawerLayout.toggleSideDrawer(true);
        mSideDrawerLayout.addDrawerListener(this);

        // Stored in a field so that the menu and drawer-closed handlers can reach it; both check
        // it for null because they can run before this point.
        NewsViewModel newsViewModel = getViewModelProviderFromActivity().get(NewsViewModel.class);
        mNewsViewModel = newsViewModel;

        return rootView;
    }

    private void openNewsListInRightDrawer() {
        // Any open drawer is closed before the right content is replaced, so only the news drawer
        // ends up open.
        tryToCloseDrawers();
        if (mSideDrawerLayout != null) {
            changeChildFragment(R.id.bookcase_side_right_content, new NewsListFragment());
            mSideDrawerLayout.openRightSideDrawer();
        }
    }

    private void tryToCloseDrawers() {
        if (mSideDrawerLayout != null) {
            if (mSideDrawerLayout.isLeftSideDrawerOpen()) {
                mSideDrawerLayout.closeLeftSideDrawer();
            }
            if (mSideDrawerLayout.isRightSideDrawerOpen()) {
                mSideDrawerLayout.closeRightSideDrawer();
            }
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returns false when detached, so no drawer or child fragment work happens without an
        // activity.
        if (getAttachedActivity() == null) {
            return false;
        }
        switch (msg.what) {
            case EventManager.BOOKSHELF_SORT: {
                tryToCloseDrawers();
                if (mSideDrawerLayout != null) {
                    changeChildFragment(R.id.bookcase_side_left_content, BookSortFragment.newInstance());
                    mSideDrawerLayout.openLeftSideDrawer();
                }
                return true;
            }
            case EventManager.BOOKSHELF_FILTER: {
                tryToCloseDrawers();
                if (mSideDrawerLayout != null) {
                    BookFilterFragment fragment = BookFilterFragment.newInstance();
                    // The message's data bundle becomes the filter fragment's arguments, so the
                    // sender decides the filter's initial state.
                    Bundle bundle = msg.getData();
                    fragment.setArguments(bundle);
                    changeChildFragment(R.id.bookcase_side_left_content, fragment);
                    mSideDrawerLayout.openLeftSideDrawer();
                }
                return true;
            }
        }
        // Codes other than sort and filter fall through to the base class.
        return super.handleMessage(msg);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // DO NOTHING
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        if (mSideDrawerLayout != null) {
            mSideDrawerLayout.toggleSideDrawer(false);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        if (mSideDrawerLayout != null) {
            mSideDrawerLayout.toggleSideDrawer(true);
            // The check looks at what the right container holds, not at which drawer view closed.
            Fragment rightDrawerContent = getChildFragmentManager().findFragmentById(R.id.bookcase_side_right_content);
            if (rightDrawerContent != null && rightDrawerContent instanceof NewsListFragment) {
                NewsViewModel newsViewModel = mNewsViewModel;
                if (newsViewModel != null) {
                    newsViewModel.markNewsListAsRead();
                }
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // DO NOTHING
    }
}
