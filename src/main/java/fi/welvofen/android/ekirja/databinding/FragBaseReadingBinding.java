/*
 * Binds the frag_base_reading layout, whose ConstraintLayout root holds a FrameLayout screen
 * container and a ReadingWebView. bind treats the root itself as baseReadingRoot and looks up the
 * other two views by id. It throws a NullPointerException naming the first one that is missing.
 * inflate feeds bind a freshly inflated root.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.widget.ReadingWebView;

public final class FragBaseReadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same instance that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout baseReadingRoot;

  @NonNull
  public final FrameLayout screenContainer;

  @NonNull
  public final ReadingWebView webView;

  private FragBaseReadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseReadingRoot, @NonNull FrameLayout screenContainer,
      @NonNull ReadingWebView webView) {
    this.rootView = rootView;
    this.baseReadingRoot = baseReadingRoot;
    this.screenContainer = screenContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragBaseReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragBaseReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root. With attachToParent true, the view is
    // then added to a parent that must be non-null.
    View root = inflater.inflate(R.layout.frag_base_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragBaseReadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root needs no lookup, so id is not set here. If the root is not a ConstraintLayout,
      // this cast throws ClassCastException before any id is searched.
      ConstraintLayout baseReadingRoot = (ConstraintLayout) rootView;

      id = R.id.screen_container;
      FrameLayout screenContainer = rootView.findViewById(id);
      if (screenContainer == null) {
        break missingId;
      }

      id = R.id.webView;
      ReadingWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new FragBaseReadingBinding((ConstraintLayout) rootView, baseReadingRoot,
          screenContainer, webView);
    }
    // Only reached when one of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
