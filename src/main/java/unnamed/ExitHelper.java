/*
 * Counts exits by adding one to the shared static WallpaperStore.exitCount on each onExit call.
 */
package unnamed;

public class ExitHelper {

    public void onExit() {
        WallpaperStore.exitCount++;
    }
}
