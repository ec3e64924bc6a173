/*
 * Declares package-private string constants, so only types in this package can use them; the
 * selected-text name comes in two spellings, snake_case and camelCase.
 */
package fi.welvofen.android.ekirja.readium.model;

interface SharedConstants {
    final static String ID = "id";
    final static String RECT = "rect";
    final static String NOTE = "note";
    final static String SELECTED_TEXT = "selected_text";
    final static String SELECTED_TEXT_2 = "selectedText";

    // Spine identifiers
    final static String SPINE_ID_REF = "spine_id_ref";
    final static String IDREF = "idref";

    final static String CFI = "cfi";
    final static String CONTENT_CFI = "contentCFI";
    final static String ELEMENT_ID = "elementId";
}
