/*
 * A fragment with no logic of its own: it inflates frag_privacy_waiting and, once its activity
 * exists, sets the action bar title.
 */
package fi.welvofen.android.ekirja.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.welvofen.android.ekirja.R

/**
 * Shown by PrivacyActivity under the privacy title while the consents load.
 */
class WaitingForConsentsFragment : KirjaBaseFragment() {

    override fun getCallerName() = WaitingForConsentsFragment::class.java.simpleName

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ?. leaves the title unchanged when there is no action bar; the fragment's tag is the
        // title text.
        actionBar?.title = tag
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_privacy_waiting, container, false)
    }
}
