/*
 * Shows the open book's chapters and markings in a list, scrolls it to the chapter that holds the
 * last reading position, and turns a click on an item into a navigate event. show() packs the
 * container id, the last position JSON and the element CFI list into the fragment arguments.
 * onCreate parses the position and picks the latest-read chapter from the activity's
 * ReadingViewModel, and it must run before onCreateView, which builds the filtered list and the
 * adapter. The adapter shares mFilteredData with the two filter checkboxes, whose listeners refill
 * that list in place and then refresh the adapter.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.reading.ReadingViewModel;
import fi.welvofen.android.ekirja.readium.model.BookDocument;
import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation;
import fi.welvofen.android.ekirja.readium.model.Chapter;
import fi.welvofen.android.ekirja.readium.model.ElementCfi;
import fi.welvofen.android.ekirja.readium.model.NavigateToItem;
import fi.welvofen.android.ekirja.readium.utils.ChapterComparator;
import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.widget.adapter.TableOfContentAdapter;
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment shown in EBook Reader to show table of content and handle navigate
 * to message when table of content item has been clicked.
 */
public class TableOfContentDialog extends KirjaDialogFragment implements TableOfContentAdapter.OnItemClickListener {

    /**
     * Argument key for the last reading position, a JSON string that onCreate reads for its
     * "idref" and "contentCFI" keys.
     */
    public static final String KEY_LAST_OPENED_LOCATION = "last_opened_location";

    private static final ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();

    private TableOfContentAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private CheckBox mToc;
    private CheckBox mMarkings;
    /**
     * The same instance is handed to the adapter, so filterListData clears and refills it rather
     * than replacing it, and notifyDataSetChanged makes the adapter show the new contents.
     */
    private ArrayList<BookNavigationLocation> mFilteredData;
    private long mContId;
    private String mLastReadingPositionIdRef = null;
    private String mLastReadingPositionContentCfi = null;
    /**
     * Set only by setLastReadPosition. It stays null when there is no position argument, the JSON
     * fails to parse, no activity is attached, or no chapter matches. getLastReadListPosition
     * matches it by reference.
     */
    private Chapter mLatestReadChapter = null;

    /**
     * Create table of contents dialog fragment instance and show it with the given fragment manager.
     *
     * @param fragmentManager to be used fragment manager of the calling activity
     * @param contId          of the opened book
     * @param toc             document of the opened book
     */
    public static void show(FragmentManager fragmentManager, final long contId, final BookDocument toc) {
        // A null manager means nothing is shown. toc itself must be non-null, since it is
        // dereferenced below.
        if (fragmentManager == null) {
            return;
        }

        final TableOfContentDialog dialogFragment = new TableOfContentDialog();
        final Bundle arguments = new Bundle();
        arguments.putLong("container_id", contId);
        arguments.putString(KEY_LAST_OPENED_LOCATION, toc.getLatestReadingPosition());
        // putParcelableArrayList needs an ArrayList, so the list is copied into one. It is stored
        // under the ElementCfi class's simple name.
        arguments.putParcelableArrayList(ElementCfi.class.getSimpleName(), new ArrayList<ElementCfi>(toc.getElementCfiList()));
        dialogFragment.setArguments(arguments);
        dialogFragment.setShowsDialog(true);
        dialogFragment.show(fragmentManager, "table_of_content_dialog");
    }

