/*
 * Holds the registration form's text inputs as observable values in a ViewModel, so they outlive
 * the views that observe them.
 */
package fi.welvofen.android.ekirja.registration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NewUserDetails: ViewModel() {

    var firstName= MutableLiveData<String>()
    var lastName= MutableLiveData<String>()
    var phoneNumber= MutableLiveData<String>()
    var emailAddress= MutableLiveData<String>()
    var confirmedEmailAddress= MutableLiveData<String>()
    var newPassword= MutableLiveData<String>()
    var confirmedPassword= MutableLiveData<String>()

    /**
     * Each field is seeded with an empty string so that readers see "" rather than null before any
     * input arrives.
     */
    init {
        firstName.value = ""
        lastName.value = ""
        phoneNumber.value = ""
        emailAddress.value = ""
        confirmedEmailAddress.value = ""
        newPassword.value = ""
        confirmedPassword.value = ""
    }

}
