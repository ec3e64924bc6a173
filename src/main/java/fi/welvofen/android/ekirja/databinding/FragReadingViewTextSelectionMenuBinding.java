/*
 * Binds the reading view text selection menu layout, a LinearLayout root holding five image views
 * for add highlight, add note, copy, remove highlight and share. inflate builds the tree from the
 * resource, optionally adds it to a parent, then hands the root to bind. bind finds each image by
 * id in a fixed order and builds the binding only when all five exist, so the final fields are set
 * once and never null. Callers attach click handling to these images themselves; the binding only
 * holds references.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragReadingViewTextSelectionMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView readingViewTextSelectionIvAddHighlight;

  @NonNull
  public final ImageView readingViewTextSelectionIvAddNote;

  @NonNull
  public final ImageView readingViewTextSelectionIvCopy;

  @NonNull
  public final ImageView readingViewTextSelectionIvRemoveHighlight;

  @NonNull
  public final ImageView readingViewTextSelectionIvShare;

  /**
   * The arguments match the lookup order in bind, and each is stored as given.
   */
  private FragReadingViewTextSelectionMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView readingViewTextSelectionIvAddHighlight,
      @NonNull ImageView readingViewTextSelectionIvAddNote,
      @NonNull ImageView readingViewTextSelectionIvCopy,
      @NonNull ImageView readingViewTextSelectionIvRemoveHighlight,
      @NonNull ImageView readingViewTextSelectionIvShare) {
    this.rootView = rootView;
    this.readingViewTextSelectionIvAddHighlight = readingViewTextSelectionIvAddHighlight;
    this.readingViewTextSelectionIvAddNote = readingViewTextSelectionIvAddNote;
    this.readingViewTextSelectionIvCopy = readingViewTextSelectionIvCopy;
    this.readingViewTextSelectionIvRemoveHighlight = readingViewTextSelectionIvRemoveHighlight;
    this.readingViewTextSelectionIvShare = readingViewTextSelectionIvShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragReadingViewTextSelectionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching, so the root comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragReadingViewTextSelectionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the menu's own root, which bind must receive, while
    // still letting a parent set its layout parameters.
    View root = inflater.inflate(R.layout.frag_reading_view_text_selection_menu, parent, false);
    // With a true flag the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragReadingViewTextSelectionMenuBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the error.
    int id;
    // The first missing image ends the block; if copy and share were both absent, the message
    // names reading_view_text_selection_iv_copy because it is looked up earlier.
    missingId: {
      id = R.id.reading_view_text_selection_iv_add_highlight;
      ImageView readingViewTextSelectionIvAddHighlight = rootView.findViewById(id);
      if (readingViewTextSelectionIvAddHighlight == null) {
        break missingId;
      }

      id = R.id.reading_view_text_selection_iv_add_note;
      ImageView readingViewTextSelectionIvAddNote = rootView.findViewById(id);
      if (readingViewTextSelectionIvAddNote == null) {
        break missingId;
      }

      id = R.id.reading_view_text_selection_iv_copy;
      ImageView readingViewTextSelectionIvCopy = rootView.findViewById(id);
      if (readingViewTextSelectionIvCopy == null) {
        break missingId;
      }

      id = R.id.reading_view_text_selection_iv_remove_highlight;
      ImageView readingViewTextSelectionIvRemoveHighlight = rootView.findViewById(id);
      if (readingViewTextSelectionIvRemoveHighlight == null) {
        break missingId;
      }

      id = R.id.reading_view_text_selection_iv_share;
      ImageView readingViewTextSelectionIvShare = rootView.findViewById(id);
      if (readingViewTextSelectionIvShare == null) {
        break missingId;
      }

      // Reached only when all five images were found; the cast throws ClassCastException for a
      // root that is not a LinearLayout.
      return new FragReadingViewTextSelectionMenuBinding((LinearLayout) rootView,
          readingViewTextSelectionIvAddHighlight, readingViewTextSelectionIvAddNote,
          readingViewTextSelectionIvCopy, readingViewTextSelectionIvRemoveHighlight,
          readingViewTextSelectionIvShare);
    }
    // The numeric id is turned into its package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
