/*
 * Looks up device accounts of a given type and normalises account names.
 */
package fi.welvofen.android.ekirja.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Locale;

public class AccountUtil {
  private AccountUtil() {
  }

  /**
   * Returns the first account of the type, or null when there is none or the lookup throws.
   */
  public static Account getLoggedInAccount(Context context, String accountType) {
    Account[] accounts = null;
    try {
      accounts = AccountManager.get(context).getAccountsByType(accountType);
      if (accounts.length == 0)
        return null;
    } catch (Exception e) {

    }

    return accounts != null ? accounts[0] : null;
  }

  /**
   * Locale.ENGLISH keeps the lowercasing the same whatever the device locale is.
   */
  public static String getAccountName(Account account) {
    return account.name.toLowerCase(Locale.ENGLISH);
  }
}
