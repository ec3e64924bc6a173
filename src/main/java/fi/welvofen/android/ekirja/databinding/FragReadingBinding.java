/*
 * Gives typed access to the views of the frag_reading layout: a FrameLayout root with a curl view,
 * a slide image, a reading web view, a large bookmark image and a progress widget. Both inflate
 * overloads build the tree from the layout resource and pass its root to bind. bind looks up each
 * child by id and creates the binding only when all five are found, so every field is set once and
 * is never null.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.widget.ReadingWebView;
import fi.welvofen.android.ekirja.readium.widget.curl.CurlView;
import fi.welvofen.android.ekirja.widget.BookProgress;

public final class FragReadingBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to FrameLayout, so binding a tree with another
   * root type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CurlView readingContentCurlView;

  @NonNull
  public final ImageView readingContentSlideView;

  @NonNull
  public final ReadingWebView readingContentWebView;

  @NonNull
  public final ImageView readingViewBookmarkLarge;

  @NonNull
  public final BookProgress readingViewProgressView;

  private FragReadingBinding(@NonNull FrameLayout rootView,
      @NonNull CurlView readingContentCurlView, @NonNull ImageView readingContentSlideView,
      @NonNull ReadingWebView readingContentWebView, @NonNull ImageView readingViewBookmarkLarge,
      @NonNull BookProgress readingViewProgressView) {
    this.rootView = rootView;
    this.readingContentCurlView = readingContentCurlView;
    this.readingContentSlideView = readingContentSlideView;
    this.readingContentWebView = readingContentWebView;
    this.readingViewBookmarkLarge = readingViewBookmarkLarge;
    this.readingViewProgressView = readingViewProgressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The caller must add getRoot to a container itself, since nothing is attached.
   */
  @NonNull
  public static FragReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can still build layout parameters for it
    // while returning the layout's own root, which bind needs; with true the parent would come
    // back instead.
    View root = inflater.inflate(R.layout.frag_reading, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragReadingBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the error.
    int id;
    // Lookups run in a fixed order and the first miss leaves this block, so the constructor runs
    // only after all five succeed.
    missingId: {
      id = R.id.reading_content_curl_view;
      CurlView readingContentCurlView = rootView.findViewById(id);
      if (readingContentCurlView == null) {
        break missingId;
      }

      id = R.id.reading_content_slide_view;
      ImageView readingContentSlideView = rootView.findViewById(id);
      if (readingContentSlideView == null) {
        break missingId;
      }

      id = R.id.reading_content_web_view;
      ReadingWebView readingContentWebView = rootView.findViewById(id);
      if (readingContentWebView == null) {
        break missingId;
      }

      id = R.id.reading_view_bookmark_large;
      ImageView readingViewBookmarkLarge = rootView.findViewById(id);
      if (readingViewBookmarkLarge == null) {
        break missingId;
      }

      id = R.id.reading_view_progress_view;
      BookProgress readingViewProgressView = rootView.findViewById(id);
      if (readingViewProgressView == null) {
        break missingId;
      }

      return new FragReadingBinding((FrameLayout) rootView, readingContentCurlView,
          readingContentSlideView, readingContentWebView, readingViewBookmarkLarge,
          readingViewProgressView);
    }
    // getResourceName turns the numeric id into its full package:type/name string, so the message
    // names the absent entry, for example one ending in id/reading_view_bookmark_large.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
