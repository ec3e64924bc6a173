/*
 * Gives typed access to the views of the frag_web_reader layout: an error TextView, a Guideline, a
 * back-button ImageView and a WebView under a ConstraintLayout root. Both inflate overloads end in
 * bind. bind looks up each child by id in a fixed order and either builds the immutable holder or
 * throws, naming the first id it could not find.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragWebReaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fragWebReaderErrorView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView webReaderBackButton;

  @NonNull
  public final WebView webReaderWebview;

  private FragWebReaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fragWebReaderErrorView, @NonNull Guideline guideline,
      @NonNull ImageView webReaderBackButton, @NonNull WebView webReaderWebview) {
    this.rootView = rootView;
    this.fragWebReaderErrorView = fragWebReaderErrorView;
    this.guideline = guideline;
    this.webReaderBackButton = webReaderBackButton;
    this.webReaderWebview = webReaderWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragWebReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container
    // and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragWebReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself rather
    // than the parent, and attaching is done separately by addView. parent must be non-null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_web_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragWebReaderBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break out of the labelled block the
    // message can name exactly the view that was absent.
    int id;
    missingId: {
      id = R.id.frag_web_reader_error_view;
      TextView fragWebReaderErrorView = rootView.findViewById(id);
      if (fragWebReaderErrorView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.web_reader_back_button;
      ImageView webReaderBackButton = rootView.findViewById(id);
      if (webReaderBackButton == null) {
        break missingId;
      }

      id = R.id.web_reader_webview;
      WebView webReaderWebview = rootView.findViewById(id);
      if (webReaderWebview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new FragWebReaderBinding((ConstraintLayout) rootView, fragWebReaderErrorView,
          guideline, webReaderBackButton, webReaderWebview);
    }
    // Reached only through a break: the numeric id is turned into its resource name, in the
    // package:type/entry form, so the message names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
