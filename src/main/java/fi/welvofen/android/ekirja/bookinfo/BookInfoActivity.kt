/*
 * Hosts the book info fragment in a shared container and shows download instructions once the
 * activity is resumed. On each resume it either re-attaches the existing fragment with the current
 * intent extras or creates a new one. onNewIntent stores the new intent so that the next resume
 * passes on its extras. The activity closes itself when the fragment back stack becomes empty.
 */
package fi.welvofen.android.ekirja.bookinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.KirjaBaseActivity
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.instructions.UserInstructions

class BookInfoActivity : KirjaBaseActivity(), UserInstructions.ActivityProvider {

    private val userInstructions: UserInstructions = UserInstructions(this)

    override fun getCallerName(): String = BookInfoActivity::class.java.simpleName

    override fun onNavigationChanged(fragmentLayoutResId: Int, args: Bundle?) {
        if (fragmentLayoutResId == R.layout.frag_book_info) {
            changeFragmentWithAutoTransition(
                R.id.screen_container,
                BookInfoFragment(),
                resources.getString(R.string.settings),
                args
            )
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // A fragment already in the container is re-attached and given the latest extras;
        // navigation creates a new fragment only when none exists.
        getFragmentById(R.id.screen_container)?.let {
            attachFragment(it)
            it.arguments = intent?.extras
        }
            ?: onNavigationChanged(
                fragmentLayoutResId = R.layout.frag_book_info,
                args = intent?.extras
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_common)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = ""
        toggleHomeAsUpButton(true)

        addSupportOnBackStackChangedListener(this)

        showInstructions()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onResumeFragments reads intent extras afterwards, so the replacement must be stored
        // here.
        this.intent = intent
    }

    override fun onBackStackChanged() {
        // An empty back stack means no screen remains, so the activity finishes.
        if (getFragmentBackStackEntryCount() == 0) finish()
    }

    private fun showInstructions() {
        // launchWhenResumed suspends the delay and the instruction display whenever the activity
        // drops below the resumed state.
        lifecycleScope.launchWhenResumed {
            userInstructions.delay()
            userInstructions.showInstructionsForDownloadingFromThreeDots()
        }
    }

    override val activity: Activity get() = this

}
