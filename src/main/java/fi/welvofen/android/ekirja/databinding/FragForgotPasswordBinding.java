/*
 * Binds the frag_forgot_password layout's views to typed final fields. inflate builds the tree and
 * hands it to bind, which looks up four child views by id and builds the binding only when every
 * one is found. The layout root is stored twice, as the private root returned by getRoot and as
 * the public forgotPasswordLayout field, so both refer to the same LinearLayout.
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

public final class FragForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final TextInputEditText forgotPasswordEdittext;

  @NonNull
  public final TextInputLayout forgotPasswordErrorEmailMessage;

  @NonNull
  public final TextView forgotPasswordErrorOtherMessage;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout forgotPasswordLayout;

  private FragForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button forgotPasswordButton, @NonNull TextInputEditText forgotPasswordEdittext,
      @NonNull TextInputLayout forgotPasswordErrorEmailMessage,
      @NonNull TextView forgotPasswordErrorOtherMessage,
      @NonNull LinearLayout forgotPasswordLayout) {
    this.rootView = rootView;
    this.forgotPasswordButton = forgotPasswordButton;
    this.forgotPasswordEdittext = forgotPasswordEdittext;
    this.forgotPasswordErrorEmailMessage = forgotPasswordErrorEmailMessage;
    this.forgotPasswordErrorOtherMessage = forgotPasswordErrorOtherMessage;
    this.forgotPasswordLayout = forgotPasswordLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; when attachToParent is true the root is added afterwards by
   * addView, so a non-null parent is then required.
   */
  @NonNull
  public static FragForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragForgotPasswordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Each failed lookup breaks here with id still set to that lookup's id, so for example a
    // missing forgot_password_error_other_message yields a message naming that id.
    missingId: {
      id = R.id.forgot_password_button;
      Button forgotPasswordButton = rootView.findViewById(id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.forgot_password_edittext;
      TextInputEditText forgotPasswordEdittext = rootView.findViewById(id);
      if (forgotPasswordEdittext == null) {
        break missingId;
      }

      id = R.id.forgot_password_error_email_message;
      TextInputLayout forgotPasswordErrorEmailMessage = rootView.findViewById(id);
      if (forgotPasswordErrorEmailMessage == null) {
        break missingId;
      }

      id = R.id.forgot_password_error_other_message;
      TextView forgotPasswordErrorOtherMessage = rootView.findViewById(id);
      if (forgotPasswordErrorOtherMessage == null) {
        break missingId;
      }

      // This cast neither updates id nor checks for null; if the root is not a LinearLayout it
      // throws ClassCastException instead of the missing-view error.
      LinearLayout forgotPasswordLayout = (LinearLayout) rootView;

      return new FragForgotPasswordBinding((LinearLayout) rootView, forgotPasswordButton,
          forgotPasswordEdittext, forgotPasswordErrorEmailMessage, forgotPasswordErrorOtherMessage,
          forgotPasswordLayout);
    }
    // The resource name of the last id tried, of the form package:id/entry, becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
