/*
 * Runs the new-account sign-up screen: it collects name, phone, email and password through data
 * binding into the NewUserDetails ViewModel, with consent choices held in the activity-scoped
 * RegistrationConsents. A tap on the register button clears old errors, validates every field at
 * once and, only if all pass, hands the details to UserRegistry with the button disabled. The
 * outcome comes back later through handleMessage as USER_REGISTRATION_RESULT. Success may clear
 * other users' saved books, starts sync and opens MainActivity; failure re-enables the button and
 * marks the offending field. Analytics events are sent for validation failures, server failures
 * and success.
 */
package fi.welvofen.android.ekirja.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import fi.welvofen.android.ekirja.AccountServiceInterface
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.MainActivity
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities
import fi.welvofen.android.ekirja.analytics.EventDescription
import fi.welvofen.android.ekirja.analytics.EventTarget
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper
import fi.welvofen.android.ekirja.analytics.Screen
import fi.welvofen.android.ekirja.databinding.FragRegistrationBinding
import fi.welvofen.android.ekirja.exception.EkirjaException
import fi.welvofen.android.ekirja.registration.EmailValidator
import fi.welvofen.android.ekirja.registration.JustOnce
import fi.welvofen.android.ekirja.registration.NameValidator
import fi.welvofen.android.ekirja.registration.NewUserDetails
import fi.welvofen.android.ekirja.registration.PasswordValidator
import fi.welvofen.android.ekirja.registration.PhoneNumberValidator
import fi.welvofen.android.ekirja.registration.RegistrationConsents
import fi.welvofen.android.ekirja.registration.UserRegistry
import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.android.ekirja.utils.EventManager
import fi.welvofen.android.ekirja.utils.HtmlCompat
import fi.welvofen.android.ekirja.utils.SnackBarUtil
import fi.welvofen.android.ekirja.utils.ViewUtil
import java.util.Locale

/**
 * Also acts as the AccountServiceInterface handed to UserRegistry, so registration commands and
 * their results both pass through this fragment.
 */
