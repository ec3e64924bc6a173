/*
 * Checked exception that carries only a message string.
 */
package fi.welvofen.android.ekirja.storage;

public class PseudoBookshelfSyncException extends Exception {
    public PseudoBookshelfSyncException(String message) {
        super(message);
    }

}
