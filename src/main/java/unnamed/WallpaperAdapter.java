/*
 * Shows wallpapers as NetworkImageView cells loaded through one static Volley ImageLoader, which
 * AppAdapter also uses. A click publishes this adapter's list to WallpaperStore.wallpaperList and
 * opens SetWallActivity with the tapped position and the item's fields, so the viewer can move
 * through the same list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.bravevik.callertune.R;
import com.bravevik.callertune.callertune.SetWallActivity;

import java.util.ArrayList;

/** Grid of wallpapers; a tap opens the viewer over this adapter's list at that position. */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {
    /**
     * Built lazily on the first getImageLoader call and then kept for the process, shared by every
     * caller.
     */
    public static ImageLoader imageLoader;

    public Context context;
    public ArrayList<WallpaperItem> items;

    public WallpaperAdapter(Context context, ArrayList<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    /** One Volley image loader for the app, with a small memory cache. */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // Without a sizeOf override the LruCache counts entries, so it keeps the 20 most
            // recently used bitmaps whatever their size.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            // The application context keeps the request queue from holding on to an activity.
            imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public NetworkImageView image;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.wall_image);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final WallpaperItem item = items.get(position);
        // Binding goes through getImageLoader, so the loader exists before the first image
        // request.
        holder.image.setImageUrl(item.imageUrl, getImageLoader(context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigned on every click, so the viewer reads the list of the adapter tapped most
                // recently.
                WallpaperStore.wallpaperList = items;
                // "idd" is the tapped position in that list, read at click time so it matches the
                // current row order.
                context.startActivity(new Intent(context, SetWallActivity.class)
                        .putExtra("idd", holder.getAdapterPosition()).putExtra("id", item.id)
                        .putExtra("imgUrl", item.imageUrl).putExtra("filename", item.fileName));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
