/*
 * Holds typed references to the views of the book_progress_view layout: a bottom text, a page
 * container, a waiting-dots indicator with its label, a page indicator and a ThumbAlphaSeekBar.
 * inflate creates the layout and passes its root to bind. bind finds each view by id in a fixed
 * order and builds the binding only when every one is found. The search stops at the first absent
 * id and throws a NullPointerException naming that id's resource. A layout that drops or renames
 * an id therefore fails at bind time.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.widget.ThumbAlphaSeekBar;

import pl.tajchert.waitingdots.DotsTextView;

public final class BookProgressViewBinding implements ViewBinding {
  /**
   * This is the same object as readingContentPageBottomArea, since bind passes the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView readingContentBottomText;

  @NonNull
  public final LinearLayout readingContentPageBottomArea;

  @NonNull
  public final LinearLayout readingContentPageContainer;

  @NonNull
  public final DotsTextView readingContentPageCountInProgressDots;

  @NonNull
  public final TextView readingContentPageCountInProgressLabel;

  @NonNull
  public final TextView readingContentPageIndicator;

  @NonNull
  public final ThumbAlphaSeekBar readingContentPageSeekBar;

  private BookProgressViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView readingContentBottomText,
      @NonNull LinearLayout readingContentPageBottomArea,
      @NonNull LinearLayout readingContentPageContainer,
      @NonNull DotsTextView readingContentPageCountInProgressDots,
      @NonNull TextView readingContentPageCountInProgressLabel,
      @NonNull TextView readingContentPageIndicator,
      @NonNull ThumbAlphaSeekBar readingContentPageSeekBar) {
    this.rootView = rootView;
    this.readingContentBottomText = readingContentBottomText;
    this.readingContentPageBottomArea = readingContentPageBottomArea;
    this.readingContentPageContainer = readingContentPageContainer;
    this.readingContentPageCountInProgressDots = readingContentPageCountInProgressDots;
    this.readingContentPageCountInProgressLabel = readingContentPageCountInProgressLabel;
    this.readingContentPageIndicator = readingContentPageIndicator;
    this.readingContentPageSeekBar = readingContentPageSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. With true, LayoutInflater would return
    // the parent, but bind needs the layout's own root. The root is then added by hand.
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.book_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookProgressViewBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the code after the block can name the one that
    // was missing.
    int id;
    missingId: {
      id = R.id.reading_content_bottom_text;
      TextView readingContentBottomText = rootView.findViewById(id);
      if (readingContentBottomText == null) {
        break missingId;
      }

      // The root view itself is the bottom area
      LinearLayout readingContentPageBottomArea = (LinearLayout) rootView;

      id = R.id.reading_content_page_container;
      LinearLayout readingContentPageContainer = rootView.findViewById(id);
      if (readingContentPageContainer == null) {
        break missingId;
      }

      id = R.id.reading_content_page_count_in_progress_dots;
      DotsTextView readingContentPageCountInProgressDots = rootView.findViewById(id);
      if (readingContentPageCountInProgressDots == null) {
        break missingId;
      }

      id = R.id.reading_content_page_count_in_progress_label;
      TextView readingContentPageCountInProgressLabel = rootView.findViewById(id);
      if (readingContentPageCountInProgressLabel == null) {
        break missingId;
      }

      id = R.id.reading_content_page_indicator;
      TextView readingContentPageIndicator = rootView.findViewById(id);
      if (readingContentPageIndicator == null) {
        break missingId;
      }

      id = R.id.reading_content_page_seek_bar;
      ThumbAlphaSeekBar readingContentPageSeekBar = rootView.findViewById(id);
      if (readingContentPageSeekBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new BookProgressViewBinding((LinearLayout) rootView, readingContentBottomText,
          readingContentPageBottomArea, readingContentPageContainer,
          readingContentPageCountInProgressDots, readingContentPageCountInProgressLabel,
          readingContentPageIndicator, readingContentPageSeekBar);
    }
    // getResourceName turns the saved numeric id into its package-qualified resource name for the
    // message. It runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
