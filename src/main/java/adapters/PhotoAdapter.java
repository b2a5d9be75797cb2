/*
 * Wraps each file in a MediaItem that carries its selected flag, and shows the items as square
 * Glide thumbnails sized from the screen width. The selectionMode flag decides what a tap does:
 * outside it the file goes to onPhotoClicked, inside it the item's flag flips and the new selected
 * count is reported. Long taps on pictures switch the mode on; the owner reads the choice with
 * getSelected and ends the mode with setSelectionMode(false).
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.media.MediaItem;
import app.util.ScreenUtils;

import com.app.greenapp.nightselfiecamera.GlideApp;
import com.app.greenapp.nightselfiecamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery grid of square thumbnails. A long tap on a picture starts selection, on a video it is
 * reported to the listener; during selection a tap toggles an item.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    public interface PhotoListener {
        void onSelectionStarted();

        void onSelectionChanged(int count);

        void onPhotoClicked(File file);

        void onPhotoLongClicked(File file);
    }

    private Context context;
    /**
     * Screen width split evenly by column count, e.g. 1080 px over 3 columns gives 360 px cells;
     * integer division drops any remainder, and columnCount must be above zero.
     */
    private int cellSize;
    private List<MediaItem> items = new ArrayList<>();
    private PhotoListener listener;
    private boolean selectionMode;

    public PhotoAdapter(Context context, int columnCount, List<File> files, PhotoListener listener) {
        this.context = context;
        this.cellSize = ScreenUtils.getScreenWidth(context) / columnCount;
        this.listener = listener;
        setFiles(files);
    }

    public void setFiles(List<File> files) {
        // The previous items and their flags are dropped along with the old list.
        items.clear();
        for (File file : files) {
            items.add(new MediaItem(file));
        }
        notifyDataSetChanged();
    }

    /**
     * Walks every item on each call; toggle reports its size as the selected count.
     */
    public List<MediaItem> getSelected() {
        List<MediaItem> selected = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.isSelected()) selected.add(item);
        }
        return selected;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Turning the mode on keeps current flags; turning it off unselects everything before the
        // redraw.
        if (!selectionMode) {
            for (MediaItem item : items) {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    private void toggle(MediaItem item, int position) {
        item.setSelected(!item.isSelected());
        // Redraws only the toggled cell, then reports the count after the change, e.g. with 2
        // selected, toggling one more on reports 3.
        notifyItemChanged(position);
        listener.onSelectionChanged(getSelected().size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        // Fixing both sides to cellSize makes every cell a square, overriding the layout's own
        // width and height.
        view.getLayoutParams().width = cellSize;
        view.getLayoutParams().height = cellSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        GlideApp.with(context).load(item.getFile()).centerCrop().into(holder.image);
        holder.selected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // Any item, video or picture, can be toggled here once selection is on.
                    toggle(item, holder.getAdapterPosition());
                } else {
                    listener.onPhotoClicked(item.getFile());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Videos go to onPhotoLongClicked and never start selection, even during it.
                if (item.isVideo()) {
                    listener.onPhotoLongClicked(item.getFile());
                    return true;
                }
                // onSelectionStarted fires once, before the first onSelectionChanged; a long tap
                // during selection just toggles, so on a selected picture it deselects it.
                if (!selectionMode) {
                    selectionMode = true;
                    listener.onSelectionStarted();
                }
                toggle(item, holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View selected;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            selected = itemView.findViewById(R.id.selected);
        }
    }
}
