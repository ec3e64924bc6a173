/*
 * An Android Account whose type is fixed to this app's account type. It parcels through its own
 * CREATOR, so unparcelled instances come back as EBookAccount and not as a plain Account.
 */
package fi.welvofen.android.ekirja.account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class EBookAccount extends Account {

    public static final Parcelable.Creator<EBookAccount> CREATOR = new Parcelable.Creator<EBookAccount>() {

        @Override
        public EBookAccount createFromParcel(Parcel source) {
            return new EBookAccount(source);
        }

        @Override
        public EBookAccount[] newArray(int size) {
            return new EBookAccount[size];
        }
    };
    public static final String ACCOUNT_TYPE = "fi.welvofen.android.ekirja.account";
    /**
     * Authority string naming the EbookProvider content provider.
     */
    public static final String CONTENT_AUTH = "fi.welvofen.android.ekirja.storage.EbookProvider";

    public EBookAccount(String name) {
        super(name, ACCOUNT_TYPE);
    }

    private EBookAccount(Parcel in) {
        super(in);
    }
}
