package fi.welvofen.android.ekirja.registration

class PasswordValidator {

    private val expectedLength = 6

    /**
     * This function return true if the password is well formed.
     * Otherwise the callback is called.
     *
     * @param password New user's password
     * @return true if correct formed password,
     *         false otherwise.
     */
    fun validate(password: String?, callback: () -> Unit): Boolean {
        return when {
            // Only the length is checked: at least 6 characters of any kind, spaces included. For
            // example "abcde" fails and six spaces pass.
            password == null || password.length < expectedLength -> {
                callback()
                false
            }
            else -> true
        }
    }

}
