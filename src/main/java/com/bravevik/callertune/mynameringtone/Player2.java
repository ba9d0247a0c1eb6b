/*
 * Plays one audio file through a VideoView and lets the user seek it, delete it, share it, or set
 * it as a ringtone. onCreate reads the file path from the "audiourl" intent extra, wires the
 * views, and finally looks up the file's MediaStore URI with findAudioUri. Playback state lives in
 * isPlaying, duration and the handler. progressRunnable re-posts itself every 500 ms while audio
 * plays, keeping the seek bar and the elapsed-time label current. The "Set As" context menu
 * re-inserts the file into MediaStore with ringtone flags, then either makes it the default
 * ringtone or passes its new URI to CreateContactList.
 */
package com.bravevik.callertune.mynameringtone;

import android.annotation.SuppressLint;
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

import unnamed.CancelClickListener;
import unnamed.DeleteClickListener;
import unnamed.CursorUtil;

public class Player2 extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	public VideoView videoView;
	public ImageView playButton;
	/**
	 * Length in milliseconds, filled in by the prepared listener; it stays 0 until the player has
	 * prepared the file, so the seek bar's maximum is only valid after that.
	 */
	public int duration = 0;
	public SeekBar seekBar;
	public TextView startTimeView, endTimeView;
	public Handler handler = new Handler();
	/**
	 * Tracks the play/pause state this screen believes in, toggled by playClickListener and
	 * cleared by the completion and error listeners; progressRunnable reads it to tell "still
	 * preparing" from "stopped".
	 */
	public boolean isPlaying = false;
	public ImageView backButton,deleteButton,shareButton;
	public TextView setAsButton;
	public TextView fileNameView;
	public Context context;

	/**
	 * The content URI used for sharing and passed on to contact assignment; set by findAudioUri or
	 * by a fresh MediaStore insert, and null until one of them succeeds.
	 */
	public Uri ringtoneUri;
	public View.OnClickListener playClickListener = new View.OnClickListener() {
		@SuppressWarnings("ResourceType")
		public void onClick(View v) {

			if (!isPlaying) {

				// Seeking to the bar's position first makes playback resume from wherever the user
				// last left the bar, not from where the player paused.
				videoView.seekTo(seekBar.getProgress());
				videoView.start();
				handler.postDelayed(progressRunnable, 500);
				videoView.setVisibility(VideoView.VISIBLE);
				playButton.setBackgroundResource(R.drawable.pause_icon);
			} else {

				videoView.pause();
				handler.removeCallbacks(progressRunnable);
				playButton.setBackgroundResource(R.drawable.play_button);
			}
			// The flag flips after the branch, so the branch reads the state from before this tap.
			isPlaying = !isPlaying;
		}
	};

	/**
	 * Polls the player twice a second; each run either schedules the next one or removes pending
	 * runs, so one chain of callbacks exists while audio plays.
	 */
	public Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				int currentPosition = videoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);


