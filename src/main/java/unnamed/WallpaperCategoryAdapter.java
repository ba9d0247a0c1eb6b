/*
 * Lists wallpaper categories by name using the item_category row, and a tap opens
 * WallpaperActivity with the category's name and id as extras. The list is held by reference, so
 * items the caller adds appear once it notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevik.callertune.R;
import com.bravevik.callertune.callertune.WallpaperActivity;

import java.util.ArrayList;

public class WallpaperCategoryAdapter extends RecyclerView.Adapter<WallpaperCategoryAdapter.Holder> {
    public Context context;
    public ArrayList<WallpaperCategoryItem> items;

    public WallpaperCategoryAdapter(Context context, ArrayList<WallpaperCategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View view) {
            super(view);
            // Reuses the category_name view id from the item_category layout that the ringtone
            // categories also use.
            name = view.findViewById(R.id.category_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final WallpaperCategoryItem item = items.get(position);
        holder.name.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are "name" and "id", while the ringtone category path passes its name
                // as "cate".
                context.startActivity(new Intent(context, WallpaperActivity.class)
                        .putExtra("name", item.name).putExtra("id", item.id));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so rows added by the caller show only after a notify call.
        return items.size();
    }
}
