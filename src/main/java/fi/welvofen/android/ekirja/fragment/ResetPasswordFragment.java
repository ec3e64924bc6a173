/*
 * Collects a new password twice, checks it locally, and sends a reset command to the account sync
 * service with the token from the fragment arguments. The button and the keyboard Done action on
 * the second field both go through doResetPassword. That method disables the button to mark a
 * request in flight, then calls resetPassword to send the command. The outcome arrives later in
 * handleMessage as a USER_RESET_PASSWORD message: success shows a snackbar and navigates to the
 * login layout, while failure enables the button again and shows an error text. Typed passwords
 * survive recreation through the saved-state bundle.
 */
package fi.welvofen.android.ekirja.fragment;

import android.app.Activity;
import android.graphics.Typeface;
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
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.SnackBarUtil;
import fi.welvofen.android.ekirja.utils.ViewUtil;

public class ResetPasswordFragment extends KirjaBaseFragment implements View.OnLongClickListener, View.OnClickListener {

    private TextInputLayout mPassword1InputLayout = null;
    private TextInputLayout mPassword2InputLayout = null;

    private View mResetPasswordButton = null;

    private TextInputEditText mPassword1 = null;
    private TextInputEditText mPassword2 = null;

    private TextView mErrorText = null;

    /**
     * Becomes true on the first text change in the first field and stays true for the life of this
     * instance.
     */
    private boolean mGaPassword1 = false;

    private boolean mGaPassword2 = false;

