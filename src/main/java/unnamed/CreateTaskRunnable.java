package unnamed;

import android.content.Context;
import android.content.Intent;

import com.bravevik.callertune.mynameringtone.CreateRingtone;
import com.bravevik.callertune.mynameringtone.Player;

/** After a save: closes the progress dialog and opens the player on the new file. */
public class CreateTaskRunnable implements Runnable {
    public final CreateRingtone.CreateTask task;

    public CreateTaskRunnable(CreateRingtone.CreateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        Context context = task.dialog.getContext();
        context.startActivity(new Intent(context, Player.class).putExtra("audiourl", task.filePath));
    }
}
