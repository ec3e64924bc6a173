/*
 * Declares one operation, save, that takes an EBookReport to store.
 */
package fi.welvofen.android.reporting

import fi.welvofen.kirja.appinterfaces.reporting.EBookReport

interface EBookUsageReportPersistentStorage {
    fun save(eBookReport: EBookReport)
}