    @Override
    protected String getCallerName() {
        return ResetPasswordFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.RESET_PASSWORD);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTag());
        }
    }

    /**
     * The password fields are null until onCreateView has run, hence the checks; the saved values
     * are put back at the end of onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mPassword1 != null) {
            outState.putString("password1", mPassword1.getEditableText().toString());
        }

        if (mPassword2 != null) {
            outState.putString("password2", mPassword2.getEditableText().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        // Both layouts must supply every view id looked up below, because the results are used
        // without null checks.
        View view = inflater.inflate(isTablet() ? R.layout.frag_reset_password_tablet : R.layout.frag_reset_password,
                container, false);

        mResetPasswordButton = view.findViewById(R.id.reset_password_button);
        mResetPasswordButton.setOnClickListener(this);

        mErrorText = view.findViewById(R.id.reset_password_error_other_message);


        mPassword1 = view.findViewById(R.id.reset_password1_input_layout_edit_text);
        mPassword1InputLayout = view.findViewById(R.id.reset_password1_input_layout);

        mPassword1.setOnLongClickListener(this);
        mPassword1.setTypeface(Typeface.DEFAULT);
        mPassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!mGaPassword1) {
                    mGaPassword1 = true;
                }
                // Clears the field's error as soon as the user edits it, so the message from the
                // last check disappears on typing.
                if (!TextUtils.isEmpty(mPassword1InputLayout.getError())) {
                    mPassword1InputLayout.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mPassword2 = view.findViewById(R.id.reset_password2_input_layout_edit_text);
        mPassword2InputLayout = view.findViewById(R.id.reset_password2_input_layout);

        mPassword2.setOnLongClickListener(this);
        mPassword2.setTypeface(Typeface.DEFAULT);
        mPassword2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!mGaPassword2) {
                    mGaPassword2 = true;
                }
                if (!TextUtils.isEmpty(mPassword2InputLayout.getError())) {
                    mPassword2InputLayout.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Done on the second field runs the same guarded path as the button; returning true
        // consumes that action, while any other IME action falls through to default handling.
        mPassword2.setOnEditorActionListener((v, id, event) -> {
            if (id == EditorInfo.IME_ACTION_DONE) {
                doResetPassword();
                return true;
            }
            return false;
        });


        // Restores the texts stored by onSaveInstanceState; this runs after the watchers are
        // attached, so it also clears any shown field errors.
        if (state != null) {
            mPassword1.setText(state.getString("password1", null));
            mPassword2.setText(state.getString("password2", null));
        }

        return view;
    }


    /**
     * The button's enabled state guards against duplicate submits. It is disabled before the
     * command goes out, and only a failed USER_RESET_PASSWORD message enables it again, so
     * repeated taps or Done presses while a request is pending do nothing.
     */
    private void doResetPassword() {
        if (mResetPasswordButton.isEnabled() && checkPreCondition()) {
            mResetPasswordButton.setEnabled(false);
            resetPassword();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.reset_password_button) {
            ViewUtil.hideSoftKeyboard(mPassword1);
            doResetPassword();
        }
    }

    /**
     * Returning true consumes long presses on the two password fields, so their default long-press
     * handling does not run; any other view returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == null) {
            return false;
        }
        int id = v.getId();
        return id == R.id.reset_password1_input_layout_edit_text ||
                id == R.id.reset_password2_input_layout_edit_text;

    }

    /**
     * Clears all earlier errors first, so each call shows only the current problem, and both kinds
     * of failure are reported on the first field's layout. The length rule counts untrimmed text,
     * so "abc12 " (6 chars) passes even though it trims to 5. The match rule compares trimmed
     * text, so "secret1" and "secret1 " count as equal. Only these two rules make the result
     * false.
     */
    boolean checkPreCondition() {
        boolean result = true;

        mPassword1InputLayout.setError("");
        mPassword2InputLayout.setError("");
        mErrorText.setText("");
        mErrorText.setVisibility(View.INVISIBLE);

        String errorMessage = "";

        // Check password rules
        if (mPassword1.getText().length() < 6) {
            errorMessage = getString(R.string.registration_error_password_too_short);
            result = false;
        }
        // Passwords must be same
        else if (!mPassword1.getText()
                .toString()
                .trim()
                .equals(mPassword2.getText()
                        .toString()
                        .trim())) {
            errorMessage = getString(R.string.registration_error_passwords_not_match);
            result = false;
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            mPassword1.requestFocus();
            mPassword1InputLayout.setError(errorMessage);
            result = false;
        }
        errorMessage = "";
        if (!TextUtils.isEmpty(errorMessage) && TextUtils.isEmpty(errorMessage)) {
            mPassword2.requestFocus();
            mPassword2InputLayout.setError("");
            result = false;
        }

        // Being offline only shows a notice; it does not block the request
        if (!IOUtil.isOnline(getApplicationContext())) {
            mErrorText.setText(R.string.login_networkError);
            mErrorText.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * The trimmed password matches what checkPreCondition compared. Password and token are written
     * into this fragment's own arguments bundle, which is then sent whole as the command extras.
     * Without a "token" key nothing is sent, and the button stays disabled.
     */
    private void resetPassword() {
        ViewUtil.hideSoftKeyboard(mPassword1);
        ViewUtil.hideSoftKeyboard(mPassword2);
        String password = mPassword1.getText().toString().trim();
        Bundle args = getArguments();
        if (args != null && args.containsKey("token")) {
            String token = args.getString("token");
            args.putString("password", password);
            args.putString("token", token);
            KirjaAccountSyncIntentService.sendCommand(mPassword1.getContext(),
                    "fi.welvofen.android.ekirja.sync.action.RESET_PASSWORD", args);
        }

    }

    private void handleError() {
        if (mErrorText != null) {
            mErrorText.setText(R.string.reset_password_error_resetting_password);
            mErrorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // With no attached activity the message is reported as handled (true) without acting on
        // it.
        Activity activity = getAttachedActivity();
        if (activity == null) {
            return true;
        }
        switch (message.what) {
            case EventManager.USER_RESET_PASSWORD: {
                // The payload must be a Boolean success flag; a message with a null obj is
                // ignored.
                if (message.obj != null) {
                    boolean success = (Boolean) message.obj;
                    if (success) {
                        // Snackbar and navigation run on the UI thread; the bundle passes this
                        // fragment's class name under "Where" to the login layout.
                        activity.runOnUiThread(() -> {
                            // Show information to user
                            SnackBarUtil.showShortScreenBottom(activity,
                                    R.string.reset_password_toast_pw_changed_successfully);
                            // Change to Login fragment
                            Bundle bundle = new Bundle();
                            bundle.putString("Where", ResetPasswordFragment.class.getSimpleName());
                            invokeNavigationChanged(R.layout.frag_login, bundle);
                        });
                    } else {
                        // On failure the button is enabled so the user can try again.
                        if (mResetPasswordButton != null) {
                            mResetPasswordButton.setEnabled(true);
                        }
                        handleError();
                    }
                }
            }
            break;
            default: {
                return super.handleMessage(message);
            }
        }
        // A handled reset message returns false; all other message codes are delegated to the base
        // class above.
        return false;
    }
}
