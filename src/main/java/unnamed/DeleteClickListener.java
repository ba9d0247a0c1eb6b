/*
 * Dialog confirm handler: it takes the path from the owner's "audiourl" extra, deletes that file,
 * then deletes the MediaStore audio row whose DATA column equals the same path.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/** Deletes the owner's "audiourl" file and its MediaStore row, then closes the owner. */
public class DeleteClickListener implements DialogInterface.OnClickListener {
    public final Activity owner;

    public DeleteClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String path = owner.getIntent().getStringExtra("audiourl");
        try {
            new File(path).delete();
            // getContentUriForPath picks the internal or external audio table from the path, and
            // the row is matched by the exact path string.
            owner.getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(path),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            Toast.makeText(owner, "Ringtone Deleted", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("DeleteClickListener", "Delete failed: " + e);
        }
        // Dismissal and finish run whether or not the delete worked, including when the extra is
        // missing and new File throws into the catch.
        dialog.dismiss();
        owner.finish();
    }
}