class RegistrationFragment() : KirjaBaseFragment(),
    AccountServiceInterface {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so any deferred work that touches views must run while the view exists.
     */
    private var _binding: FragRegistrationBinding? = null

    private val binding
        get() = _binding!!

    /**
     * Assigned in onCreate only when the fragment has an activity, and read in onCreateView; if it
     * was never assigned, that read throws because the property is lateinit.
     */
    private lateinit var registrationConsents: RegistrationConsents

    /**
     * Bundle keys for the two confirmation fields; the other five keys are literals, and
     * onSaveInstanceState and onCreateView must use the same spelling for each.
     */
    private val keyEmailConfirmation = "emailConfirmation"
    private val keyPasswordConfirmation = "passwordConfirmation"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.REGISTER)

        // Scoped to the activity rather than the fragment, so the consent selections are shared
        // with anything else in the same activity that asks for RegistrationConsents.
        lifecycleActivity?.let {
            registrationConsents = ViewModelProviders.of(it).get<RegistrationConsents>(RegistrationConsents::class.java)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The fragment tag becomes the action bar title, so whatever tag the fragment was added
        // with is what the user sees.
        getActionBar()?.title = tag

        // The authorizations container may be null on this binding; when it is, the condition
        // texts stay unset and no click listener is attached, so the register button does nothing.
        val elements = binding.registrationAuthorizationsContainer
        if (elements != null) {
            var registrationKirjaConditions = elements.registrationKirjaConditions
            registrationKirjaConditions.text = HtmlCompat.fromHtml(getString(R.string.registration_kirja_service_description_and_conditions))

            var registrationGeneralConditions = elements.registrationGeneralConditions
            registrationGeneralConditions.text = HtmlCompat.fromHtml(getString(R.string.registration_service_general_description_and_conditions))

            var registrationServicePolicy = elements.registrationServicePolicy
            registrationServicePolicy.text = HtmlCompat.fromHtml(getString(R.string.registration_service_policy))

            // This is the only entry point into validation and registration.
            elements.registrationButtonRegister.setOnClickListener { registerButtonClicked() }
        }
    }

    /**
     * Looks up the string resource and delegates to the String overload.
     */
    private fun setErrorMessage(layout: TextInputLayout, errorMessageId: Int) {

        val message = getString(errorMessageId)
        setErrorMessage(layout, message)
    }

    private fun setErrorMessage(layout: TextInputLayout, message: String) {

        // TextInputLayout turns error display on by itself when a non-empty error is set, which
        // undoes the isErrorEnabled = false from clearAllPreviousErrors.
        layout.error = message

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        _binding = DataBindingUtil.inflate(
            inflater,
            R.layout.frag_registration,
            container,
            false
        )

        // ViewModelProviders.of(this) returns the same NewUserDetails instance for this fragment
        // on every call, so the later lookups in validation, saving and registration all see the
        // values typed through the binding.
        val userDetails = ViewModelProviders.of(this).get(NewUserDetails::class.java)

        binding.consents = registrationConsents

        binding.userDetails = userDetails

        // Uses the view's lifecycle so LiveData observation by the layout stops when the view is
        // destroyed, even if the fragment itself lives on.
        binding.setLifecycleOwner(viewLifecycleOwner)

        // Restores every field from the saved bundle; a missing key becomes an empty string, not
        // null.
        if (savedInstanceState != null) {
            userDetails.firstName.value = savedInstanceState.getString("firstName", "")
            userDetails.lastName.value = savedInstanceState.getString("lastName", "")
            userDetails.phoneNumber.value = savedInstanceState.getString("phone", "")
            userDetails.emailAddress.value = savedInstanceState.getString("mail", "")
            userDetails.confirmedEmailAddress.value = savedInstanceState.getString(keyEmailConfirmation, "")
            userDetails.newPassword.value = savedInstanceState.getString("password", "")
            userDetails.confirmedPassword.value = savedInstanceState.getString(keyPasswordConfirmation, "")
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val userDetails = ViewModelProviders.of(this).get(NewUserDetails::class.java)

        // Null LiveData values are stored as empty strings, so after a restore a field that was
        // never touched reads "" instead of null.
        outState.putString("firstName", userDetails.firstName.value ?: "")
        outState.putString("lastName", userDetails.lastName.value ?: "")
        outState.putString("mail", userDetails.emailAddress.value ?: "")
        outState.putString(keyEmailConfirmation, userDetails.confirmedEmailAddress.value ?: "")
        outState.putString("phone", userDetails.phoneNumber.value ?: "")
        outState.putString("password", userDetails.newPassword.value ?: "")
        outState.putString(keyPasswordConfirmation, userDetails.confirmedPassword.value ?: "")
    }

    private fun registerButtonClicked() {
        // Hides the keyboard first so it does not cover the field that validation may scroll to.
        ViewUtil.hideSoftKeyboard(binding.registrationEditTextEmail)

        clearAllPreviousErrors()

        // Registration starts only when every check in weAreGoodToGo passes, terms consent
        // included.
        if (weAreGoodToGo()) {
            proceedWithRegistration()
        }
    }

    /**
     * Runs every validator even after one fails, so all invalid fields show errors in one pass.
     * Each failure adds a tag to analyticsErrorMessage; for example, an empty first name and a
     * short password give "invalid:first;password;". An unchecked terms box alone shows its
     * message but adds no tag, so no failure event is sent for it.
     */
    private fun weAreGoodToGo(): Boolean {

        val userDetails = ViewModelProviders.of(this).get(NewUserDetails::class.java)
        var analyticsErrorMessage = ""
        val firstName = userDetails.firstName.value
        val lastName = userDetails.lastName.value
        val emailAddress = userDetails.emailAddress.value ?: ""
        val confirmedEmailAddress = userDetails.confirmedEmailAddress.value ?: ""
        val phoneNumber = userDetails.phoneNumber.value
        val password = userDetails.newPassword.value ?: ""
        val confirmedPassword = userDetails.confirmedPassword.value ?: ""

        // The terms message is shown here, but no scroll request is made for it.
        val termsAgreed = isTermsAgreed()
        if (!termsAgreed) {
            val errorMessage = binding.registrationAuthorizationsContainer?.registrationErrorOtherMessage
            if (errorMessage != null) {
                errorMessage.text = getString(R.string.registration_error_accept_use_term)
                errorMessage.visibility = View.VISIBLE
            }
        }

        // Every failing field hands its scroll request to this one JustOnce instance, in screen
        // order from first name down to password confirmation.
        val scrollToFirstError = JustOnce()

        var firstNameOk = NameValidator().validate(firstName) {
            setErrorMessage(binding.registrationFirstNameInputLayout, R.string.registration_error_empty_input)
            analyticsErrorMessage += "first;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextFirstName)
            }
        }

        var lastNameOk = NameValidator().validate(lastName) {
            setErrorMessage(binding.registrationLastNameInputLayout, R.string.registration_error_empty_input)
            analyticsErrorMessage += "last;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextLastName)
            }
        }

        val phoneOk = PhoneNumberValidator().validate(phoneNumber) {
            setErrorMessage(binding.registrationPhoneInputLayout, R.string.registration_error_empty_input)
            analyticsErrorMessage += "phone;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextPhone)
            }
        }

        var emailOk = EmailValidator().validate(emailAddress) {
            // An empty address gets the generic empty-input message; otherwise the trimmed address
            // is formatted into the invalid-email text.
            val message = if (emailAddress.isEmpty()) {
                getString(R.string.registration_error_empty_input)
            }
            else {
                String.format(getString(R.string.registration_error_invalid_email), emailAddress.trim())
            }

            setErrorMessage(binding.registrationEmailInputLayout, message)

            analyticsErrorMessage += "email;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextEmail)
            }
        }

        var confirmedEmailOk = EmailValidator().validate(confirmedEmailAddress) {
            val message = if (confirmedEmailAddress.isEmpty()) {
                getString(R.string.registration_error_empty_input)
            }
            else {
                String.format(getString(R.string.registration_error_invalid_email), confirmedEmailAddress.trim())
            }

            setErrorMessage(binding.registrationEmailConfirmationInputLayout, message)

            analyticsErrorMessage += "confirm_email;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextEmailConfirmation)
            }
        }

        if (emailAddress != confirmedEmailAddress) {
            setErrorMessage(binding.registrationEmailInputLayout, R.string.registration_error_emails_not_match)
            setErrorMessage(binding.registrationEmailConfirmationInputLayout, R.string.registration_error_emails_not_match)
            analyticsErrorMessage += "confirm_email_match;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextEmailConfirmation)
            }
            confirmedEmailOk = false
        }

        var passwordOk = PasswordValidator().validate(password) {
            // A non-empty password that fails validation is always reported as too short, whatever
            // rule PasswordValidator actually broke.
            val message = if (password.isEmpty()) {
                getString(R.string.registration_error_empty_input)
            }
            else {
                getString(R.string.registration_error_password_too_short)
            }

            setErrorMessage(binding.registrationPasswordInputLayout, message)

            analyticsErrorMessage += "password;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextPassword)
            }
        }

        var confirmedPasswordOk = PasswordValidator().validate(confirmedPassword) {
            val message = if (confirmedPassword.isEmpty()) {
                getString(R.string.registration_error_empty_input)
            }
            else {
                getString(R.string.registration_error_password_too_short)
            }

            setErrorMessage(binding.registrationPasswordConfirmationInputLayout, message)

            analyticsErrorMessage += "confirm_password;"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextPasswordConfirmation)
            }
        }

        // Same override pattern as the email pair: the mismatch message replaces validator
        // messages on both password layouts and fails only the confirmation.
        if (password != confirmedPassword) {
            setErrorMessage(binding.registrationPasswordInputLayout, R.string.registration_error_passwords_not_match)
            setErrorMessage(binding.registrationPasswordConfirmationInputLayout, R.string.registration_error_passwords_not_match)
            analyticsErrorMessage += "confirm_password_match"
            scrollToFirstError.invoke {
                scrollToError(binding.registrationEditTextPasswordConfirmation)
            }
            confirmedPasswordOk = false
        }

        if (analyticsErrorMessage.isNotEmpty()) {
            sendFailedRegistrationAnalyticsEvent("invalid:" + analyticsErrorMessage)
        }

        return firstNameOk && lastNameOk && phoneOk && emailOk && confirmedEmailOk &&
            passwordOk && confirmedPasswordOk && termsAgreed
    }

    /**
     * Terms count as agreed only when there are exactly three consent templates and the first one
     * is selected; a null list or any other count gives false.
     */
    private fun isTermsAgreed(): Boolean {
        val consents = registrationConsents.consentTemplates.value
        if (consents != null && consents.size == 3) {
            return consents[0].userSelection
        }

        return false
    }

    /**
     * Only the first-name layout also has its error text cleared; the others are just disabled,
     * and any later setErrorMessage turns them back on.
     */
    private fun clearAllPreviousErrors() {
        binding.registrationAuthorizationsContainer?.registrationErrorOtherMessage?.visibility = View.INVISIBLE
        binding.registrationFirstNameInputLayout.isErrorEnabled = false
        binding.registrationFirstNameInputLayout.error = ""

        binding.registrationLastNameInputLayout.isErrorEnabled = false

        binding.registrationPhoneInputLayout.isErrorEnabled = false

        binding.registrationEmailInputLayout.isErrorEnabled = false

        binding.registrationEmailConfirmationInputLayout.isErrorEnabled = false

        binding.registrationPasswordInputLayout.isErrorEnabled = false

        binding.registrationPasswordConfirmationInputLayout.isErrorEnabled = false
    }

    /**
     * Disables the register button until a result arrives; only handleError enables it again, so a
     * successful run leaves it disabled while the activity is finished.
     */
    private fun proceedWithRegistration() {

        disableRegisterButton()

        val userDetails = ViewModelProviders.of(this).get(NewUserDetails::class.java)

        // The fragment is passed as the AccountServiceInterface, and the lambda supplies a fresh
        // empty Bundle each time it is called.
        val userRegistry = UserRegistry(this) {
            Bundle()
        }

        // Only consents the user agreed to are sent, and null fields go out as empty strings,
        // although validation has already rejected them.
        val consents = registrationConsents.getAgreedConsents()
        val email = userDetails.emailAddress.value ?: ""
        val password = userDetails.newPassword.value ?: ""
        val phoneNumber = userDetails.phoneNumber.value ?: ""
        val firstName = userDetails.firstName.value ?: ""
        val lastName = userDetails.lastName.value ?: ""

        userRegistry.register(
            email,
            password,
            phoneNumber,
            firstName,
            lastName,
            consents
        )
    }

    private fun disableRegisterButton() {

        binding.registrationAuthorizationsContainer?.registrationButtonRegister?.isEnabled = false
    }

    /**
     * The scroll is posted to the main looper so it runs after the current pass, once error text
     * has changed the layout. view.top is measured from the view's own parent, so the scroll
     * target is right only when that parent starts at the top of the scroll content.
     */
    fun scrollToError(view: View) {

        val handler = Handler(Looper.getMainLooper())

        handler.post {
            view.requestFocus()

            binding.registrationNestedScrollView.scrollTo(0, view.top)
        }
    }

    override fun handleMessage(msg: Message): Boolean {

        // Returning false when no activity is attached leaves the message unhandled instead of
        // touching views or starting activities.
        if (getAttachedActivity() == null) {
            return false
        }

        when (msg.what) {

            EventManager.USER_REGISTRATION_RESULT -> {

                // The result's obj is read as a Boolean: true means success, and false means
                // failure details are in msg.data.
                if (msg.obj as Boolean) {

                    onRegistrationComplete()
                    return true
                }
                else {

                    handleError(msg.data)
                    return true
                }
            }
            else -> {

                return super.handleMessage(msg)
            }
        }
    }

    private fun handleError(error: Bundle) {

        enableRegisterButton()

        // The failure bundle stores the exception under getCallerName(), "RegistrationFragment",
        // and the rejected address under "mail" for the email cases.
        val exception = error.getSerializable(getCallerName()) as Exception

        val errorCode: String

        when (exception) {

            is EkirjaException.EmailAlreadyInUseException -> {
                val mail = error.getSerializable("mail")
                val string = resources.getString(R.string.registration_error_email_already_in_use)
                val text = String.format(string, mail)

                showErrorMessage(binding.registrationEmailInputLayout, text)
                scrollToError(binding.registrationEmailInputLayout)
                // These plain-text codes become the registration error metadata in the failure
                // analytics event.
                errorCode = "email address already in use"
            }
            is EkirjaException.InvalidEmailException -> {
                val mail = error.getSerializable("mail")
                val string = resources.getString(R.string.registration_error_invalid_email)
                val text = String.format(string, mail)
                showErrorMessage(binding.registrationEmailInputLayout, text)
                scrollToError(binding.registrationEmailInputLayout)
                errorCode = "invalid email address"
            }
            is EkirjaException.InvalidPhoneNumberException -> {
                val text = resources.getString(R.string.registration_error_invalid_phone_number) ?: ""
                showErrorMessage(binding.registrationPhoneInputLayout, text)
                scrollToError(binding.registrationPhoneInputLayout)
                errorCode = "invalid phone number"
            }
            is EkirjaException.RegistrationException -> {
                showNetworkError()
                errorCode = "network error"
            }
            else -> {
                showNetworkError()
                errorCode = "network error"
            }
        }

        sendFailedRegistrationAnalyticsEvent(errorCode)
    }

    /**
     * Sets the text and then enables error display explicitly, unlike setErrorMessage.
     */
    private fun showErrorMessage(layout: TextInputLayout, text: String) {
        layout.error = text
        layout.isErrorEnabled = true
    }

    private fun showNetworkError() {

        binding.registrationAuthorizationsContainer?.registrationErrorOtherMessage?.let {
            val errorMessage = getString(R.string.login_networkError)
            it.text = errorMessage
            it.visibility = View.VISIBLE
        }
    }

    private fun enableRegisterButton() {

        binding.registrationAuthorizationsContainer?.registrationButtonRegister?.isEnabled = true
    }

    /**
     * Saved books are deleted when any non-empty stored username differs from the new account
     * name, compared case-insensitively. Saved {"anna", "Anna"} with new "ANNA" keeps the books,
     * while {"", "pekka"} with new "anna" deletes them all. An empty new username never triggers
     * deletion.
     */
    private fun onRegistrationComplete() {
        val context = getApplicationContext()

        // If saved books belong to another username than the new one, delete them
        val savedEbooksUsernames = EbookProvider.getUsernameSet(context)
        val newUsername = BookApplication.getLoggedInAccount(context).name
        if (savedEbooksUsernames.isNotEmpty()) {
            var otherUsernameFoundAmongSaved = false
            for (saved in savedEbooksUsernames) {
                if (!TextUtils.isEmpty(saved) &&
                    !TextUtils.isEmpty(newUsername) &&
                    ((saved.lowercase(Locale.ENGLISH) != newUsername.lowercase(Locale.ENGLISH)))
                ) {
                    otherUsernameFoundAmongSaved = true
                    break
                }
            }
            if (otherUsernameFoundAmongSaved) {
                EbookProvider.deleteAllBooks(context)
            }
        }

        // Asks the sync service to begin automatic syncing for the account that is now logged in.
        KirjaAccountSyncIntentService.sendCommand(context, "fi.welvofen.android.ekirja.sync.action.SYNC_AUTOMATICALLY")

        // Safe to assert because handleMessage returns early when no activity is attached, and
        // this runs synchronously from it.
        val activity = getAttachedActivity()!!
        SnackBarUtil.showShortScreenBottom(activity, R.string.registration_success)
        sendSuccessfulRegistrationAnalyticsEvent()

        // Finishes the current activity after starting MainActivity, so back navigation does not
        // return to the registration screen.
        startMainActivity(activity, context)

        val handler = Handler(Looper.getMainLooper())
        // The login-status event is dispatched on the main looper 300 ms later, so it is delivered
        // after MainActivity has been started and this activity's finish has been requested.
        handler.postDelayed({
            EventManager.getInstance().dispatchEvent(EventManager.LOGIN_STATUS_CHANGED, null, true)
        }, 300L)
    }

    private fun startMainActivity(activity: Activity, context: Context) {

        activity.startActivity(Intent(context, MainActivity::class.java))
        activity.finish()
    }

    /**
     * Hands the prepared parameters to the sync service as a REGISTER command; the service's work,
     * not this call, produces the later result message.
     */
    override fun register(parameters: Bundle) {

        KirjaAccountSyncIntentService.sendCommand(getApplicationContext(), "fi.welvofen.android.ekirja.sync.action.REGISTER", parameters)
    }

    /**
     * The class simple name is also the bundle key for the exception read in handleError, so
     * renaming the class changes that key.
     */
    override fun getCallerName(): String {
        return RegistrationFragment::class.java.simpleName
    }

    /**
     * The message goes in as registration error code metadata: either the "invalid:" field tags
     * from validation or a server error code from handleError.
     */
    private fun sendFailedRegistrationAnalyticsEvent(message: String) {
        val currentScreen = AnalyticsUtilities.getCurrentScreen(this)

        val event = AnalyticsEventBuilder()
            .withCurrentScreenLambda(currentScreen) { it.toString() }
            .withTargetLambda(EventTarget.REGISTER) { it.toString() }
            .withDescriptionLambda(EventDescription.FAILURE) { it.toString() }
            .withRegistrationErrorCodeMetadata(message)
            .build()

        GoogleApiHelper.instance.sendCustomEvent(event)
    }

    /**
     * The success event records the client status as logged in, since registration ends with an
     * account signed in.
     */
    private fun sendSuccessfulRegistrationAnalyticsEvent() {
        val currentScreen = AnalyticsUtilities.getCurrentScreen(this)

        val event = AnalyticsEventBuilder()
            .withCurrentScreenLambda(currentScreen) { it.toString() }
            .withTargetLambda(EventTarget.REGISTER) { it.toString() }
            .withDescriptionLambda(EventDescription.SUCCESS) { it.toString() }
            .withClientStatusMetadata(AnalyticsEvent.LoginStatus.loggedin.toString())
            .build()

        GoogleApiHelper.instance.sendCustomEvent(event)
    }
}
