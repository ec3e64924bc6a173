/*
 * Binds the views of R.layout.frag_reset_password_tablet, using the same ids and view types as
 * FragResetPasswordBinding, but treats every child view as optional. Each field is null when the
 * inflated layout has no view with that id, so callers must check before using it. inflate
 * inflates the layout and passes the root to bind. bind fails only if the root is not a
 * LinearLayout, never because a child is absent.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fi.welvofen.android.ekirja.R;

public final class FragResetPasswordTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the layout has no view with this id; the same holds for each child field below.
   */
  @Nullable
  public final TextInputLayout resetPassword1InputLayout;

  @Nullable
  public final TextInputEditText resetPassword1InputLayoutEditText;

  @Nullable
  public final TextInputLayout resetPassword2InputLayout;

  @Nullable
  public final TextInputEditText resetPassword2InputLayoutEditText;

  @Nullable
  public final Button resetPasswordButton;

  @Nullable
  public final TextView resetPasswordErrorOtherMessage;

  /**
   * Accepts null for every child view; only the root must be present.
   */
  private FragResetPasswordTabletBinding(@NonNull LinearLayout rootView,
      @Nullable TextInputLayout resetPassword1InputLayout,
      @Nullable TextInputEditText resetPassword1InputLayoutEditText,
      @Nullable TextInputLayout resetPassword2InputLayout,
      @Nullable TextInputEditText resetPassword2InputLayoutEditText,
      @Nullable Button resetPasswordButton, @Nullable TextView resetPasswordErrorOtherMessage) {
    this.rootView = rootView;
    this.resetPassword1InputLayout = resetPassword1InputLayout;
    this.resetPassword1InputLayoutEditText = resetPassword1InputLayoutEditText;
    this.resetPassword2InputLayout = resetPassword2InputLayout;
    this.resetPassword2InputLayoutEditText = resetPassword2InputLayoutEditText;
    this.resetPasswordButton = resetPasswordButton;
    this.resetPasswordErrorOtherMessage = resetPasswordErrorOtherMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragResetPasswordTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragResetPasswordTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens by hand below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_reset_password_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragResetPasswordTabletBinding bind(@NonNull View rootView) {
    // Views are not required here; any of them may be null.
    TextInputLayout resetPassword1InputLayout = rootView.findViewById(R.id.reset_password1_input_layout);
    TextInputEditText resetPassword1InputLayoutEditText = rootView.findViewById(R.id.reset_password1_input_layout_edit_text);
    TextInputLayout resetPassword2InputLayout = rootView.findViewById(R.id.reset_password2_input_layout);
    TextInputEditText resetPassword2InputLayoutEditText = rootView.findViewById(R.id.reset_password2_input_layout_edit_text);
    Button resetPasswordButton = rootView.findViewById(R.id.reset_password_button);
    TextView resetPasswordErrorOtherMessage = rootView.findViewById(R.id.reset_password_error_other_message);

    // Builds the binding even if every lookup returned null. The cast is the only check made on
    // the root and throws ClassCastException if it is not a LinearLayout.
    return new FragResetPasswordTabletBinding((LinearLayout) rootView, resetPassword1InputLayout,
        resetPassword1InputLayoutEditText, resetPassword2InputLayout,
        resetPassword2InputLayoutEditText, resetPasswordButton, resetPasswordErrorOtherMessage);
  }
}
