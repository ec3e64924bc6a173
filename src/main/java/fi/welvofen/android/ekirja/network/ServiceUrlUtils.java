/*
 * Chooses the server base URL from resource strings and builds the news list page URL on top of
 * it. A stored URL is accepted only when it exactly matches the QA, production or development
 * domain.
 */
package fi.welvofen.android.ekirja.network;

import android.content.res.Resources;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.R;

public class ServiceUrlUtils {


    private ServiceUrlUtils() {

    }

    public static String getServerBaseUrl(Resources resources, String persistentUrl, boolean debug) {

        // With no stored URL, the debug flag alone picks QA over production.
        if (TextUtils.isEmpty(persistentUrl)) {
            return debug?
                    resources.getString(R.string.server_uri_domain_qa):
                    resources.getString(R.string.server_uri_domain_prod);
        }

        // check if persistent URL is on allowed list
        if (persistentUrl.equals(resources.getString(R.string.server_uri_domain_qa))) {
            return resources.getString(R.string.server_uri_domain_qa);
        }
        if (persistentUrl.equals(resources.getString(R.string.server_uri_domain_prod))) {
            return resources.getString(R.string.server_uri_domain_prod);
        }
        if (persistentUrl.equals(resources.getString(R.string.server_uri_domain_dev))) {
            return resources.getString(R.string.server_uri_domain_dev);
        }

        // Matching is exact string equality, so a stored value that differs even by a trailing
        // slash gives an empty base.
        return ""; // unknown persistent url
    }

    /**
     * Joins the base and the news path, so an unknown stored URL produces just the relative news
     * path.
     */
    public static String getServiceNewsListPageUrl(Resources resources, String url, boolean debug) {
        return getServerBaseUrl(resources, url, debug)
                + resources.getString(R.string.server_uri_news_list_page);
    }

}
