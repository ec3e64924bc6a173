package fi.welvofen.android.ekirja.account

import android.accounts.AccountManager
import android.content.Context
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.kirja.appinterfaces.authorization.Credentials

class CredentialProvider(private val context: Context) : Credentials {

    private var accountManager: AccountManager = AccountManager.get(context)

    override val details: Credentials.Details get() {
        val loggedInAccount = BookApplication.getLoggedInAccount(context)
        // A missing "credentialsType" entry throws NullPointerException on this non-null
        // assignment; a non-integer value makes parseInt throw NumberFormatException.
        val userData: String = accountManager.getUserData(loggedInAccount, "credentialsType")
        return Credentials.Details(
                Integer.parseInt(userData),
                loggedInAccount.name,
                accountManager.getPassword(loggedInAccount)
        )
    }
}
