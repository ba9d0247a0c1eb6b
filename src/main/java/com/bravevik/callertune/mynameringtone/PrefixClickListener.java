package com.bravevik.callertune.mynameringtone;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.view.View;

/**
 * Stops any speech and shows the prefix list; PrefixItemListener applies the choice.
 */
public class PrefixClickListener implements View.OnClickListener {
    public final CreateRingtone owner;
    public final CharSequence[] sequences;

    public PrefixClickListener(CreateRingtone owner, CharSequence[] sequences) {
        this.owner = owner;
        this.sequences = sequences;
    }

    @Override
    public void onClick(View arg0) {

        // Read from the owner because this listener holds no engine of its own; the field can be
        // null.
        TextToSpeech speech = owner.speech;
        if (speech != null) {
            speech.stop();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle("Add Prefix");

        builder.setItems(sequences, new PrefixItemListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
