/*
 * Binds the frag_login layout's views to typed final fields. Either inflate overload builds the
 * tree and passes its root to bind, which looks up ten child views by id in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. fragLoginMainContainer is not
 * a child lookup but the root itself, so it and getRoot give the same RelativeLayout. Only a
 * complete set reaches the private constructor, so every field of a built binding is non-null.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText fragLoginEmailText;

  @NonNull
  public final TextView fragLoginErrorMessage;

  @NonNull
  public final Button fragLoginLoginButton;

  /**
   * Holds the root view itself rather than a looked-up child; bind sets it by a cast.
   */
  @NonNull
  public final RelativeLayout fragLoginMainContainer;

  @NonNull
  public final EditText fragLoginPasswordText;

  @NonNull
  public final ProgressBar fragLoginProgressBar;

  @NonNull
  public final Button fragLoginRegisterButton;

  @NonNull
  public final TextView fragLoginRegisterText;

  @NonNull
  public final FrameLayout fragLoginSpinnerContainer;

  @NonNull
  public final ImageView fragLoginTopLogo;

  @NonNull
  public final TextView textViewForgotPassword;

  /**
   * Called only from bind once every lookup has succeeded; it stores the views without further
   * checks.
   */
  private FragLoginBinding(@NonNull RelativeLayout rootView, @NonNull EditText fragLoginEmailText,
      @NonNull TextView fragLoginErrorMessage, @NonNull Button fragLoginLoginButton,
      @NonNull RelativeLayout fragLoginMainContainer, @NonNull EditText fragLoginPasswordText,
      @NonNull ProgressBar fragLoginProgressBar, @NonNull Button fragLoginRegisterButton,
      @NonNull TextView fragLoginRegisterText, @NonNull FrameLayout fragLoginSpinnerContainer,
      @NonNull ImageView fragLoginTopLogo, @NonNull TextView textViewForgotPassword) {
    this.rootView = rootView;
    this.fragLoginEmailText = fragLoginEmailText;
    this.fragLoginErrorMessage = fragLoginErrorMessage;
    this.fragLoginLoginButton = fragLoginLoginButton;
    this.fragLoginMainContainer = fragLoginMainContainer;
    this.fragLoginPasswordText = fragLoginPasswordText;
    this.fragLoginProgressBar = fragLoginProgressBar;
    this.fragLoginRegisterButton = fragLoginRegisterButton;
    this.fragLoginRegisterText = fragLoginRegisterText;
    this.fragLoginSpinnerContainer = fragLoginSpinnerContainer;
    this.fragLoginTopLogo = fragLoginTopLogo;
    this.textViewForgotPassword = textViewForgotPassword;
  }

  /**
   * Returns the root typed as RelativeLayout, the same object as fragLoginMainContainer.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout_ attributes on the layout's root are not turned into
   * layout params.
   */
  @NonNull
  public static FragLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; when attachToParent is true the root is added by addView
   * afterwards, which needs a non-null parent.
   */
  @NonNull
  public static FragLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The block ends in a return, so the code after it runs only after a break, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.frag_login_email_text;
      EditText fragLoginEmailText = rootView.findViewById(id);
      if (fragLoginEmailText == null) {
        break missingId;
      }

      id = R.id.frag_login_error_message;
      TextView fragLoginErrorMessage = rootView.findViewById(id);
      if (fragLoginErrorMessage == null) {
        break missingId;
      }

      id = R.id.frag_login_login_button;
      Button fragLoginLoginButton = rootView.findViewById(id);
      if (fragLoginLoginButton == null) {
        break missingId;
      }

      // This cast sits between the first three lookups and the rest, leaves id unchanged and has
      // no null check; a root of another type throws ClassCastException before the later lookups
      // run.
      RelativeLayout fragLoginMainContainer = (RelativeLayout) rootView;

      id = R.id.frag_login_password_text;
      EditText fragLoginPasswordText = rootView.findViewById(id);
      if (fragLoginPasswordText == null) {
        break missingId;
      }

      id = R.id.frag_login_progress_bar;
      ProgressBar fragLoginProgressBar = rootView.findViewById(id);
      if (fragLoginProgressBar == null) {
        break missingId;
      }

      id = R.id.frag_login_register_button;
      Button fragLoginRegisterButton = rootView.findViewById(id);
      if (fragLoginRegisterButton == null) {
        break missingId;
      }

      id = R.id.frag_login_register_text;
      TextView fragLoginRegisterText = rootView.findViewById(id);
      if (fragLoginRegisterText == null) {
        break missingId;
      }

      id = R.id.frag_login_spinner_container;
      FrameLayout fragLoginSpinnerContainer = rootView.findViewById(id);
      if (fragLoginSpinnerContainer == null) {
        break missingId;
      }

      id = R.id.frag_login_top_logo;
      ImageView fragLoginTopLogo = rootView.findViewById(id);
      if (fragLoginTopLogo == null) {
        break missingId;
      }

      // Last lookup: if only text_view_forgot_password is missing, all nine earlier checks pass
      // and the error names this id.
      id = R.id.text_view_forgot_password;
      TextView textViewForgotPassword = rootView.findViewById(id);
      if (textViewForgotPassword == null) {
        break missingId;
      }

      return new FragLoginBinding((RelativeLayout) rootView, fragLoginEmailText, fragLoginErrorMessage,
          fragLoginLoginButton, fragLoginMainContainer, fragLoginPasswordText, fragLoginProgressBar,
          fragLoginRegisterButton, fragLoginRegisterText, fragLoginSpinnerContainer, fragLoginTopLogo,
          textViewForgotPassword);
    }
    // getResourceName gives the id's full name, of the form package:id/entry, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
