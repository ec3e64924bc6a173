/*
 * Lets the user request a password reset for an email address. The field can be prefilled from the
 * keyEmailFromLogin argument, and saved instance state text overrides it. A reset starts from the
 * button or from the keyboard's Done action, and checkPreCondition first validates the input and
 * shows inline errors. Then the request is queued to GhostIntentService, a confirmation dialog
 * appears, navigation moves to the login layout, and an analytics event is sent. A failed result
 * arrives later as message 111; handleError turns it into error text and the button is re-enabled.
 */
package fi.welvofen.android.ekirja.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.dialog.ResetPasswordConfirmationDialog;
import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.network.GhostIntentService;
import fi.welvofen.android.ekirja.utils.ViewUtil;

public class ForgotPasswordFragment extends KirjaBaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private TextInputEditText mEmail = null;
    private TextInputLayout mEmailInputLayout = null;
    private TextView mOtherErrorMessage = null;
    /**
     * Set to true on the first text change and never cleared in this fragment.
     */
    private boolean mGaEmail = false;
    /**
     * Disabled while a request is being sent. It is re-enabled by any click handled here and by a
     * failed result.
     */
    private View mForgotPasswordButton = null;

    @Override
    protected String getCallerName() {
        return ForgotPasswordFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is reported once per fragment creation, not each time the view is recreated.
        AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.FORGOT_PASSWORD);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTag());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mEmail != null) {
            // Saved under "email" and restored at the end of onCreateView.
            outState.putString("email", mEmail.getEditableText().toString());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(isTablet() ? R.layout.frag_forgot_password_tablet : R.layout.frag_forgot_password, container, false);

        mEmailInputLayout = view.findViewById(R.id.forgot_password_error_email_message);
        mForgotPasswordButton = view.findViewById(R.id.forgot_password_button);
        mForgotPasswordButton.setOnClickListener(this);
        mForgotPasswordButton.setEnabled(true);
        mEmail = view.findViewById(R.id.forgot_password_edittext);
        Bundle args = getArguments();
        // Prefills the email from the login screen. The saved-state text read further down runs
        // later, so it takes precedence.
        if (args != null && args.containsKey("keyEmailFromLogin")) {
            String initialEmail = args.getString("keyEmailFromLogin", "");
            mEmail.setText(initialEmail);
        }
        mEmail.setOnLongClickListener(this);
        mEmail.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                        // Only the first edit flips the flag.
                        if (!mGaEmail) {
                            mGaEmail = true;
                        }
                        // clear error highlight
                        if (!TextUtils.isEmpty(mEmailInputLayout.getError())) {
                            mEmailInputLayout.setError("");
                        }
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                    }
                });
        // The keyboard's Done action starts the reset directly and consumes the action.
        mEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doResetPassword();
                return true;
            }
            return false;
        });
        mOtherErrorMessage = view.findViewById(R.id.forgot_password_error_other_message);

        // Clicks on the root view also reach onClick, which re-enables the button without starting
        // a reset.
        view.setOnClickListener(this);
        if (savedInstanceState != null) {
            mEmail.setText(savedInstanceState.getString("email"));
        }

        return view;
    }

    /**
     * Runs the whole flow only when validation passes. The button is disabled first so repeat taps
     * can't queue a second request. The dialog and the navigation to login happen right after
     * queuing, without waiting for the result.
     */
    private void doResetPassword() {
        if (checkPreCondition()) {
            mForgotPasswordButton.setEnabled(false);
            requestNewPassword();
            ResetPasswordConfirmationDialog.show(getAttachedActivity());
            invokeNavigationChanged(R.layout.frag_login, null);
            sendAnalyticsForgotPasswordEvent();
        }
    }

    /**
     * The event carries the current screen, the LOGIN target and the FORGOT_PASSWORD description,
     * each converted to text with toString.
     */
    private void sendAnalyticsForgotPasswordEvent() {
        Screen currentScreen = AnalyticsUtilities.getCurrentScreen(this);
        AnalyticsEvent analyticsEvent = new AnalyticsEventBuilder()
                .withCurrentScreen(currentScreen, Screen::toString)
                .withTarget(EventTarget.LOGIN, EventTarget::toString)
                .withDescription(EventDescription.FORGOT_PASSWORD, EventDescription::toString)
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(analyticsEvent);
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        // Any click re-enables the button before the clicked view is checked.
        if (mForgotPasswordButton != null) {
            mForgotPasswordButton.setEnabled(true);
        }
        if (view.getId() == R.id.forgot_password_button) {
            ViewUtil.hideSoftKeyboard(mEmail);
            doResetPassword();
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        if (view == null) {
            return false;
        }
        final boolean result;
        // Returning true for the email field consumes its long press, so the field's own
        // long-press handling does not run. Other views are left unhandled.
        switch (view.getId()) {
            case R.id.forgot_password_edittext:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Earlier errors are cleared first so only the current problem shows. Returns false, and moves
     * focus to the field, when any check fails.
     */
    boolean checkPreCondition() {
        String errorMessage = "";
        boolean result = true;
        mEmailInputLayout.setError("");

        mOtherErrorMessage.setText("");
        mOtherErrorMessage.setVisibility(View.INVISIBLE);

        // A failed isValidUserInput blocks the request but sets no message of its own.
        if (!ViewUtil.isValidUserInput(mEmail)) {
            result = false;
            mEmail.requestFocus();
        }

        // Emptiness uses the raw length, so text of only spaces is not empty here and goes to the
        // email check instead. For example, "abc" gets the invalid-email message with "abc" filled
        // in.
        if (mEmail.getText().length() == 0) { // no email input
            errorMessage = getString(R.string.registration_error_empty_input);
            result = false;
        } else if (!ViewUtil.isValidEmailAddress(mEmail.getText().toString())) { // Invalid email address
            errorMessage = String.format(getString(R.string.registration_error_invalid_email), mEmail.getText().toString().trim());
            result = false;
        }

        // Focus and the error text are applied only when a message was set.
        if (!TextUtils.isEmpty(errorMessage)) {
            mEmail.requestFocus();
            mEmailInputLayout.setError(errorMessage);
        }

        return result;
    }

    private void requestNewPassword() {
        ViewUtil.hideSoftKeyboard(mEmail);
        // The email is trimmed before sending, matching the trimmed value shown in the validation
        // message.
        String email = mEmail.getText().toString().trim();
        Bundle params = new Bundle();
        params.putString("email", email);
        GhostIntentService.sendCommand(getApplicationContext(),
                "fi.welvofen.android.ekirja.network.action.FORGOT_PASSWORD", params);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Only result message 111 is handled, and only while an activity is attached; obj must be
        // a Boolean. Success needs no action here, and every message still goes to the superclass.
        if (msg.what == 111 &&
                getLifecycleActivity() != null) {
            boolean resultOK = (boolean) msg.obj;
            if (!resultOK) {
                Bundle data = msg.getData();
                handleError(data);
                mForgotPasswordButton.setEnabled(true);
            }
        }
        return super.handleMessage(msg);
    }

    private void handleError(Bundle data) {
        // The exception is stored in the bundle under this fragment's simple class name.
        Exception exception = (Exception) data.getSerializable(getCallerName());
        String email = data.getString("email");
        // Email-in-use and invalid-email errors show on the input layout, and the email-in-use
        // text includes the returned email. A RegistrationException, any other exception, or no
        // exception at all shows the network error text instead.
        if (exception instanceof EkirjaException.EmailAlreadyInUseException) {
            mEmailInputLayout.setError(String.format(getResources().getString(R.string.registration_error_email_already_in_use), email));
            mEmailInputLayout.setErrorEnabled(true);
        } else if (exception instanceof EkirjaException.InvalidEmailException) {
            mEmailInputLayout.setError(getString(R.string.registration_error_invalid_email));
            mEmailInputLayout.setErrorEnabled(true);
        } else if (exception instanceof EkirjaException.RegistrationException) {
            mOtherErrorMessage.setText(R.string.login_networkError);
            mOtherErrorMessage.setVisibility(View.VISIBLE);
        } else {
            mOtherErrorMessage.setText(R.string.login_networkError);
            mOtherErrorMessage.setVisibility(View.VISIBLE);
        }

    }
}
