/*
 * Builds one ViewPager page per wallpaper in the list. Each page loads its image by URL through
 * the image loader that WallpaperAdapter returns, and carries a button that downloads that same
 * image and installs it as the device wallpaper. Pages are inflated when the pager asks for them
 * and removed again when it drops them. The context must be a SetWallActivity, because setting a
 * wallpaper casts it in order to show and hide that activity's progress dialog.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.bravevik.callertune.R;
import com.bravevik.callertune.callertune.SetWallActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Pages of SetWallActivity: the image and a button that makes it the device wallpaper. */
public class WallpaperPagerAdapter extends PagerAdapter {
    public Context context;
    public List<WallpaperItem> items;

    public WallpaperPagerAdapter(Context context, List<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured by the click listener below, so each page's button sets the image shown on that
        // same page.
        final WallpaperItem item = items.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.page_wallpaper, container, false);
        ((NetworkImageView) page.findViewById(R.id.wall_image)).setImageUrl(item.imageUrl, WallpaperAdapter.getImageLoader(context));
        page.findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper(item.imageUrl);
            }
        });
        // The page has to be added to the container here; the pager only keeps the returned
        // object, and destroyItem removes it again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Runs on the main thread: SetWallActivity permits network there. */
    public void setWallpaper(String imageUrl) {
        // Throws ClassCastException if the adapter was built with any other kind of context.
        SetWallActivity activity = (SetWallActivity) context;
        activity.progressDialog.show();
        // Any exception from opening, reading, decoding or installing the image is caught below
        // and reported with a toast; try-with-resources closes the stream on both paths.
        try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            WallpaperManager.getInstance(context).setBitmap(bitmap);
            Toast.makeText(context, "Wallpaper Set Successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("WallpaperPagerAdapter", "Cannot set wallpaper: " + e);
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
        // Reached after both the success path and the caught-failure path, so the dialog shown
        // above is dismissed in either case.
        activity.progressDialog.dismiss();
    }
}
