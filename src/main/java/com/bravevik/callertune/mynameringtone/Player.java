/*
 * An Android screen that plays one audio file, whose path arrives as the "audiourl" intent extra,
 * in a VideoView with a play/pause button, a seek bar and elapsed and total time labels, and lets
 * the user delete, share or set the file as a ringtone. onCreate wires the views and listeners,
 * then queryAudioFile looks up the file's MediaStore row and keeps its content URI in ringtoneUri,
 * which sharing and the context menu use later. Playback state is shared through playing, duration
 * and a Handler that reposts progressUpdater every 500 ms. The "Set As" context menu writes
 * ringtone metadata to MediaStore, then sets the default ringtone or opens CreateContactList.
 */
package com.bravevik.callertune.mynameringtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bravevik.callertune.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import unnamed.CursorUtil;
import unnamed.CancelClickListener;
import unnamed.DeleteClickListener;

public class Player extends Activity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Minutes are whole minutes, and seconds are total seconds minus those minutes: 125000 ms
     * gives 2 and 125 - 120 = 5, so "02:05". Minutes never wrap, so 3600000 ms gives "60:00". The
     * body throws no ParseException, but callers still have to catch it.
     */
    public static String formatDuration(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public ImageView backButton;
    public ImageView playButton;
    public TextView fileNameText;
    public VideoView videoView;
    public SeekBar seekBar;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Length in milliseconds, set in onPrepared and 0 before that; it is the seek bar's maximum
     * and the end label's value.
     */
    public int duration = 0;
    /**
     * Created with the activity on the UI thread, so progressUpdater runs on that thread and may
     * touch views.
     */
    public Handler handler = new Handler();
    /**
     * Whether the user asked for playback. playClickListener toggles it, and the error and
     * completion listeners clear it.
     */
    public boolean playing = false;
    public ImageView deleteButton;
    public ImageView shareButton;
    /**
     * Content URI of the file's MediaStore row. It stays null until queryAudioFile finds the row
     * or a menu action inserts one.
     */
    public Uri ringtoneUri;
    public TextView setAsButton;
    public String audioPath = "";
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ringtone_player);
        context = this;

        // Allow file:// URIs to be passed to other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reflection reaches a hidden StrictMode method. Where it is missing or blocked,
                // the exception is printed and file URIs stay restricted.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        playButton = findViewById(R.id.btnPlayVideo);
        audioPath = getIntent().getStringExtra("audiourl");
        fileNameText = findViewById(R.id.txt_file);
        try {
            // For "tune.mp3" this shows "tune" and for "my.tune.mp3" "my.tune": only the extension
            // is cut. A null path throws in new File, the exception is swallowed, and the layout's
            // text stays.
            String fileName = new File(audioPath).getName();
            fileNameText.setText(fileName.replaceFirst("\\.[^.]*$", ""));

        } catch (Exception e) {
        }

        seekBar = findViewById(R.id.sbVideo);
        seekBar.setOnSeekBarChangeListener(this);

        startTimeText = findViewById(R.id.tvStartVideo);
        endTimeText = findViewById(R.id.tvEndVideo);

        videoView = findViewById(R.id.vvScreen);
        // Preparation is asynchronous, so the listeners set below are in place before onPrepared
        // or onError can run on this thread.
        videoView.setVideoPath(audioPath);




        // playClickListener is a field set when the activity is constructed, so it is not null by
        // now.
        this.playButton.setOnClickListener(this.playClickListener);



        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call onCompletion; the controls are reset here instead.
                Player.this.handler.removeCallbacks(Player.this.progressUpdater);
                Player.this.playButton.setBackgroundResource(R.drawable.play_button);
                Player.this.playing = false;
                Toast.makeText(Player.this, "Could Not Play Ringtone", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Player.this.duration = Player.this.videoView.getDuration();
                // With max equal to the duration, seek bar progress is a position in milliseconds
                // and goes straight to seekTo.
                Player.this.seekBar.setMax(duration);
                Player.this.startTimeText.setText("00:00");
                try {
                    Player.this.endTimeText.setText(formatDuration(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion hides the view, and the next play makes it visible again.
                Player.this.videoView.setVisibility(View.GONE);
                Player.this.playButton.setBackgroundResource(R.drawable.play_button);
                // Rewinding and zeroing the bar together make the next play start at 0, because
                // playClickListener seeks to the bar's progress.
                Player.this.videoView.seekTo(0);
                Player.this.seekBar.setProgress(0);
                Player.this.startTimeText.setText("00:00");
                Player.this.handler.removeCallbacks(Player.this.progressUpdater);
                Player.this.playing = false;
            }
        });
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(Player.this).setTitle("Are you sure?").setMessage("Delete Ringtone").setPositiveButton("Delete", new DeleteClickListener(Player.this)).setNegativeButton("Cancel", new CancelClickListener(Player.this)).setCancelable(true).show();
            }
        });
        this.shareButton = findViewById(R.id.btn_share);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    // The stream is the MediaStore content URI, not the file path, so it relies on
                    // ringtoneUri having been set by queryAudioFile or a menu action.
                    share.putExtra(Intent.EXTRA_STREAM, Player.this.ringtoneUri);
                    Player.this.startActivity(Intent.createChooser(share, "Share File"));
                } catch (Exception e) {
                }
            }
        });
        this.setAsButton = findViewById(R.id.btnsetas);
        this.setAsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Player.this.openContextMenu(v);
            }
        });
        // Registration makes the openContextMenu call above build its menu in onCreateContextMenu.
        registerForContextMenu(this.setAsButton);
        // Runs last, once audioPath is read, to fill ringtoneUri.
        queryAudioFile(audioPath);
    }

    /**
     * The LIKE pattern "%path%" matches every row whose data column contains the path, newest _id
     * first. '%' or '_' inside the path act as wildcards, but the exact comparison below drops the
     * extra rows. If several rows match exactly, the last one assigned wins, which is the lowest
     * _id: with ids 9 and 4, the URI ends in 4.
     */
    public void queryAudioFile(String path)
    {
        String[] projection = { "_data", "_id" };
        String[] selectionArgs = { "%" + path + "%" };
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data  like ?", selectionArgs, " _id DESC");
        int count = cursor.getCount();
        Log.e("", "count" + count);
        if (count > 0)
        {
            cursor.moveToFirst();
            // Only the row of this very file sets ringtoneUri; other rows whose path contains it
            // are passed over. With no such row, ringtoneUri keeps its earlier value, null on
            // first entry.
            for (int i = 0; i< count; i++)
            {
                if (path.equals(cursor.getString(0)))
                    ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CursorUtil.getIdString(cursor));
                Log.e("", "=== uri ===" + ringtoneUri);
                cursor.moveToNext();
            }
        }
    }

    /**
     * Sizes scale from a 720x1280 reference with truncating integer division. On 1080x1920 the box
     * is 1080*556/720 = 834 by 1920*280/1280 = 420, the padding is 37 (from 37.5), and the icon is
     * 286 by 121.
     */
    public final void showDoneDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_done, null);
        final Dialog doneDialog = new Dialog(this.context, R.style.Theme_Transparent);
        doneDialog.setContentView(layout);
        ImageView doneicon = layout.findViewById(R.id.ivdoned);
        TextView tvdone = layout.findViewById(R.id.tvdone);
        LinearLayout lineardone = layout.findViewById(R.id.lineardone);
        int linewidth = (getResources().getDisplayMetrics().widthPixels * 556) / 720;
        int linehight = (getResources().getDisplayMetrics().heightPixels * 280) / 1280;
        // The layout params are changed before show, so the first layout pass already uses these
        // sizes.
        lineardone.getLayoutParams().width = linewidth;
        lineardone.getLayoutParams().height = linehight;
        int textpadding = (getResources().getDisplayMetrics().widthPixels * 25) / 720;
        tvdone.setPadding(textpadding, 0, textpadding, 0);
        int iconwidth = (getResources().getDisplayMetrics().widthPixels * 191) / 720;
        int iconheight = (81 * getResources().getDisplayMetrics().heightPixels) / 1280;
        doneicon.getLayoutParams().width = iconwidth;
        doneicon.getLayoutParams().height = iconheight;
        // Tapping the icon dismisses the dialog. A plain Dialog is cancelable by default, so Back
        // closes it as well.
        doneicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doneDialog.dismiss();
            }
        });
        doneDialog.show();
    }

    /**
     * Playback resumes from the seek bar position, so a seek made while paused takes effect. The
     * flag is flipped after either branch, so it always holds the state just entered.
     */
    public View.OnClickListener playClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!Player.this.playing) {
                Player.this.videoView.seekTo(Player.this.seekBar.getProgress());
                Player.this.videoView.start();
                // The first poll is posted even before the file is prepared, and progressUpdater
                // keeps polling until playback starts.
                Player.this.handler.postDelayed(Player.this.progressUpdater, 500L);
                Player.this.videoView.setVisibility(View.VISIBLE);
                Player.this.playButton.setBackgroundResource(R.drawable.pause_icon);
            } else {
                Player.this.videoView.pause();
                Player.this.handler.removeCallbacks(Player.this.progressUpdater);
                Player.this.playButton.setBackgroundResource(R.drawable.play_button);
            }
            Player.this.playing = !Player.this.playing;
        }
    };


    /**
     * Each run takes one of three paths. While playing, it copies the position to the bar and
     * label and reposts itself. While play is requested but not yet running, it only reposts.
     * Otherwise it shows the full duration and stops.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            if(Player.this.videoView.isPlaying()) {
                int currentPosition = Player.this.videoView.getCurrentPosition();
                Player.this.seekBar.setProgress(currentPosition);
                try {
                    Player.this.startTimeText.setText(
                            Player.formatDuration(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The controls reset here only if the position equals duration exactly. Any other
                // value reposts the poll, and the reset at the end of the file then comes from
                // onCompletion.
                if(currentPosition == Player.this.duration) {
                    Player.this.seekBar.setProgress(0);
                    Player.this.playButton.setBackgroundResource(R.drawable.play_button);
                    Player.this.startTimeText.setText("00:00");
                    Player.this.handler.removeCallbacks(Player.this.progressUpdater);
                } else {
                    Player.this.handler.postDelayed(Player.this.progressUpdater, 500L);
                }
            } else if (Player.this.playing) {
                // Play was tapped but playback has not begun yet (the file is still being
                // prepared), so poll again.
                Player.this.handler.postDelayed(Player.this.progressUpdater, 500L);
            } else {
                // With playback neither running nor requested, the bar and label are moved to the
                // full duration and polling stops.
                Player.this.seekBar.setProgress(Player.this.duration);
                try {
                    Player.this.startTimeText.setText(formatDuration(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Player.this.handler.removeCallbacks(Player.this.progressUpdater);
            }
        }
    };
    /**
     * Item ids 0 and 1 are the cases that onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        View views = getLayoutInflater().inflate(R.layout.popup_title, null);
        ((TextView) views.findViewById(R.id.txt_display_title)).setText("Set As Ringtone");
        menu.setHeaderView(views);
        menu.add(0, 0, 0, "Set as Default Ringtone");
        menu.add(0, 1, 0, "Assign to Contact");
    }
    /**
     * Both items build the same MediaStore values and perform the same update-or-insert. They
     * differ only in what is done with the resulting URI.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String path;
        String fileName;
        String name;
        ContentValues values;
        switch (item.getItemId()) {
            case 0:

                path = this.audioPath;
                // "/music/my.tune.mp3" gives fileName "my.tune.mp3" and name "my.tune". The name
                // needs a dot after the last slash, or substring throws before the try below is
                // entered.
                fileName = path.substring(path.lastIndexOf("/") + 1);
                name = fileName.substring(0, fileName.lastIndexOf("."));
                values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.TITLE, name);
                // File.length returns 0 for a file that does not exist, so a missing file is
                // stored with size 0.
                values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
                // The flags mark the entry as a ringtone and as nothing else, so it is listed
                // among ringtones.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                try {

                    // MediaStore chooses the audio table for the insert from the path.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
                    // The file's row is updated where it exists and inserted only where none does,
                    // so the store keeps a single entry per file and earlier choices still point at it.
                    if (this.ringtoneUri == null || getContentResolver().update(this.ringtoneUri, values, null, null) == 0) {
                        this.ringtoneUri = getApplicationContext().getContentResolver().insert(uri, values);
                    }
                    Log.e("", "=====Enter ====" + this.ringtoneUri);
                    // Writing the system default can throw. The catch below then logs the error
                    // and returns true, and no done dialog appears.
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, this.ringtoneUri);
                    showDoneDialog();
                    return true;
                } catch (Exception e) {
                    Log.e("", "Error" + e.getMessage());
                    // Both outcomes return true, so the selection counts as handled even when
                    // saving failed.
                    return true;
                }

            case 1:
                path = this.audioPath;
                fileName = path.substring(path.lastIndexOf("/") + 1);
                name = fileName.substring(0, fileName.lastIndexOf("."));
                values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.TITLE, name);
                values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                try {

                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
                    if (this.ringtoneUri == null || getContentResolver().update(this.ringtoneUri, values, null, null) == 0) {
                        this.ringtoneUri = getApplicationContext().getContentResolver().insert(uri, values);
                    }
                    Log.e("", "=====Enter ====" + this.ringtoneUri);


                    // If insert returned null, toString throws here, and this catch tells the user.
                    try {
                        // The contact screen receives the URI as the string extra "mp3Uri".
                        startActivity(new Intent(getApplicationContext(), CreateContactList.class).
                                putExtra("mp3Uri", this.ringtoneUri.toString()));

                    } catch (Exception ex) {
                        Log.e("RintonrMaker", "Couldn't open Choose Contact window");
                        Toast.makeText(this, "Couldn't open Choose Contact window", Toast.LENGTH_SHORT).show();
                    }


                    return true;
                } catch (Exception e) {
                    Log.e("", "Error" + e.getMessage());
                    return true;
                }

            default:
                // Ids that are not added in onCreateContextMenu go to the default handling.
                return super.onContextItemSelected(item);
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        int progress = seekbar.getProgress();
        videoView.seekTo(progress);
        try {
            startTimeText.setText(formatDuration(progress));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    }


}
