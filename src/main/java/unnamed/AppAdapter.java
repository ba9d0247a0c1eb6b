/*
 * Binds a list of AppItem rows into the layout given at construction, which must contain app_icon
 * and app_title views. Icons load through the Volley image loader that WallpaperAdapter shares,
 * and each click builds a Play Store details URL from the item's package name and sends it as an
 * ACTION_VIEW intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.bravevik.callertune.R;

import java.util.ArrayList;

/** Apps with icon and name; a tap opens the app's store page. */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
    public Context context;
    public ArrayList<AppItem> items;
    /**
     * Layout resource id inflated for every row, so one adapter class can serve different row
     * designs.
     */
    public int layout;

    public AppAdapter(Context context, ArrayList<AppItem> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public NetworkImageView icon;
        public TextView name;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_title);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppItem item = items.get(position);
        holder.name.setText(item.name);
        holder.icon.setImageUrl(item.icon, WallpaperAdapter.getImageLoader(context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For package "org.example.app" the URL ends in "details?id=org.example.app";
                // whichever app handles that https link opens it.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + item.packageName)));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so a caller that adds to items must notify the adapter before the
        // rows show.
        return items.size();
    }
}
