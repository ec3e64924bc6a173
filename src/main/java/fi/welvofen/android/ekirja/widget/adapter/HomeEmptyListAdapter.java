/*
 * Fills a RecyclerView with a fixed number of empty placeholder cells inflated from one template;
 * nothing is bound per position.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;

public class HomeEmptyListAdapter extends RecyclerView.Adapter<HomeEmptyListAdapter.HomeEmptyViewHolder> {

    static class HomeEmptyViewHolder extends RecyclerView.ViewHolder {

        HomeEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Number of placeholder cells, fixed by the constructor for the adapter's lifetime; the
     * initial 1 is always overwritten.
     */
    private int mCount = 1;

    public HomeEmptyListAdapter(int count) {
        mCount = count;
    }

    @Override
    public HomeEmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_empty_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeEmptyViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mCount;
    }
}
