/*
 * Same fields as EBookReport in an unrelated type; end time, end location and uploaded flag are
 * mutable.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface Report {
    val userId: String
    val bookId: String
    val startTimestamp: Long
    var endTimestamp: Long
    val timestamp: Long
    val startLocation: Double
    var endLocation: Double
    var uploaded: Boolean
}