    @Override
    String getCallerName() {
        return TableOfContentDialog.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.EBOOK_TOC);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to -1 when the arguments carry no container id.
            mContId = bundle.getLong("container_id", -1);
            final String lastReadingPosition = bundle.getString(KEY_LAST_OPENED_LOCATION);
            if (lastReadingPosition != null) {
                // If either key is missing, getString throws, the stack trace is printed and no
                // chapter is chosen. A missing "contentCFI" still leaves the idref field already
                // assigned.
                try {
                    final JSONObject jsonObject = new JSONObject(lastReadingPosition);
                    mLastReadingPositionIdRef = jsonObject.getString("idref");
                    mLastReadingPositionContentCfi = jsonObject.getString("contentCFI");

                    // Runs here so that mLatestReadChapter is ready when onCreateView creates the
                    // adapter and picks the scroll position.
                    setLastReadPosition(mLastReadingPositionIdRef, mLastReadingPositionContentCfi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_dialog_table_of_content, container);

        mToc = (CheckBox) view.findViewById(R.id.toc_filter_toc);
        mMarkings = (CheckBox) view.findViewById(R.id.toc_filter_markings);

        // The two listeners keep at least one filter checked: unchecking the last checked box
        // re-checks it. That setChecked call fires this listener again, so the list is refiltered
        // twice, which does no harm.
        mToc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !mMarkings.isChecked()) {
                mToc.setChecked(true);
            }
            filterListData();
            mAdapter.notifyDataSetChanged();
        });

        mMarkings.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !mToc.isChecked()) {
                mMarkings.setChecked(true);
            }
            filterListData();
            mAdapter.notifyDataSetChanged();
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.toc_content_list);

        ImageView btnClose = (ImageView) view.findViewById(R.id.toc_btn_close);
        btnClose.setOnClickListener(v -> {
            dismiss();
        });

        // Must come after both checkboxes are looked up, because filterListData reads their state,
        // and before the adapter is built, because it creates mFilteredData on first use.
        filterListData();

        mAdapter = new TableOfContentAdapter(mFilteredData, this);
        if (mLatestReadChapter != null) {
            mAdapter.setLatestReadChapter(mLatestReadChapter);
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // getLastReadListPosition returns the list size when the latest chapter is absent from the
        // filtered list, for example when the chapter filter is off.
        mRecyclerView.scrollToPosition(getLastReadListPosition());

        setupImmersiveMode();

        return view;

    }

    private void setupImmersiveMode() {
        // The dialog window does not inherit the activity's immersive mode, so copy the
        // system UI visibility while the window is not focusable and restore focus once shown.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final Activity lifecycleActivity = getLifecycleActivity();
            if (lifecycleActivity != null) {
                final Window mainWindow = lifecycleActivity.getWindow();
                if (mainWindow != null) {
                    getDialog().getWindow().getDecorView().setSystemUiVisibility(mainWindow.getDecorView().getSystemUiVisibility());
                }
            }
        }

        // Runs once the dialog is on screen. Clearing FLAG_NOT_FOCUSABLE lets the dialog take
        // input again, and updateViewLayout applies the changed window attributes to the decor
        // view.
        getDialog().setOnShowListener(dialog -> {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final WindowManager wm = (WindowManager) getLifecycleActivity().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
            }
        });
    }


    /**
     * Keeps CHAPTER items when the chapter box is checked and every other type when the markings
     * box is checked, in the view model's order. Example: [chapter A, bookmark B, chapter C] with
     * only markings checked gives [B]. The list is cleared before the activity check, so with no
     * activity attached it ends up empty.
     */
    private void filterListData() {
        if (mFilteredData == null) {
            mFilteredData = new ArrayList<>();
        } else{
            mFilteredData.clear();
        }
        final boolean toc = mToc.isChecked();
        final boolean marker = mMarkings.isChecked();

        final FragmentActivity fragmentActivity = getLifecycleActivity();
        if (fragmentActivity == null) {
            return;
        }

        final ReadingViewModel viewModel = ViewModelProviders.of(fragmentActivity).get(ReadingViewModel.class);
        final List<BookNavigationLocation> tocAndMarkingsList =
            viewModel.getTableOfContents().getTocAndMarkingsList();
        for (BookNavigationLocation item : tocAndMarkingsList) {
            if (item.getType() == BookNavigationLocation.BookNavigationLocationType.CHAPTER) {
                if (toc) {
                    mFilteredData.add(item);
                }
            } else {
                if (marker) {
                    mFilteredData.add(item);
                }
            }
        }
    }

    /**
     * Counts every item, markings included, up to the latest-read chapter. Example: [bookmark,
     * chapter A, chapter B] with B as the latest gives 2. With no match, or a null chapter, it
     * returns the list size.
     */
    private int getLastReadListPosition() {
        int count = 0;
        for (BookNavigationLocation item : mFilteredData) {
            if (item.getType() == BookNavigationLocation.BookNavigationLocationType.CHAPTER) {
                Chapter tmpChapter = (Chapter) item;
                if (tmpChapter == mLatestReadChapter) {
                    return count;
                }
            }
            count += 1;
        }
        return count;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onItemClick(BookNavigationLocation item) {
        Log.e("TOC", "onItemClick");
        // Chapters send their content ref URL and source file href, while other items send their
        // spine idref and content CFI. The copied type tells the receiver which pair arg1 and arg2
        // hold.
        final NavigateToItem navigateToItem = new NavigateToItem();
        navigateToItem.type = item.getType();
        if (item.getType() == BookNavigationLocation.BookNavigationLocationType.CHAPTER) {
            Chapter chapter = (Chapter) item;
            navigateToItem.arg1 = chapter.getContentRefUrl();
            navigateToItem.arg2 = chapter.getSourceFileHref();
        } else {
            navigateToItem.arg1 = item.getSpineIdRef();
            navigateToItem.arg2 = item.getContentCfi();
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable(NavigateToItem.class.getSimpleName(), navigateToItem);
        // Table of content item clicked event
        EventManager.getInstance().dispatchEvent(EventManager.READING_VIEW_NAVIGATE_TO, bundle);
        // Dismissed only after the event is dispatched, so the navigate request goes out even
        // though the dialog closes.
        dismiss();
    }

    /**
     * Collects the chapters whose spine idref equals the saved idref and sorts them with
     * ChapterComparator. It then walks them in order and keeps the last chapter with a CFI before
     * compareCfi first returns a positive value; chapters without a CFI are skipped. Example: for
     * sorted chapters X, Y and Z, if Z is the first to compare positive against the saved CFI, Y
     * is chosen. The idref must be non-null, which holds because it comes from getString.
     */
    private void setLastReadPosition(final String lastReadingPositionIdRef, final String lastReadingPositionContentCfi) {
        final ArrayList<Chapter> tempArrayList = new ArrayList<>();
        final FragmentActivity fragmentActivity = getLifecycleActivity();
        if (fragmentActivity == null) {
            return;
        }

        final ReadingViewModel viewModel = ViewModelProviders.of(fragmentActivity).get(ReadingViewModel.class);

        for (BookNavigationLocation item : viewModel.getTableOfContents().getTocAndMarkingsList()) {
            if (item instanceof Chapter) {
                final Chapter chapter = (Chapter) item;
                if (lastReadingPositionIdRef.equals(chapter.getSpineIdRef())) {
                    tempArrayList.add(chapter);
                }
            }
        }

        // If no items, this should be error
        if (tempArrayList.size() > 0) {
            // Sort chapters to find correct chapter position.
            Collections.sort(tempArrayList, new ChapterComparator());

            // The first sorted chapter is the default when no chapter has a CFI or the first CFI
            // already compares positive.
            mLatestReadChapter = tempArrayList.get(0);
            for (Chapter tmpChapter : tempArrayList) {
                if (tmpChapter.getCfi() != null) {
                    // Compare cfi:s to find correct chapter position.
                    int comparisonResult = EbookCfiCompare.compareCfi(tmpChapter.getCfi(), lastReadingPositionContentCfi);
                    if (comparisonResult > 0) {
                        break;
                    } else {
                        mLatestReadChapter = tmpChapter;
                    }
                }
            }
        } else {
            // No chapter matches the saved idref: the book id, idref and CFI are logged and
            // reported, and mLatestReadChapter stays null, so nothing is marked and the list
            // scrolls to its size.
            Log.e("TOC", "No last reading position set this should be error");
            errorReporter.log("No last reading position set this should be error: book=" + viewModel.getBookNodeId() + " positionIdRef=" + lastReadingPositionIdRef + " contentCfi=" + lastReadingPositionContentCfi);
            errorReporter.logException(new PseudoTableOfContentException("No last reading position set this should be error"));
        }
    }


    /**
     * Created only to carry the message to errorReporter.logException; this code never throws it.
     */
    public static class PseudoTableOfContentException extends Exception {
        public PseudoTableOfContentException(final String message) {
            super(message);
        }
    }

}
