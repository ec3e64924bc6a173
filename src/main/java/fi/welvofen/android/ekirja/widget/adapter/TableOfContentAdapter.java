/*
 * Feeds a RecyclerView with a mixed list of book navigation locations, giving chapter entries one
 * row layout and bookmarks, notes and highlights another. getItemViewType picks the row kind from
 * each item's type, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands
 * the item to that holder's bindData. Both holders are inner classes, so they read the adapter's
 * cached density, colours and tablet flag, which the first onCreateViewHolder call loads, along
 * with the chapter set through setLatestReadChapter. Taps on either row kind go to the single
 * listener passed in at construction.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.model.AbstractReadingModel;
import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation;
import fi.welvofen.android.ekirja.readium.model.Chapter;
import fi.welvofen.android.ekirja.readium.model.Highlight;
import fi.welvofen.android.ekirja.utils.TimeFormatUtil;

import java.util.List;

public class TableOfContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder; any value
     * other than ITEM_TYPE_CHAPTER gets the marking layout.
     */
    private static final int ITEM_TYPE_CHAPTER = 0;
    private static final int ITEM_TYPE_MARKING = 1;

    /**
     * Receives the item behind a tapped row, which is either a Chapter or a marking.
     */
    public interface OnItemClickListener {
        void onItemClick(BookNavigationLocation chapter);
    }

    /**
     * Held by reference, and getItemCount and every position lookup read it directly, so a caller
     * that changes the list must notify the adapter.
     */
    private List<BookNavigationLocation> listData;
    private int blue;
    private int textColor;
    private int tintColor;
    private boolean isTablet;
    private OnItemClickListener listener;
    /**
     * Zero doubles as a not-yet-loaded marker: while it stays 0, onCreateViewHolder loads density,
     * colours and the tablet flag from the parent's context.
     */
    private float densityPixel = 0;
    /**
     * Compared by object identity in ChapterViewHolder, so only this exact instance gets the
     * last-read icon and blue text.
     */
    private Chapter latestReadChapter;

    public TableOfContentAdapter(List<BookNavigationLocation> listData, OnItemClickListener listener) {
        this.listData = listData;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs on the first holder creation; after that the values from that first parent's
        // context are kept for the adapter's lifetime.
        if (densityPixel == 0) {
            densityPixel = parent.getContext().getResources().getDisplayMetrics().density;
            blue = ContextCompat.getColor(parent.getContext(), R.color.app_blue);
            textColor = fetchTextColor(parent.getContext());
            tintColor = fetchTintColor(parent.getContext());
            isTablet = parent.getResources().getBoolean(R.bool.is_tablet);
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_TYPE_CHAPTER) {
            View view = inflater.inflate(R.layout.toc_chapter_list_item, parent, false);
            return new ChapterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.toc_navigation_list_item, parent, false);
            return new MarkingsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_CHAPTER) {
            // The cast assumes every CHAPTER-typed item is a Chapter; an item of another class
            // with that type throws ClassCastException here.
            Chapter chapter = (Chapter) listData.get(position);
            ((ChapterViewHolder)holder).bindData(chapter, listener);
        } else {
            ((MarkingsViewHolder)holder).bindData(listData.get(position), listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the CHAPTER type gets the chapter row; bookmarks, notes, highlights and any other
        // type fall through to the marking row.
        if (listData.get(position).getType() == BookNavigationLocation.BookNavigationLocationType.CHAPTER) {
            return ITEM_TYPE_CHAPTER;
        } else {
            return ITEM_TYPE_MARKING;
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Changes only the field, so rows already on screen keep their old marker until they are bound
     * again.
     */
    public void setLatestReadChapter(Chapter latestReadChapter) {
        this.latestReadChapter = latestReadChapter;
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        private TextView chapterName;
        private TextView chapterPageNumber;
        private ImageView lastReadPosition;

        ChapterViewHolder(View view) {
            super(view);
            chapterName = view.findViewById(R.id.chapter_name);
            chapterPageNumber = view.findViewById(R.id.page_number);
            lastReadPosition = view.findViewById(R.id.toc_last_opened_location_img);
        }

        public void bindData(final Chapter chapter, final TableOfContentAdapter.OnItemClickListener listener) {
            chapterName.setText(chapter.getSelectedText());

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)chapterName.getLayoutParams();
            // Indents by 16 dp per nesting level, converted to pixels; for example, level 2 at
            // density 2.0 gives 2 × 16 × 2.0 = 64 px of left margin, and level 0 gives none.
            params.setMargins((int)(chapter.getLevel() * 16 * densityPixel), 0,0,0);
            chapterName.setLayoutParams(params);

            // Top-level chapters are bold, and the else branch resets a recycled row that last
            // showed a top-level chapter.
            if (chapter.getLevel() == 0) {
                chapterName.setTypeface(null, Typeface.BOLD);
            } else {
                chapterName.setTypeface(null, Typeface.NORMAL);
            }

            // A page number of zero or below means none is known, so the column is left blank.
            if (chapter.getPageNumber() <= 0) {
                chapterPageNumber.setText("");
            } else {
                chapterPageNumber.setText("" + chapter.getPageNumber());
            }


            // Both branches set visibility and colour so a recycled row never keeps a previous
            // row's last-read state; INVISIBLE keeps the icon's space in the layout.
            if (latestReadChapter == chapter) {
                lastReadPosition.setVisibility(View.VISIBLE);
                chapterName.setTextColor(blue);
            } else {
                lastReadPosition.setVisibility(View.INVISIBLE);
                chapterName.setTextColor(textColor);
            }


            // The listener is set again on every bind so a recycled row reports its current
            // chapter; with a null listener, taps do nothing.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(chapter);
                }
            });

        }

    }

    class MarkingsViewHolder extends RecyclerView.ViewHolder {

        private TextView createdDate;
        private TextView text;
        private TextView noteTextView;
        private TextView chapterPageNumber;
        private ImageView typeImage;
        private ImageView checkImage;

        public MarkingsViewHolder(View view) {
            super(view);
            createdDate = view.findViewById(R.id.created_date);
            text = view.findViewById(R.id.content_text);
            noteTextView = view.findViewById(R.id.note);
            chapterPageNumber = view.findViewById(R.id.page_number);
            typeImage = view.findViewById(R.id.type_image);
            checkImage = view.findViewById(R.id.check_layer_img);

            // Hidden once here; this adapter never shows it again.
            checkImage.setVisibility(View.GONE);
        }

        public void bindData(final BookNavigationLocation bookNavigationLocation, final TableOfContentAdapter.OnItemClickListener listener) {

            if (bookNavigationLocation.getPageNumber() <= 0) {
                chapterPageNumber.setText("");
            } else {
                chapterPageNumber.setText("" + bookNavigationLocation.getPageNumber());
            }

            // Every marking item is assumed to be an AbstractReadingModel, whose added timestamp
            // TimeFormatUtil formats for the date line.
            AbstractReadingModel readingModel = (AbstractReadingModel)bookNavigationLocation;
            createdDate.setText(TimeFormatUtil.parseTimestamp(readingModel.getAdded()));
            // The note and text are cleared first so a recycled row does not show an earlier marking.
            noteTextView.setText("");
            text.setText("");
            text.setTextColor(textColor);
            noteTextView.setTextColor(textColor);

            // Tablets allow 6 lines of quoted and note text, and other devices allow 4.
            if (isTablet) {
                text.setMaxLines(6);
                noteTextView.setMaxLines(6);
            } else {
                text.setMaxLines(4);
                noteTextView.setMaxLines(4);
            }

            if (bookNavigationLocation.getType() == BookNavigationLocation.BookNavigationLocationType.BOOKMARK) {
                typeImage.setImageResource(R.drawable.ic_reading_view_bookmark_active_24dp);
                text.setText(bookNavigationLocation.getSelectedText());
                noteTextView.setVisibility(View.GONE);
            } else if (bookNavigationLocation.getType() == BookNavigationLocation.BookNavigationLocationType.NOTE) {
                typeImage.setImageResource(R.drawable.ic_note_24dp);
                String selectedText = bookNavigationLocation.getSelectedText();

                // Empty selected text leaves the quote blank, as cleared above.
                if (!TextUtils.isEmpty(selectedText)) {
                    text.setText(Highlight.formatTextWithBackgroundColor(selectedText, true));
                }

                // The cast assumes every NOTE item is a Highlight, the class that carries the note
                // text.
                noteTextView.setText(((Highlight)bookNavigationLocation).getNote());
                noteTextView.setVisibility(View.VISIBLE);

            } else { // HIGHLIGHTS
                typeImage.setImageResource(R.drawable.ic_highlight_24dp);
                String selectedText = bookNavigationLocation.getSelectedText();
                if (!TextUtils.isEmpty(selectedText)) {
                    // Same formatting as notes but with the flag false, the only difference in how
                    // the two kinds' quoted text is drawn.
                    text.setText(Highlight.formatTextWithBackgroundColor(selectedText, false));
                }
                noteTextView.setVisibility(View.GONE);
            }

            // Reassigned on each bind, as in chapter rows, so the tap reports this row's current
            // marking.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(bookNavigationLocation);
                }
            });
        }
    }

    /**
     * Reads colorPrimaryDark through obtainStyledAttributes, defaulting to 0 when unresolved, and
     * recycles the TypedArray right after reading.
     */
    private int fetchTextColor(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorPrimaryDark });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Same lookup as fetchTextColor, for colorControlNormal.
     */
    private int fetchTintColor(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorControlNormal });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
