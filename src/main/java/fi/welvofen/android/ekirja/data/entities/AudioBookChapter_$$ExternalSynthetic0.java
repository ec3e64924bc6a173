/*
 * Declares an empty class with no fields or methods.
 */
package fi.welvofen.android.ekirja.data.entities;

public class AudioBookChapter_$$ExternalSynthetic0 {}
