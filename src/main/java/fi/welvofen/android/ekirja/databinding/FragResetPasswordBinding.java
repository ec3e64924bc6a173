/*
 * Binds the views of the R.layout.frag_reset_password layout into final fields so callers reach
 * them without their own lookups. The layout has a LinearLayout root holding two text input
 * layouts with their edit texts, a button and an error text. Callers either call inflate, which
 * inflates the layout and hands the root to bind, or call bind on a view they already hold. bind
 * looks up each child by id in a fixed order and throws on the first absent one, so an instance
 * exists only when all six views were found.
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

/**
 * Every field is non-null, because bind refuses to build an instance when any lookup fails; the
 * root stays private and is reached through getRoot for the ViewBinding contract.
 */
public final class FragResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout resetPassword1InputLayout;

  @NonNull
  public final TextInputEditText resetPassword1InputLayoutEditText;

  @NonNull
  public final TextInputLayout resetPassword2InputLayout;

  @NonNull
  public final TextInputEditText resetPassword2InputLayoutEditText;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final TextView resetPasswordErrorOtherMessage;

  /**
   * Private, so instances come only from bind, and only after every lookup has passed.
   */
  private FragResetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout resetPassword1InputLayout,
      @NonNull TextInputEditText resetPassword1InputLayoutEditText,
      @NonNull TextInputLayout resetPassword2InputLayout,
      @NonNull TextInputEditText resetPassword2InputLayoutEditText,
      @NonNull Button resetPasswordButton, @NonNull TextView resetPasswordErrorOtherMessage) {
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
  public static FragResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root is detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params; attaching is
    // always false here and done by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.frag_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragResetPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.reset_password1_input_layout;
      TextInputLayout resetPassword1InputLayout = rootView.findViewById(id);
      if (resetPassword1InputLayout == null) {
        break missingId;
      }

      id = R.id.reset_password1_input_layout_edit_text;
      TextInputEditText resetPassword1InputLayoutEditText = rootView.findViewById(id);
      if (resetPassword1InputLayoutEditText == null) {
        break missingId;
      }

      id = R.id.reset_password2_input_layout;
      TextInputLayout resetPassword2InputLayout = rootView.findViewById(id);
      if (resetPassword2InputLayout == null) {
        break missingId;
      }

      id = R.id.reset_password2_input_layout_edit_text;
      TextInputEditText resetPassword2InputLayoutEditText = rootView.findViewById(id);
      if (resetPassword2InputLayoutEditText == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      Button resetPasswordButton = rootView.findViewById(id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.reset_password_error_other_message;
      TextView resetPasswordErrorOtherMessage = rootView.findViewById(id);
      if (resetPasswordErrorOtherMessage == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragResetPasswordBinding((LinearLayout) rootView, resetPassword1InputLayout,
          resetPassword1InputLayoutEditText, resetPassword2InputLayout,
          resetPassword2InputLayoutEditText, resetPasswordButton, resetPasswordErrorOtherMessage);
    }
    // id still holds the id of the lookup that failed. For example, if
    // reset_password2_input_layout is absent, the first two lookups pass, id is set to that id and
    // the break lands here, so the message names it. getResourceName throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
