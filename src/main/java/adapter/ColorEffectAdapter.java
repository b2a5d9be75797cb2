/*
 * Lists MenuItem rows from a MenuGroup built by SettingsMenu, showing each row's title, summary
 * and check state. refresh picks the full or basic group by camera facing, while setItems swaps in
 * any list, such as a submenu's items. Tapping a row runs its action and redraws all rows, so
 * changed values and check marks show at once.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import camera.ui.MenuGroup;
import camera.ui.MenuItem;
import camera.ui.SettingsMenu;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the camera screen's side menu: title, the chosen value as summary and a check mark.
 * A tap runs the row's action, which may change the rows or open a submenu.
 */
public class ColorEffectAdapter extends RecyclerView.Adapter<ColorEffectAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount is 0 until refresh or setItems supplies a list; the list is
     * kept as given, not copied.
     */
    private List<MenuItem> items = new ArrayList<>();

    public ColorEffectAdapter(MainActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows the top-level settings: the front camera also gets the frame and screen flash entries.
     */
    public void refresh(MainActivity activity, boolean front) {
        MenuGroup group = front ? SettingsMenu.buildSettings(activity) : SettingsMenu.buildBasicSettings(activity);
        setItems(group.getItems());
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_side_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getSummary());
        // An empty or null summary is hidden with GONE so the title takes its space;
        // TextUtils.isEmpty counts both as empty.
        holder.summary.setVisibility(TextUtils.isEmpty(item.getSummary()) ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the mark's room, so titles line up whether or not a row is checked.
        holder.check.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without an action only redraw on tap.
                if (item.getAction() != null) {
                    item.getAction().run();
                }
                // Redraws every row, since an action may change other rows' summaries or replace
                // the list through setItems.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final ImageView check;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.menu_title);
            summary = (TextView) view.findViewById(R.id.menu_summary);
            check = (ImageView) view.findViewById(R.id.menu_check);
        }
    }
}
