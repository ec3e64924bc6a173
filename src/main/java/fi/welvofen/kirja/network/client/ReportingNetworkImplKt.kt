/*
 * Turns flat report lists into the per-book payload sent by ReportingNetworkImpl. Reports are
 * grouped by bookId, and each group becomes a map holding bookId and its converted report items.
 * An empty input gives an empty list, and duplicate reports are kept.
 */
@file:JvmName("ReportingNetworkImplKt")

package fi.welvofen.kirja.network.client

import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.Report
import fi.welvofen.kirja.appinterfaces.reporting.toReportItemAndTimeToSeconds

fun List<Report>.toReadingReportItemList(): List<HashMap<String, Any>> {

    // Group the reports by book
    val collectedHashMap = hashMapOf<String, MutableList<Report>>()

    // For input A1, B1, A2 this yields A→[A1, A2] and B→[B1]. Order inside a group follows the
    // input, but group order follows HashMap iteration, not input order.
    for (report in this) {
        val bookId = report.bookId
        if (collectedHashMap.containsKey(bookId)) {
            collectedHashMap[bookId]?.add(report)
        } else {
            collectedHashMap[bookId] = mutableListOf(report)
        }
    }

    return collectedHashMap.toList().map {
        hashMapOf<String, Any>(
            "bookId" to it.first,
            "report" to it.second.map { report -> report.toReportItemAndTimeToSeconds() }
        )
    }
}
/**
 * This does the same grouping as above for EBookReport, and each item goes through the same-named
 * toReportItemAndTimeToSeconds conversion.
 */
fun List<EBookReport>.toReadingReportItemListFromEBookReports(): List<HashMap<String, Any>> {
    // Group the reports by book
    val collectedHashMap = hashMapOf<String, MutableList<EBookReport>>()

    for (report in this) {
        val bookId = report.bookId
        if (collectedHashMap.containsKey(bookId)) {
            collectedHashMap[bookId]?.add(report)
        } else {
            collectedHashMap[bookId] = mutableListOf(report)
        }
    }

    return collectedHashMap.toList().map {
        hashMapOf<String, Any>(
            "bookId" to it.first,
            "report" to it.second.map { report -> report.toReportItemAndTimeToSeconds() }
        )
    }
}
