/*
 * Shows the small popup menu for a text selection in the reader, with buttons to add or remove a
 * highlight, add a note, copy and share. onCreateView reads the fragment arguments to decide which
 * of the two highlight buttons is visible and sets this fragment as the click listener of every
 * button. onClick maps the clicked view id to a SelectedValue, and postEditMenuSelection then
 * dispatches it through EventManager and also passes it to the optional listener set with
 * SetTextEditMenuListener.
 */
package fi.welvofen.android.ekirja.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

public class TextSelectionEditMenuFragment extends KirjaBaseFragment implements View.OnClickListener {

    /**
     * Argument key for a Point parcelable; its presence is also the condition for reading
     * POINTS_TO_HIGHLIGHT at all.
     */
    public static final String POINTS_TO_POSITION = "points_to_position";
    /**
     * Argument key for a boolean: true shows the remove-highlight button in place of the
     * add-highlight button.
     */
    public static final String POINTS_TO_HIGHLIGHT = "points_to_highlight";

    /**
     * The extras become the fragment arguments, which are read later in onCreateView, so they must
     * be built before the view is created.
     */
    public static TextSelectionEditMenuFragment newInstance(Bundle extras) {
        TextSelectionEditMenuFragment fragment = new TextSelectionEditMenuFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * The value sent both in the EventManager bundle and to TextEditMenuListener.
     */
    public enum SelectedValue {
        ADD_HIGHLIGHT,
        REMOVE_HIGHLIGHT,
        ADD_NOTE,
        COPY,
        SHARE,
    }

    /**
     * Optional; while it is null a click still dispatches the EventManager event.
     */
    private TextEditMenuListener mMenuListener;

    public interface TextEditMenuListener {
        void onTextEditMenuResult(SelectedValue selectedValue);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_reading_view_text_selection_menu, container, false);

        Bundle args = getArguments();
        boolean showRevmoveHighlight = false;

        // Without the position key, POINTS_TO_HIGHLIGHT is ignored and the add-highlight button is
        // shown.
        if (args != null && args.containsKey(POINTS_TO_POSITION)) {
            Point popUpPoint = args.getParcelable(POINTS_TO_POSITION);
            showRevmoveHighlight = args.getBoolean(POINTS_TO_HIGHLIGHT);

            // The point is only logged; the layout does not use it.
            if (popUpPoint != null) {
                KirjaLog.d(getCallerName(), "points to " + popUpPoint.toString());
            }
        }

        ImageView addHighlightView = rootView.findViewById(R.id.reading_view_text_selection_iv_add_highlight);
        ImageView removeHighlightView = rootView.findViewById(R.id.reading_view_text_selection_iv_remove_highlight);

        // Exactly one of the two highlight buttons is visible, so the menu never offers add and
        // remove together.
        if (showRevmoveHighlight) {
            addHighlightView.setVisibility(View.GONE);
            removeHighlightView.setVisibility(View.VISIBLE);

        } else {
            addHighlightView.setVisibility(View.VISIBLE);
            removeHighlightView.setVisibility(View.GONE);
        }

        // Both get the listener, but a GONE view cannot be clicked, so only the visible one can
        // fire.
        addHighlightView.setOnClickListener(this);
        removeHighlightView.setOnClickListener(this);
        rootView.findViewById(R.id.reading_view_text_selection_iv_add_note).setOnClickListener(this);
        rootView.findViewById(R.id.reading_view_text_selection_iv_copy).setOnClickListener(this);
        rootView.findViewById(R.id.reading_view_text_selection_iv_share).setOnClickListener(this);

        return rootView;
    }

    public void SetTextEditMenuListener(TextEditMenuListener menuListener) {
        mMenuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        // The default means a click from an id not listed in the switch is reported as
        // ADD_HIGHLIGHT.
        SelectedValue selectedValue = SelectedValue.ADD_HIGHLIGHT;
        switch (v.getId()) {
            case R.id.reading_view_text_selection_iv_add_highlight:
                KirjaLog.d(getCallerName(), "add highlight clicked");
                selectedValue = SelectedValue.ADD_HIGHLIGHT;
                break;
            case R.id.reading_view_text_selection_iv_remove_highlight:
                KirjaLog.d(getCallerName(), "remove highlight clicked");
                selectedValue = SelectedValue.REMOVE_HIGHLIGHT;
                break;
            case R.id.reading_view_text_selection_iv_add_note:
                KirjaLog.d(getCallerName(), "add note clicked");
                selectedValue = SelectedValue.ADD_NOTE;
                break;
            case R.id.reading_view_text_selection_iv_copy:
                KirjaLog.d(getCallerName(), "copy clicked");
                selectedValue = SelectedValue.COPY;
                break;
            case R.id.reading_view_text_selection_iv_share:
                KirjaLog.d(getCallerName(), "share clicked");
                selectedValue = SelectedValue.SHARE;
                break;
        }

        postEditMenuSelection(selectedValue);
    }

    /**
     * The event is dispatched before the direct listener is called, so both receivers get the same
     * value in that order.
     */
    private void postEditMenuSelection(SelectedValue selectedValue) {
        Bundle results = new Bundle();
        // Receivers read the value under the key "TextSelectionEditMenuFragment", the class simple
        // name.
        results.putSerializable(TextSelectionEditMenuFragment.class.getSimpleName(), selectedValue);

        EventManager.getInstance().dispatchEvent(EventManager.READING_VIEW_SELECTION_MENU_VALUE, results);

        if (mMenuListener != null) {
            mMenuListener.onTextEditMenuResult(selectedValue);
        }
    }

    @Override
    protected String getCallerName() {
        return getClass().getSimpleName();
    }
}
