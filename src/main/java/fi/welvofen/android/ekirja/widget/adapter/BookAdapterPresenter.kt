/*
 * Callbacks a book list hands to its host for item taps and download cancellation.
 */
package fi.welvofen.android.ekirja.widget.adapter

import android.view.View
import fi.welvofen.android.ekirja.bindable.ServiceBook

interface BookAdapterPresenter {

    fun onCancelBookDownload(book: ServiceBook)

    fun onItemClicked(v: View, book: ServiceBook)
}
