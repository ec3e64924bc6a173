package fi.welvofen.android.ekirja.utils

class OrderIdValidator {
    /**
     * Check that the order id is a valid number > 0
     */
    fun isOwnedBook(orderId: String?): Boolean {
        val tmpId = orderId?.toLongOrNull()
        // Null, non-numeric, zero and negative ids all count as not owned.
        return tmpId != null && tmpId > 0
    }
}
