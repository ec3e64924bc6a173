/*
 * Turns each Long emitted by a flow into availability messages on the book info view model. Every
 * emission closes the fragment's popup menu and any open dialog. It then runs two checks on the
 * fragment's availability checker, each with one callback that clears the text and one that
 * formats the given date into it.
 */
package fi.welvofen.android.ekirja.bookinfo

import fi.welvofen.android.ekirja.R
import java.text.DateFormat
import kotlinx.coroutines.flow.FlowCollector

internal class AvailabilityCollector(
    private val fragment: BookInfoFragment
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        fragment.closePopupMenu()
        fragment.dialog?.dismiss()
        // Dropping the reference keeps the fragment from holding a dialog that has already been
        // dismissed.
        fragment.dialog = null
        val checker = fragment.availabilityChecker
        checker.inCaseOfLimitedAvailabilityOf(
            value,
            {
                fragment.mViewModel.availabilityInfo.value = null
            },
            { until ->
                fragment.mViewModel.availabilityInfo.value =
                    fragment.getString(
                        R.string.book_info_limited_availability,
                        DateFormat.getDateInstance().format(until)
                    )
            })
        checker.inCaseOfAlreadyOutOfAvailabilityOf(
            value,
            {
                fragment.mViewModel.availabilityExpiredInfo.value = null
                fragment.mViewModel.isOutOfCollection.value = false
            },
            { until ->
                fragment.mViewModel.availabilityExpiredInfo.value =
                    fragment.getString(
                        R.string.book_info_limited_availability_expired,
                        DateFormat.getDateInstance().format(until)
                    )
                // The expired text and this flag are set together in both branches, so they always
                // agree.
                fragment.mViewModel.isOutOfCollection.value = true
            })
    }
}
