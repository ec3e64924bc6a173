/*
 * Base holder for the element rows: it keeps the item view's Context from construction and makes
 * each subclass report a name through getCallerName.
 */
package fi.welvofen.android.ekirja.widget.adapter.element;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    private final Context mContext;

    AbstractViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    Context getContext() {
        return mContext;
    }

    abstract String getCallerName();
}
