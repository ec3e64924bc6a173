/*
 * Packs the registration fields into a new Bundle from the injected factory and passes it to the
 * account service's register call.
 */
package fi.welvofen.android.ekirja.registration

import android.os.Bundle
import fi.welvofen.android.ekirja.AccountServiceInterface

class UserRegistry(private var accountServiceInterface: AccountServiceInterface,
                   private var bundleFactory: () -> Bundle
) {

    fun register(email: String,
                 password: String,
                 phone: String,
                 firstName: String,
                 lastName: String,
                 consents:String) {

        val accountInfo = bundleFactory()
        // Values are stored exactly as given, untrimmed and unchecked, under the fixed keys below;
        // the email goes under "mail".
        accountInfo.putString("mail", email)
        accountInfo.putString("password", password)
        accountInfo.putString("phone", phone)
        accountInfo.putString("firstName", firstName)
        accountInfo.putString("lastName", lastName)
        accountInfo.putString("consents", consents)

        accountServiceInterface.register(accountInfo)

    }

}
