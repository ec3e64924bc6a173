/*
 * Lets the user choose between no animation and page curl with two radio buttons, saves the choice
 * in AppPreferencesHelper and reports it through PageAnimationSettingInterface. The action bar
 * title is swapped to the setting's name in onActivityCreated and restored in onDestroyView.
 */
package fi.welvofen.android.ekirja.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.app.AbstractBaseFragment
import fi.welvofen.android.ekirja.databinding.FragPageAnimationSettingBinding
import fi.welvofen.android.ekirja.readium.model.PageTransitionMode
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper

class PageAnimationSettingFragment: AbstractBaseFragment() {
	/**
	 * Provides the user a way to change page turning animation.
	 */

	interface PageAnimationSettingInterface {
		fun onPageAnimationSet(pageTransitionMode: PageTransitionMode)
	}

	override fun getCallerName(): String = PageAnimationSettingFragment::class.java.simpleName

	private var _binding: FragPageAnimationSettingBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
	 */
	private val binding get() = _binding!!

	var settingInterface: PageAnimationSettingInterface? = null
	var previousTitle = ""

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		_binding = FragPageAnimationSettingBinding.inflate(inflater, container, false)
		return binding.root

	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		previousTitle = getActionBar().title.toString()

		getActionBar().title = getString(R.string.ebook_settings_page_turn_animation)

		val pageAnimationType = AppPreferencesHelper.getInstance(requireContext()).pageAnimationType

		// Only NONE and CURL check a button; any other stored mode leaves both unchecked.
		when(pageAnimationType){
			PageTransitionMode.NONE -> {
				binding.radioButtonNoAnimation.isChecked = true
			}
			PageTransitionMode.CURL -> {
				binding.radioButtonPageCurl.isChecked = true
			}
			else -> {}
		}

		// Attached after the initial check, so restoring the saved mode does not write the
		// preference or fire the callback. The preference is written first, and a null
		// settingInterface only skips the callback.
		binding.radioGroupAnimationSetting.setOnCheckedChangeListener { _, i ->
			if (i == binding.radioButtonNoAnimation.id){
				AppPreferencesHelper.getInstance(requireContext()).pageAnimationType = PageTransitionMode.NONE
				settingInterface?.onPageAnimationSet(PageTransitionMode.NONE)
			} else if (i == binding.radioButtonPageCurl.id){
				AppPreferencesHelper.getInstance(requireContext()).pageAnimationType = PageTransitionMode.CURL
				settingInterface?.onPageAnimationSet(PageTransitionMode.CURL)
			}
		}

	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Restores the title captured in onActivityCreated.
		getActionBar().title = previousTitle
		_binding = null
	}
}
