/*
 * Binds the filter-choice layout, a ConstraintLayout holding one TextView, so callers reach the
 * text view through a field rather than a lookup. inflate builds the view tree and then runs the
 * same bind path used for existing views, and that path throws if the expected child is absent.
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

public final class TemplateHorizontalFilterChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView filterChoiceText;

  private TemplateHorizontalFilterChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView filterChoiceText) {
    this.rootView = rootView;
    this.filterChoiceText = filterChoiceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateHorizontalFilterChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateHorizontalFilterChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand after inflation, so a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.template_horizontal_filter_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateHorizontalFilterChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a missing child breaks out to the error path below, otherwise the method
    // returns from inside the block.
    missingId: {
      id = R.id.filterChoiceText;
      TextView filterChoiceText = rootView.findViewById(id);
      if (filterChoiceText == null) {
        break missingId;
      }

      return new TemplateHorizontalFilterChoiceBinding((ConstraintLayout) rootView, filterChoiceText);
    }
    // Converts the numeric id into its resource name so the exception message identifies the
    // missing view, and not just an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
