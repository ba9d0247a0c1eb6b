/*
 * Dialog button handler that only dismisses its dialog; the owner activity is kept but stays open
 * and untouched.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final Activity owner;

    public CancelClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
