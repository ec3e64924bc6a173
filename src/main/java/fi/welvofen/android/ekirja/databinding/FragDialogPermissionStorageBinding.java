/*
 * Binds the frag_dialog_permission_storage layout, a LinearLayout root that contains one required
 * text view. The inflate overloads inflate the layout and pass it to bind. bind checks for that
 * one child and then builds the holder, whose public field lets callers set or read the text.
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

public final class FragDialogPermissionStorageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewPermissionStorageContent;

  private FragDialogPermissionStorageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewPermissionStorageContent) {
    this.rootView = rootView;
    this.textViewPermissionStorageContent = textViewPermissionStorageContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogPermissionStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogPermissionStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point. Attaching is done separately, so a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_dialog_permission_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogPermissionStorageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The block holds one lookup, so a break always reports text_view_permission_storage_content.
    missingId: {
      id = R.id.text_view_permission_storage_content;
      TextView textViewPermissionStorageContent = rootView.findViewById(id);
      if (textViewPermissionStorageContent == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragDialogPermissionStorageBinding((LinearLayout) rootView,
          textViewPermissionStorageContent);
    }
    // The integer id becomes its qualified resource name, so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
