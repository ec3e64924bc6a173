/*
 * Binds the frag_dialog_logout layout, with its LinearLayout root, a keep-book checkbox and a
 * header text view. The inflate overloads pass the inflated view to bind. bind finds the checkbox
 * first and then the header, and throws with the resource name of whichever is missing first.
 * Callers read the checkbox's state through the public field.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragDialogLogoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox fragLogoutCheckboxKeepBook;

  @NonNull
  public final TextView fragLogoutHeader;

  private FragDialogLogoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox fragLogoutCheckboxKeepBook, @NonNull TextView fragLogoutHeader) {
    this.rootView = rootView;
    this.fragLogoutCheckboxKeepBook = fragLogoutCheckboxKeepBook;
    this.fragLogoutHeader = fragLogoutHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses the parent to build layout params. The separate
    // addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.frag_dialog_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogLogoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If the checkbox lookup fails, control leaves the block with id equal to
    // R.id.frag_logout_checkbox_keep_book, and the header is never searched for.
    missingId: {
      id = R.id.frag_logout_checkbox_keep_book;
      CheckBox fragLogoutCheckboxKeepBook = rootView.findViewById(id);
      if (fragLogoutCheckboxKeepBook == null) {
        break missingId;
      }

      id = R.id.frag_logout_header;
      TextView fragLogoutHeader = rootView.findViewById(id);
      if (fragLogoutHeader == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragDialogLogoutBinding((LinearLayout) rootView, fragLogoutCheckboxKeepBook,
          fragLogoutHeader);
    }
    // This is reached only through a break, so id names the child that findViewById did not
    // return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
