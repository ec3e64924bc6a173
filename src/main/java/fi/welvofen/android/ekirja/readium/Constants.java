/*
 * Intent extra keys shared by EpubLoader and the reader activity.
 */
package fi.welvofen.android.ekirja.readium;

public class Constants {
    public static final String CONTAINER_ID = "container_id";
    public static final String OPEN_PAGE_REQUEST_DATA = "openPageRequestData";
}
