/*
 * Binds the frag_reading_page_counter layout, whose FrameLayout root holds one reading web view.
 * inflate builds the tree and hands its root to bind, which finds the web view by id and throws,
 * naming that id, if it is absent. getRoot and the field always return the views the binding was
 * built with.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.widget.ReadingWebView;

public final class FragReadingPageCounterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ReadingWebView pageCountWebView;

  private FragReadingPageCounterBinding(@NonNull FrameLayout rootView,
      @NonNull ReadingWebView pageCountWebView) {
    this.rootView = rootView;
    this.pageCountWebView = pageCountWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragReadingPageCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragReadingPageCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root rather than the parent; the root
    // is added afterward only when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.frag_reading_page_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragReadingPageCounterBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the error.
    int id;
    missingId: {
      // This is the only lookup, so any failure here reports page_count_web_view.
      id = R.id.page_count_web_view;
      ReadingWebView pageCountWebView = rootView.findViewById(id);
      if (pageCountWebView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a FrameLayout.
      return new FragReadingPageCounterBinding((FrameLayout) rootView, pageCountWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
