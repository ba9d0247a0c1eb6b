/*
 * Static state kept for the process's lifetime: two counters and one wallpaper list.
 */
package unnamed;

import java.util.ArrayList;

public class WallpaperStore {
    public static int exitCount;
    public static int clickCount;
    public static ArrayList<WallpaperItem> wallpaperList = new ArrayList<>();
}
