/*
 * Plain data implementation of EBookReport; id and uploaded are declared in the body, so equals,
 * hashCode and copy ignore them.
 */
package fi.welvofen.android.reporting

import fi.welvofen.kirja.appinterfaces.reporting.EBookReport

data class EBookReportObject (
    override val userId: String,
    override val bookId: String,
    override val timestamp: Long,
    override val startLocation: Double,
    override var startTimestamp: Long,
    override var endLocation: Double,
    override var endTimestamp: Long,
) : EBookReport {

    var id: Int = 0

    override var uploaded: Boolean = false
}
