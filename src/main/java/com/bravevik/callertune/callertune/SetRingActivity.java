/*
 * Lets the user apply an audio file as ringtone, notification sound or alarm, or open the
 * caller-tune screen. The file name and URL arrive as intent extras. Each card tap must first pass
 * a permission check; it then plays a bounce animation and acts only when that animation ends.
 * downloadAndSetRingtone either starts a DownloadManager download and calls itself again when that
 * download completes, or, once the file is on disk, registers it in the MediaStore and makes it
 * the system default for the chosen type.
 */
package com.bravevik.callertune.callertune;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bravevik.callertune.R;

import java.io.File;
import java.io.IOException;

import unnamed.BaseActivity;

public class SetRingActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout ringtoneCard;
    public RelativeLayout notificationCard;
    public RelativeLayout alarmCard;
    public RelativeLayout callertuneCard;

    /**
     * Comes from the "filename" extra and is joined to the Pictures folder path, so it must
     * resolve inside that folder or downloadAndSetRingtone stops.
     */
    public String fileName;
    /**
     * Download source, used only when the file is not yet on disk.
     */
    public String fileUrl;

    public ImageView backButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ring);

        showBanner(findViewById(R.id.rel_banner));
        fileName = getIntent().getStringExtra("filename");
        fileUrl = getIntent().getStringExtra("url");

        ringtoneCard = findViewById(R.id.set_ringtone_card);
        notificationCard = findViewById(R.id.set_notification_card);
        alarmCard = findViewById(R.id.set_alarm_card);
        callertuneCard = findViewById(R.id.set_callertune_card);

        ringtoneCard.setOnClickListener(this);
        notificationCard.setOnClickListener(this);
        alarmCard.setOnClickListener(this);
        callertuneCard.setOnClickListener(this);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



    }

    /**
     * Returns true only when storage write is granted and the app may change system settings.
     * Otherwise it starts the missing step and returns false, so the tap that called it does
     * nothing and the user must tap again. Storage is asked for first; the write-settings screen
     * opens only once storage is held.
     */
    public final boolean hasWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which runs this check again to
                // move on to the settings step.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            } else {
                if (!Settings.System.canWrite(this)) {
                    // Write-settings is not a runtime permission: the user grants it on this
                    // system screen, and the package: data Uri points that screen at this app.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    return true;
                }
            }
            // Reached after either request has been started, telling the caller to wait.
            return false;
        } else {
            // Before Android 6 both permissions are granted at install.
            return true;
        }


    }

    @Override
    public void onClick(View view) {

        // While a permission is missing every card is ignored, and no tap is queued for later.
        if (hasWriteSettingsPermission()) {
            switch (view.getId()) {
                case R.id.set_ringtone_card:

                    // The action runs in onAnimationEnd, so the sound is set only after the bounce
                    // finishes.
                    Animation rAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                    ringtoneCard.startAnimation(rAnimation);
                    rAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // Any exception from downloading or registering becomes a toast
                                // instead of escaping the animation listener.
                                downloadAndSetRingtone(SetRingActivity.this,RingtoneManager.TYPE_RINGTONE, "Ringtone");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SetRingActivity.this, "Could Not Set Sound", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });


                    break;
                case R.id.set_notification_card:
                    Animation nAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                    notificationCard.startAnimation(nAnimation);
                    nAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // The display name is used only in toast text.
                                downloadAndSetRingtone(SetRingActivity.this,RingtoneManager.TYPE_NOTIFICATION, "Nofification Sound");

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SetRingActivity.this, "Could Not Set Sound", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;
                case R.id.set_alarm_card:
                    Animation aAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                    alarmCard.startAnimation(aAnimation);
                    aAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                downloadAndSetRingtone(SetRingActivity.this,RingtoneManager.TYPE_ALARM, "Alarm Sound");

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SetRingActivity.this, "Could Not Set Sound", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    break;
                case R.id.set_callertune_card:
                    Animation cAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                    callertuneCard.startAnimation(cAnimation);
                    cAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // This card sets no sound itself; after its bounce it only opens
                                // the caller-tune screen.
                                startActivity(new Intent(SetRingActivity.this, SetCallertuneActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 12 matches the storage request in hasWriteSettingsPermission. A grant moves straight on
        // to the write-settings step, and a denial leaves things as they are.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasWriteSettingsPermission();
            }
        }
    }

    /**
     * When the file is missing this works in two passes. The first pass only enqueues the download
     * and returns. The completion receiver then calls the method again, and that second pass finds
     * the file and sets it. For example, a first tap on Alarm with no file downloads it, and on
     * completion the same call with TYPE_ALARM registers and applies it.
     */
    public static void downloadAndSetRingtone(SetRingActivity instance, int ringtoneType, String ringtoneName) {
        // DownloadManager saves into the public Pictures directory below, so this path must name
        // that same folder.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_PICTURES);
        if (!folder.exists()) {
            folder.mkdirs();
            Log.e("SetRingActivity", "Folder is Created  ");
        } else {
            Log.e("SetRingActivity", "Folder is Exists  ");
        }


        File toneFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_PICTURES + "/" + instance.fileName);
        Log.e("SetRingActivity", toneFile.getPath());

        // Canonical paths resolve ".." and links, so a name such as ../x that leaves the folder is
        // refused before any download or store entry.
        if (!isInsideFolder(folder, toneFile)) {
            Log.e("SetRingActivity", "Invalid file name: " + instance.fileName);
            return;
        }

        if (!toneFile.exists()) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(instance.fileUrl));
            request.setDescription("is Downloaded");
            request.setTitle(instance.fileName);
            // Lets the media scanner index the finished file.
            request.allowScanningByMediaScanner();
            // Saves to the same Pictures/fileName location that toneFile names; the second pass
            // relies on finding it there.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, instance.fileName);
            Log.e("SetRingActivity", "FileName :_91" + instance.fileName);

            // get download service and enqueue file; the tone is registered and set once the
            // download is complete and the file is there
            DownloadManager manager = (DownloadManager) instance.getSystemService(Context.DOWNLOAD_SERVICE);
            final long downloadId = manager.enqueue(request);
            // Registered on the application context, and unregistered through the context it runs
            // in on its first matching broadcast.
            instance.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Other downloads can send the same action, so only the broadcast carrying
                    // this enqueue id is handled; the -1 default rejects broadcasts without an id.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                    context.unregisterReceiver(this);
                    // A completed download with no file at the path counts as failed. Otherwise
                    // the repeat call takes the set branch, because the file now exists.
                    if (toneFile.exists()) {
                        downloadAndSetRingtone(instance, ringtoneType, ringtoneName);
                    } else {
                        Toast.makeText(instance, ringtoneName + " Download Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Nothing is set on this pass; the receiver finishes the job later.
            return;
        }

        Log.e("SetRingActivity", "MP3 FILEPATH :" + toneFile.getPath());

        ContentValues values = new ContentValues();
        // The DATA path stored here is also the key the lookup below matches on.
        values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, toneFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        // The row is flagged for every use at once, so one entry serves whichever type was tapped,
        // now or on a later tap.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

// Insert it into the database
        Log.i("TAG", "the absolute path of the file is :" + toneFile.getAbsolutePath());
        // Chooses the audio table that matches the storage holding this path.
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(toneFile.getAbsolutePath());
        // A file registered on an earlier tap keeps its row: the store takes one row a path.
        Uri newerUri = null;
        // If a row with the same DATA path is found, its id is appended to the table Uri (id 57
        // would give .../57) and the insert below is skipped.
        Cursor existing = instance.getContentResolver().query(newUri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{toneFile.getAbsolutePath()}, null);
        if (existing != null) {
            if (existing.moveToFirst()) newerUri = ContentUris.withAppendedId(newUri, existing.getLong(0));
            existing.close();
        }
        // insert returns null when it fails; the check below turns that into a toast.
        if (newerUri == null) newerUri = instance.getContentResolver().insert(newUri, values);
        System.out.println("uri==" + newUri);

        Log.i("TAG", "the ringtone uri is :" + newerUri);
        if (newerUri == null) {
            Toast.makeText(instance, "Could Not Set Sound", Toast.LENGTH_SHORT).show();
            return;
        }

        // This needs write-settings, which the tap already checked; ringtoneType decides which
        // default changes.
        RingtoneManager.setActualDefaultRingtoneUri(instance, ringtoneType, newerUri);
        Toast.makeText(instance, ringtoneName + " Set Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares canonical paths with a trailing separator added, so Pictures2/x does not count as
     * inside Pictures and the folder itself fails too. An IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
