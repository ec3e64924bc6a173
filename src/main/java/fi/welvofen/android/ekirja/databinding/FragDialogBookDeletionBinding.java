/*
 * Wraps the frag_dialog_book_deletion layout and exposes only its LinearLayout root; no child
 * views are looked up. inflate inflates the layout and passes it to bind, which only null-checks
 * and casts it.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragDialogBookDeletionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragDialogBookDeletionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogBookDeletionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogBookDeletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_dialog_book_deletion, parent, false);
    // A true attachToParent needs a non-null parent, because the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogBookDeletionBinding bind(@NonNull View rootView) {
    // A cast alone would let null through, so this check makes a null root fail at once, with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the layout's top element is a LinearLayout.
    return new FragDialogBookDeletionBinding((LinearLayout) rootView);
  }
}
