/*
 * Shows one cell per filter in the FilterPresets singleton, taken once in the constructor. Every
 * cell draws the same thumbnail bitmap and applies its filter's ColorFilter at draw time, so the
 * bitmap is shared and its pixels are not changed. A tap hands the chosen FilterItem to the
 * listener, which decides what to do with it.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.camera.FilterPresets;
import app.media.FilterItem;

import com.app.greenapp.nightselfiecamera.R;

/**
 * The editor's filter strip: each cell shows the thumbnail through one of FilterPresets' filters,
 * with its name.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterItem filter);
    }

    private Context context;
    /**
     * Shared by all cells, so it must stay valid, not recycled, while the strip is shown.
     */
    private Bitmap thumbnail;
    private OnFilterSelectedListener listener;
    private FilterPresets presets;

    public FilterAdapter(Context context, Bitmap thumbnail, OnFilterSelectedListener listener) {
        this.context = context;
        this.thumbnail = thumbnail;
        this.listener = listener;
        this.presets = FilterPresets.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the presets directly, so cell order is FilterPresets' order.
        final FilterItem filter = presets.getFilter(position);
        holder.image.setImageBitmap(thumbnail);
        // Replaces the previous filter of a recycled cell, so no cell keeps a stale tint.
        holder.image.setColorFilter(filter.createColorFilter());
        holder.name.setText(filter.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the FilterItem fetched at bind time.
                listener.onFilterSelected(filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets.getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
