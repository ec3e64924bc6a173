/*
 * Holds the single header text view of the bookcase header layout, together with its LinearLayout
 * root. inflate creates the layout and passes it to bind, which throws a NullPointerException
 * naming the id if the text view is absent.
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

public final class TemplateBookcaseHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookcaseHeaderText;

  private TemplateBookcaseHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookcaseHeaderText) {
    this.rootView = rootView;
    this.bookcaseHeaderText = bookcaseHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateBookcaseHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateBookcaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.template_bookcase_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateBookcaseHeaderBinding bind(@NonNull View rootView) {
    // id keeps the looked-up view so a missing one can be named in the error
    int id;
    missingId: {
      id = R.id.bookcase_header_text;
      TextView bookcaseHeaderText = rootView.findViewById(id);
      if (bookcaseHeaderText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new TemplateBookcaseHeaderBinding((LinearLayout) rootView, bookcaseHeaderText);
    }
    // The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
