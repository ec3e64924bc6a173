/*
 * Lists news items from NewsViewModel and opens a tapped item's page in the shop tab. onCreateView
 * wires the adapter's click callback to onNewsItemClicked, observes newsItemList and fetches news
 * when newNewsItemCount is zero. A click marks the list read, builds the page URL, dispatches it
 * through openUrlInShopTab and then closes the side drawer.
 */
package fi.welvofen.android.ekirja.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.app.widget.LayoutManagerUtil
import fi.welvofen.android.ekirja.app.widget.SideDrawerLayout
import fi.welvofen.android.ekirja.databinding.FragNewsListBinding
import fi.welvofen.android.ekirja.network.ServiceUrlUtils
import fi.welvofen.android.ekirja.news.NewsItem
import fi.welvofen.android.ekirja.news.NewsListAdapter
import fi.welvofen.android.ekirja.news.NewsViewModel
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.utils.EventManager

class NewsListFragment : KirjaBaseFragment(){
	private lateinit var fragNewsListBinding: FragNewsListBinding

	private lateinit var newsViewModel: NewsViewModel

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		fragNewsListBinding = DataBindingUtil.inflate(inflater, R.layout.frag_news_list, container, false)

		val rootView: View = fragNewsListBinding.root

		val recyclerView = rootView.findViewById<RecyclerView>(R.id.news_list_recycler_view)

		newsViewModel = getViewModelProviderFromActivity().get(NewsViewModel::class.java)

		// open page when we got callback
		val newsListAdapter = NewsListAdapter(true) { view, newsItem ->
			onNewsItemClicked(view, newsItem)
		}
		recyclerView.adapter = newsListAdapter
		recyclerView.layoutManager = LayoutManagerUtil.WrapContentLinearLayoutManager(recyclerView.context)

		// observe newsviewmodel
		newsViewModel.newsItemList.observe(viewLifecycleOwner, Observer { newsItemList ->
			if (newsItemList == null || newsItemList.size == 0) {
				fragNewsListBinding.setVariable(28, false)
			} else {
				fragNewsListBinding.setVariable(28, true)
				newsListAdapter.setDataSource(newsItemList)
				newsListAdapter.notifyDataSetChanged()
			}
			fragNewsListBinding.executePendingBindings()
		})

		// With, say, 3 new items counted, no fetch is made and the observer shows what the view
		// model already holds.
		if (newsViewModel.newNewsItemCount == 0) {
			newsViewModel.processNews() // no news? go get some
		}
		return rootView
	}

	private fun onNewsItemClicked(view: View, newsItem: NewsItem){

		// set news read flag
		newsViewModel.markNewsListAsRead()
		val resources = view.resources
		val context = view.context
		val accountName = AppPreferencesHelper.getInstance(context).domain
		// The item's url is appended to the news page URL with no separator, so it must be
		// relative to that page.
		val urlToOpen: String = ServiceUrlUtils.getServiceNewsListPageUrl(resources, accountName, BookApplication.isDebugModeOn()) + newsItem.url

		openUrlInShopTab(urlToOpen)
		SideDrawerLayout.closeDrawer(getAttachedActivity(), R.id.side_drawer_layout, false)
	}

	override fun getCallerName(): String = NewsListFragment::class.java.simpleName

}

fun openUrlInShopTab(UrlToOpen: String) {
	val bundle = Bundle()
	// Whatever handles OPEN_SHOP_TAB must read this same key.
	bundle.putString("BookUrlFromNews", UrlToOpen)
	EventManager.getInstance().dispatchEvent(EventManager.OPEN_SHOP_TAB, bundle)
}
