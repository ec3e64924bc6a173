package fi.welvofen.kirja.appinterfaces.player

/**
 * Both removals suspend, so they must be called from a coroutine.
 */
interface LicenseRemover {
    /** Removes the license of this book */
    suspend fun removeLicenseByBookId(bookId: Long)

    /** Removes licenses that don't belong to the user accounts on this device */
    suspend fun removeLicensesNotOnAccount()
}
