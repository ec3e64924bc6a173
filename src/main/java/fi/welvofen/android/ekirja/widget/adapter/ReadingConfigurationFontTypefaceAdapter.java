/*
 * Lists font choices in a RecyclerView, rendering each name in its own typeface and marking the
 * selected row with a check image. A tap notifies the OnItemClickListener, records the position in
 * the static selected field, and redraws the whole list so the check moves.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.model.FontFileInfo;
import fi.welvofen.android.ekirja.readium.utils.TypefaceHandler;

public class ReadingConfigurationFontTypefaceAdapter extends RecyclerView.Adapter<ReadingConfigurationFontTypefaceAdapter.FontTypefaceViewHolder> {

    private final FontFileInfo[] mValues;
    /**
     * Static, so the selection is shared by all instances and survives recreating the adapter; its
     * default of 0 checks the first font until a tap changes it.
     */
    public static int selected;

    private OnItemClickListener mListener;

    public ReadingConfigurationFontTypefaceAdapter(FontFileInfo[] items, OnItemClickListener onItemClickListener) {
        mValues = items;
        this.mListener = onItemClickListener;
    }

    @Override
    public FontTypefaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reading_view_settings_typeface_item, new FrameLayout(context), false);
        return new FontTypefaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontTypefaceViewHolder holder, int position) {
        FontFileInfo item = mValues[position];
        holder.fontLabel.setText(item.getFontName());
        TypefaceHandler.getInstance().setTypeface(holder.fontLabel.getContext(), holder.fontLabel, item.getFontFilePath());
        // INVISIBLE rather than GONE keeps the check's space, so the row layout does not shift.
        holder.checkImage.setVisibility(selected == position ? View.VISIBLE : View.INVISIBLE);
        holder.bindListener(position, item);
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.length : 0;
    }

    class FontTypefaceViewHolder extends RecyclerView.ViewHolder {
        TextView fontLabel;
        ImageView checkImage;

        FontTypefaceViewHolder(View view) {
            super(view);
            fontLabel = view.findViewById(R.id.reading_view_setting_font_label);
            checkImage = view.findViewById(R.id.reading_view_setting_font_check_image);
        }

        void bindListener(final int position, final FontFileInfo item) {
            itemView.setOnClickListener(v -> {
                // The listener sees the tap before selected changes; notifyDataSetChanged then
                // rebinds every row to move the check.
                if (mListener != null) mListener.onItemClick(position, item);
                selected = position;
                ReadingConfigurationFontTypefaceAdapter.this.notifyDataSetChanged();
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FontFileInfo item);
    }
}
