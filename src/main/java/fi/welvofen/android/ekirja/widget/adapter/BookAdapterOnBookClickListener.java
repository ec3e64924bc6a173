/*
 * Callback contract for book list adapters: taps on a book, taps on its dots control, and
 * cancelled downloads, each with the RecyclerView that hosts the item.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.bindable.ServiceBook;

public interface BookAdapterOnBookClickListener {
    void onBookClicked(RecyclerView adapter, ServiceBook book, View view);

    void onDotsClicked(View view, ServiceBook book, RecyclerView adapter);

    void onDownloadingCanceled(ServiceBook book, RecyclerView adapter);
}
