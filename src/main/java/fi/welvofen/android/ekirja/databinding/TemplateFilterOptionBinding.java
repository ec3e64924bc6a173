/*
 * Holds the single selection text view of the filter option layout, with its ConstraintLayout
 * root. inflate creates the layout and passes it to bind, which throws a NullPointerException
 * naming the id if the text view cannot be found.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class TemplateFilterOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView filterOptionSelection;

  private TemplateFilterOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView filterOptionSelection) {
    this.rootView = rootView;
    this.filterOptionSelection = filterOptionSelection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateFilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflating; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.template_filter_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateFilterOptionBinding bind(@NonNull View rootView) {
    // id keeps the looked-up view so a missing one can be named in the error
    int id;
    missingId: {
      id = R.id.filter_option_selection;
      TextView filterOptionSelection = rootView.findViewById(id);
      if (filterOptionSelection == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout for this cast to succeed.
      return new TemplateFilterOptionBinding((ConstraintLayout) rootView, filterOptionSelection);
    }
    // The exception message names the missing view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
