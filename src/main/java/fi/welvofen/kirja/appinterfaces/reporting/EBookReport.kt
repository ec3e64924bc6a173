/*
 * Report for one user and book with start and end times and locations, plus an uploaded flag; end
 * values and the flag are mutable.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface EBookReport {
    val userId: String
    val bookId: String
    val startTimestamp: Long
    var endTimestamp: Long
    val timestamp: Long
    val startLocation: Double
    var endLocation: Double
    var uploaded: Boolean
}
