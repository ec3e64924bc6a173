/*
 * Holds the views of the filter header layout: a ConstraintLayout root with a selection text, a
 * title text and an arrow icon. inflate creates the layout and hands it to bind, which looks up
 * the three views in order and throws a NullPointerException naming the first one not found.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class TemplateFilterHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView filterHeaderSelection;

  @NonNull
  public final TextView filterHeaderTitle;

  @NonNull
  public final ImageView filterOptionArrowIcon;

  private TemplateFilterHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView filterHeaderSelection, @NonNull TextView filterHeaderTitle,
      @NonNull ImageView filterOptionArrowIcon) {
    this.rootView = rootView;
    this.filterHeaderSelection = filterHeaderSelection;
    this.filterHeaderTitle = filterHeaderTitle;
    this.filterOptionArrowIcon = filterOptionArrowIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation but is attached separately; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.template_filter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateFilterHeaderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error
    int id;
    // The first missing view breaks out of the block, skipping the later lookups.
    missingId: {
      id = R.id.filter_header_selection;
      TextView filterHeaderSelection = rootView.findViewById(id);
      if (filterHeaderSelection == null) {
        break missingId;
      }

      id = R.id.filter_header_title;
      TextView filterHeaderTitle = rootView.findViewById(id);
      if (filterHeaderTitle == null) {
        break missingId;
      }

      id = R.id.filter_option_arrow_icon;
      ImageView filterOptionArrowIcon = rootView.findViewById(id);
      if (filterOptionArrowIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast fails.
      return new TemplateFilterHeaderBinding((ConstraintLayout) rootView, filterHeaderSelection,
          filterHeaderTitle, filterOptionArrowIcon);
    }
    // Resolves the id recorded before the failed lookup into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
