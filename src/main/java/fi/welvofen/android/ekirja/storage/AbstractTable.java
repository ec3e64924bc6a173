package fi.welvofen.android.ekirja.storage;

/**
 * This is abstract class for all the tables in database.
 */
public abstract class AbstractTable {

    /**
     * Each constant's name() is written as the column type in generated SQL, so renaming one
     * changes the schema text.
     */
    protected enum ColType {
        INTEGER, TEXT, ENUM, REAL, BLOB
    }

    interface Column {

        /**
         * Returns one column definition with no trailing comma; createSQL adds the separators.
         */
        String getSQLLine();
    }

}
