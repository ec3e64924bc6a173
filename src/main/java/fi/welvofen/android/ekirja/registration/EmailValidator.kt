/*
 * Checks an email address, after trimming surrounding whitespace, against Android's email pattern;
 * null, blank or non-matching input runs the callback and returns false.
 */
package fi.welvofen.android.ekirja.registration

import android.util.Patterns

class EmailValidator {

    fun validate(emailAddress: String?, callback: () -> Unit): Boolean {
        return when {
            emailAddress == null -> {
                callback(); false
            }
            emailAddress.trim().isEmpty() -> {
                callback(); false
            }
            !Patterns.EMAIL_ADDRESS.matcher(emailAddress.trim()).matches() -> {
                callback(); false
            }
            else -> true
        }
    }

}
