/*
 * Binds a list of AppLink entries to ad_item_app cells, filling the name and a Glide-loaded icon.
 * Each cell's click listener opens the entry's link with an ACTION_VIEW intent, so the system
 * picks the app that handles that URI. When none does, the user gets a long toast instead of a
 * crash. The list is held as given, and its size is the row count.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.greenapp.nightselfiecamera.GlideApp;
import com.app.greenapp.nightselfiecamera.R;

import java.util.ArrayList;

import model.AppLink;

/**
 * The splash screens' promoted apps: icon and name; a tap opens the app's link.
 */
public class SplashAppsAdapter extends RecyclerView.Adapter<SplashAppsAdapter.AppHolder> {

    private final Context context;
    private final ArrayList<AppLink> appLinks;

    public SplashAppsAdapter(Context context, ArrayList<AppLink> appLinks) {
        this.context = context;
        this.appLinks = appLinks;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.ad_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Final so the click listener keeps the entry bound to this cell; rebinding the cell sets
        // a new listener with the new entry.
        final AppLink appLink = appLinks.get(position);
        holder.name.setText(appLink.getName());
        GlideApp.with(context).load(appLink.getIcon()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appLinks.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
