/*
 * Shows an audiobook's table of contents in a RecyclerView, with part rows and bookmark rows drawn
 * from one list. getItemViewType picks the row kind from each item's type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills that row and wires taps to the two
 * listener interfaces. Screen and theme values are read once, on the first onCreateViewHolder
 * call, into fields that both inner view holder classes then read.
 */
package fi.welvofen.android.ekirja.widget.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.models.AudioBookTocItem
import fi.welvofen.android.ekirja.utils.TimeFormatUtil

class AudioBookTableOfContentAdapter(private var listData: List<AudioBookTocItem>,
                                      private val listener: OnItemClickListener,
                                      private val longListener: OnItemLongPressListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * These are filled on the first onCreateViewHolder call. Holder init blocks and bindData read
     * them, so holders are only valid once that call has run.
     */
    private var textColor: Int = 0
    private var densityPixel: Float = 0f
    private var blue: Int = 0
    private var isTablet = false

    fun updateListData(listData: List<AudioBookTocItem>)
    {
        this.listData = listData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context

        // A density of zero marks the cache as not yet loaded. A real display density is never 0,
        // so this block runs once per adapter.
        if(densityPixel == 0f)
        {
            densityPixel = context.resources.displayMetrics.density
            blue = ContextCompat.getColor(context, R.color.app_blue)
            textColor = fetchTextColor(context)
            isTablet = parent.resources.getBoolean(R.bool.is_tablet)
        }

        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder

        // The type code comes from getItemViewType. PART items get the chapter layout, and every
        // other type gets the bookmark layout.
        if(viewType == ITEM_TYPE_CHAPTER)
        {
            val view = inflater.inflate(R.layout.toc_chapter_list_item, parent, false)
            holder = ChapterViewHolder(view)
        }
        else
        {
            val view = inflater.inflate(R.layout.toc_navigation_list_item, parent, false)
            holder = BookmarkViewHolder(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listData[position]
        // This uses the same PART test as getItemViewType, so each cast matches the holder that
        // onCreateViewHolder built for this position.
        if(item.type == AudioBookTocItem.Type.PART)
        {
            (holder as ChapterViewHolder).bindData(item, listener)
        }
        else
        {
            (holder as BookmarkViewHolder).bindData(item, listener, longListener)
        }
    }

    /**
     * It is an inner class so it can read the adapter's cached density and colors.
     */
    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        private var chapterName = itemView.findViewById(R.id.chapter_name) as TextView
        private var startTimeText = itemView.findViewById(R.id.page_number) as TextView
        private var listeningPosition = itemView.findViewById(R.id.toc_last_opened_location_img) as ImageView

        init
        {
            // Gives the start time column a fixed width, whatever its text. At density 2.0 this
            // comes to 240 pixels.
            val layout = startTimeText.layoutParams
            layout.width = (120 * densityPixel).toInt() // Size of 120dp converted to pixel value
            startTimeText.layoutParams = layout
        }

        fun bindData(item: AudioBookTocItem, listener: OnItemClickListener?)
        {
            chapterName.text = item.name
            startTimeText.text = item.startTimeString
            // The current row shows its marker and a blue name. INVISIBLE rather than GONE keeps
            // the row's layout the same either way.
            listeningPosition.visibility = if(item.isCurrent) View.VISIBLE else View.INVISIBLE
            chapterName.setTextColor(if(item.isCurrent) blue else textColor)
            itemView.setOnClickListener { listener?.onItemClick(it.context, item) }
        }

    }

    inner class BookmarkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var typeImage      = view.findViewById(R.id.type_image) as ImageView
        private var checkImage     = view.findViewById(R.id.check_layer_img) as ImageView
        private var text           = view.findViewById(R.id.content_text) as TextView
        private var startTimeText  = view.findViewById(R.id.page_number) as TextView
        private var createdDate    = view.findViewById(R.id.created_date) as TextView
        private var noteTextView   = view.findViewById(R.id.note) as TextView

        init
        {
            // The check layer stays hidden on every bookmark row.
            checkImage.visibility = View.GONE
            val layout = startTimeText.layoutParams
            layout.width = (120 * densityPixel).toInt() // Size of 120dp converted to pixel value
            startTimeText.layoutParams = layout
        }

        fun bindData(item: AudioBookTocItem, listener: OnItemClickListener?, longListener: OnItemLongPressListener?)
        {
            startTimeText.text = item.startTimeString
            createdDate.text = TimeFormatUtil.parseTimestamp(item.creationTimestamp)

            // Holders are reused across positions, so the text and note are reset on each bind
            // rather than keeping a previous item's values.
            noteTextView.text = ""

            // Text color
            text.setTextColor(textColor)
            noteTextView.setTextColor(textColor)

            // Tablets allow 6 lines of text and note, and other screens allow 4.
            if(isTablet)
            {
                text.maxLines = MAX_SHOWN_TEXT_LINES_BIG
                noteTextView.maxLines = MAX_SHOWN_TEXT_LINES_BIG
            }
            else
            {
                text.maxLines = MAX_SHOWN_TEXT_LINES_SMALL
                noteTextView.maxLines = MAX_SHOWN_TEXT_LINES_SMALL
            }

            typeImage.setImageResource(R.drawable.ic_reading_view_bookmark_active_24dp)

            text.text = ""
            noteTextView.visibility = View.GONE

            itemView.setOnClickListener { listener?.onItemClick(it.context, item) }
            // Returning true consumes the long press, so the click listener does not also fire.
            itemView.setOnLongClickListener {
                longListener?.onItemPress(item)
                return@setOnLongClickListener true
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(listData[position].type == AudioBookTocItem.Type.PART) ITEM_TYPE_CHAPTER else ITEM_TYPE_MARKING
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Reads the colorPrimaryDark attribute, returning 0 when it cannot be resolved. The TypedArray
     * is recycled before the color is returned.
     */
    private fun fetchTextColor(context: Context) : Int {
        val attrs = intArrayOf(R.attr.colorPrimaryDark)
        val typedValue = TypedValue()
        val a = context.obtainStyledAttributes(typedValue.data, attrs)

        val color = a.getColor(0, 0)
        a.recycle()

        return color
    }

    /**
     * Receives taps from both row kinds, along with the tapped view's context.
     */
    interface OnItemClickListener
    {
        fun onItemClick(context: Context, item: AudioBookTocItem)
    }

    /**
     * Receives long presses, which only bookmark rows register.
     */
    interface OnItemLongPressListener
    {
        fun onItemPress(item: AudioBookTocItem)
    }

    companion object {
        private const val ITEM_TYPE_CHAPTER = 0
        private const val ITEM_TYPE_MARKING = 1
        private const val MAX_SHOWN_TEXT_LINES_BIG = 6
        private const val MAX_SHOWN_TEXT_LINES_SMALL = 4
    }
}
