/*
 * Runs the bookshelf filter panel inside the side drawer. onCreate starts BookFilterIntentService;
 * its results return as a BOOKSHELF_FILTER_OPTION message whose headers and option map fill the
 * expandable list adapter. Every choice (book type, list options, keyword) is stored in
 * AppPreferencesHelper, and changes are announced with BOOK_SORTING_AND_FILTERING_UPDATE.
 * handleMessage reacts to that event by refreshing the count of applied filters, and to
 * BOOKSHELF_BOOK_COUNT_UPDATE by relabelling the confirm button. Confirm only collapses the list,
 * closes the drawer and logs analytics, while clear resets the stored filters and re-syncs the
 * widgets.
 */
package fi.welvofen.android.ekirja.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.app.widget.SideDrawerLayout;
import fi.welvofen.android.ekirja.service.BookFilterIntentService;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.ViewUtil;
import fi.welvofen.android.ekirja.widget.adapter.FilterExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for showing book's filter content.
 * 
 */
public class BookFilterFragment extends KirjaBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The same key reads the book count from the fragment arguments and from the data of
     * BOOKSHELF_BOOK_COUNT_UPDATE messages.
     */
    public static final String KEY_BOOK_COUNT = "bookCount";
    /**
     * Search Keyword Area
     */
    private View mSearchKeywordAreaLayout = null;
    /**
     * This shows the applied-filter count as "<count> <label>".
     */
    private TextView mFilteredTextView=null;

    /**
     * Filter and search button
     */
    private Button mButtonFilterConfirmation = null;
    /**
     * Filtering option list
     */
    private ExpandableListView mFilterListView = null;
    /**
     * Filtering option list adapter
     */
    private FilterExpandableListAdapter mListAdapter = null;
    /**
     * Status of last-expanded option group in the ListView.
     */
    private int mLastExpandedPosition = -1;

    /**
     * Creates a new instance of BookFilterFragment.
     * 
     */
    public static BookFilterFragment newInstance() {
        return new BookFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter options load while no view exists yet; the reply is handled in handleMessage,
        // which checks mListAdapter for null before using it.
        BookFilterIntentService.doJob(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.frag_book_filter, container, false);

        final RadioGroup bookTypeRadioGroup = (RadioGroup)view.findViewById(R.id.radio_group_bookcase_filter);
        bookTypeRadioGroup.setOnCheckedChangeListener(this);

        /* setting up the bookcase filtering option list. */
        mFilterListView = (ExpandableListView) view.findViewById(R.id.bookcase_filter_content_list);
        mFilterListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // mLastExpandedPosition is -1 until a group opens, and collapseAllGroups does not
                // reset it. Example: group 2 is open and the user expands group 0, so group 2
                // collapses and the last position becomes 0. Expanding the same group again skips
                // the collapse.
                if (mLastExpandedPosition != -1 &&
                        groupPosition != mLastExpandedPosition) {
                    // Collapse previously opened option group, so that
                    // list doesn't grow too much.
                    mFilterListView.collapseGroup(mLastExpandedPosition);
                }
                mLastExpandedPosition = groupPosition;
            }
        });
        
        mListAdapter = new FilterExpandableListAdapter(view.getContext());
        mFilterListView.setAdapter(mListAdapter);
        mFilterListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The chosen option object applies its own selection with the view's context; the
				// adapter then refreshes its selected state before the group closes.
				mListAdapter.getChild(groupPosition, childPosition).optionSelected(v.getContext());
				
				mListAdapter.updateListForSelected();
				
				mFilterListView.collapseGroup(groupPosition);
				
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});

        mButtonFilterConfirmation = (Button) view.findViewById(R.id.button_bookcase_filter_confirmation);
        mButtonFilterConfirmation.setOnClickListener(this);
        
        final Bundle extras = this.getArguments();	
		// With no arguments or no key the count is 0, and the plural form for 0 is formatted with
		// it.
		final int bookCount = (null != extras)? extras.getInt(KEY_BOOK_COUNT, 0) : 0;
		mButtonFilterConfirmation.setText(String.format(getResources().getQuantityString(R.plurals.bookshelf_filtering_showbutton_results, bookCount), bookCount));
		
        view.findViewById(R.id.button_bookcase_filter_clear).setOnClickListener(this);

        mFilteredTextView=  (TextView) view.findViewById(R.id.filter_selected_filtering);

        mSearchKeywordAreaLayout = view.findViewById(R.id.filter_search_keyword_area_layout);
        final TextView searchKeywordTextView = (TextView) view.findViewById(R.id.filter_search_by_keyword);
        final View closeSearchKeywordView = view.findViewById(R.id.filter_search_by_keyword_close);
        closeSearchKeywordView.setOnClickListener(this);
        // The keyword area becomes visible only when a saved keyword exists; otherwise it keeps
        // the visibility set in the layout.
        final String filterByKeyword = AppPreferencesHelper.getInstance(view.getContext()).getFilterByKeyword();
        if(!TextUtils.isEmpty(filterByKeyword)) {
            mSearchKeywordAreaLayout.setVisibility(View.VISIBLE);
            searchKeywordTextView.setText(filterByKeyword);
        }

        return view;
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Both widgets are re-read from preferences on each resume, so changes made while the
		// fragment was paused appear on screen.
		updateBookTypeRadioGroup();
		updateFilteringButtonText();
	}

    /**
     * Update book type radio group by applied book filter value
     */
	private void updateBookTypeRadioGroup(){

		final AppPreferencesHelper appSharedPrefs = AppPreferencesHelper.getInstance(getApplicationContext());
		final Constraint.BookFilteringTypeOption optionType = appSharedPrefs.getFilterBookType();
		// This stays -1 if the stored type is none of the three options, and then no button is
		// checked.
		int buttonId = -1;
		if(optionType == Constraint.BookFilteringTypeOption.ALL) {
			buttonId = R.id.radio_button_bookcase_filter_all;
		}
		else if (optionType == Constraint.BookFilteringTypeOption.E_BOOK) {
			buttonId = R.id.radio_button_bookcase_filter_ebook;                    
		}
		else if(optionType == Constraint.BookFilteringTypeOption.AUDIO_BOOK) {
			buttonId = R.id.radio_button_bookcase_filter_audio_book;
		}
		
		if(buttonId > 0) {
			// The button is looked up through the attached activity's decor view. A null result,
			// for example when no activity is attached, is skipped.
			final RadioButton button = (RadioButton) ViewUtil.findViewByIdFromDecor(getAttachedActivity(), buttonId);
			if(null != button) {
				// Checking the button fires onCheckedChanged. That handler stores the same type it
				// just read, so it dispatches no update event.
				button.setChecked(true);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(null == group) {
			return;
		}

		final AppPreferencesHelper appSharedPrefs = AppPreferencesHelper.getInstance(group.getContext());
		// The old value is read before any write so the comparison below detects a real change. An
		// unknown checkedId, such as -1 after the group is cleared, writes nothing and dispatches
		// nothing.
		final Constraint.BookFilteringTypeOption previousOptionType = appSharedPrefs.getFilterBookType();
		
		if(checkedId == R.id.radio_button_bookcase_filter_all) {
			appSharedPrefs.setFilterBookType(Constraint.BookFilteringTypeOption.ALL);
		}
		
		else if (checkedId == R.id.radio_button_bookcase_filter_ebook) {
			appSharedPrefs.setFilterBookType(Constraint.BookFilteringTypeOption.E_BOOK);         
		}

		else if(checkedId == R.id.radio_button_bookcase_filter_audio_book) {
			appSharedPrefs.setFilterBookType(Constraint.BookFilteringTypeOption.AUDIO_BOOK);
		}
		
		if(previousOptionType != appSharedPrefs.getFilterBookType()) {
			// refresh filtering screen
			EventManager.getInstance().dispatchEvent(EventManager.BOOK_SORTING_AND_FILTERING_UPDATE);
		}
	}

    @Override
    public void onClick(View v) {
        if( v == null) {
            return;
        }

        final int id = v.getId();
        // Choices are already saved when they are made, so confirm applies nothing itself; it
        // collapses the list, closes the drawer and sends the analytics event.
        if ( id == R.id.button_bookcase_filter_confirmation) {
            collapseAllGroups();
            SideDrawerLayout.closeDrawer(getAttachedActivity(), R.id.side_drawer_layout, true);

            sendAnalyticsCloseFiltersEvent();
        }
        else if (id == R.id.button_bookcase_filter_clear) {
            // Preferences are cleared before the adapter is notified, so the list redraws from the
            // cleared state.
            clearFilters();
            collapseAllGroups();
            if(null != mListAdapter) {
                mListAdapter.notifyDataSetChanged();
            }
        }
        else if(id == R.id.filter_search_by_keyword_close) {
            if(null != mSearchKeywordAreaLayout) {
                mSearchKeywordAreaLayout.setVisibility(View.GONE);
            }
            // The keyword is stored as null; the closed event is dispatched before the update
            // event, the same order clearFilters uses.
            AppPreferencesHelper.getInstance(getApplicationContext()).setFilterByKeyword(null);
            EventManager.getInstance().dispatchEvent(EventManager.BOOKSHELF_FILTER_CLOSED);
            EventManager.getInstance().dispatchEvent(EventManager.BOOK_SORTING_AND_FILTERING_UPDATE);
        }

    }
    @Override
    public boolean handleMessage(Message msg) {
        // With no attached activity the message is reported as handled and ignored.
        if (null == getAttachedActivity()) {
            return true;
        }

        final int what = msg.what;
        switch (what) {
            // REFRESH LIST
            case EventManager.BOOK_SORTING_AND_FILTERING_UPDATE:
                updateFilteringButtonText();
                // Unlike the other handled cases, this one returns false, so the message is
                // reported as not consumed.
                return false;

            // UPDATE BOOK COUNT ON BUTTON
            case EventManager.BOOKSHELF_BOOK_COUNT_UPDATE:
                final Bundle duplicateCount = msg.getData();
                if(null != duplicateCount){
                    // A missing count defaults to 0.
                    final int count=duplicateCount.getInt(KEY_BOOK_COUNT, 0);
                    mButtonFilterConfirmation.setText(String.format(getResources().getQuantityString(R.plurals.bookshelf_filtering_showbutton_results, count), count));

                }
                return true;

            // WHEN TASK FINISHED
            case EventManager.BOOKSHELF_FILTER_OPTION:
                
                final Bundle extras = msg.getData();
                if (null != extras) {
                    final ArrayList<String> headerList = extras.getStringArrayList("bookFilterHeader");
                    // Either value is null if its key is absent, and both are passed to the
                    // adapter as they are. The map is cast as a raw HashMap.
                    final HashMap optionMap = (HashMap) extras.getSerializable("bookFilterOption");

                    if(null != mListAdapter) {
                        mListAdapter.updateData(headerList, optionMap);
                    }
                }
                return true;
            default:
                break;
        }
        // Message codes not handled here go to the base fragment.
        return super.handleMessage(msg);
    }

    private void collapseAllGroups(){
        // This relies on mListAdapter and mFilterListView, which are set only in onCreateView.
        final int groupCount = mListAdapter.getGroupCount();

        for (int i=0; i<groupCount; i++) {
            mFilterListView.collapseGroup(i);
        }
    }

    /**
	 * Clear every single filter
	 */
	private void clearFilters(){

        // The stored filters are reset before the events below are dispatched, so listeners and
        // the radio resync read the cleared values.
        AppPreferencesHelper.getInstance(getApplicationContext()).clearFilters();
        if(null != mSearchKeywordAreaLayout && mSearchKeywordAreaLayout.getVisibility() == View.VISIBLE) {
            mSearchKeywordAreaLayout.setVisibility(View.GONE);
        }

        EventManager.getInstance().dispatchEvent(EventManager.BOOKSHELF_FILTER_CLOSED);
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_SORTING_AND_FILTERING_UPDATE);
        // The radio group is re-synced last so it reflects the cleared book type.
        updateBookTypeRadioGroup();
	}
	
	/**
	 * Show the number of applied filters
	 */
	private void updateFilteringButtonText(){
		if(null == mFilteredTextView) {
            return;
        }

        // The count comes from preferences, not from the list; for example, 3 set filters show "3
        // <label>".
        final int result=AppPreferencesHelper.getInstance(getContext()).getAmountOfFiltersSet();
        final String filterLabel = getString(R.string.bookshelf_selected_filter_label);
        mFilteredTextView.setText(result+" "+filterLabel);

	}

    @Override
    protected String getCallerName() {
        return BookFilterFragment.class.getSimpleName();
    }

    /**
     * Builds one analytics event that carries the screen, target and description plus the current
     * type, read-status and location filters as strings, and sends it through the GoogleApiHelper
     * instance.
     */
    private void sendAnalyticsCloseFiltersEvent() {
        AppPreferencesHelper appPrefs = AppPreferencesHelper.getInstance(getContext());
        Constraint.BookFilteringTypeOption typeOption = appPrefs.getFilterBookType();
        Constraint.BookFilteringReadStatusOption statusOption = appPrefs.getFilterReadStatus();
        Constraint.BookFilteringLocationOption locationOption = appPrefs.getFilterLocation();
        //@formatter:off
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withTarget(EventTarget.BOOKSHELF, EventTarget::toString)
                .withDescription(EventDescription.FILTER_CLOSE, EventDescription::toString)
                .withFilterMediaType(typeOption.toString())
                .withFilterMediaStatus(statusOption.toString())
                .withFilterMediaLocation(locationOption.toString())
                .build();
        //@formatter:on
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }
}
