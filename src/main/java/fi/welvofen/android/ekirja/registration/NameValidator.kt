package fi.welvofen.android.ekirja.registration

/**
 * Generic validator that checks if string is not empty or only whitespace.
 * The param is ok as nullable or optional.
 */
class NameValidator {

    fun validate(name: String?, callback: () -> Unit): Boolean {

        // Whitespace-only names fail, and the callback runs only when false is returned.
        val result = name != null && name.trim().isNotEmpty()

        if(!result) {
            callback()
        }

        return result

    }

}
