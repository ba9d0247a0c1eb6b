/*
 * Runs after CreateRingtone's share task: it closes the task's progress dialog and uses that
 * dialog's context to open a chooser that sends the saved file as an audio stream.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravevik.callertune.mynameringtone.CreateRingtone;

import java.io.File;

/** After a share: closes the progress dialog and offers the new file to other apps. */
public class ShareTaskRunnable implements Runnable {
    public final CreateRingtone.ShareTask task;

    public ShareTaskRunnable(CreateRingtone.ShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        Context context = task.dialog.getContext();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(task.filePath)));
        context.startActivity(Intent.createChooser(share, "Share File"));
    }
}
