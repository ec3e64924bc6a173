/*
 * Keeps three consent flags as observable booleans in a ViewModel; all start false, so nothing
 * counts as agreed until a value is set.
 */
package fi.welvofen.android.ekirja.registration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class UserConsents: ViewModel() {

    var companyOffer= MutableLiveData<Boolean>()
    var companyOtherOffer= MutableLiveData<Boolean>()
    var termsAndConditionsAgreed= MutableLiveData<Boolean>()

    init {
        companyOffer.value = false
        companyOtherOffer.value = false
        termsAndConditionsAgreed.value = false
    }

}
