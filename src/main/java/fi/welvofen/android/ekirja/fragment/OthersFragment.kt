/*
 * Hosts the others screen, made of a set of menu rows, the logged-in account's name and a debug
 * label. onCreateView makes this fragment the click listener of every row, and onClick chooses the
 * activity, analytics event or dialog by view id. setHasOptionsMenu in onCreate makes the host
 * call onCreateOptionsMenu, which hides the bookcase search item before updateNewsIcon runs.
 * debugPrettyPrint renders any value as its simple class name followed by pretty JSON.
 */
package fi.welvofen.android.ekirja.fragment

import com.google.gson.GsonBuilder
import kotlin.text.substringAfterLast
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.SettingActivity
import fi.welvofen.android.ekirja.SupportActivity
import fi.welvofen.android.ekirja.activity.PrivacyActivity
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities
import fi.welvofen.android.ekirja.analytics.Screen
import fi.welvofen.android.ekirja.dialog.LogoutDialog
import fi.welvofen.android.ekirja.profile.ProfileRepository
import fi.welvofen.android.ekirja.profile.UuidRepository
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.utils.AppUtil
import fi.welvofen.android.ekirja.utils.MenuItemUtil
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Takes the text after the last dot of the class's toString, so class a.b.Item gives Item. It then
 * appends Gson output with nulls included and no separator in between. A null receiver yields
 * nullnull, since both the class part and Gson print null.
 */
fun Any?.debugPrettyPrint(): String {
    return StringBuilder().apply {
        append(this@debugPrettyPrint?.javaClass.toString().substringAfterLast("."))
        val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()
        // Gson serializes the receiver reflectively, so the JSON shows its fields, not its
        // toString.
        val json = gson.toJson(this@debugPrettyPrint)
        append(json)
    }.toString()
}

/**
 * This UI Fragment is used for the hosting of the "others" menu,
 * i.e. settings, help, feedback, privacy and logout.
 */
class OthersFragment : NewsProviderFragment(), View.OnClickListener, KoinComponent {
    /**
     * Koin resolves each injected field lazily on first access, so a missing definition fails
     * there and not when the fragment is constructed.
     */
    private val subscriptionRepository: SubscriptionRepository by inject()
    private val profileRepository: ProfileRepository by inject()
    private val uuidRepository: UuidRepository by inject()
    private val dispatcherProvider: DispatcherProvider by inject()

    override fun getCallerName(): String {
        return OthersFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the host knows this fragment adds to the options menu;
        // without it, onCreateOptionsMenu below is not called.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Runs after the superclass version, so this screen's choice to hide search applies last.
        MenuItemUtil.toggleMenuItem(menu, R.id.main_menu_bookcase_search, false)
        updateNewsIcon()
    }

    /**
     * Help and support both open SupportActivity and differ only in the SupportType extra, Help
     * versus NPS, yet both log Screen.MORE_FEEDBACK. Privacy logs no screen event, and logout only
     * shows LogoutDialog. Ids not listed here do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.menu_other_settings -> {
                attachedActivity.startActivity(Intent(applicationContext, SettingActivity::class.java))
                AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.MORE_SETTINGS)
            }

            R.id.menu_other_help -> {
                val intent = Intent(applicationContext, SupportActivity::class.java)
                intent.putExtra(SupportActivity.SupportTypeString, SupportActivity.SupportType.Help)
                attachedActivity.startActivity(intent)
                AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.MORE_FEEDBACK)
            }

            R.id.menu_other_support -> {
                val intent = Intent(applicationContext, SupportActivity::class.java)
                intent.putExtra(SupportActivity.SupportTypeString, SupportActivity.SupportType.NPS)
                attachedActivity.startActivity(intent)
                AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.MORE_FEEDBACK)
            }
            R.id.menu_others_privacy -> {
                attachedActivity.startActivity(Intent(applicationContext, PrivacyActivity::class.java))
            }
            R.id.menu_others_logout -> LogoutDialog.show(attachedActivity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.frag_others, container, false)
        // The five ids set here match the branches of onClick, so a new row needs both a listener
        // here and a branch there.
        view.findViewById<View>(R.id.menu_other_settings).setOnClickListener(this)
        view.findViewById<View>(R.id.menu_other_help).setOnClickListener(this)
        view.findViewById<View>(R.id.menu_other_support).setOnClickListener(this)
        view.findViewById<View>(R.id.menu_others_privacy).setOnClickListener(this)
        view.findViewById<View>(R.id.menu_others_logout).setOnClickListener(this)
        val nameTv = view.findViewById<TextView>(R.id.others_profile_name_textview)
        // The name is set only when a logged-in account exists; otherwise the text view keeps
        // whatever the layout gives it.
        val legacyAccount = BookApplication.getLoggedInAccount(applicationContext)
        if (legacyAccount != null) nameTv.text = legacyAccount.name

        val textView = view.findViewById<TextView>(R.id.navigation_menu_others_debug_info)
        // findViewById gives null when the layout has no such view, so the debug label is
        // optional. Its text is always filled with the stored domain and version code. Visibility
        // alone decides whether it shows: VISIBLE in debug mode and GONE otherwise.
        if (null != textView) {
            val ctx = textView.context
            val prefs = AppPreferencesHelper.getInstance(ctx)
            textView.text = (
                "Debug version\n" +
                    "server info: " + prefs.getDomain() + "\n" +
                    "version code: " + AppUtil.getApplicationVersionCode(ctx)
                )
            textView.visibility = if (!BookApplication.isDebugModeOn()) View.GONE else View.VISIBLE
        }

        updateMoreDebugInfo(view)
        return view
    }

    private fun updateMoreDebugInfo(view: View) {
        // The detailed debug output below is switched off and never runs.
        if (false) {
            lifecycleScope.launch {
                val textView = view.findViewById<TextView>(R.id.navigation_menu_others_debug_info_subscription)
                subscriptionRepository.subscription.collectLatest {
                    withContext(dispatcherProvider.main) {
                        textView.text = it.debugPrettyPrint()
                        textView.visibility = View.VISIBLE
                        val textView = view.findViewById<TextView>(R.id.navigation_menu_others_debug_info_subscription_updated)
                        textView.text = "Subscription update Time:\n" + subscriptionRepository.getUpdateTime()
                        textView.visibility = View.VISIBLE
                    }
                }
            }

            lifecycleScope.launch {
                val textView = view.findViewById<TextView>(R.id.navigation_menu_others_debug_info_me)
                profileRepository.me.collectLatest {
                    withContext(dispatcherProvider.main) {
                        textView.text = it.debugPrettyPrint()
                        textView.visibility = View.VISIBLE
                        val textView = view.findViewById<TextView>(R.id.navigation_menu_others_debug_info_me_updated)
                        textView.text = "Me update Time:\n" + profileRepository.updateTime
                        textView.visibility = View.VISIBLE
                    }
                }
            }

            lifecycleScope.launch {
                val textView = view.findViewById<TextView>(R.id.navigation_menu_others_debug_info_uuid)
                uuidRepository.uuid.collectLatest {
                    withContext(dispatcherProvider.main) {
                        textView.text = "UUID: $it"
                        textView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


}
