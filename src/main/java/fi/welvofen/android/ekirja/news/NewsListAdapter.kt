/*
 * Shows news items in a RecyclerView, binding each row through data binding. setDataSource stores
 * the items newest first. onCreateViewHolder picks the vertical or the default row layout from the
 * constructor flag. onBindViewHolder passes the item and the shared click listener to the holder.
 */
package fi.welvofen.android.ekirja.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import fi.welvofen.android.ekirja.R

class NewsListAdapter(
    private val vertical: Boolean,
    private val clickListener: (View, NewsItem) -> Unit
) : RecyclerView.Adapter<NewsListAdapter.NewsItemViewHolder>() {

    private var newsItemList: List<NewsItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemViewHolder {
        val layoutRes = if (vertical) R.layout.template_news_item_vertical else R.layout.template_news_item
        return NewsItemViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutRes, parent, false))
    }

    override fun getItemCount(): Int = newsItemList.size

    override fun onBindViewHolder(holder: NewsItemViewHolder, position: Int) =
        holder.bind(newsItemList[position], clickListener)

    fun setDataSource(newsList: List<NewsItem>) {
        // sortedByDescending returns a new list, so the caller's list keeps its order; startDates
        // 5, 9, 7 display as 9, 7, 5.
        newsItemList = newsList.sortedByDescending { it.startDate}
    }

    class NewsItemViewHolder(private val viewDataBinding: ViewDataBinding) : RecyclerView.ViewHolder(viewDataBinding.root) {
        fun bind(item: NewsItem, clickListener: (View, NewsItem) -> Unit) {
            val view = viewDataBinding.root
            // The listener is set again on each bind because holders are recycled and must report
            // the item they show now.
            view.setOnClickListener {
                clickListener(view, item)
            }
            // Binding variable id of the news item in the item layouts
            viewDataBinding.setVariable(22, item)
            // Applies the binding at once so the row has its content before RecyclerView measures
            // it.
            viewDataBinding.executePendingBindings()
        }
    }
}
