/*
 * Feeds an AdapterView from a list of AppLink entries, one ad_item_app cell per entry, filling its
 * name text and loading its icon with Glide. Position doubles as item id, and the list is read
 * directly, so changes to it show once the owner asks the view to refresh.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.GlideApp;
import com.app.greenapp.nightselfiecamera.R;

import java.util.ArrayList;

import model.AppLink;

/**
 * The exit screen's grid of promoted apps: icon and name cells. ExitActivity handles the clicks.
 * The two flags are taken as ExitActivity passes them; nothing here depends on them.
 */
public class AppListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<AppLink> appLinks;

    public AppListAdapter(Context context, ArrayList<AppLink> appLinks, boolean flag1, boolean flag2) {
        this.context = context;
        this.appLinks = appLinks;
    }

    @Override
    public int getCount() {
        return appLinks.size();
    }

    @Override
    public AppLink getItem(int position) {
        return appLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the view offers one, so only the first cells are inflated;
        // every reuse overwrites both name and icon.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ad_item_app, parent, false);
        AppLink appLink = appLinks.get(position);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(appLink.getName());
        GlideApp.with(context).load(appLink.getIcon()).into((ImageView) view.findViewById(R.id.iv_app_icon));
        return view;
    }
}
