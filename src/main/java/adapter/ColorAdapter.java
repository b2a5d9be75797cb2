/*
 * Lays out one swatch per colour in the ColorScale singleton, asking it for both count and colour
 * at bind time. A tap stores the chosen position, redraws all rows so only that cell is marked
 * selected, then tells the listener. The owner can also set the mark directly through
 * setSelectedColor.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.camera.ColorScale;

import com.app.greenapp.nightselfiecamera.R;

/**
 * The frame colours of ColorScale in a row; the chosen one is marked.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }

    private final Activity activity;
    private final OnColorSelectedListener listener;
    /**
     * -1 matches no position, so no swatch is marked until a choice is made or set.
     */
    private int selectedColor = -1;

    public ColorAdapter(Activity activity, OnColorSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setSelectedColor(int position) {
        selectedColor = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.color.setBackgroundColor(ColorScale.getInstance(activity).getColor(position));
        holder.itemView.setSelected(position == selectedColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position rather than the bound one, because the click
                // comes later and the row may have moved since binding.
                int chosen = holder.getAdapterPosition();
                setSelectedColor(chosen);
                listener.onColorSelected(chosen);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ColorScale.getInstance(activity).getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View color;

        ViewHolder(View view) {
            super(view);
            color = view.findViewById(R.id.color);
        }
    }
}
