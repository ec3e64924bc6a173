/*
 * Shows a waiting fragment first and swaps in the privacy fragment once consents are loaded. Each
 * onStart fetches consents on a background pool and, back on the main thread, replaces the
 * container's fragment. The subscription is disposed in onStop, so a result arriving after the
 * activity stops is dropped. On resume, a fragment already in the container is reattached instead
 * of being replaced.
 */
package fi.welvofen.android.ekirja.activity

import android.os.AsyncTask
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.consent.ConsentParser
import fi.welvofen.android.ekirja.consent.ConsentViewModel
import fi.welvofen.android.ekirja.fragment.PrivacyFragment
import fi.welvofen.android.ekirja.fragment.WaitingForConsentsFragment
import fi.welvofen.android.ekirja.network.KirjaWebService
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.java.KoinJavaComponent

class PrivacyActivity : SimpleActivity() {

    /**
     * Assigned in onStart and disposed in onStop, which relies on onStart having run first.
     */
    lateinit var modelFiller: Disposable

    override fun onStart() {
        super.onStart()
        val consentViewModel = ViewModelProviders.of(this).get<ConsentViewModel>(ConsentViewModel::class.java)

        // A new fetch starts on every onStart, so returning to the activity reloads consents.
        modelFiller =
            Flowable
                .fromCallable {
                    // The web service comes from Koin; parsing and fetching run on the AsyncTask
                    // thread pool rather than the main thread.
                    val parser = ConsentParser(KoinJavaComponent.get(KirjaWebService::class.java))
                    consentViewModel.fetchConsents(parser)
                }
                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { modelIsReady() }
    }

    override fun onStop() {
        super.onStop()

        modelFiller.dispose()
    }

    private fun modelIsReady() {
        val title = this.resources.getString(R.string.more_profile_privacy)
        // Runs only after fetchConsents has returned, replacing the waiting fragment with the
        // privacy fragment.
        changeFragment(
            R.id.screen_container,
            PrivacyFragment(),
            title,
            intent?.extras,
            false,
            true,
            false
        )
    }

    override fun getCallerName(): String {
        return PrivacyActivity::class.java.simpleName
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        val fragment = getFragmentById(R.id.screen_container)

        // An empty container gets the waiting fragment; an existing fragment is reattached so its
        // state is kept.
        if (fragment == null) {
            onNavigationChanged(R.layout.frag_privacy_waiting, intent?.extras)
        } else {
            attachFragment(fragment)
        }
    }

    /**
     * Maps the two privacy layouts to their fragments, both titled with the privacy string; any
     * other layout id is ignored.
     */
    override fun onNavigationChanged(fragmentLayoutResId: Int, args: Bundle?) {
        if (fragmentLayoutResId == R.layout.frag_privacy_waiting) {
            changeFragmentWithAutoTransition(
                R.id.screen_container,
                WaitingForConsentsFragment(),
                resources.getString(R.string.more_profile_privacy),
                args
            )
        } else if (fragmentLayoutResId == R.layout.frag_privacy) {
            changeFragmentWithAutoTransition(
                R.id.screen_container,
                PrivacyFragment(),
                resources.getString(R.string.more_profile_privacy),
                args
            )
        }
    }
}
