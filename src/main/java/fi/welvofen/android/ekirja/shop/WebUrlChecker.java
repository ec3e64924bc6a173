/*
 * Tells whether a URL points at the app's own service by comparing its host with the host of the
 * BaseUrl obtained from Koin.
 */
package fi.welvofen.android.ekirja.shop;

import android.net.Uri;

import fi.welvofen.kirja.appinterfaces.network.BaseUrl;

import org.koin.java.KoinJavaComponent;

public final class WebUrlChecker {
    private WebUrlChecker() {
    }

    public static boolean isValidServiceUrl(String url) {
        String host = Uri.parse(url).getHost();
        String enabledHost = Uri.parse(KoinJavaComponent.get(BaseUrl.class).url()).getHost();
        // Only hosts are compared, case-sensitively; scheme, port and path are ignored.
        return enabledHost.equals(host);
    }
}
