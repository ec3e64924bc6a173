/*
 * Wraps a data-binding object so a RecyclerView row uses the binding's root view as its item view.
 */
package fi.welvofen.android.ekirja.consent.ui

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class ConsentViewHolder(private val viewDataBinding: ViewDataBinding) :
    RecyclerView.ViewHolder(viewDataBinding.root)
