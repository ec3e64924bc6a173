/*
 * Shows filter options as a clickable list, underlining the selected one in light blue and greying
 * the rest. A click on a row goes from the ViewHolder to onItemClicked, which stores the choice,
 * lets the option record itself through exculsiveOptionSelected, and redraws every row so the
 * highlight moves.
 */
package fi.welvofen.android.ekirja.filtering

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.storage.model.FilterOption

import org.jetbrains.anko.textColor

class FilterRecyclerViewAdapter(
        private val context: Context,
        private val filterChoices: List<FilterOption>,
        selected: FilterOption
) : RecyclerView.Adapter<FilterRecyclerViewAdapter.ViewHolder>() {

    /**
     * Compared by equality in onBindViewHolder and replaced on each click.
     */
    var selected = selected

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.template_horizontal_filter_choice, parent, false)
        // The holder gets selected only as a starting value; onBindViewHolder overwrites
        // filterOption before the row is shown.
        return ViewHolder(view, this, selected)
    }

    override fun getItemCount(): Int = filterChoices.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.filterOption = filterChoices[position]
        if(filterChoices[position] == selected) {
            holder.setUnderlinedText(filterChoices[position].name, ContextCompat.getColor(context, R.color.light_blue))
        } else {
            holder.setText(filterChoices[position].name, ContextCompat.getColor(context, R.color.grey_text_color))
        }
    }

    fun onItemClicked(filterOption: FilterOption) {
        selected = filterOption
        filterOption.exculsiveOptionSelected(context)
        // A full refresh is needed because both the previously selected row and the new one change
        // their look.
        notifyDataSetChanged()
    }

    class ViewHolder(
            itemView: View,
            val adapter: FilterRecyclerViewAdapter,
            var filterOption: FilterOption
    ) :
            RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        private val textView: TextView = itemView.findViewById(R.id.filterChoiceText)

        init {
            itemView.setOnClickListener(this)
        }

        fun setText(text: String, color: Int) {
            textView.text = text
            textView.textColor = color
        }

        fun setUnderlinedText(text: String, color: Int) {
            val string = SpannableString(text)
            // The span covers the whole text, from index 0 to its length.
            string.setSpan(UnderlineSpan(), 0, string.length, 0)
            textView.text = string
            textView.textColor = color
        }

        override fun onClick(v: View?) {
            adapter.onItemClicked(filterOption)
        }
    }
}
