package fi.welvofen.android.ekirja.registration

import android.util.Patterns

class PhoneNumberValidator {

    /**
     * Returns true if the phone number is given and its format is Ok.
     *
     * @param phoneNumber user input for phone number
     * @return true if given and formatted ok, false if missing, empty or not formatted
     */
    fun validate(phoneNumber: String?, callback: () -> Unit): Boolean {

        // Null or blank input fails before matching. The pattern sees the trimmed number, so
        // padded input passes.
        val validatedPhoneNumber =  phoneNumber != null &&
                phoneNumber.trim().isNotEmpty() &&
                Patterns.PHONE.matcher(phoneNumber.trim()).matches()


        if(!validatedPhoneNumber) callback()

        return validatedPhoneNumber

    }

}
