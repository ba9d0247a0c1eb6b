/*
 * Builds a spoken ringtone from an optional prefix, a typed name and an optional closing phrase,
 * previews it with a TextToSpeech engine, and writes it to an .mp3 in a NameRingtone folder on
 * external storage. The activity's fields hold the shared state: the view references, the engine
 * created in onCreate and given a language in onInit, the startTime stamp used in file names, and
 * the spokenText buffer that each action clears and refills. Save and share each run an AsyncTask
 * that builds the text, deletes any older file at the same path, asks the engine to synthesize,
 * then registers the file with MediaStore and broadcasts a scan. Save registers after the
 * background step and share registers inside it, and each then posts a delayed runnable.
 */
package com.bravevik.callertune.mynameringtone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravevik.callertune.BroadcastService;
import com.bravevik.callertune.MainActivity;
import com.bravevik.callertune.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import unnamed.WallpaperStore;
import unnamed.BaseActivity;
import unnamed.AdManager;
import unnamed.CreateTaskRunnable;
import unnamed.ShareTaskRunnable;

public class CreateRingtone extends BaseActivity implements TextToSpeech.OnInitListener {

    /**
     * This screen's engine; PrefixClickListener stops playback through its owner's field.
     */
    public TextToSpeech speech;

    public Uri lastUri;
    public ImageView backButton;

    public ImageView playButton;

    public TextView prefixText;

    public TextView phoneText;
    public TextView titleText;

    public ImageButton enableButton;
    /**
     * Toggles between 1 (custom section shown, filled checkbox) and 2 (section hidden, empty
     * checkbox); any other value would make the enable button do nothing.
     */
    public int checkState = 1;
    public TextView volumeText;
    public SeekBar volumeBar;
    public ImageView prefixButton;

    public LinearLayout customLayout;
    public ImageView setButton;
    public EditText nameInput;
    public ImageView saveButton;
    public ImageView shareButton;

    /**
     * Reassigned on every task run to the same NameRingtone folder.
     */
    public File ringtoneDir;

    /**
     * Captured once in onCreate and added to every file name, so repeated saves of one name on the
     * same visit hit the same path and replace the earlier file, while a new visit gets a new
     * path.
     */
    public long startTime;
    /**
     * Play, save and share each empty this before use, because the tasks append to it rather than
     * building a fresh string.
     */
    public StringBuilder spokenText = new StringBuilder();

    /**
     * Removes the file and then its MediaStore row, matched by the DATA column. Nothing happens
     * when the file does not exist, so a row left for a missing file stays. Both steps catch and
     * only log their exceptions.
     */
    public void deleteExistingFile(String fullFilePath) {

        try {
            File file = new File(fullFilePath);
            if (file.exists()) {
                file.delete();
                try {
                    // Picks the audio table that matches the path, so the delete runs against the
                    // table holding this file's row.
                    Uri deleteUri = MediaStore.Audio.Media.getContentUriForPath(fullFilePath);
                    Log.e("", "=====Enter ====" + deleteUri);

                    this.getContentResolver().delete(deleteUri,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{fullFilePath});
                } catch (Exception e) {
                    Log.e("", "=====Error ====" + e.toString());
                }
            }
        } catch (Exception ex) {
            Log.e("", "=====Error ====" + ex.toString());
        }

    }

