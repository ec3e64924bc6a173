package fi.welvofen.android.ekirja.storage;

/**
 * Explodes in case you have done something wrong.
 * 
 */
public class PseudoDatabaseException extends Exception {

    /**
     * The given server code becomes the exception message, readable through getMessage.
     */
    public PseudoDatabaseException(String serverCode) {
        super(serverCode);
    }

}
