/*
 * Writes the prefix tapped in the Add Prefix dialog into the screen's prefix label, by index into
 * PrefixClickListener's array; tapping index 0 stores "None".
 */
package com.bravevik.callertune.mynameringtone;

import android.content.DialogInterface;

public class PrefixItemListener implements DialogInterface.OnClickListener {
    public final PrefixClickListener clickListener;

    public PrefixItemListener(PrefixClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.owner.prefixText.setText(clickListener.sequences[which]);
    }
}
