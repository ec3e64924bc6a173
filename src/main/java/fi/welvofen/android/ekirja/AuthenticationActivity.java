/*
 * Hosts the login, registration, forgot-password and reset-password screens in one container. The
 * first screen comes from an int extra keyed by the class's simple name, or from a data URI
 * containing change_password. Both onResumeFragments and onNewIntent copy the URI's token query
 * value into the extras before opening the reset screen. Each screen change also sets the Up
 * button, and the back-stack listener hides it at one entry and finishes the activity at zero. On
 * creation, consent templates load on an IO thread into an activity-scoped RegistrationConsents
 * view model.
 */
package fi.welvofen.android.ekirja;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import fi.welvofen.android.ekirja.activity.SimpleActivity;
import fi.welvofen.android.ekirja.consent.ConsentParser;
import fi.welvofen.android.ekirja.fragment.ForgotPasswordFragment;
import fi.welvofen.android.ekirja.fragment.LoginFragment;
import fi.welvofen.android.ekirja.fragment.RegistrationFragment;
import fi.welvofen.android.ekirja.fragment.ResetPasswordFragment;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.registration.RegistrationConsents;
import fi.welvofen.android.ekirja.utils.IntentHelper;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.koin.java.KoinJavaComponent;

/**
 * Hosts the login, registration and password views.
 */
public class AuthenticationActivity extends SimpleActivity {
    /**
     * Matched as a substring anywhere in the data URI's string form, not as a path segment.
     */
    private static final String CHANGE_PASSWORD = "change_password";
    /**
     * Used both as the URI query parameter name and as the extra key the reset screen receives.
     */
    private static final String TOKEN = "token";
    private RegistrationConsents registrationConsents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up with this activity as owner, so repeated lookups during the activity's
        // lifetime, including across configuration changes, return the same instance.
        registrationConsents = ViewModelProviders.of(this).get(RegistrationConsents.class);
        Observable
                .fromCallable(() -> {
                    ConsentParser consentParser = new ConsentParser(KoinJavaComponent.get(KirjaWebService.class));
                    registrationConsents.initialize(consentParser);
                    return registrationConsents;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer -> KirjaLog.d(getCallerName(), "Consent templates ready."));
    }

    @Override
    protected String getCallerName() {
        return AuthenticationActivity.class.getSimpleName();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String uriString = uri.toString();
            // An intent without data is ignored; when the URI has no token query value, the extra
            // is stored as null.
            if (uriString.contains(CHANGE_PASSWORD)) {
                intent.putExtra(TOKEN, uri.getQueryParameter(TOKEN));
                onNavigationChanged(R.layout.frag_reset_password, intent.getExtras());
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        Fragment f = getFragmentById(R.id.screen_container);
        // A first screen is chosen only when the container is empty; otherwise the retained
        // fragment is reused.
        if(f == null) {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            // The default -1 matches no layout id, so a missing extra falls through to the URI
            // check and then to login.
            int iconAlias = getIntent().getIntExtra(getCallerName(), -1);
            if(iconAlias == R.layout.frag_login) {
                onNavigationChanged(R.layout.frag_login, getIntent().getExtras());
            } else if(iconAlias == R.layout.frag_registration) {
                onNavigationChanged(R.layout.frag_registration, getIntent().getExtras());
            } else if(uri != null && uri.toString().contains(CHANGE_PASSWORD)) {
                intent.putExtra(TOKEN, uri.getQueryParameter(TOKEN));
                onNavigationChanged(R.layout.frag_reset_password, intent.getExtras());
            } else {
                // Default to login
                onNavigationChanged(R.layout.frag_login, getIntent().getExtras());
            }
        } else {
            if(f instanceof LoginFragment) { // Login fragment has no back button
                toggleHomeAsUpButton(false);
            }
            // Fragment is attached back to activity
            attachFragment(f);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Counts above one leave the Up button as the last screen change set it.
        int stackSize = getFragmentBackStackEntryCount();
        if(stackSize == 1) { // Only one fragment left on the stack, no back button needed
            toggleHomeAsUpButton(false);
        }
        if(stackSize == 0) { // No fragment -> close the activity
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up pops one fragment; when that empties the stack, onBackStackChanged finishes the
        // activity.
        if ( itemId == android.R.id.home) {
            popBackStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /************************************************************
     * NAVIGATION LISTENER
     ************************************************************/

    @Override
    public void onNavigationChanged(int iconAlias, Bundle arguments) {
        // Each branch replaces the container content with a new fragment titled from resources. Up
        // is shown for registration and forgot password and hidden for login and reset password,
        // and unrecognised ids do nothing.
        if (iconAlias == R.layout.frag_login) {
            changeFragmentWithAutoTransition(R.id.screen_container,
                    new LoginFragment(),
                    getResources().getString(R.string.login),
                    arguments);
            toggleHomeAsUpButton(false);
        } else if (iconAlias == R.layout.frag_registration) {
            changeFragmentWithAutoTransition(R.id.screen_container,
                    new RegistrationFragment(),
                    getResources().getString(R.string.registration),
                    arguments);
            toggleHomeAsUpButton(true);
        } else if (iconAlias == R.layout.frag_reset_password) {
            changeFragmentWithAutoTransition(R.id.screen_container,
                    new ResetPasswordFragment(),
                    getResources().getString(R.string.reset_password_appbar_change_password),
                    arguments);
            toggleHomeAsUpButton(false);
        } else if (iconAlias == R.layout.frag_forgot_password) {
            changeFragmentWithAutoTransition(R.id.screen_container,
                    new ForgotPasswordFragment(),
                    getResources().getString(R.string.login_forget_password),
                    arguments);
            toggleHomeAsUpButton(true);
        }
    }

    /************************************************************
     * REGISTRATION IMPL
     ************************************************************/

    public void showPrivacyPolicy(View view) {
        IntentHelper.viewUrl(this, "https://books.example/privacy/", true);
    }

    /**
     * The unused View parameter fits the signature of an onClick handler named in a layout; each
     * of these three handlers passes a fixed document address and true to IntentHelper.viewUrl.
     */
    public void showTermsAndConditions(View view) {
        IntentHelper.viewUrl(this, "https://books.example/assets/terms_and_conditions.pdf", true);
    }

    public void showGeneralAgreement(View view) {
        IntentHelper.viewUrl(this, "https://books.example/attachment/general_agreement.pdf", true);
    }
}
