/*
 * Shows a mixed list where each RingtoneItem decides its own row: a null url gives a category row
 * that opens RingtoneActivity, otherwise a ringtone row with play, favourite and set buttons.
 * Playback state lives in playingUrl, playingIndex, mediaPlayer and each item's isPlaying flag;
 * togglePlay and stopPlaying keep them in step and call notifyItemChanged so the play icon is
 * rebound. Favourites are read and written through FavouriteDatabase's RINGTABLE on each bind and
 * click.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevik.callertune.R;
import com.bravevik.callertune.callertune.RingtoneActivity;
import com.bravevik.callertune.callertune.SetRingActivity;

import java.util.ArrayList;

/**
 * Rows of ringtones (play, favourite, set) or, for items without url, of ringtone categories.
 * One MediaPlayer plays at a time; playingUrl is "" while nothing plays.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_RINGTONE = 1;

    public Context context;
    public ArrayList<RingtoneItem> items;
    /**
     * The value "" means idle; stopPlaying tests this, not mediaPlayer, to decide whether anything
     * is playing.
     */
    public String playingUrl = "";
    /**
     * Keeps its last value after a stop, so it only counts while playingUrl is not empty.
     */
    public int playingIndex = -1;
    public MediaPlayer mediaPlayer;
    public FavouriteDatabase favouriteDb;

    public RingtoneAdapter(Context context, ArrayList<RingtoneItem> items) {
        this.context = context;
        this.items = items;
        // The database helper is built once here and queried on every ringtone bind.
        this.favouriteDb = new FavouriteDatabase(context);
    }

    public static class RingtoneHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView duration;
        public ImageView play;
        public ImageView favourite;
        public View set;

        public RingtoneHolder(View view) {
            super(view);
            name = view.findViewById(R.id.ring_name);
            duration = view.findViewById(R.id.ring_duration);
            play = view.findViewById(R.id.ring_play);
            favourite = view.findViewById(R.id.ring_fav);
            set = view.findViewById(R.id.ring_set);
        }
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public CategoryHolder(View view) {
            super(view);
            name = view.findViewById(R.id.category_name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null url marks a category, matching how RingtoneResponseListener builds category
        // items.
        return items.get(position).url == null ? TYPE_CATEGORY : TYPE_RINGTONE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_CATEGORY) {
            return new CategoryHolder(inflater.inflate(R.layout.item_category, parent, false));
        }
        return new RingtoneHolder(inflater.inflate(R.layout.item_ringtone, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RingtoneItem item = items.get(position);
        // Dispatch goes by the holder's class, which onCreateViewHolder chose from the same view
        // type.
        if (viewHolder instanceof CategoryHolder) {
            ((CategoryHolder) viewHolder).name.setText(item.name);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category's name and id travel as the "cate" and "id" extras.
                    context.startActivity(new Intent(context, RingtoneActivity.class)
                            .putExtra("cate", item.name).putExtra("id", item.id));
                }
            });
            return;
        }
        final RingtoneHolder holder = (RingtoneHolder) viewHolder;
        holder.name.setText(item.name);
        holder.duration.setText(item.duration);
        // The icon comes from the item's flag, so after notifyItemChanged only the playing row
        // shows pause.
        holder.play.setBackgroundResource(item.isPlaying ? R.drawable.pause_icon : R.drawable.play_button);
        // A database lookup on each bind keeps the heart in step with favourites changed on other
        // screens.
        holder.favourite.setBackgroundResource(favouriteDb.exists("RINGTABLE", item.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav);
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // right after rows move.
                togglePlay(holder.getAdapterPosition());
            }
        });
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-then-act keeps RINGTABLE to one row per id, and the icon only fills when
                // the insert returned true.
                if (favouriteDb.exists("RINGTABLE", item.id)) {
                    favouriteDb.delete("RINGTABLE", item.id);
                    holder.favourite.setBackgroundResource(R.drawable.ic_fav);
                } else if (favouriteDb.insertRingtone(item.id, item.name, item.url, item.fileName, item.duration)) {
                    holder.favourite.setBackgroundResource(R.drawable.ic_fav_fill);
                }
            }
        });
        holder.set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SetRingActivity.class)
                        .putExtra("id", item.id).putExtra("name", item.name).putExtra("filename", item.fileName)
                        .putExtra("duration", item.duration).putExtra("url", item.url));
            }
        });
    }

    /** Stops what plays; starts the item at position unless it was the one playing. */
    public void togglePlay(int position) {
        RingtoneItem item = items.get(position);
        // Worked case: with row 3 playing, tapping row 3 gives wasPlaying true, so it stops and
        // returns; tapping row 5 stops row 3 and then starts row 5.
        boolean wasPlaying = !playingUrl.equals("") && position == playingIndex;
        // Stopping first means at most one MediaPlayer from this adapter exists at a time.
        stopPlaying();
        if (wasPlaying) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            // setDataSource throws for a url it cannot use; the catch then logs, releases the new
            // player and leaves the state idle.
            mediaPlayer.setDataSource(item.url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            // Preparation runs in the background and onPrepared starts the sound, so the state
            // below is set before playback begins.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("RingtoneAdapter", "Cannot play " + item.url + ": " + e);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // Playing state is recorded only once the player was set up without throwing.
        item.isPlaying = true;
        playingUrl = item.url;
        playingIndex = position;
        notifyItemChanged(position);
    }

    public void stopPlaying() {
        if (playingUrl.equals("")) {
            return;
        }
        // The old row's flag is cleared and the row rebound before the player is torn down.
        items.get(playingIndex).isPlaying = false;
        notifyItemChanged(playingIndex);
        playingUrl = "";
        // Stop then release frees the player, and nulling the field marks that no player exists.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
