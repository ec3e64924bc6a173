/*
 * Supplies login credentials for the logged-in account from the Android AccountManager. The name,
 * the stored password and an integer credentials type are read fresh on every access of details.
 */
package fi.welvofen.android.ekirja.account

import android.accounts.AccountManager
import android.content.Context
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.kirja.appinterfaces.authorization.Credentials

class CredentialProvider(private val context: Context) : Credentials {

    /**
     * Obtained once from the construction context and reused by every details read.
     */
    private var accountManager: AccountManager = AccountManager.get(context)

    override val details: Credentials.Details get() {
        val loggedInAccount = BookApplication.getLoggedInAccount(context)
        // A missing "credentialsType" entry falls back to type 1;
        // a non-integer value makes parseInt throw NumberFormatException.
        val userData: String? = accountManager.getUserData(loggedInAccount, "credentialsType")
        return Credentials.Details(
                userData?.let { Integer.parseInt(it) } ?: 1,
                loggedInAccount.name,
                accountManager.getPassword(loggedInAccount)
        )
    }
}
