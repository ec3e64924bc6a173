/*
 * Runs the login screen: it reads the email and password, sends a LOGIN command to the sync intent
 * service, and handles the reply, which arrives later as a USER_LOGIN message in handleMessage. On
 * success, onLogin checks whether locally stored books belong to a different username and deletes
 * them if so. It then starts an automatic sync and opens the main activity. On failure, the login
 * button is re-enabled and an error chosen from the returned exception is shown. The login
 * button's enabled state is the guard against a second login while one is pending, and the
 * registration button is enabled only once consent templates from the shared RegistrationConsents
 * view model are non-empty.
 */
package fi.welvofen.android.ekirja.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.registration.RegistrationConsents;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.SnackBarUtil;
import fi.welvofen.android.ekirja.utils.ViewUtil;

import java.util.Locale;
import java.util.Set;

public class LoginFragment extends KirjaBaseFragment implements View.OnLongClickListener, View.OnClickListener {

    /**
     * View references are assigned in onCreateView and read by the click, keyboard and result
     * handlers.
     */
    private ProgressBar mProgressBar = null;
    private EditText mEmailEditText = null;
    private EditText mPasswordEditText = null;
    private TextView mErrorMessage = null;

    private String mBookToBuyUrl = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.LOGIN);
        // The view model is scoped to the activity, so other fragments of the same activity share
        // this RegistrationConsents instance. The observer is tied to this fragment's lifecycle.
        RegistrationConsents registrationConsents = ViewModelProviders.
                of(getLifecycleActivity()).get(RegistrationConsents.class);
        registrationConsents.getConsentTemplates().observe(
            this,
            consentTemplates -> {
                // The button is looked up through the activity's view hierarchy, not this
                // fragment's root. Registration stays disabled while the consent template list is
                // empty.
                Button registrationButton = getAttachedActivity().findViewById(
                        R.id.frag_login_register_button);
                registrationButton.setEnabled(!consentTemplates.isEmpty());
            });
    }

    /**
     * @return Owner class name.
     */
    @Override
    protected String getCallerName() {
        return LoginFragment.class.getSimpleName();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // For USER_LOGIN, msg.obj holds the Boolean success flag and the message data carries the
        // failure exception that showError reads. Other message types go to the base class.
        switch (msg.what) {
            case EventManager.USER_LOGIN:
                // The result is dropped when getLifecycleActivity returns null, because both
                // branches need the activity to find the login button or start the main activity.
                if (getLifecycleActivity() != null) {
                    if ((Boolean) msg.obj) {
                        onLogin();
                    } else {
                        enableLoginButton();
                        showError(msg.getData());
                    }
                }
                return false;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getAttachedActivity();
        if (activity != null) {
            // With ADJUST_PAN the window pans to keep the focused field above the keyboard instead
            // of being resized.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // The email is prefilled only when the field is empty, so text the user already typed is
        // kept. The logged-in account name is preferred over the last login username saved in
        // preferences.
        String currentUsername = mEmailEditText.getEditableText().toString();
        if (TextUtils.isEmpty(currentUsername)) {
            final Account loggedinAccount = BookApplication.getLoggedInAccount(mEmailEditText.getContext());
            if (loggedinAccount != null) {
                mEmailEditText.setText(loggedinAccount.name);
            } else {
                final AppPreferencesHelper prefs = AppPreferencesHelper.getInstance(mEmailEditText.getContext());
                final String lastUsername = prefs.getLastLoginUsername();
                if (!TextUtils.isEmpty(lastUsername)) {
                    mEmailEditText.setText(lastUsername);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layoutRes = isTablet() ? R.layout.frag_login_tablet : R.layout.frag_login;
        final View rootLayout = inflater.inflate(layoutRes, container, false);

        mEmailEditText = (EditText) rootLayout.findViewById(R.id.frag_login_email_text);
        mPasswordEditText = (EditText) rootLayout.findViewById(R.id.frag_login_password_text);

        mProgressBar = (ProgressBar) rootLayout.findViewById(R.id.frag_login_progress_bar);
        mErrorMessage = (TextView) rootLayout.findViewById(R.id.frag_login_error_message);

        mPasswordEditText.setTypeface(Typeface.DEFAULT);
        // INVISIBLE keeps the progress bar's space in the layout, while GONE collapses the error
        // text until there is something to show.
        mProgressBar.setVisibility(View.INVISIBLE);
        mErrorMessage.setVisibility(View.GONE);

        // Phones get the short registration text; tablets keep the layout's own text.
        if (!isTablet()) {
            TextView registerText = rootLayout.findViewById(R.id.frag_login_register_text);
            registerText.setText(R.string.login_register_text_short);
        }

        // All four clicks are routed to this fragment's onClick, which switches on the view id.
        rootLayout.findViewById(R.id.frag_login_register_button).setOnClickListener(this);
        rootLayout.findViewById(R.id.frag_login_login_button).setOnClickListener(this);
        rootLayout.findViewById(R.id.frag_login_main_container).setOnClickListener(this);
        rootLayout.findViewById(R.id.text_view_forgot_password).setOnClickListener(this);

        View mainTopLogo = rootLayout.findViewById(R.id.frag_login_top_logo);
        // Not every layout contains the logo. Where it exists, a boolean resource decides whether
        // it is shown.
        if (mainTopLogo != null) {
            mainTopLogo.setVisibility(rootLayout.getResources().getBoolean(R.bool.login_show_brand_logo) ?
                    View.VISIBLE : View.GONE);
        }

        // The keyboard Done action logs in like the login button, and only while that button is
        // enabled, so a pending login is not sent again.
        mPasswordEditText.setOnEditorActionListener(
                (v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (rootLayout.findViewById(R.id.frag_login_login_button).isEnabled()) {
                            disableLoginButton();
                            doLogin();
                        }
                        // The Done action is consumed even when the button is disabled, so the
                        // keyboard does nothing else while a login is pending.
                        return true;
                    }
                    return false;
                }
        );

        return rootLayout;
    }

    /**
     * Consumes long clicks on the email and password fields.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == null) {
            return false;
        }
        switch (v.getId()) {
            case R.id.frag_login_email_text:
            case R.id.frag_login_password_text:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every caller disables the login button first, so each early exit here must re-enable it. On
     * success it is re-enabled only through the USER_LOGIN failure path.
     */
    private void doLogin() {
        ViewUtil.hideSoftKeyboard(mPasswordEditText);

        // Both values are trimmed, so input of only spaces counts as empty; for example, "  "
        // becomes "" and fails the check below.
        String username = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            mErrorMessage.setVisibility(View.VISIBLE);
            mErrorMessage.setText(R.string.registration_error_empty_input);
            sendFailedLoginAnalyticsEvent("empty_input");
            enableLoginButton();
            return;
        }

        // The progress bar stays visible until showError or onLogin handles the asynchronous
        // result.
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorMessage.setText("");
        mErrorMessage.setVisibility(View.GONE);

        Bundle data = new Bundle();
        data.putString("username", username);
        data.putString("password", password);

        // The result is not returned here. The service reports it later, and it reaches
        // handleMessage as USER_LOGIN.
        KirjaAccountSyncIntentService.sendCommand(getApplicationContext(),
                "fi.welvofen.android.ekirja.sync.action.LOGIN", data);
    }

    /**
     * The progress bar is hidden first, so it also disappears when no error data came with the
     * message.
     */
    private void showError(Bundle data) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        if (data == null) {
            return;
        }

        String errorMessage = "";
        int errorResId = -1;
        // The failure is read from the "errorLogin" key. Invalid-credentials and
        // service-unauthorized exceptions map to the credentials message. A
        // ServerCommunicationException or any other EkirjaException maps to the network message.
        Exception exception = (Exception) data.getSerializable("errorLogin");
        if (exception instanceof EkirjaException.InvalidCredentialsException ||
            exception instanceof EkirjaException.ServiceUnauthorizedException) {
            errorMessage = "invalid_username_password";
            errorResId = R.string.login_error_username_password;
        } else  if (exception instanceof EkirjaException.ServerCommunicationException ||
                exception instanceof EkirjaException) {
            errorMessage = "network_error";
            errorResId = R.string.login_error_network;
        } else {
            // This branch also covers a null or missing exception. Here errorResId stays -1, so no
            // text is shown and only the analytics code is sent.
            errorMessage = "unknown_error";
        }
        if (errorResId > 0 && mErrorMessage != null) {
            mErrorMessage.setText(errorResId);
            mErrorMessage.setVisibility(View.VISIBLE);
        }

        sendFailedLoginAnalyticsEvent(errorMessage);
    }

    @Override
    public void onDestroyView() {
        // mEmailEditText is null if the view was never created. The keyboard is hidden while the
        // fields still exist.
        if (mEmailEditText != null) {
            ViewUtil.hideSoftKeyboard(mEmailEditText);
            ViewUtil.hideSoftKeyboard(mPasswordEditText);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.frag_login_register_button:
                // Registration needs a connection, so offline it shows a snackbar and stays on
                // this screen.
                if (!IOUtil.isOnline(v.getContext())) {
                    SnackBarUtil.showLongScreenBottom(getAttachedActivity(),
                            R.string.error_no_internet_connection_for_authentication);
                    return;
                }
                Bundle args = new Bundle();

                // All login arguments are passed on. The book URL is also copied under
                // "buyBookUrlRegister", the key the registration screen reads, and the original
                // key is kept.
                if (getArguments() != null) {
                    args.putAll(getArguments());
                    if (getArguments().containsKey("buyBookUrlLogin")) {
                        args.putString("buyBookUrlRegister",
                                getArguments().getString("buyBookUrlLogin"));
                    }
                }
                invokeNavigationChanged(R.layout.frag_registration, args);
                break;
            case R.id.frag_login_login_button:
                // Disabling the button before doLogin keeps repeated taps from sending duplicate
                // LOGIN commands.
                disableLoginButton();
                ViewUtil.hideSoftKeyboard(mPasswordEditText);
                doLogin();
                break;
            // Tapping the empty background dismisses the keyboard.
            case R.id.frag_login_main_container:
                ViewUtil.hideSoftKeyboard(mPasswordEditText);
                break;
            case R.id.text_view_forgot_password:
                // The forgot-password screen receives the trimmed email so it can prefill it; an
                // empty field passes "".
                final Bundle bundle = new Bundle();
                if (mEmailEditText != null) {
                    bundle.putString("keyEmailFromLogin", mEmailEditText.getText().toString().trim());
                }
                invokeNavigationChanged(R.layout.frag_forgot_password, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * The login button is looked up by id in the activity's hierarchy, and the null check covers a
     * layout that lacks it.
     */
    private void disableLoginButton() {
        Button registrationButton = getAttachedActivity().findViewById(
                R.id.frag_login_login_button);
        if (registrationButton != null) {
            registrationButton.setEnabled(false);
        }
    }

    /**
     * Called on empty input and on a failed login, so the user can try again.
     */
    private void enableLoginButton() {
        Button registrationButton = getAttachedActivity().findViewById(
                R.id.frag_login_login_button);
        if (registrationButton != null) {
            registrationButton.setEnabled(true);
        }
    }

    /**
     * Runs after a successful USER_LOGIN. It compares the usernames that own stored books with the
     * logged-in account to decide whether local books must be wiped.
     */
    private void onLogin() {
        Activity activity = getAttachedActivity();
        Context applicationContext = activity.getApplicationContext();
        Set<String> usernameSet = EbookProvider.getUsernameSet(applicationContext);
        Bundle args = getArguments();
        if (args != null) {
            mBookToBuyUrl = args.getString("buyBookUrlLogin");
        }

        boolean isDifferentAccount = false;
        Account loggedInAccount = BookApplication.getLoggedInAccount(applicationContext);
        String loginUsername = loggedInAccount == null ? null : loggedInAccount.name;
        if (!usernameSet.isEmpty()) {
            // Books stored for another user are deleted before syncing.
            for (String existingUsername : usernameSet) {
                if (existingUsername != null &&
                        !TextUtils.isEmpty(loginUsername) &&
                        !existingUsername.toLowerCase(Locale.ENGLISH).equals(loginUsername.toLowerCase(Locale.ENGLISH))) {
                    isDifferentAccount = true;
                    break;
                }
            }
        }

        if (isDifferentAccount) {
            // Books are deleted before the sync command, so the sync starts from an empty local
            // library for the new user. The success snackbar is always shown on this path.
            EbookProvider.deleteAllBooks(applicationContext);
            KirjaAccountSyncIntentService.sendCommand(activity,
                    "fi.welvofen.android.ekirja.sync.action.SYNC_AUTOMATICALLY");
            SnackBarUtil.showShortScreenBottom(activity, R.string.login_success);

            startMainActivity(activity, applicationContext);
        } else {
            // When no other user's books were found, the snackbar appears only if some books are
            // already stored. A first login with an empty library shows none.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            KirjaAccountSyncIntentService.sendCommand(applicationContext,
                    "fi.welvofen.android.ekirja.sync.action.SYNC_AUTOMATICALLY");

            if (!usernameSet.isEmpty()) {
                SnackBarUtil.showShortScreenBottom(activity, R.string.login_success);
            }

            startMainActivity(activity, applicationContext);
        }
        // The success event is sent after navigation to the main activity has been started.
        sendSuccessfulLoginAnalyticsEvent();
    }

    private void startMainActivity(Activity activity, Context context) {
        LoginFragmentExt.startMainActivity(activity, context);
    }

    /**
     * Tags the event with the kirjaID login type and the loggedin client status.
     */
    private void sendSuccessfulLoginAnalyticsEvent() {
        Screen screen = AnalyticsUtilities.getCurrentScreen(this);
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withCurrentScreen(screen, Screen::toString)
                .withTarget(EventTarget.LOGIN, EventTarget::toString)
                .withDescription(EventDescription.SUCCESS, EventDescription::toString)
                .withLoginTypeMetadata(AnalyticsEvent.LoginStatus.kirjaID.toString())
                .withClientStatusMetadata(AnalyticsEvent.LoginStatus.loggedin.toString())
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }

    /**
     * The error code is one of "empty_input", "invalid_username_password", "network_error" or
     * "unknown_error", as passed by doLogin and showError.
     */
    private void sendFailedLoginAnalyticsEvent(String errorCode) {
        Screen screen = AnalyticsUtilities.getCurrentScreen(this);
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withCurrentScreen(screen, Screen::toString)
                .withTarget(EventTarget.LOGIN, EventTarget::toString)
                .withDescription(EventDescription.FAILURE, EventDescription::toString)
                .withClientStatusMetadata(AnalyticsEvent.LoginStatus.notloggedin.toString())
                .withLoginErrorCodeMetadata(errorCode)
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }
}