    /**
     * Asks the media scanner by broadcast to index the file; sendBroadcast returns at once and the
     * scan happens later.
     */
    public void scanMediaFile(String filePath) {

        Log.e("", "android Version File" + android.os.Build.VERSION.SDK_INT);


        Uri contentUri = Uri.fromFile(new File(filePath));
        Log.e("", "android uri :::" + contentUri);
        // Replaces any content URI that insertIntoMediaStore stored just before.
        lastUri = contentUri;

        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Finishes and then calls exitHelper.onExit; the toolbar back button only finishes and skips
     * that call.
     */
    @Override
    public void onBackPressed() {
        finish();
        exitHelper.onExit();
    }

    /**
     * Creates the engine with this activity as its init listener, so onInit runs later and sets
     * the language, then wires every control to the shared fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_createringtone);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Allow file:// URIs to be passed to other apps
            try {
                // Looked up by reflection because this StrictMode method is hidden from the public
                // SDK; any failure is only printed.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        showBanner(findViewById(R.id.rel_banner));
        AdManager.getInstance(this).setAdsEnabled(false);
        startTime = System.currentTimeMillis();
        speech = new TextToSpeech(this, this);
        // The screen starts with the custom section visible, matching checkState 1.
        checkState = 1;


        backButton = findViewById(R.id.btn_back);

        customLayout = findViewById(R.id.lnr_custom);

        saveButton = findViewById(R.id.btn_save);

        shareButton = findViewById(R.id.btn_share);

        playButton = findViewById(R.id.btn_play);

        nameInput = findViewById(R.id.edit_txt);


        prefixButton = findViewById(R.id.btn_prefix);

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText("My name Ringtone");


        prefixText = findViewById(R.id.txt_refix);
        prefixText.setText("Hey");


        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
            }
        });

        phoneText = findViewById(R.id.txt_phone);
        // Default closing phrase, the same text as the second row of the phrase dialog.
        phoneText.setText("Your Phone is ringing , please answer the phone ");


        setButton = findViewById(R.id.btn_set);

        setButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (speech != null) {
                    speech.stop();
                }
                // Stops any running preview first; a new dialog is built on every click.
                TextChooserDialog textChooserDialog = new TextChooserDialog(
                        CreateRingtone.this);
                textChooserDialog.show();
                textChooserDialog.setCancelable(true);
            }
        });

        enableButton = findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (checkState == 1) {
                    customLayout.setVisibility(View.GONE);
                    enableButton.setBackgroundResource(R.drawable.checkbox_unfill);
                    checkState = 2;
                } else if (checkState == 2) {
                    customLayout.setVisibility(View.VISIBLE);
                    enableButton.setBackgroundResource(R.drawable.checkbox_fill);
                    checkState = 1;
                }
            }
        });

        volumeText = findViewById(R.id.textViewVolume);

        volumeBar = findViewById(R.id.seekBarVolume);
        // 初始化参数
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // Percent of the music stream's steps. For example, 9 of 15 steps gives 60%.
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeText.setText((int) (100 * currentVolume / maxVolume) + "%");
        volumeBar
                .setProgress((int) (100 * currentVolume / maxVolume));
        // 注册监听
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Log.d("Volume", progress * maxVolume + "'1");
                // Converts percent back to steps, truncated. For example, on 15 steps 60 becomes
                // 9.0 and then 9, while 50 becomes 7.5 and then 7.
                float volume = (maxVolume * progress) / 100;
                Log.d("Volume", volume + "'2");
                volumeText.setText(progress + "%");

                // Makes the hardware volume keys adjust the music stream while this screen is in
                // front, the same stream the bar drives.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                try {
                    // Flag 0 changes the level without showing the system volume panel; failures
                    // are ignored, and the label still shows the new percent.
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, (int) volume, 0);
                } catch (Exception e) {
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Counted on save only; share and play leave this counter alone.
                WallpaperStore.clickCount++;
                if (speech != null) {
                    speech.stop();
                }
                // A name of only spaces counts as empty, but a valid name is used untrimmed, so
                // leading or trailing spaces reach both the spoken text and the file name.
                if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enter the name !", Toast.LENGTH_LONG)
                            .show();
                } else {

                    // Cleared here because CreateTask appends to the buffer instead of replacing
                    // it.
                    spokenText.setLength(0);

                    new CreateTask().execute();
                    // The countdown is started only while it reports zero seconds left, so a
                    // second save during a running countdown does not call start again.
                    if(BroadcastService.secondsRemaining == 0) {
                        BroadcastService.countDownTimer.start();
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (speech != null) {
                    speech.stop();
                }
                if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enter the name !", Toast.LENGTH_LONG)
                            .show();
                } else {

                    spokenText.setLength(0);

                    // Unlike save, share touches neither the click counter nor the countdown.
                    new ShareTask().execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cleared before the empty-name check, while save and share clear only after the
                // check passes.
                spokenText.setLength(0);

                if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enter the name !", Toast.LENGTH_LONG)
                            .show();
                } else {

                    // The "None" choice is matched case-insensitively and drops the prefix. Parts
                    // are joined with one space, so "Hey", "Ann" and "hi" become "Hey Ann hi".
                    if (!prefixText.getText().toString()
                            .equalsIgnoreCase("None")) {

                        spokenText.append(prefixText.getText().toString()).append(" ");
                    }
                    spokenText.append(nameInput.getText().toString());
                    if (!phoneText.getText().toString()
                            .equalsIgnoreCase("None")) {
                        spokenText.append(" ").append(phoneText.getText().toString());
                    }

                    if (speech != null) {
                        // QUEUE_FLUSH drops anything still queued or speaking, so repeated clicks
                        // restart the preview instead of stacking it.
                        speech.speak(spokenText.toString(),
                                TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        Log.e("", "===Not Present Speech");
                    }
                }

            }
        });

        // Index 0 is the "None" entry that play and both tasks skip; PrefixItemListener copies the
        // tapped entry by index into prefixText.
        final CharSequence[] sequences = new CharSequence[]{"None", "Hey",
                "Hi", "Mister", "Miss", "Doctor", "Dear", "Excuse me",
                "Officer", "Detective", "Cornel", "Chief", "What’s up"};
        prefixButton.setOnClickListener(new PrefixClickListener(this, sequences));

    }

    /**
     * Offers nine fixed closing phrases; each row writes its phrase into phoneText and dismisses
     * the dialog. Row 0 writes "None", which play and both tasks treat as no closing phrase.
     */
    public class TextChooserDialog extends Dialog {

        public TextChooserDialog(Context context) {
            super(context);
            // Must come before setContentView, because Dialog rejects window features requested
            // after its content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.dialog_file_text);
            LinearLayout lnr_0 = findViewById(R.id.lnr_0);
            LinearLayout lnr_1 = findViewById(R.id.lnr_1);
            LinearLayout lnr_2 = findViewById(R.id.lnr_2);
            LinearLayout lnr_3 = findViewById(R.id.lnr_3);
            LinearLayout lnr_4 = findViewById(R.id.lnr_4);
            LinearLayout lnr_5 = findViewById(R.id.lnr_5);
            LinearLayout lnr_6 = findViewById(R.id.lnr_6);
            LinearLayout lnr_7 = findViewById(R.id.lnr_7);
            LinearLayout lnr_8 = findViewById(R.id.lnr_8);
            lnr_0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("None");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Same text that onCreate sets as the default.
                    phoneText.setText("Your Phone is ringing , please answer the phone ");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("please answer the phone ");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("your phone is ringing");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("Please pick up call");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("Someone is calling you, take your phone");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("Please receive your call");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("Please check your phone, Call is receiving");
                    TextChooserDialog.this.dismiss();
                }
            });
            lnr_8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    phoneText.setText("Your phone is ringing please take a look");
                    TextChooserDialog.this.dismiss();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        // Releases this screen's engine.
        if (speech != null) {
            speech.stop();
            // The field still holds the engine after shutdown, so nothing may call it once the
            // activity is destroyed.
            speech.shutdown();
        }
        super.onDestroy();

    }

    /**
     * Runs some time after the constructor call in onCreate; on failure the engine gets no
     * language and only a log line records it.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // Loads the preferences here when MainActivity has not set them, so the lookup below
            // never reads through a null field.
            if (MainActivity.prefs == null) {
                MainActivity.prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            }
            // Language and country come from the "lng" preference and fall back to "en_US".
            Locale locale = Locale.forLanguageTag(MainActivity.prefs.getString("lng", "en_US").replace('_', '-'));
            // With "fr_CA" stored, replace gives "fr-CA" and forLanguageTag gives French (Canada);
            // a missing or unsupported result is only logged.
            int result = speech.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }

    }

    /**
     * These lifecycle overrides only call through, so nothing stops a preview when the screen is
     * paused or stopped; only onDestroy stops the engine.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Save pipeline: a progress dialog on the UI thread, text building and synthesis in the
     * background, then MediaStore registration and a scan back on the UI thread, followed by
     * CreateTaskRunnable after 4000 ms.
     */
    public class CreateTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Created in onPreExecute and not cancellable; nothing in this file dismisses it, and the
         * runnable receives this task.
         */
        public ProgressDialog dialog = null;
        /**
         * Set in doInBackground and read in onPostExecute.
         */
        public String filePath;

        @Override
        public void onPreExecute() {
            dialog = new ProgressDialog(CreateRingtone.this);

            dialog.setMessage("Please Wait , Creating Ringtone ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Boolean doInBackground(Void... arg0) {

            // Same joining as play, so the saved audio says what the preview said.
            if (!prefixText.getText().toString().equalsIgnoreCase("None")) {

                spokenText.append(prefixText.getText().toString()).append(" ");
            }
            spokenText.append(nameInput.getText().toString());
            if (!phoneText.getText().toString().equalsIgnoreCase("None")) {
                spokenText.append(" ").append(phoneText.getText().toString());
            }

            // TextToSpeech writes no file into a missing directory, so it is made here.
            ringtoneDir = new File(Environment.getExternalStorageDirectory()
                    + "/NameRingtone");
            ringtoneDir.mkdirs();

            final HashMap<String, String> tts_params = new HashMap<String, String>();
            // Example: name "Ann" with a startTime of 12345 gives
            // NameRingtone/ann12345_namering.mp3; only the name is lowercased.
            filePath = ringtoneDir
                    + "/"
                    + nameInput.getText().toString()
                    .toLowerCase() + startTime
                    + "_namering.mp3";
            // Clears an earlier file at this path and its MediaStore row before synthesis, so a
            // repeat save replaces the old file instead of adding one.
            deleteExistingFile(filePath);

            // The utterance id is the spoken text itself.
            tts_params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    spokenText.toString());

            // synthesizeToFile queues the work and returns, so the file may not be complete yet;
            // its return value is not checked and the task always reports true.
            speech.synthesizeToFile(spokenText.toString(), tts_params, filePath);

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

            // Work happens only while the progress dialog still shows.
            if (dialog != null && dialog.isShowing()) {

                insertIntoMediaStore(filePath);
                scanMediaFile(filePath);

                // The Handler is created on the UI thread here, so the runnable later runs on that
                // thread.
                new Handler().postDelayed(new CreateTaskRunnable(this), 4000);

            }
        }

    }


    /**
     * Replaces any MediaStore row for the path with a new one flagged as ringtone only. The title
     * is the file name minus its extension: "ann12345_namering.mp3" gives "ann12345_namering". A
     * name with no dot would make lastIndexOf return -1 and substring throw, but both tasks pass
     * names ending in .mp3.
     */
    public void insertIntoMediaStore(String filePath) {
        int lastIndex = filePath.lastIndexOf("/");
        String fileName = filePath.substring(lastIndex + 1);
        int dotIndex = fileName.lastIndexOf(".");
        String newLabel = fileName.substring(0, dotIndex);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, filePath);

        values.put(MediaStore.MediaColumns.TITLE, newLabel);
        // Read at insert time; File.length gives 0 if the engine has not written the file yet.
        values.put(MediaStore.MediaColumns.SIZE, new File(filePath).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST,
                getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        try {
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
            Log.e("", "=====Enter ====" + contentUri);

            // Deleting first keeps one path from ending up with two rows.
            this.getContentResolver().delete(contentUri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{filePath});

            // insert can return null, and lastUri then stays null until scanMediaFile overwrites
            // it.
            lastUri = getApplicationContext().getContentResolver().insert(contentUri, values);
            Log.e("", "File &&&&& uri " + lastUri);
        } catch (Exception e) {
            Log.e("", "Error" + e.getMessage());
        }

    }

    /**
     * Same steps as CreateTask, except MediaStore registration and the scan broadcast run inside
     * doInBackground and ShareTaskRunnable follows after 3000 ms.
     */
    public class ShareTask extends AsyncTask<Void, Void, Boolean> {
        public ProgressDialog dialog = null;
        public String filePath;

        @Override
        public void onPreExecute() {
            dialog = new ProgressDialog(CreateRingtone.this);

            dialog.setMessage("Please Wait , Creating Ringtone ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Boolean doInBackground(Void... arg0) {

            if (!prefixText.getText().toString().equalsIgnoreCase("None")) {

                spokenText.append(prefixText.getText().toString()).append(" ");
            }
            spokenText.append(nameInput.getText().toString());
            if (!phoneText.getText().toString().equalsIgnoreCase("None")) {
                spokenText.append(" ").append(phoneText.getText().toString());
            }

            ringtoneDir = new File(Environment.getExternalStorageDirectory()
                    + "/NameRingtone");
            ringtoneDir.mkdirs();

            final HashMap<String, String> tts_params = new HashMap<String, String>();
            filePath = ringtoneDir
                    + "/"
                    + nameInput.getText().toString()
                    .toLowerCase() + startTime
                    + "_namering.mp3";
            // Clears an earlier file at this path and its row, as in CreateTask.
            deleteExistingFile(filePath);

            tts_params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    spokenText.toString());

            speech.synthesizeToFile(spokenText.toString(), tts_params, filePath);

            // Registration here follows right after synthesis is queued, still on the background
            // thread.
            insertIntoMediaStore(filePath);
            scanMediaFile(filePath);

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

            if (dialog != null && dialog.isShowing()) {

                Log.e("", "Share file path" + lastUri);
                new Handler().postDelayed(new ShareTaskRunnable(this), 3000);

            }
        }

    }


}
