/*
 * Declares loading a book's chapters by id, tagged with an analytics open source.
 */
package fi.welvofen.android.ekirja.dynamiclinks

import fi.welvofen.android.ekirja.analytics.AnalyticsEvent

interface AudioBookTableOfContentLoader {
    fun loadChapterOf(bookId: Long, analyticsEvent: AnalyticsEvent.OpenSource): Boolean
}
