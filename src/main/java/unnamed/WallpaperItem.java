/*
 * Holds one wallpaper's id, its file name and the URL its image is loaded from.
 */
package unnamed;

public class WallpaperItem {
    public String id;
    public String fileName;
    public String imageUrl;

    public WallpaperItem(String id, String fileName, String imageUrl) {
        this.id = id;
        this.fileName = fileName;
        this.imageUrl = imageUrl;
    }
}
