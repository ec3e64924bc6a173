package fi.welvofen.android.ekirja.storage.legacy;

/**
 * 
 * <code>Locatable</code> is implemented by data objects which have a location.
 */
@Deprecated
public interface Locatable {

    /**
     * Highlight returns its begin point here; Bookmark returns its single location.
     */
    Location getLocation();

}
