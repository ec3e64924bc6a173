/*
 * Builds the privacy settings screen as a list of consent switches and saves each switch change
 * the user makes. onCreateView reads the consent templates and lookup table from a
 * ConsentViewModel shared with the host activity. It appends a heading for each template, a row
 * per permission group, a switch per permission and a divider after each group. A user toggle goes
 * to changeUserConsent, which saves the change on a background thread and reports back on the main
 * thread. The result either updates the lookup table or reverts the switch; pending saves are
 * dropped in onDestroy.
 */
package fi.welvofen.android.ekirja.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders

import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.consent.ConsentChanger
import fi.welvofen.android.ekirja.consent.ConsentLookupTable
import fi.welvofen.android.ekirja.consent.ConsentViewModel
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.utils.SnackBarUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.java.KoinJavaComponent

class PrivacyFragment : KirjaBaseFragment() {

    override fun getCallerName() = PrivacyFragment::class.java.simpleName

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The action bar title is the fragment's tag, so it depends on the tag the fragment was
        // added with.
        actionBar?.title = tag
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here drops any save still in flight, so its result never reaches views that no
        // longer exist.
        disposables.dispose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_privacy, container, false)
        // Without an attached activity no ViewModel can be obtained, and the inflated layout is
        // returned with an empty consent list.
        lifecycleActivity?.let {
            val consentModel = ViewModelProviders.of(it).get(ConsentViewModel::class.java)
            val lookup = consentModel.getLookup()
            // If the templates LiveData holds no value yet, no rows are built.
            consentModel.getConsentTemplates().value?.forEachIndexed { index, consentTemplate ->
                if (index == 0) consentTemplate.setThisIsFirst()
                // uid is captured per template so that each switch's listener saves against its
                // own template.
                val uid = consentTemplate.uid
                // This local shadows the container parameter, and each inflate below attaches to
                // it in call order: heading, group row, permission switches, then divider.
                val container = view.findViewById<LinearLayout>(R.id.consent_list)
                val heading = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.template_privacy_item_heading, container, true)
                heading.setVariable(18, consentTemplate)
                consentTemplate.permissionGroups.forEach {
                    val group = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.template_privacy_item_permissiongroup, container, true)
                    group.setVariable(24, it)
                    it.permissions.forEach {
                        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.template_privacy_item_permission, container, true)
                        binding.setVariable(23, it)
                        val compat = binding.root.findViewById<SwitchCompat>(R.id.privacy_item_permission)
                        // The initial state is set before the listener is attached, so filling in
                        // the saved value does not trigger a save.
                        compat.isChecked = lookup.isConsentGiven(uid, it.category, it.type)
                        compat.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                // Only user-initiated toggles are saved
                                if (buttonView.isPressed) {
                                    changeUserConsent(isChecked, uid, it.category, it.type, compat, lookup)
                                }
                            }
                        })
                    }
                    inflater.inflate(R.layout.template_privacy_item_divider, container, true)
                }
            }
        }
        return view
    }

    /**
     * Pairs the save outcome with the consent value reported back by ConsentChanger.
     */
    data class ConsentChangeResult(val success: Boolean, val value: Boolean)

    private val disposables = CompositeDisposable()

    internal fun changeUserConsent(changedValue: Boolean, uid: String, category: String?, type: String, button: SwitchCompat, givenConsents: ConsentLookupTable) {
        button.isEnabled = false
        disposables.add(Observable.create<ConsentChangeResult> {
            // A new ConsentChanger is built on the background thread for each change, using the
            // web service from Koin.
            val changer = ConsentChanger(KoinJavaComponent.get(KirjaWebService::class.java))
            changer.changeConsent(changedValue, uid, category, type) { success, value ->
                it.onNext(ConsentChangeResult(success, value))
            }
        }.subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                    val message = if (result.success) R.string.privacy_setting_save_success_note else R.string.privacy_setting_save_failed_note
                    // A short note at the screen bottom reports success or failure in either case.
                    SnackBarUtil.showShortScreenBottom(attachedActivity, getString(message))
                    if (result.success) {
                        // Updating the shared lookup keeps it in step with the server, so a
                        // rebuilt screen shows the saved value.
                        givenConsents.setConsent(uid, category, type, result.value)
                    } else {
                        // The revert is programmatic, so isPressed is false and the listener does
                        // not send another save.
                        button.isChecked = !result.value
                    }
                    button.isEnabled = true
                })
    }
}
