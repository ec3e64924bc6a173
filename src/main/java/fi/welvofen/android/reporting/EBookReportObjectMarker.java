/*
 * Declares an empty class with no fields or methods.
 */
package fi.welvofen.android.reporting;

public class EBookReportObjectMarker {
}
