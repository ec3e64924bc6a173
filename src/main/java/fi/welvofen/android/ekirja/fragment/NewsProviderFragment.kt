package fi.welvofen.android.ekirja.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.lifecycle.Observer
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.eventchannel.EventChannels
import fi.welvofen.android.ekirja.news.NewsIconProvider
import fi.welvofen.android.ekirja.news.NewsViewModel
import fi.welvofen.android.ekirja.utils.LifeCycleDisposable
import fi.welvofen.android.ekirja.utils.addTo

/**
 * Common functionality which is needed by fragments who are getting news
 */
abstract class NewsProviderFragment : KirjaBaseFragment() {

	private var menuItemBell: MenuItem? = null
	private var newsViewModel: NewsViewModel? = null

	private val lifeCycleDisposable = LifeCycleDisposable()

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		// The bell stays null until the menu exists; both icon updates do nothing before then.
		menuItemBell = menu.findItem(R.id.main_menu_bell)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Bound before subscribing, so the news-event subscription is disposed along with this
		// fragment's lifecycle.
		lifeCycleDisposable.bindTo(lifecycle)
		EventChannels.noNewNews.getNoNewNewsEvent()
				.subscribe {updateNewsIcon()}
				.addTo(lifeCycleDisposable)

	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		newsViewModel = getViewModelProviderFromActivity().get(NewsViewModel::class.java)
		// A null or non-positive counter restores the plain bell icon.
		newsViewModel?.newsCounter?.observe(viewLifecycleOwner, Observer {
			if(it != null && it > 0) {
				menuItemBell?.let { bellMenuItem ->
					bellMenuItem.icon = NewsIconProvider().build(attachedActivity,
							menuItemBell?.icon as Drawable,
							android.R.color.holo_red_dark,
							it)
				}
			} else {
				menuItemBell?.setIcon(R.drawable.ic_bell_32dp)
			}
		})
	}

	protected fun updateNewsIcon() {
		// Events that arrive before onActivityCreated or before the menu exists are dropped, not
		// queued.
		if(newsViewModel == null || menuItemBell == null) return
		newsViewModel?.let { viewModel ->
			val counter = viewModel.getNewNewsItemCount()
			if(counter > 0) {
				menuItemBell?.let { bellMenuItem ->
					bellMenuItem.icon = NewsIconProvider().build(attachedActivity,
							menuItemBell?.icon as Drawable,
							android.R.color.holo_red_dark,
							counter)
				}
			} else {
				menuItemBell?.setIcon(R.drawable.ic_bell_32dp)
			}
		}
	}
}