// for showing positive timeline
				try {
					startTimeView.setText(formatDuration(currentPosition));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// When the position reaches the exact duration the controls are reset and the
				// chain stops; at any other position the next poll is scheduled.
				if (currentPosition == duration) {
					seekBar.setProgress(0);

					playButton.setBackgroundResource(R.drawable.play_button);
					startTimeView.setText("00:00");
					handler.removeCallbacks(progressRunnable);


				} else {
					handler.postDelayed(progressRunnable, 500);
				}

			} else if (isPlaying) {
				// Play was tapped but playback has not begun yet (still preparing): poll again.
				handler.postDelayed(progressRunnable, 500);
			} else {
				// Reached when the player is not playing and isPlaying is false: the bar and label
				// are pinned to the full length and polling ends.
				seekBar.setProgress(duration);

				try {
					startTimeView.setText(formatDuration(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(progressRunnable);

			}
		}
	};

	/**
	 * Minutes are not wrapped at 60; for example 125000 ms gives 2 minutes and 125 − 120 = 5
	 * seconds, "02:05", while 3725000 ms gives "62:05".
	 */
	public static String formatDuration(long millis) throws ParseException {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
		);
	}



	public String audioPath = "";


	/**
	 * Sets ringtoneUri to the MediaStore content URI of the row whose DATA is path. With no such
	 * row, ringtoneUri keeps its previous value.
	 */
	public void findAudioUri(String path) {
		String columns[] = { android.provider.MediaStore.Audio.Media.DATA,
				android.provider.MediaStore.Audio.Media._ID };
		String where = android.provider.MediaStore.Audio.Media.DATA + "  like "
				+ "?";

		// The LIKE filter also returns rows whose paths merely contain this path; the exact
		// comparison in the loop below discards them.
		String[] filter = { "%" + path + "%" };
		// managedQuery ties the cursor's lifecycle to this activity, which is why it is never
		// closed here.
		Cursor myCursor = this.managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where,
				filter, android.provider.MediaStore.Audio.Media._ID + " DESC");

		int count = myCursor.getCount();

		Log.e("", "count" + count);
		if (count > 0) {
			myCursor.moveToFirst();

			// Rows whose path only contains this one are passed over.
			for (int i = 0; i < count; i++) {

				// The helper's result is appended as the last segment of the external audio
				// content URI to build the row's URI.
				String pth = CursorUtil.getIdString(myCursor);

				Uri myUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pth);
				Log.e("", "=== uri ===" + myUri);

				// Rows arrive in descending _ID order and every exact match overwrites
				// ringtoneUri, so the lowest-ID match wins when there are duplicates.
				if (path.equals(myCursor.getString(0)))
					ringtoneUri = myUri;
				myCursor.moveToNext();

			}
		}
	}

	public final void showDoneDialog() {

		LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View mView = layoutInflaterAndroid.inflate(R.layout.dialog_done, null);
		final Dialog popup = new Dialog(context, R.style.Theme_Transparent);
		popup.setContentView(mView);

		ImageView btn_done = mView.findViewById(R.id.ivdoned);
		TextView tvdone = mView.findViewById(R.id.tvdone);
		LinearLayout lnrdone = mView
				.findViewById(R.id.lineardone);

		// Sizes scale from a 720×1280 reference screen; on a 1080×1920 display the box is
		// 1080·556/720 = 834 px wide and 1920·280/1280 = 420 px tall.
		lnrdone.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels * 556 / 720;
		lnrdone.getLayoutParams().height = getResources()
				.getDisplayMetrics().heightPixels * 280 / 1280;

		tvdone.setPadding(getResources().getDisplayMetrics().widthPixels * 25 / 720,
				0, getResources().getDisplayMetrics().widthPixels * 25 / 720,
				0);

		btn_done.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels * 191 / 720;
		btn_done.getLayoutParams().height = getResources()
				.getDisplayMetrics().heightPixels * 81 / 1280;

		btn_done.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				popup.dismiss();
			}
		});
		popup.show();
	}

	@SuppressLint("WrongConstant")

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		String title = "";

		// Item ids 0 and 1 are the two entries added in onCreateContextMenu: 1 assigns the tone to
		// a contact, 0 sets it as the default ringtone.
		switch (item.getItemId()) {
			case 1:
				// Both branches need a dot in the file name; "/sdcard/My.Tune.mp3" gives the title
				// "My.Tune", because the cut is at the last dot.
				title = audioPath.substring(audioPath.lastIndexOf("/") + 1);
				title = title.substring(0, title.lastIndexOf("."));

				ContentValues values1 = new ContentValues();

				values1.put(MediaStore.MediaColumns.DATA, audioPath);
				values1.put(MediaStore.MediaColumns.TITLE, title);
				values1.put(MediaStore.MediaColumns.SIZE, new File(audioPath).length());
				values1.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values1.put(MediaStore.Audio.Media.ARTIST, getResources()
						.getString(R.string.app_name));

				values1.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values1.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values1.put(MediaStore.Audio.Media.IS_ALARM, false);
				values1.put(MediaStore.Audio.Media.IS_MUSIC, false);

				try {
					Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(audioPath);
					// Deleting any existing row for this path first means the insert below creates
					// the single row carrying the ringtone flags, and it yields a new URI.
					getContentResolver().delete(uri,
							MediaStore.MediaColumns.DATA + "=?",
							new String[]{audioPath});

					// Insert it into the database
					Uri newUri = getApplicationContext().getContentResolver()
							.insert(uri, values1);

					Log.e("", "=====Enter ====" + newUri);

					// If the insert returned null, calling toString on it in the next block lands
					// in the inner catch, which shows the toast.
					ringtoneUri = newUri;
					try {
						Intent intent = new Intent(getApplicationContext(),
								CreateContactList.class);
						// CreateContactList receives the URI as a string under the "mp3Uri" key.
						intent.putExtra("mp3Uri", ringtoneUri.toString());
						startActivity(intent);
					} catch (Exception ex) {
						Log.e("RintonrMaker",
								"Couldn't open Choose Contact window");
						Toast.makeText(Player2.this, "Couldn't open Choose Contact window", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					Log.e("", "Error" + ex.getMessage());
				}

				return true;
			case 0:
				title = audioPath.substring(audioPath.lastIndexOf("/") + 1);
				title = title.substring(0, title.lastIndexOf("."));

				ContentValues values = new ContentValues();

				values.put(MediaStore.MediaColumns.DATA, audioPath);
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.SIZE, new File(audioPath).length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.Media.ARTIST, getResources()
						.getString(R.string.app_name));

				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				try {
					Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(audioPath);
					getContentResolver().delete(uri,
							MediaStore.MediaColumns.DATA + "=?",
							new String[]{audioPath});

					// Insert it into the database
					Uri newUri = getApplicationContext().getContentResolver()
							.insert(uri, values);
					ringtoneUri = newUri;

					Log.e("", "=====Enter ====" + newUri);

					// The default ringtone is set only after the insert has run; any failure in
					// the delete, insert or this call is just logged, and the done dialog is then
					// not shown.
					RingtoneManager.setActualDefaultRingtoneUri(
							getApplicationContext(),
							RingtoneManager.TYPE_RINGTONE, newUri);
					showDoneDialog();

				} catch (Exception ex) {
					Log.e("", "Error" + ex.getMessage());
				}

				return true;

			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ringtone_player);
		context=this;

		// The StrictMode method is looked up by reflection because it is not in the public API; if
		// the lookup or call fails, the error is only printed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		backButton = findViewById(R.id.btn_back);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});




		playButton = findViewById(R.id.btnPlayVideo);

		audioPath = getIntent().getStringExtra("audiourl");
		fileNameView = findViewById(R.id.txt_file);
		try {

			// The name shown is cut at the first dot, unlike the context-menu title; a null path
			// or other failure leaves the label as it is.
			fileNameView.setText((new File(audioPath)).getName().split("\\.")[0]);

		} catch (Exception e) {


		}



		seekBar = findViewById(R.id.sbVideo);
		seekBar.setOnSeekBarChangeListener(this);
		startTimeView = findViewById(R.id.tvStartVideo);
		endTimeView = findViewById(R.id.tvEndVideo);
		videoView = findViewById(R.id.vvScreen);

		// VideoView plays the audio file, which is why hiding and showing this view is part of the
		// play and completion handling.
		videoView.setVideoPath(audioPath);

		Log.e("", "=====Enter OLd==== " + Uri.parse(audioPath));


		playButton.setOnClickListener(playClickListener);

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Returning true marks the error as handled, so the player shows no error dialog
				// and does not call the completion listener; the controls are reset here instead.
				handler.removeCallbacks(progressRunnable);
				playButton.setBackgroundResource(R.drawable.play_button);
				isPlaying = false;
				Toast.makeText(Player2.this, "Could Not Play Ringtone", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				duration = videoView.getDuration();
				seekBar.setMax(duration);
				startTimeView.setText("00:00");
				try {
					endTimeView.setText(formatDuration(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@SuppressWarnings("ResourceType")
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// The view is hidden at the end of playback and made visible again by the next tap
				// on play.
				videoView.setVisibility(VideoView.GONE);


				playButton.setBackgroundResource(R.drawable.play_button);
				videoView.seekTo(0);
				seekBar.setProgress(0);
				startTimeView.setText("00:00");
				handler.removeCallbacks(progressRunnable);
				isPlaying = false;
			}
		});

		deleteButton=findViewById(R.id.btn_delete);

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Player2.this);
				builder.setTitle("Are you sure?")
						.setMessage("Delete Ringtone")
						.setPositiveButton("Delete",new DeleteClickListener(Player2.this))
						.setNegativeButton("Cancel", new CancelClickListener(Player2.this)).setCancelable(true)
						.show();

			}
		});


		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent sharingIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					sharingIntent.setType("audio/*");
					// ringtoneUri is shared as it stands, so the chooser gets whatever
					// findAudioUri or the last "Set As" action stored.
					sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
							ringtoneUri);
					startActivity(Intent.createChooser(sharingIntent,
							"Share File"));

				} catch (Exception exc) {
					Log.d("EEE", "Error : " );
				}
			}
		});

		setAsButton = findViewById(R.id.btnsetas);
		setAsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
			}
		});
		// Registering the button lets the tap handler above open the same context menu that a long
		// press would.
		registerForContextMenu(setAsButton);



		// Must come after audioPath has been read from the intent, since the lookup filters on
		// that path.
		findAudioUri(audioPath);

	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		View title = getLayoutInflater().inflate(R.layout.popup_title, null);

		TextView tvPopupTitle = title
				.findViewById(R.id.txt_display_title);

		tvPopupTitle.setText("Set As Ringtone");
		menu.setHeaderView(title);
		menu.add(0, 0, 0, "Set as Default Ringtone");
		menu.add(0, 1, 0, "Assign to Contact");
	}
	/**
	 * Seeking happens only when the user lifts their finger; onProgressChanged does nothing, so
	 * while dragging the time label changes only through the polling runnable.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		videoView.seekTo(progress);
		try {
			startTimeView.setText(formatDuration(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}


}
