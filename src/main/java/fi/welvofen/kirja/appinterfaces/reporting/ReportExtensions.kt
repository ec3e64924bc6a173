/*
 * Flattens a Report or an EBookReport into a string-keyed map, converting the three millisecond
 * timestamps to seconds and copying the start and end locations unchanged.
 */
package fi.welvofen.kirja.appinterfaces.reporting

import java.util.concurrent.TimeUnit

fun Report.toReportItemAndTimeToSeconds(): HashMap<String, Any> {
    val map: HashMap<String, Any> = HashMap()
    // TimeUnit truncates, so 1999 ms becomes 1 s; userId, bookId and uploaded are left out of the
    // map.
    map["timestamp"] = TimeUnit.MILLISECONDS.toSeconds(this.timestamp)
    map["start"] = TimeUnit.MILLISECONDS.toSeconds(this.startTimestamp)
    map["stop"] = TimeUnit.MILLISECONDS.toSeconds(this.endTimestamp)
    map["readingPositionStart"] = this.startLocation
    map["readingPositionEnd"] = this.endLocation
    return map
}

/**
 * Repeated for EBookReport because it shares no supertype with Report.
 */
fun EBookReport.toReportItemAndTimeToSeconds(): HashMap<String, Any> {
    val map: HashMap<String, Any> = HashMap()
    map["timestamp"] = TimeUnit.MILLISECONDS.toSeconds(this.timestamp)
    map["start"] = TimeUnit.MILLISECONDS.toSeconds(this.startTimestamp)
    map["stop"] = TimeUnit.MILLISECONDS.toSeconds(this.endTimestamp)
    map["readingPositionStart"] = this.startLocation
    map["readingPositionEnd"] = this.endLocation
    return map
}
