package fi.welvofen.kirja.appinterfaces.utils

class EmptyStringValidator : DataCache.Validator<String> {
    /**
     * Validates that the String value is not empty
     * @return true if the length is greater than 0
     */
    override fun validate(value: String?): Boolean {
        // Whitespace-only strings pass, because only the length is checked.
        return value != null && value.length > 0
    }
}
