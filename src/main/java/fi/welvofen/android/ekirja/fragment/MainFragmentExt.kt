/*
 * Mirrors the book opener's decrypting state onto a view: visible while decryptingEbook emits
 * true, and gone for false or null. Updates arrive only while the view lifecycle is active.
 */
package fi.welvofen.android.ekirja.fragment

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import fi.welvofen.android.ekirja.dynamiclinks.BookOpener

object MainFragmentExt {

  @JvmStatic
  fun observeDecryptFlow(bookOpener: BookOpener,
                         viewLifecycleOwner: LifecycleOwner,
                         view: View) {
    bookOpener.decryptingEbook.asLiveData()
        .observe(viewLifecycleOwner, Observer { b ->
          val visibility = if (b == true) View.VISIBLE else View.GONE
          view.visibility = visibility
        })
  }
}
