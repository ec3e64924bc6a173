/*
 * A function object that always returns the fragment it was built with.
 */
package fi.welvofen.android.ekirja.bookinfo

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
